// Stand-in for the Minecraft 1.21.1 host (net.minecraft): reads tag members from data/<ns>/tags/<dir>/<path>.json
// on the class path (all files of that name merge; "#ns:tag" references resolve recursively; unknown ids are skipped).
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.TinyJson;

public final class TagLoader {
    private TagLoader() {
    }

    /** Members of the tag in registry order of the files, or empty if no file defines the tag. */
    public static <T> Optional<List<T>> load(Registry<T> registry, ResourceLocation tag) {
        Set<T> out = new LinkedHashSet<>();
        if (!collect(registry, tag, out, new HashSet<>())) return Optional.empty();
        return Optional.of(new ArrayList<>(out));
    }

    private static <T> boolean collect(Registry<T> registry, ResourceLocation tag, Set<T> out, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag)) return true;
        String file = "data/" + tag.getNamespace() + "/tags/" + registry.key().location().getPath() + "/" + tag.getPath() + ".json";
        boolean found = false;
        for (String text : readAll(file)) {
            found = true;
            Object json;
            try {
                json = TinyJson.parse(text);
            } catch (RuntimeException e) {
                System.out.println("[error] bad tag file " + file + ": " + e.getMessage());
                continue;
            }
            // A replace flag is ignored, so every file found adds to the tag; in Minecraft a file
            // with replace set to true drops the entries of earlier packs.
            if (!(json instanceof Map<?, ?> map) || !(map.get("values") instanceof List<?> values)) continue;
            for (Object entry : values) {
                String id = entry instanceof Map<?, ?> m ? String.valueOf(m.get("id")) : String.valueOf(entry);
                if (id.startsWith("#")) {
                    ResourceLocation ref = ResourceLocation.tryParse(id.substring(1));
                    if (ref != null) collect(registry, ref, out, visiting);
                } else {
                    // An unknown id is skipped even when its entry is required, whereas Minecraft
                    // fails to build the whole tag.
                    T value = registry.get(ResourceLocation.tryParse(id));
                    if (value != null) out.add(value);
                }
            }
        }
        visiting.remove(tag);
        return found;
    }

    private static List<String> readAll(String file) {
        List<String> texts = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = TagLoader.class.getClassLoader();
        try {
            Enumeration<URL> urls = loader.getResources(file);
            Set<String> seen = new HashSet<>();
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!seen.add(url.toString())) continue;
                try (InputStream in = url.openStream()) {
                    texts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            System.out.println("[error] cannot read " + file + ": " + e.getMessage());
        }
        return texts;
    }
}

// Stand-in for the Minecraft 1.21.1 host (net.minecraft): English translations, read from every
// assets/<namespace>/lang/en_us.json on the class path (directories and jars).
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.util.TinyJson;

/**
 * Unlike Minecraft's abstract Language, which the client replaces with a resource-pack language,
 * this concrete stub loads its table once, on first use, and keeps it; a file read later
 * overwrites keys that an earlier file set.
 */
public class Language {
    private static Language instance;
    private final Map<String, String> table;

    protected Language(Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(loadAll());
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    private static Map<String, String> loadAll() {
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        for (String text : readLangFiles(loader)) {
            try {
                if (TinyJson.parse(text) instanceof Map<?, ?> map) {
                    map.forEach((k, v) -> {
                        if (v instanceof String s) table.put(String.valueOf(k), s);
                    });
                }
            } catch (RuntimeException e) {
                System.out.println("[error] bad lang file: " + e.getMessage());
            }
        }
        return table;
    }

    private static List<String> readLangFiles(ClassLoader loader) {
        List<String> out = new ArrayList<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        for (Path dir : dirs.sorted().toList()) {
                            Path lang = dir.resolve("lang/en_us.json");
                            if (Files.isRegularFile(lang)) out.add(Files.readString(lang, StandardCharsets.UTF_8));
                        }
                    }
                } else if (root.openConnection() instanceof JarURLConnection conn) {
                    JarFile jar = conn.getJarFile();
                    for (JarEntry e : jar.stream().toList()) {
                        String n = e.getName();
                        if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json") && n.split("/").length == 4) {
                            try (InputStream in = jar.getInputStream(e)) {
                                out.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            System.out.println("[error] cannot read lang files: " + e.getMessage());
        }
        return out;
    }
}

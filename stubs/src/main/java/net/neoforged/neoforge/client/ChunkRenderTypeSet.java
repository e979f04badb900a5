// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client): the set of render types a block model draws in.
package net.neoforged.neoforge.client;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(new LinkedHashSet<>(List.of(types)));
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }
}

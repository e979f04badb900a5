// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a set of registry holders (here: the members of a tag).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    Holder<T> get(int index);

    default Optional<Holder<T>> getRandomElement(RandomSource random) {
        int n = size();
        return n == 0 ? Optional.empty() : Optional.of(get(random.nextInt(n)));
    }

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        /**
         * This stub fixes the members when the set is built; vanilla creates a named set first and
         * binds its contents later.
         */
        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        @Override
        public int size() {
            return contents.size();
        }

        @Override
        public Holder<T> get(int index) {
            return contents.get(index);
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }

        @Override
        public String toString() {
            return "NamedSet(" + key.location() + ")" + contents;
        }
    }
}

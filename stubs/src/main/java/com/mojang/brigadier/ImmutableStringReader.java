// Stand-in for Mojang brigadier (com.mojang.brigadier): the read-only view of a StringReader that errors take their context from.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}

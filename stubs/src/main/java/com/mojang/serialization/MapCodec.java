// Stand-in for Mojang's DataFixerUpper (com.mojang.serialization), which no reachable registry serves: the type of a
// block's codec. The mod and the host only declare and hand on codecs, so it encodes and decodes nothing.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}

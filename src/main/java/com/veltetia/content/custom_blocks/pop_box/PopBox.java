package com.veltetia.content.custom_blocks.pop_box;

import net.minecraft.world.level.block.Block;

// The empty Pop Box, placed as a block. Used on a Pop (as an item) to capture it.
public class PopBox extends Block {

    public PopBox(Properties properties) {
        super(properties);
    }
}

// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the minecraft:tool item component (which blocks a tool mines and drops).
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    // The first rule that matches the block and says whether drops are correct decides.
    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) {
            if (rule.correctForDrops().isPresent() && state.is(rule.blocks())) return rule.correctForDrops().get();
        }
        return false;
    }

    public record Rule(TagKey<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule minesAndDrops(TagKey<Block> blocks, float speed) {
            return new Rule(blocks, Optional.of(speed), Optional.of(true));
        }

        public static Rule deniesDrops(TagKey<Block> blocks) {
            return new Rule(blocks, Optional.empty(), Optional.of(false));
        }
    }
}

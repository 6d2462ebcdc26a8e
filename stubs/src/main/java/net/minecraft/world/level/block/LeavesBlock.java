package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

/** Stand-in for Minecraft's LeavesBlock (Mojang names); leaves are in the leaves tag. */
public class LeavesBlock extends Block {
    public LeavesBlock() {
        super(BlockTags.LEAVES);
    }
}

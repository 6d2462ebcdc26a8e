package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's Level (Mojang names): block states by position, and the drops of broken blocks. */
public class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<BlockState> drops = new ArrayList<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /** Breaks the block: air is left, and the block is dropped when drop is true. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState old = blocks.remove(pos);
        if (old == null) return false;
        if (drop) drops.add(old);
        return true;
    }
}

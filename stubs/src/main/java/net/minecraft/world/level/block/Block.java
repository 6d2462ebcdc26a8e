package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's Block (Mojang names): a block type with the tags it is in. */
public class Block {
    public final Set<TagKey<?>> tags;

    public Block(TagKey<?>... tags) {
        this.tags = Set.of(tags);
    }
}

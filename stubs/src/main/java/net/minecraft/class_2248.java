package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's Block (intermediary class_2248): a block type with the tags it is in. */
public class class_2248 {
    public final Set<class_6862<?>> tags;

    public class_2248(class_6862<?>... tags) {
        this.tags = Set.of(tags);
    }
}

package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's World (intermediary class_1937): block states by position, and the drops of broken blocks. */
public class class_1937 {
    private final boolean client;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_2680> drops = new ArrayList<>();

    public class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    public void setBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    /** Breaks the block: air is left, and the block is dropped when drop is true. */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 old = blocks.remove(pos);
        if (old == null) return false;
        if (drop) drops.add(old);
        return true;
    }
}

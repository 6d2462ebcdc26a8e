package net.minecraft;

/** Stand-in for Minecraft's BlockState (intermediary class_2680): the state of one placed block. */
public class class_2680 {
    public static final class_2680 AIR = new class_2680(new class_2248());

    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return block.tags.contains(tag);
    }
}

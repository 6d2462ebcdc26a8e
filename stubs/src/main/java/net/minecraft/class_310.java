package net.minecraft;

/** Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client, its player, options and screen. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public class_437 screen;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Opens the screen, sized as a 320×240 window, or closes the open one with null. */
    public void method_1507(class_437 next) {
        screen = next;
        if (next != null) next.init(this, 320, 240);
    }
}

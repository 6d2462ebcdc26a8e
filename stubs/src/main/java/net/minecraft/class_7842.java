package net.minecraft;

/** Stand-in for Minecraft's TextWidget (intermediary class_7842): a label. */
public class class_7842 {
    public final class_2561 message;

    public class_7842(int x, int y, int width, int height, class_2561 message, class_327 font) {
        this.message = message;
    }
}

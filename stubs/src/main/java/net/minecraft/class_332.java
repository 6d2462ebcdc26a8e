package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's DrawContext (intermediary class_332): keeps the text it is asked to draw. */
public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    /** How many times a screen background (with its blur) was drawn on it. */
    public int backgrounds;

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        drawn.add(text.string());
    }
}

package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Screen (intermediary class_437): a title, a size and the widgets added. */
public class class_437 {
    public final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    public class_310 field_22787;
    public final class_327 field_22793 = new class_327();
    public final List<Object> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Opens the screen at the given size: the widgets are built anew. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {}

    /** Draws the background first, as the game's screens do; the widgets are not drawn here. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.backgrounds++;
    }

    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    protected <T> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37067() {
        children.clear();
    }
}

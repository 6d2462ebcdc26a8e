package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's TextFieldWidget (intermediary class_342): text that tells its listener of each change. */
public class class_342 {
    public final class_2561 message;
    private String text = "";
    private Consumer<String> listener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        this.message = message;
    }

    public void method_1852(String text) {
        this.text = text;
        if (listener != null) listener.accept(text);
    }

    public String getText() { return text; }
    public void method_1863(Consumer<String> listener) { this.listener = listener; }
}

package net.minecraft;

/** Stand-in for Minecraft's Text (intermediary class_2561): plain text; a translation key stands as itself. */
public record class_2561(String string) {
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key);
    }
}

package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component (Mojang names): plain text; a translation key stands as itself. */
public record Component(String string) {
    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    public static Component empty() {
        return new Component("");
    }
}

package net.minecraft;

/** Stand-in for Minecraft's RegistryKeys (intermediary class_7924): the block registry's name. */
public final class class_7924 {
    public static final class_2960 field_41254 = class_2960.method_60655("minecraft", "block");

    private class_7924() {}
}

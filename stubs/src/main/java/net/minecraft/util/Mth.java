package net.minecraft.util;

/** Stand-in for Minecraft's Mth (Mojang names). */
public final class Mth {
    private Mth() {}

    /** The angle wrapped into -180..180. */
    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0f;
        if (f >= 180.0f) f -= 360.0f;
        if (f < -180.0f) f += 360.0f;
        return f;
    }
}

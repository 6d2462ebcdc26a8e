package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's Abilities (Mojang names). */
public class Abilities {
    public boolean instabuild;
    public boolean flying;

    public float getWalkingSpeed() {
        return 0.1f;
    }
}

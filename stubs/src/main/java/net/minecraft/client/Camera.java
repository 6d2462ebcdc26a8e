package net.minecraft.client;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Camera (Mojang names): the entity it follows. */
public class Camera {
    private final Entity entity;

    public Camera(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}

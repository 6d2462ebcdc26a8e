package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ServerLevel (Mojang names): a server world that finds its entities by UUID. */
public class ServerLevel extends Level {
    private final Map<UUID, Entity> entities = new HashMap<>();

    public ServerLevel() {
        super(false);
    }

    public void spawn(Entity entity) {
        entities.put(entity.getUUID(), entity);
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }
}

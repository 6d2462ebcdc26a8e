package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's ServerWorld (intermediary class_3218): a server world that finds its entities by UUID. */
public class class_3218 extends class_1937 {
    private final Map<UUID, class_1297> entities = new HashMap<>();

    public class_3218() {
        super(false);
    }

    public void spawn(class_1297 entity) {
        entities.put(entity.method_5667(), entity);
    }

    public class_1297 method_14190(UUID id) {
        return entities.get(id);
    }
}

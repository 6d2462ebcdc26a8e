/*
 * Keeps one-shot "keep sprint after attack" marks per player UUID, in separate concurrent sets for
 * client and server sides; markKeepSprint sets a mark and the next consumeKeepSprint for that id
 * and side reports and clears it.
 */
package ru.lannevo.bettersprint;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Флаг «после атаки нужно сохранить спринт».
 * Отдельные множества для серверной и клиентской стороны.
 */
public final class AttackHookFlag {
    private static final Set<UUID> SERVER_KEEP = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> CLIENT_KEEP = ConcurrentHashMap.newKeySet();

    private AttackHookFlag() {}

    public static void markKeepSprint(UUID id, boolean clientSide) {
        (clientSide ? CLIENT_KEEP : SERVER_KEEP).add(id);
    }

    public static boolean consumeKeepSprint(UUID id, boolean clientSide) {
        // Set removal returns true only when the id was marked, so several marks before one
        // consume collapse into a single true.
        return (clientSide ? CLIENT_KEEP : SERVER_KEEP).remove(id);
    }
}

/*
 * Checks AttackHookFlag's keep-sprint marks for one UUID: a mark is consumed by the first consume
 * call, marking twice does not stack into two marks, and the boolean side flag keeps the client
 * and server marks apart.
 */
package ru.lannevo.bettersprint;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class AttackHookFlagTest {

    @Test
    void aMarkIsConsumedOnce() {
        UUID id = UUID.randomUUID();
        AttackHookFlag.markKeepSprint(id, false);
        AttackHookFlag.markKeepSprint(id, false);
        assertTrue(AttackHookFlag.consumeKeepSprint(id, false));
        assertFalse(AttackHookFlag.consumeKeepSprint(id, false));
    }

    @Test
    void clientAndServerMarksAreKeptApart() {
        UUID id = UUID.randomUUID();
        AttackHookFlag.markKeepSprint(id, true);
        assertFalse(AttackHookFlag.consumeKeepSprint(id, false));
        assertTrue(AttackHookFlag.consumeKeepSprint(id, true));
    }
}

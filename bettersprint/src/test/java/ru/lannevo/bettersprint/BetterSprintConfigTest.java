/*
 * Tests BetterSprintConfig's JSON file at config/bettersprint.json inside a temporary game folder.
 * A first start writes every instance field. Known old defaults are migrated and saved back. The
 * acceleration cap is clamped. An unreadable file keeps the defaults and is left as written. Each
 * test points the fabric.gameDir system property at the temporary folder, and the earlier value is
 * put back afterwards.
 */
package ru.lannevo.bettersprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stand-in FabricLoader's config folder is pointed at a temporary folder by its fabric.gameDir setting. */
class BetterSprintConfigTest {
    @TempDir
    Path gameDir;
    private String previousGameDir;

    @BeforeEach
    void pointTheLoaderAtATemporaryFolder() throws IOException {
        previousGameDir = System.getProperty("fabric.gameDir");
        System.setProperty("fabric.gameDir", gameDir.toString());
        // The loaded config is reached through the static get(), so this load replaces whatever an
        // earlier test left in it.
        load("{}"); // back to the defaults
    }

    @AfterEach
    void restoreTheSetting() {
        // When the property was unset it must be cleared, because System.setProperty rejects a
        // null value.
        if (previousGameDir == null) System.clearProperty("fabric.gameDir");
        else System.setProperty("fabric.gameDir", previousGameDir);
    }

    private Path file() {
        return gameDir.resolve("config/bettersprint.json");
    }

    private void load(String json) throws IOException {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), json);
        BetterSprintConfig.load();
    }

    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
    }

    @Test
    void aFirstStartWritesAFileWithEveryField() throws IOException {
        // Deleting the file written during setup turns this load into a first start.
        Files.delete(file());
        BetterSprintConfig.load();
        // The expected keys are the non-static declared fields, so a field added to
        // BetterSprintConfig but not saved makes this test fail.
        Set<String> fields = Arrays.stream(BetterSprintConfig.class.getDeclaredFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers())).map(Field::getName).collect(Collectors.toSet());
        assertEquals(fields, saved().keySet());
        assertEquals(0.5346, saved().get("accelerationCap").getAsDouble());
    }

    @Test
    void knownOldDefaultsAreMigratedAndWrittenBack() throws IOException {
        // 0.16, 0.6 and 0.9 are stored old defaults and are read as 0.06, 0.4 and 0.16.
        // swayStrength 0.0123 is no old default and passes through.
        load("{\"cameraSmoothing\": 0.16, \"leavesThreshold\": 0.6, \"pitchRecoveryPerTick\": 0.9, \"swayStrength\": 0.0123}");
        BetterSprintConfig c = BetterSprintConfig.get();
        assertEquals(0.06, c.cameraSmoothing);
        assertEquals(0.4, c.leavesThreshold);
        assertEquals(0.16, c.pitchRecoveryPerTick);
        assertEquals(0.0123, c.swayStrength);
        assertEquals(0.06, saved().get("cameraSmoothing").getAsDouble());
    }

    @Test
    void theCapIsClampedToZeroToOne() throws IOException {
        load("{\"accelerationCap\": 1.7}");
        assertEquals(1.0, BetterSprintConfig.get().accelerationCap);
        load("{\"accelerationCap\": -0.2}");
        assertEquals(0.0, BetterSprintConfig.get().accelerationCap);
    }

    @Test
    void anUnreadableFileLeavesTheDefaultsAndIsKept() throws IOException {
        // The JSON stops inside an array, so parsing fails. enabled must stay true, turnThreshold
        // must stay 0.2, and the file must not be rewritten.
        String broken = "{\"enabled\": false, \"turnThreshold\": [";
        load(broken);
        assertEquals(0.2, BetterSprintConfig.get().turnThreshold);
        assertEquals(true, BetterSprintConfig.get().enabled);
        assertEquals(broken, Files.readString(file()));
    }
}

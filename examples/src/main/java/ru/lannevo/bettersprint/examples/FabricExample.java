/*
 * Runs the BetterSprint mod through one scripted game and prints what it changed. main writes an
 * older config file, sets fabric.gameDir and hands this class and "play" to GameLauncher.run. play
 * builds the world in the constructor, then drives it with serverTicks and clientTicks. Each tick
 * ends by invoking Fabric's end-tick event. Server-side momentum is read back through
 * MomentumManager by player UUID. The client part covers turning, roll, FOV and pitch. The run
 * ends by editing a value on the config screen and reading the saved file.
 */
package ru.lannevo.bettersprint.examples;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.GameLauncher;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2397;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_342;
import net.minecraft.class_4184;
import net.minecraft.class_5676;
import net.minecraft.class_437;
import net.minecraft.class_5134;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_7842;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

import ru.lannevo.bettersprint.MomentumManager;
import ru.lannevo.bettersprint.client.BetterSprintClient;

/**
 * The Fabric start: the stand-in loader reads fabric.mod.json, applies the mixins and calls the
 * entrypoints; this class plays the game around them. It runs a server with two players, a
 * target and a few leaf blocks, and a client with its own player, camera and game renderer.
 */
public final class FabricExample {
    /** Horizontal speed of a sprinting player, in blocks per tick. */
    static final double SPRINT_SPEED = 0.28;

    final MinecraftServer server = new MinecraftServer();
    final class_3218 world = new class_3218();
    /**
     * player() adds each player to the server's player list, so serverTicks moves both and the
     * end-tick event sees both.
     */
    final class_3222 runner = player();
    final class_3222 jumper = player();
    final class_1297 target = new class_1297(world);
    /**
     * The same client instance from class_310.method_1551() is used by openConfigScreen to show
     * the screen.
     */
    final class_310 client = class_310.method_1551();
    final class_746 clientPlayer = new class_746(new class_1937(true));
    final class_4184 camera = new class_4184();
    final class_757 renderer = new class_757(client);

    FabricExample() {
        world.spawn(target);
        // A fresh client: one tick with no player clears the mod's camera state.
        client.field_1724 = null;
        clientTicks(1, 0f);
        // The player is set only after that clearing tick, so every later clientTicks call turns
        // and ticks this player.
        client.field_1724 = clientPlayer;
    }

    private class_3222 player() {
        class_3222 p = new class_3222(world);
        world.spawn(p);
        // Being in this list is what makes serverTicks move the player; disconnect takes it out
        // again.
        server.method_3760().method_14571().add(p);
        return p;
    }

    /** Starts the player sprinting toward +X (yaw -90). */
    static void sprint(class_3222 p) {
        p.method_36456(-90f);
        p.method_5728(true);
        p.method_18800(SPRINT_SPEED, 0, 0);
    }

    void placeLeaves(int x, int y, int z) {
        world.setBlock(new class_2338(x, y, z), new class_2680(new class_2397()));
    }

    /** Server ticks: each player moves by his velocity, then the tick ends. */
    void serverTicks(int n) {
        for (int i = 0; i < n; i++) {
            // Positions are advanced by the current velocity before the end-tick event fires, so
            // the event sees each player already moved this tick.
            for (class_3222 p : server.method_3760().method_14571()) {
                class_243 pos = p.method_19538();
                class_243 v = p.method_18798();
                p.setPos(pos.field_1352 + v.field_1352, pos.field_1351 + v.field_1351, pos.field_1350 + v.field_1350);
            }
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    /** Client ticks, turning the player by yawStep degrees each tick. */
    void clientTicks(int n, float yawStep) {
        for (int i = 0; i < n; i++) {
            // With no player there is nothing to turn, but the end-tick event still fires.
            if (client.field_1724 != null) clientPlayer.method_36456(clientPlayer.method_36454() + yawStep);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    void disconnect(class_3222 p) {
        server.method_3760().method_14571().remove(p);
        // The player is removed from the list before the event fires, so later server ticks no
        // longer move him.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(p), server);
    }

    /** The client player's speed attribute as the server sends it. */
    void syncSpeed() {
        // This copies the runner's speed attribute onto the client player before play reads the
        // FOV.
        clientPlayer.method_5996(class_5134.field_23719).setFrom(runner.method_5996(class_5134.field_23719));
    }

    /** The camera's roll in degrees after the camera is set for the client player. */
    float cameraRoll() {
        camera.method_19325(clientPlayer.method_36454(), clientPlayer.method_36455());
        // The roll is the z component of the rotation's YXZ Euler angles, which JOML gives in
        // radians.
        return (float) Math.toDegrees(camera.getRotation().getEulerAnglesYXZ(new Vector3f()).z);
    }

    static class_437 openConfigScreen() {
        // The first modmenu entrypoint is used, and its factory gets null as the parent screen.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        class_437 screen = api.getModConfigScreenFactory().create(null);
        class_310.method_1551().method_1507(screen);
        return screen;
    }

    /** The text field beside the label of the named field, on the open page. */
    static class_342 field(class_437 screen, String name) {
        List<Object> c = screen.children;
        // Labels and widgets alternate in children, so a label's widget is the next child. The
        // loop stops one short so that i + 1 stays in range.
        for (int i = 0; i < c.size() - 1; i++) {
            if (c.get(i) instanceof class_7842 label && label.message.string().equals(name)) return (class_342) c.get(i + 1);
        }
        // An unknown name, or a field not on the open page, throws with the name as the message.
        throw new IllegalArgumentException(name);
    }

    public static void main(String[] args) throws Throwable {
        // With no argument, the game folder is target/fabric-example.
        useGameDir(Path.of(args.length > 0 ? args[0] : "target/fabric-example"));
        GameLauncher.run(FabricExample.class.getName(), "play");
    }

    /** Points the loader at the game folder, holding an older config file: 0.16 was once the default camera smoothing. */
    static void useGameDir(Path gameDir) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // The file is overwritten on every run, so each run starts from the same older config.
        Files.writeString(gameDir.resolve("config/bettersprint.json"), "{ \"cameraSmoothing\": 0.16 }");
        System.setProperty("fabric.gameDir", gameDir.toString());
    }

    static void play() throws IOException {
        FabricExample host = new FabricExample();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("bettersprint.json");
        // Whitespace runs are collapsed and the separators shortened so that the saved JSON prints
        // on one line.
        System.out.printf("Config %s (cameraSmoothing 0.16 was migrated):%n   %s%n", file,
                Files.readString(file).replaceAll("\\s+", " ").replace("\", \"", ", "));

        // Two leaf blocks sit on the runner's row at x 100 and 101, one sits above at y 1, and one
        // is off to the side at z 5. The print then shows which of them broke.
        for (int x = 100; x <= 101; x++) host.placeLeaves(x, 0, 0);
        host.placeLeaves(100, 1, 0);
        host.placeLeaves(100, 0, 5);
        sprint(host.runner);
        sprint(host.jumper);
        // At the default 0.025 per second and 20 ticks a second, about 428 ticks reach the 0.5346
        // cap, so 440 ticks leave room to get there.
        host.serverTicks(440);
        System.out.printf("Momentum after 440 sprint ticks: runner %.4f, jumper %.4f; runner speed %.5f (base 0.1)%n",
                MomentumManager.getMomentum(host.runner.method_5667()), MomentumManager.getMomentum(host.jumper.method_5667()),
                host.runner.method_5996(class_5134.field_23719).method_6194());
        System.out.printf("Leaves on the runner's path left: %s, %s, %s; aside at z=5: %s; drops %d%n",
                host.world.method_8320(new class_2338(100, 0, 0)) == class_2680.AIR ? "broken" : "standing",
                host.world.method_8320(new class_2338(101, 0, 0)) == class_2680.AIR ? "broken" : "standing",
                host.world.method_8320(new class_2338(100, 1, 0)) == class_2680.AIR ? "broken" : "standing",
                host.world.method_8320(new class_2338(100, 0, 5)) == class_2680.AIR ? "broken" : "standing", host.world.drops.size());
        System.out.printf("Extra exhaustion: runner %.3f%n", host.runner.method_7344().getExhaustion());

        // The attack comes with momentum built over 440 ticks. The line is printed right after the
        // hit, then again after one more server tick.
        host.runner.method_7324(host.target);
        System.out.printf("Sprint hit: sprinting right after the attack %s, target velocity x %.2f%n",
                host.runner.method_5624(), host.target.method_18798().field_1352);
        host.serverTicks(1);
        System.out.printf("Next tick: runner sprinting %s, target velocity x %.2f (×2 band)%n",
                host.runner.method_5624(), host.target.method_18798().field_1352);

        host.clientPlayer.method_5728(true);
        // 440 ticks build momentum with no turning. Then 6 ticks at 10 degrees turn 60 degrees in
        // all, and the yaw print subtracts those 60.
        host.clientTicks(440, 0f);
        host.clientTicks(6, 10f);
        System.out.printf("Turning 10°/tick: yaw offset %+.3f° beyond the 60° turned, roll %.3f°, camera roll %.3f°, velocity z %.4f (sway)%n",
                host.clientPlayer.method_36454() - 60f, BetterSprintClient.getRenderRollDegrees(), host.cameraRoll(),
                host.clientPlayer.method_18798().field_1350);
        // A fresh entity in the client player's world is the target of the client-side hit.
        host.clientPlayer.method_7324(new class_1297(host.clientPlayer.method_37908()));
        System.out.printf("Client sprint hit: sprinting right after the attack %s%n", host.clientPlayer.method_5624());
        host.syncSpeed();
        host.renderer.method_3199();
        // fovMultiplier is read after method_3199 runs on the synced speed. The game's own value
        // from method_3118 is printed next to it.
        float damped = host.renderer.fovMultiplier;
        System.out.printf("FOV multiplier: game %.4f, with the mod %.4f%n", host.clientPlayer.method_3118(), damped);
        host.clientPlayer.method_5728(false);
        // Three ticks after sprint is released, the pitch is printed as an offset.
        host.clientTicks(3, 0f);
        System.out.printf("Stop: pitch offset %+.3f°%n", host.clientPlayer.method_36455());

        host.runner.method_5728(false);
        host.serverTicks(1);
        System.out.printf("Release on the ground: momentum %.4f, velocity x %.4f (boosted from %.4f)%n",
                MomentumManager.getMomentum(host.runner.method_5667()), host.runner.method_18798().field_1352, SPRINT_SPEED * 0.6);
        // The jumper leaves the ground before releasing, so his release happens in the air. Five
        // ticks pass in the air, then 20 more after landing.
        host.jumper.setOnGround(false);
        host.jumper.method_5728(false);
        host.serverTicks(5);
        System.out.printf("Release in the air: momentum %.4f, velocity x %.4f (no boost, slide waits)%n",
                MomentumManager.getMomentum(host.jumper.method_5667()), host.jumper.method_18798().field_1352);
        host.jumper.setOnGround(true);
        host.serverTicks(20);
        System.out.printf("After landing and sliding: jumper velocity x %.4f%n", host.jumper.method_18798().field_1352);
        host.disconnect(host.runner);
        // Momentum is read after the disconnect event, so the print shows what state the mod still
        // keeps for the runner.
        System.out.printf("After disconnect: runner momentum %.4f%n", MomentumManager.getMomentum(host.runner.method_5667()));

        class_437 screen = openConfigScreen();
        System.out.printf("Config screen, page 1 of 5:%n");
        // The first 9 label and widget pairs are read, with i stepping by 2 across 18 children.
        for (int i = 0; i < 18; i += 2) {
            Object w = screen.children.get(i + 1);
            System.out.printf("   %-24s %s%n", ((class_7842) screen.children.get(i)).message.string(),
                    w instanceof class_342 t ? t.getText() : ((class_5676<?>) w).getValue());
        }
        field(screen, "accelerationCap").method_1852("0.6");
        // The file is read right after the edit, and the regex keeps only the number stored for
        // accelerationCap.
        System.out.printf("accelerationCap edited to 0.6; the file now holds %s%n",
                Files.readString(file).replaceAll("(?s).*\"accelerationCap\": ([0-9.]+).*", "$1"));
    }
}

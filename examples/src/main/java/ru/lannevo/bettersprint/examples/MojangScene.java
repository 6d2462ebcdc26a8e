package ru.lannevo.bettersprint.examples;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The game around the mod in Mojang names, for the NeoForge and Forge starts: a server level with
 * a player, a target and leaf blocks, and the client with its own player and camera. The loader's
 * events reach the mod through the two tick hooks and the callbacks each start hands in.
 */
final class MojangScene {
    /** Horizontal speed of a sprinting player, in blocks per tick. */
    static final double SPRINT_SPEED = 0.28;

    final ServerLevel level = new ServerLevel();
    final ServerPlayer runner = new ServerPlayer(level);
    final Entity target = new Entity(level);
    final Minecraft minecraft = Minecraft.getInstance();
    final LocalPlayer clientPlayer = new LocalPlayer(new Level(true));
    final Camera camera = new Camera(clientPlayer);
    private final Consumer<Player> playerTick;
    private final Runnable clientTick;

    /** The camera angle event: takes yaw, pitch and roll and gives them back as the mod left them. */
    interface Angles {
        float[] post(float yaw, float pitch, float roll);
    }

    MojangScene(Consumer<Player> playerTick, Runnable clientTick) {
        this.playerTick = playerTick;
        this.clientTick = clientTick;
        level.spawn(runner);
        level.spawn(target);
        // A fresh client: one tick with no player clears the mod's camera state.
        minecraft.player = null;
        clientTick.run();
        minecraft.player = clientPlayer;
    }

    /** Starts the player sprinting toward +X (yaw -90). */
    static void sprint(Player p) {
        p.setYRot(-90f);
        p.setSprinting(true);
        p.setDeltaMovement(SPRINT_SPEED, 0, 0);
    }

    void placeLeaves(int x, int y, int z) {
        level.setBlock(new BlockPos(x, y, z), new BlockState(new LeavesBlock()));
    }

    boolean broken(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)) == BlockState.AIR;
    }

    /** Server ticks: the runner moves by his velocity, then his tick ends. */
    void serverTicks(int n) {
        for (int i = 0; i < n; i++) {
            Vec3 pos = runner.position();
            Vec3 v = runner.getDeltaMovement();
            runner.setPos(pos.x + v.x, pos.y + v.y, pos.z + v.z);
            playerTick.accept(runner);
        }
    }

    /** Client ticks, turning the player by yawStep degrees each tick. */
    void clientTicks(int n, float yawStep) {
        for (int i = 0; i < n; i++) {
            clientPlayer.setYRot(clientPlayer.getYRot() + yawStep);
            clientTick.run();
        }
    }

    static double speed(Player p) {
        return p.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
    }

    /** The client player's speed attribute as the server sends it. */
    void syncSpeed() {
        clientPlayer.getAttribute(Attributes.MOVEMENT_SPEED).setFrom(runner.getAttribute(Attributes.MOVEMENT_SPEED));
    }

    /** The FOV the game computes from the client player's speed: 70° × (speed / walking speed + 1) / 2. */
    double gameFov() {
        return 70.0 * (speed(clientPlayer) / clientPlayer.getAbilities().getWalkingSpeed() + 1.0) / 2.0;
    }

    /** The widget beside the named label on the open page. */
    static <T> T widgetBeside(Screen screen, String label, Class<T> type) {
        List<Object> c = screen.children;
        for (int i = 0; i < c.size() - 1; i++) {
            if (c.get(i) instanceof StringWidget w && w.message.string().equals(label)) return type.cast(c.get(i + 1));
        }
        throw new IllegalArgumentException(label);
    }

    /** Runs and prints the server jobs: momentum and speed, leaves, hunger, a sprint hit. */
    void playServer(Consumer<Entity> attackEvent) {
        for (int x = 100; x <= 101; x++) placeLeaves(x, 0, 0);
        placeLeaves(100, 0, 5);
        sprint(runner);
        serverTicks(440);
        System.out.printf("Speed after 440 sprint ticks %.5f (base 0.1); leaves on the path broken %s, aside %s; extra exhaustion %.3f%n",
                speed(runner), broken(100, 0, 0) && broken(101, 0, 0), broken(100, 0, 5), runner.getFoodData().getExhaustion());
        attackEvent.accept(target);
        runner.attack(target);
        System.out.printf("Sprint hit: sprinting %s, target velocity x %.2f%n", runner.isSprinting(), target.getDeltaMovement().x);
        serverTicks(1);
        System.out.printf("Next tick: sprinting %s, target velocity x %.2f (×2 band)%n", runner.isSprinting(), target.getDeltaMovement().x);
        runner.setSprinting(false);
        serverTicks(1);
        System.out.printf("Release on the ground: speed %.5f, velocity x %.4f (boosted from %.4f)%n",
                speed(runner), runner.getDeltaMovement().x, SPRINT_SPEED * 0.6);
    }

    /** Runs and prints the client jobs: camera angles on a turn and on a stop, the FOV. */
    void playClient(Angles angles, DoubleUnaryOperator fov) {
        sprint(runner);
        serverTicks(440);
        clientPlayer.setSprinting(true);
        clientTicks(440, 0f);
        clientTicks(6, 10f);
        float[] a = angles.post(clientPlayer.getYRot(), 0f, 0f);
        System.out.printf("Turning 10°/tick: camera yaw %+.3f, roll %+.3f; velocity z %.4f (sway)%n",
                a[0] - clientPlayer.getYRot(), a[2], clientPlayer.getDeltaMovement().z);
        syncSpeed();
        System.out.printf("FOV: game %.2f, with the mod %.2f%n", gameFov(), fov.applyAsDouble(gameFov()));
        clientPlayer.setSprinting(false);
        clientTicks(3, 0f);
        System.out.printf("Stop: camera pitch %+.3f%n", angles.post(clientPlayer.getYRot(), 0f, 0f)[1]);
    }
}

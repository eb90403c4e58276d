// Stand-in for Minecraft's net.minecraft.client.Minecraft (1.21.1): the client: its level copy, player, screen, keys, window and tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    /** Key bindings mods registered. */
    public final List<KeyMapping> modKeys = new ArrayList<>();
    public final Font font;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    /** Where the pointer is over the window, in GUI pixels. */
    public double mouseX, mouseY;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private final Window window;
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager(resourceManager);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final GameRenderer gameRenderer;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft(int width, int height) {
        instance = this;
        window = new Window(width, height);
        font = new Font();
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public GameRenderer gameRenderer() {
        return gameRenderer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity e) {
        cameraEntity = e;
    }

    /** Runs the task on the client thread during its next tick. */
    public void execute(Runnable task) {
        // This stub always queues the task until the next client tick, while Minecraft runs it at
        // once when called on its own client thread outside a running task.
        tasks.add(task);
    }

    /** Connects to the server as the given player. */
    public void join(MinecraftServer server, ServerPlayer me) {
        connection = new ClientPacketListener(server);
        level = new ClientLevel(me.serverLevel());
        player = new LocalPlayer(level, me.getGameProfile());
        gameMode = new MultiPlayerGameMode(server);
        level.sync(player);
        connection.sync();
        cameraEntity = player;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Disconnects: the screen closes and the level copy goes. */
    public void leave() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        level = null;
        player = null;
        connection = null;
        gameMode = null;
        cameraEntity = null;
        tasks.clear();
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        // Clearing the screen with no level open leaves no screen at all in this stub, where
        // Minecraft opens its title screen instead.
        screen = next;
        if (next != null) {
            KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** One client tick: the level copy catches up, packets are handled, the screen ticks, and the movement keys go to the server. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null) {
            level.sync(player);
            connection.sync();
        }
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (screen != null) screen.tick();
        if (player != null) {
            player.tick();
            move();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void move() {
        Input in = player.input;
        boolean free = screen == null;
        in.up = free && options.keyUp.isDown();
        in.down = free && options.keyDown.isDown();
        in.left = free && options.keyLeft.isDown();
        in.right = free && options.keyRight.isDown();
        // The impulses are never scaled down while sneaking here, unlike Minecraft's keyboard
        // input, which multiplies them by the sneaking speed.
        in.forwardImpulse = (in.up ? 1 : 0) - (in.down ? 1 : 0);
        in.leftImpulse = (in.left ? 1 : 0) - (in.right ? 1 : 0);
        in.jumping = free && options.keyJump.isDown();
        in.shiftKeyDown = free && options.keyShift.isDown();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, in));
        float forward = in.forwardImpulse, left = in.leftImpulse, yRot = player.getYRot(), xRot = player.getXRot();
        boolean jump = in.jumping, shift = in.shiftKeyDown, sprint = player.isSprinting();
        LocalPlayer me = player;
        // The inputs reach the server player as a queued server task that sets its fields
        // directly, where Minecraft sends them in packets.
        connection.server().execute(() -> {
            ServerPlayer sp = connection == null ? null : connection.server().getPlayerList().getPlayer(me.getUUID());
            if (sp == null) return;
            sp.zza = forward;
            sp.xxa = left;
            sp.jumping = jump;
            sp.setShiftKeyDown(shift);
            sp.setSprinting(sprint);
            sp.setYRot(yRot);
            sp.setXRot(xRot);
        });
    }

    /** Draws one frame into the window. */
    public void render(float partial) {
        gameRenderer.render(partial);
    }
}

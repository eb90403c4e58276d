// The host stand-in: plays NeoForge and Minecraft for the mod. It loads the mod as NeoForge would, runs a server with one
// overworld and (optionally) one client in the same process, and offers what a player does: join, look, press keys,
// click, type commands, attack and use things. Tests and the example reach the mod only through this and the events it posts.
package host;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.lwjgl.glfw.GLFW;

public final class Host implements AutoCloseable {
    /** What a command gave back: its result, or the error it failed with. */
    public record Result(int value, String error) {
    }

    /** What the world keeps of an unloaded entity. */
    public record Unloaded(EntityType<?> type, UUID id, Vec3 pos, float health, CompoundTag data) {
    }

    public final ModLoader.LoadedMod mod;
    public final MinecraftServer server;
    /** The client, or null for a server alone. */
    public final Minecraft client;
    private final Map<UUID, CompoundTag> saved = new HashMap<>();

    private Host(Path configDir, boolean withClient) {
        client = withClient ? new Minecraft(854, 480) : null;
        mod = ModLoader.load(withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER, configDir);
        server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommandDispatcher()));
        // The core mod's own game-bus hook: what it keeps of a player survives respawning.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.Clone.class, e -> AuthData.copy(e.getOriginal(), e.getEntity()));
        if (withClient) {
            mod.container().getEventBus().post(new RegisterKeyMappingsEvent(client.modKeys));
            mod.container().getEventBus().post(new EntityRenderersEvent.AddLayers(client.gameRenderer().dispatcher()));
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> {
                Abilities.clientTick();
                PlayerAnimationAccess.tickAll();
            });
        }
    }

    /** Boots a game: the mod with its config in the given directory, a server, and a client unless serverOnly. */
    public static Host start(Path configDir) {
        return new Host(configDir, true);
    }

    public ServerLevel level() {
        return server.overworld();
    }

    // ---- players

    /** A player joins; the first to join while the client is free plays on it. */
    public ServerPlayer join(String name) {
        return login(name, client != null && client.player == null);
    }

    /** A player joins from elsewhere, with no client in this process. */
    public ServerPlayer joinRemote(String name) {
        return login(name, false);
    }

    private ServerPlayer login(String name, boolean withClient) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        ServerPlayer p = new ServerPlayer(server, level(), profile);
        CompoundTag data = saved.remove(profile.getId());
        if (data != null) {
            p.setPersistentData(data.getCompound("data"));
            p.setPos(data.getDouble("x"), data.getDouble("y"), data.getDouble("z"));
        }
        server.getPlayerList().getPlayers().add(p);
        level().addFreshEntity(p);
        if (withClient) client.join(server, p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void op(ServerPlayer p) {
        server.getPlayerList().op(p.getUUID(), 4);
    }

    /** The player leaves: the server keeps their data and position for their return. */
    public void logout(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        CompoundTag data = new CompoundTag();
        data.put("data", p.getPersistentData().copy());
        data.putDouble("x", p.getX());
        data.putDouble("y", p.getY());
        data.putDouble("z", p.getZ());
        saved.put(p.getUUID(), data);
        server.getPlayerList().getPlayers().remove(p);
        level().removeEntity(p);
        if (isLocal(p)) client.leave();
    }

    /** Leaves and joins again under the same name, on the client if they had it. */
    public ServerPlayer relog(ServerPlayer p) {
        boolean local = isLocal(p);
        logout(p);
        return login(p.getGameProfile().getName(), local);
    }

    /** A dead player comes back as a new body; NeoForge's clone event carries over what mods copy. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer p = new ServerPlayer(server, level(), dead.getGameProfile());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(p, dead, true));
        boolean local = isLocal(dead);
        server.getPlayerList().getPlayers().set(server.getPlayerList().getPlayers().indexOf(dead), p);
        level().removeEntity(dead);
        level().addFreshEntity(p);
        if (local) {
            client.leave();
            client.join(server, p);
        }
        return p;
    }

    public boolean isLocal(ServerPlayer p) {
        return client != null && client.player != null && client.player.getUUID().equals(p.getUUID());
    }

    // ---- the world

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.create(level());
        e.setPos(x, y, z);
        level().addFreshEntity(e);
        return e;
    }

    /** The entity's chunk unloads: the world keeps what it would save. */
    public Unloaded unload(Entity e) {
        Unloaded u = new Unloaded(e.getType(), e.getUUID(), e.position(), e instanceof LivingEntity l ? l.getHealth() : 0, e.getPersistentData().copy());
        level().removeEntity(e);
        return u;
    }

    /** The chunk loads again: the entity joins the level as a new object with its saved state. */
    public Entity reload(Unloaded u) {
        Entity e = u.type().create(level());
        e.setUUID(u.id());
        e.setPos(u.pos().x, u.pos().y, u.pos().z);
        e.setPersistentData(u.data());
        if (e instanceof LivingEntity l) l.setHealth(u.health());
        level().addFreshEntity(e);
        return e;
    }

    public void tick() {
        server.tickServer();
        if (client != null) client.tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Draws one client frame. */
    public void frame() {
        client.render(0);
    }

    public void saveWindow(Path png) throws java.io.IOException {
        client.getWindow().save(png);
    }

    // ---- what a player does

    /** Turns the player to look at a point (on the client for the local player, whose turning is its own). */
    public void look(ServerPlayer p, Vec3 at) {
        Vec3 d = at.subtract(p.getEyePosition());
        float yaw = (float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90;
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        p.setYRot(yaw);
        p.setXRot(pitch);
        if (isLocal(p)) {
            client.player.setYRot(yaw);
            client.player.setXRot(pitch);
        }
    }

    public void lookAt(ServerPlayer p, Entity e) {
        look(p, e.getBoundingBox().getCenter());
    }

    /** A key goes down on the client: NeoForge hears it, and the open screen or the key bindings take it. */
    public void press(int key) {
        InputConstants.setDown(key, true);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_PRESS, 0));
        if (client.screen != null) client.screen.keyPressed(key, 0, 0);
        else KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), true);
    }

    public void release(int key) {
        InputConstants.setDown(key, false);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_RELEASE, 0));
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), false);
    }

    /** Presses a key for the given ticks, then lets go of it. */
    public void hold(int key, int ticks) {
        press(key);
        tick(ticks);
        release(key);
    }

    public void tap(int key) {
        hold(key, 1);
    }

    public void typeText(String text) {
        for (char c : text.toCharArray()) client.screen.charTyped(c, 0);
    }

    public void moveMouse(double x, double y) {
        client.mouseX = x;
        client.mouseY = y;
    }

    /** A left click on the open screen where the pointer is moved to. */
    public void click(double x, double y) {
        moveMouse(x, y);
        client.screen.mouseClicked(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    /** The attack key: NeoForge may cancel it; otherwise the player hits the entity. */
    public boolean attack(Entity target) {
        if (cancelled(0)) return false;
        client.gameMode.attack(client.player, target);
        return true;
    }

    /** The use key on an entity: NeoForge may cancel it; otherwise the server hears the interaction for each hand, and a lead leashes. */
    public boolean use(Entity target) {
        if (cancelled(1)) return false;
        ServerPlayer p = server.getPlayerList().getPlayer(client.player.getUUID());
        server.execute(() -> interact(p, target));
        return true;
    }

    /** Asks NeoForge before the attack (0) or use (1) key acts; a cancelled key still swings the hand unless told not to. */
    private boolean cancelled(int button) {
        var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button,
                button == 0 ? client.options.keyAttack : client.options.keyUse, InteractionHand.MAIN_HAND));
        if (event.isCanceled() && event.shouldSwingHand()) client.player.swing(InteractionHand.MAIN_HAND);
        return event.isCanceled();
    }

    private void interact(ServerPlayer p, Entity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, hand, target)).isCanceled()) continue;
            if (hand == InteractionHand.MAIN_HAND && p.getMainHandItem().is(Items.LEAD) && target instanceof Mob mob && mob.canBeLeashed()) {
                mob.setLeashedTo(p);
                p.getMainHandItem().shrink(1);
                return;
            }
        }
    }

    /** Taming succeeds unless NeoForge's tame event is cancelled. */
    public void tame(ServerPlayer p, Wolf wolf) {
        if (!NeoForge.EVENT_BUS.post(new AnimalTameEvent(wolf, p)).isCanceled()) wolf.setOwnerUUID(p.getUUID());
    }

    public void trade(ServerPlayer p, AbstractVillager villager) {
        NeoForge.EVENT_BUS.post(new TradeWithVillagerEvent(p, villager));
    }

    /** Runs a typed command (with or without its slash) as the player. */
    public Result command(ServerPlayer p, String line) {
        return run(CommandSourceStack.of(p), line);
    }

    public Result run(CommandSourceStack source, String line) {
        try {
            return new Result(server.getCommandDispatcher().execute(line.startsWith("/") ? line.substring(1) : line, source), null);
        } catch (CommandSyntaxException e) {
            source.sendFailure(net.minecraft.network.chat.Component.literal(e.getMessage()));
            return new Result(0, e.getMessage());
        }
    }

    /** The server stops: every player is logged out, NeoForge's stopped event is posted, keys come up. */
    @Override
    public void close() {
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) logout(p);
        if (client != null) client.leave();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        InputConstants.releaseAll();
        KeyMapping.releaseAll();
    }
}

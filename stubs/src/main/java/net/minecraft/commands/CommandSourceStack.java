// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (1.21.1): who runs a command, with what permission, and where its answers go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));

    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;
    /** Everything the command answered, successes and failures, in order. */
    public final List<Component> output = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this.server = server;
        this.entity = entity;
        this.permission = permission;
    }

    /** The console: no entity, every permission. */
    public static CommandSourceStack console(MinecraftServer server) {
        return new CommandSourceStack(server, null, 4);
    }

    /** A player's own source, at the permission the server gives them. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.server, player, player.server.getPlayerList().getPermissionLevel(player.getUUID()));
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return entity != null && entity.level() instanceof ServerLevel l ? l : server.overworld();
    }

    public Vec3 getPosition() {
        return entity == null ? Vec3.ZERO : entity.position();
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    /**
     * The broadcast flag is ignored here and the message goes only to this source; in Minecraft a
     * true flag also relays the message to the other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        tell(message.get());
    }

    public void sendFailure(Component message) {
        tell(message.copy().withStyle(ChatFormatting.RED));
    }

    private void tell(Component c) {
        output.add(c);
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(c);
    }
}

// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (1.21.1): a selector argument for one or more entities or players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.entity"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE = new SimpleCommandExceptionType(Component.translatable("argument.entity.toomany"));
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS = new SimpleCommandExceptionType(Component.translatable("argument.player.entities"));

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Bracketed selector arguments such as @e[type=pig] are not read here, because the
        // unquoted word stops at '['; Minecraft's selector parser accepts them.
        int start = reader.getCursor();
        // A selector is '@' and its letter; a name or a UUID is a plain word.
        String text = reader.canRead() && reader.peek() == '@' ? reader.read() + reader.readUnquotedString() : reader.readUnquotedString();
        EntitySelector s = new EntitySelector(text);
        if (single && s.many()) {
            reader.setCursor(start);
            throw ERROR_NOT_SINGLE.createWithContext(reader);
        }
        if (playersOnly && !s.playersOnly()) {
            reader.setCursor(start);
            throw ERROR_ONLY_PLAYERS.createWithContext(reader);
        }
        return s;
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<Entity> found = ctx.getArgument(name, EntitySelector.class).findEntities(ctx.getSource());
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        if (found.size() > 1) throw ERROR_NOT_SINGLE.create();
        return found.get(0);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<Entity> found = ctx.getArgument(name, EntitySelector.class).findEntities(ctx.getSource());
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        for (Entity e : ctx.getArgument(name, EntitySelector.class).findEntities(ctx.getSource())) {
            if (e instanceof ServerPlayer p) return p;
        }
        throw NO_PLAYERS_FOUND.create();
    }
}

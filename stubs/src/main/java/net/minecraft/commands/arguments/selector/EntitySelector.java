// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector (1.21.1): @s, @p, @a, @e, @r, a player name or a UUID.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public record EntitySelector(String text) {
    /** Whether the selector can name more than one entity. */
    public boolean many() {
        return text.equals("@a") || text.equals("@e");
    }

    public boolean playersOnly() {
        return !text.equals("@e") && !(text.length() == 36 && text.charAt(8) == '-');
    }

    public List<Entity> findEntities(CommandSourceStack source) {
        List<Entity> out = new ArrayList<>();
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        switch (text) {
            case "@s" -> {
                if (source.getEntity() != null) out.add(source.getEntity());
            }
            case "@a" -> out.addAll(players);
            case "@p" -> players.stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).ifPresent(out::add);
            case "@r" -> {
                if (!players.isEmpty()) out.add(players.get(source.getLevel().getRandom().nextInt(players.size())));
            }
            // @e searches only the source's level here, while Minecraft's @e without a distance or
            // box searches every level.
            case "@e" -> out.addAll(source.getLevel().getAllEntities().stream().filter(Entity::isAlive).toList());
            default -> {
                if (text.length() == 36 && text.charAt(8) == '-') {
                    Entity e = source.getLevel().getEntity(UUID.fromString(text));
                    if (e != null) out.add(e);
                } else {
                    ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                    if (p != null) out.add(p);
                }
            }
        }
        return out;
    }
}

/*
 * Registers the /pride command tree. Operator-only branches (permission level 2) free or unorder a
 * puppet, run a test of the sacrifice minigame, and send every ring of a bearer home. For any
 * player, loved opens the loved list, and order gives an order to the caster's puppets. Each
 * branch returns its result to the command system: 1 or 0 for success, or the number of puppets
 * that accepted the order.
 */
package com.alvevo.pride;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

final class PrideCommand {
    private PrideCommand() {}

    static void register(CommandDispatcher<CommandSourceStack> d) {
        // The free and unorder branches return 1 when Puppets reports true and 0 otherwise.
        d.register(Commands.literal("pride")
                .then(Commands.literal("vg")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("free")
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(c -> Puppets.neverBound(
                                                EntityArgument.getEntity(c, "target")) ? 1 : 0)))
                        .then(Commands.literal("unorder")
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(c -> Puppets.unorder(
                                                EntityArgument.getEntity(c, "target")) ? 1 : 0))))
                .then(Commands.literal("loved").executes(c -> {
                    // Syncs with open set to true, unlike the sync that follows Loved.set.
                    Loved.sync(c.getSource().getPlayerOrException(), true);
                    return 1;
                }))
                .then(Commands.literal("order")
                        .then(Commands.argument("puppets", EntityArgument.entities())
                                .then(Commands.argument("order", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                Arrays.stream(Order.ALL).map(o -> o.id), b))
                                        .executes(c -> order(c.getSource(),
                                                EntityArgument.getEntities(c, "puppets"),
                                                StringArgumentType.getString(c, "order"), null))
                                        .then(Commands.argument("target", EntityArgument.entity())
                                                .executes(c -> order(c.getSource(),
                                                        EntityArgument.getEntities(c, "puppets"),
                                                        StringArgumentType.getString(c, "order"),
                                                        EntityArgument.getEntity(c, "target")))))))
                .then(Commands.literal("qte")
                        .requires(s -> s.hasPermission(2))
                        .executes(c -> qte(c.getSource(),
                                c.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> qte(c.getSource(),
                                        EntityArgument.getPlayer(c, "player")))))
                // Admin recovery: release every ring the bearer holds.
                .then(Commands.literal("rings")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("bearer", EntityArgument.player())
                                .executes(c -> {
                                    ServerPlayer bearer = EntityArgument.getPlayer(c, "bearer");
                                    // Releases the rings first, then saves and syncs the bearer so
                                    // the stored and client state match.
                                    Puppets.releaseAll(bearer);
                                    Bearer b = Bearer.of(bearer);
                                    b.save(bearer);
                                    b.sync(bearer);
                                    c.getSource().sendSuccess(() -> Component.literal(
                                            "Every ring home for " + bearer.getGameProfile().getName()), true);
                                    return 1;
                                }))));
    }

    private static int qte(CommandSourceStack src, ServerPlayer victim) throws CommandSyntaxException {
        // When the source is not a player, such as the server console, the victim acts as both
        // caster and victim.
        ServerPlayer caster = src.getEntity() instanceof ServerPlayer sp ? sp : victim;
        SacrificeQte.test(caster, victim);
        src.sendSuccess(() -> Component.literal(
                "Sacrifice minigame (test) on " + victim.getGameProfile().getName()), false);
        return 1;
    }

    private static int order(CommandSourceStack src, Collection<? extends Entity> puppets,
                             String name, Entity target) throws CommandSyntaxException {
        // A non-player source makes getPlayerOrException throw, which fails the command.
        ServerPlayer caster = src.getPlayerOrException();
        if (!PrideAuthority.active(caster)) {
            src.sendFailure(Component.translatable("reauthpride.command.not_bearer"));
            return 0;
        }
        // An unknown name gives null and a failure message.
        Order order = Order.byName(name);
        if (order == null) {
            src.sendFailure(Component.translatable("reauthpride.command.bad_order", name));
            return 0;
        }
        // A target that is not living counts as no target, so ATTACK at it fails.
        LivingEntity t = target instanceof LivingEntity l ? l : null;
        if (order == Order.ATTACK && t == null) {
            src.sendFailure(Component.translatable("reauthpride.order.no_target"));
            return 0;
        }
        int n = 0;
        for (Entity e : puppets) {
            // Skips non-living entities, puppets not bound to this caster, and the target itself,
            // so no puppet is ordered against itself.
            if (!(e instanceof LivingEntity l) || !Puppets.isBoundOf(l, caster.getUUID()) || l == t) continue;
            // GO with a target heads to the target's position; otherwise the point comes from
            // Aim.point for the caster with 64.0.
            if (Puppets.order(caster, l, order, t, order == Order.GO && t != null
                    ? t.position() : Aim.point(caster, 64.0D))) n++;
        }
        // Copied into a final local so the message lambda can use it.
        int given = n;
        src.sendSuccess(() -> Component.translatable("reauthpride.order.done",
                Component.translatable(order.key()), given), false);
        // Returns how many puppets accepted, so a command that moved none returns 0 even after the
        // success message.
        return n;
    }
}

/*
 * Routes NeoForge and authcore events to the Pride subsystems. Server ticks drive the global
 * registries, and entity and player ticks drive damage mending, puppets and bearer sync. Damage
 * and targeting hooks keep tame puppets off their caster and report blows. Deaths and logouts
 * clear per-entity state, and server stop empties the static registries. Bearer.of creates bearer
 * state on demand and Bearer.peek looks it up without creating it; the player tick compares the
 * bearer's told flag with whether the authority is active to decide when to sync or hide it.
 */
package com.alvevo.pride;

import com.alvevo.authcore.api.ErasedEvent;
import com.alvevo.authcore.api.SeveredEvent;
import com.alvevo.authcore.api.UnstuckEvent;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Game event hooks for the Pride authority. */
@EventBusSubscriber(modid = PrideMod.MOD_ID)
public final class PrideEvents {
    private PrideEvents() {
    }

    /* ---------------------------------------------------------------- lifecycle */

    /** Per-tick work for the global registries (flights, QTE timers, outlines). */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        Flights.tick(event.getServer());
        SacrificeQte.tick(event.getServer());
        Outlines.tick(event.getServer());
    }

    /** An erased entity drops all of its strings. */
    @SubscribeEvent
    public static void onErased(ErasedEvent event) {
        // 1023 has its ten low bits set and fills the slot where onSevered passes the puppet's own
        // mask.
        Puppets.detach(event.getEntity(), 1023, false, false);
    }

    /** An unstuck player is let out of any sacrifice QTE. */
    @SubscribeEvent
    public static void onUnstuck(UnstuckEvent event) {
        SacrificeQte.release(event.getPlayer());
    }

    /** A severed entity loses its strings and curses. */
    @SubscribeEvent
    public static void onSevered(SeveredEvent event) {
        LivingEntity e = event.getTarget();
        Puppets.Puppet p = Puppets.get(e);
        // Strings are only detached from a puppet that has some; curses are dropped either way.
        if (p != null && p.mask != 0) {
            Puppets.detach(e, p.mask, true, false);
        }
        Curses.forget(e);
    }

    /** Mends damage for every living entity each tick, then ticks its puppet state. */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity e) || e.level().isClientSide) {
            return;
        }
        // Mending runs before the alive check, so a dying entity is still mended while its puppet
        // tick is skipped.
        Damage.mend(e);
        if (!e.isAlive()) {
            return;
        }
        Puppets.tick(e);
    }

    /** Ticks bearers and syncs their state; cleans up as soon as the authority is gone. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        boolean carries = PrideAuthority.carries(player);
        // Peek avoids creating bearer state for players who never carried the authority.
        Bearer b = carries ? Bearer.of(player) : Bearer.peek(player.getUUID());
        if (!carries) {
            // Leftover state means the authority was just lost: strings are released, clients that
            // were told are told it is gone, then every per-player cache is dropped.
            if (b != null) {
                Puppets.releaseAll(player);
                if (b.told) {
                    Bearer.syncGone(player);
                }
                Bearer.forget(player);
                PrideMoves.forget(player);
                Voice.forget(player);
            }
            return;
        }
        PrideMoves.tick(player);
        boolean active = PrideAuthority.active(player);
        // Hubris ticks for every carrier, active or not.
        Hubris.tick(player, active);
        // told records whether clients last heard the bearer as active: sync on activation,
        // syncGone and hidden on deactivation, otherwise a resync every 20 ticks while active.
        if (active && !b.told) {
            b.sync(player);
        } else if (!active && b.told) {
            Bearer.syncGone(player);
            b.hidden();
        } else if (active && player.tickCount % 20 == 0) {
            b.sync(player); // periodic resync so a desynced client catches up
        }
    }

    /* ---------------------------------------------------------------- puppets */

    private static Entity author(DamageSource source) {
        // Credits damage to its causing entity, or else to the owner of a projectile; the result
        // can be null.
        Entity e = source.getEntity();
        if (e == null && source.getDirectEntity() instanceof Projectile p) {
            e = p.getOwner();
        }
        return e;
    }

    /** Bodyguards may take a bearer's hits; tame puppets can't hurt their caster or the caster's puppets. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingIncomingDamageEvent event) {
        // HIGH priority cancels a bodyguarded or refused hit before normal-priority listeners such
        // as onHurt, which do not receive canceled events and so never report it.
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) {
            return;
        }
        // A true result from takeShot means the hit went elsewhere, so the bearer takes nothing.
        if (victim instanceof ServerPlayer bearer && PrideAuthority.carries(bearer)
                && Bodyguard.takeShot(bearer, event.getSource(), event.getAmount())) {
            event.setCanceled(true);
            return;
        }
        Entity author = author(event.getSource());
        Puppets.Puppet p = Puppets.get(author);
        // Attackers that are not tame puppets, or that are resisting, deal damage normally.
        if (p == null || !p.tame() || p.resisting) {
            return;
        }
        // Refuses hits on the caster, matched by UUID, and on any other puppet of the same caster.
        if (victim.getUUID().equals(p.caster) || Puppets.isOf(victim, p.caster)) {
            event.setCanceled(true);
        }
    }

    /** Tame puppets don't target their caster or the caster's puppets. */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        Puppets.Puppet p = Puppets.get(event.getEntity());
        LivingEntity t = event.getNewAboutToBeSetTarget();
        // A null new target clears the target and is never blocked.
        if (p == null || !p.tame() || p.resisting || t == null) {
            return;
        }
        if (t.getUUID().equals(p.caster) || Puppets.isOf(t, p.caster)) {
            event.setCanceled(true);
        }
    }

    /** Reports blows dealt and taken by puppets to the accords and the decalogue. */
    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        // Shares the incoming-damage event with onAttack but only reports and never cancels.
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) {
            return;
        }
        Entity author = author(event.getSource());
        // Arrows are not melee because the projectile differs from its owner; a source with no
        // entity at all reads as melee with a null attacker.
        boolean melee = event.getSource().getDirectEntity() == author;
        if (author instanceof LivingEntity attacker) {
            Puppets.Puppet ap = Puppets.get(attacker);
            if (ap != null) {
                // The accords hear every blow dealt by a puppet, the decalogue only melee ones.
                Accords.struck(attacker, ap, victim);
                if (melee) {
                    Decalogue.struck(attacker, ap, victim);
                }
            }
        }
        Puppets.Puppet vp = Puppets.get(victim);
        if (vp != null) {
            // Non-living authors are passed as null.
            Accords.wasStruck(victim, vp, author instanceof LivingEntity l ? l : null,
                    event.getAmount(), melee);
        }
    }

    /* ---------------------------------------------------------------- deaths */

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // At LOWEST priority this runs after other listeners, and a death canceled by any of them
        // never arrives, so teardown only follows deaths that stand.
        LivingEntity e = event.getEntity();
        if (e.level().isClientSide) {
            return;
        }
        // A dying bearer loses every puppet and clients get a fresh bearer sync.
        if (e instanceof ServerPlayer player && PrideAuthority.carries(player)) {
            Puppets.releaseAll(player);
            Bearer.of(player).sync(player);
        }
        Puppets.died(e);
        // Curses are dropped before syncVisuals so the refreshed visuals no longer show the rot;
        // the unconditional forget below covers entities without rot.
        if (Curses.rot(e) > 0) {
            Curses.forget(e);
            Puppets.syncVisuals(e);
        }
        Curses.forget(e);
        Dashes.forget(e);
        Bodyguard.forget(e);
        Swell.forget(e);
        // BEAT is keyed by entity UUID.
        Decalogue.BEAT.remove(e.getUUID());
        Hubris.died(e);
        // Pride: kills of stronger foes raise it, dying lowers it (more so to a weaker killer).
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            // In player-versus-player deaths the killer can gain here while the victim loses
            // below, in the same event.
            PrideCompatibility.onKill(killer, e);
        }
        if (e instanceof ServerPlayer dead) {
            // A non-living or absent killer is passed as null, which gives the plain loss.
            PrideCompatibility.onDeath(dead, event.getSource().getEntity() instanceof LivingEntity k ? k : null);
        }
    }

    /* ---------------------------------------------------------------- pride */

    /** Leashing a mob raises Pride, but not again for the same player who leashed it last. */
    @SubscribeEvent
    public static void onLeash(PlayerInteractEvent.EntityInteract event) {
        // The interact event fires per hand, so only the server's main-hand pass counts.
        if (event.getLevel().isClientSide || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof Mob mob)) {
            return;
        }
        // The event is not canceled, so the leash proceeds as usual and this only awards Pride.
        if (!player.getMainHandItem().is(Items.LEAD) || mob.isLeashed() || !mob.canBeLeashed()) {
            return;
        }
        PrideCompatibility.onLeash(player, mob);
    }

    /** Trading as Hero of the Village raises Pride on every third trade. */
    @SubscribeEvent
    public static void onTrade(TradeWithVillagerEvent event) {
        // Trades without Hero of the Village leave the counter untouched.
        if (event.getEntity() instanceof ServerPlayer player
                && player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE)) {
            PrideCompatibility.onHeroTrade(player);
        }
    }

    /* ---------------------------------------------------------------- sync & persistence */

    /** Restores puppet state once the live entity joins a level. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof LivingEntity e)) {
            return;
        }
        // Runs for every server-side living entity each time it joins a level.
        Puppets.load(e);
    }

    /** New viewers get the entity's puppet state and, for active bearers, their wrists. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)
                || !(event.getTarget() instanceof LivingEntity e)) {
            return;
        }
        // Every newly tracked living entity's puppet state is sent; wrists only for bearers whose
        // authority is active.
        Puppets.sendTo(viewer, e);
        if (e instanceof ServerPlayer bearer && PrideAuthority.active(bearer)) {
            Bearer.of(bearer).wrists(bearer, viewer);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A carrier's puppets are validated and its bearer marked hidden before the player tick's
        // first sync.
        Damage.mend(player);
        if (PrideAuthority.carries(player)) {
            Puppets.validateBearer(player);
            Bearer.of(player).hidden();
        }
        Loved.sync(player, false);
        // Loading before get lets the lookup below see restored puppet state, and the order is
        // retold only to bound puppets.
        Puppets.load(player);
        Puppets.Puppet p = Puppets.get(player);
        if (p != null) {
            Puppets.syncVisuals(player);
            if (p.bound) {
                Puppets.tellOrder(player, p);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Bearer b = Bearer.peek(player.getUUID());
        if (b != null) {
            // Flight flags are cleared and flights dropped before the bearer is saved; players
            // without bearer state skip this, but the remaining caches are dropped for everyone.
            Arrays.fill(b.flying, false);
            Flights.dropAll(player.getUUID());
            b.save(player);
            Bearer.forget(player);
        }
        PrideMoves.forget(player);
        Voice.forget(player);
        Hubris.end(player, false);
        SacrificeQte.loggedOut(player);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer from
                && event.getEntity() instanceof ServerPlayer to) {
            // On respawn or end return, bearer state moves to the new player object; copy must run
            // before forget removes the old entry.
            Bearer.copy(from, to);
            Bearer.forget(from);
        }
    }

    /** Taming an animal raises Pride. */
    @SubscribeEvent
    public static void onTame(AnimalTameEvent event) {
        if (event.getTamer() instanceof ServerPlayer player) {
            PrideCompatibility.onTame(player);
        }
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        // Registers Pride's commands on the server's dispatcher.
        PrideCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        // These registries are static and outlive a server, so each is emptied on stop to keep a
        // later server in the same process from seeing stale entries.
        Puppets.clearAll();
        Curses.clearAll();
        Flights.clearAll();
        Dashes.clearAll();
        Bodyguard.clearAll();
        Swell.clearAll();
        Decalogue.BEAT.clear();
        Outlines.clearAll();
        Bearer.clearAll();
        PrideMoves.ORDER_AIM.clear();
        SacrificeQte.clearAll();
    }
}

/*
 * Runs the Decalogue as per-puppet state: the Puppet fields decalogueStart (game time of the
 * start, -1 when idle) and decalogueFinger, plus the BEAT map of next-heartbeat times keyed by
 * entity UUID. tap either starts a run on the aimed or sole eligible puppet or, if a run is
 * already going, ends it through stop. tick advances a running puppet by pacing heartbeats,
 * refreshing buffs and applying finger powers, and calls breaks once the duration is reached; its
 * modulo checks on elapsed ticks assume it runs every game tick. sacrifice gates and launches a
 * quick-time event for players or a Swell for mobs, while burst applies a finger mask's effects
 * around a body.
 */
package com.alvevo.pride;

import com.alvevo.authcore.Abilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * THE DECALOGUE OF PRIDE.
 * <p>
 * A bound puppet with a twinned finger can be sent into a timed run: healed to full and buffed
 * according to that finger.
 * <p>
 * Tap again while it runs to stop it early, dealing damage scaled by how long it ran; if it runs
 * out, the puppet breaks.
 */
final class Decalogue {
    private Decalogue() {
    }

    // =========================================================== tap

    static void tap(ServerPlayer caster) {
        // The aimed entity wins only if it is a bound puppet of this caster; otherwise the lone
        // eligible puppet is used.
        LivingEntity e = Aim.looked(caster, 48);
        if (e == null || !Puppets.isBoundOf(e, caster.getUUID())) {
            e = only(caster);
            if (e == null) {
                caster.displayClientMessage(Component.translatable("reauthpride.decalogue.no_target")
                        .withStyle(ChatFormatting.GRAY), true);
                return;
            }
        }
        Puppets.Puppet p = Puppets.get(e);
        // A non-negative start marks a running Decalogue, so tapping the same puppet again stops
        // it instead of restarting it.
        if (p.decalogueStart >= 0) {
            stop(e, p, caster);
            return;
        }
        // A puppet with no twinned finger cannot start; the finger found here picks the buffs and
        // powers that tick applies for the whole run.
        Finger f = p.twinned();
        if (f == null) {
            caster.displayClientMessage(Component.translatable("reauthpride.decalogue.needs_twins")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        p.decalogueStart = e.level().getGameTime();
        p.decalogueFinger = f;
        PrideFx.decalogueStart(e, f, caster);
        // The first heartbeat is scheduled 20 ticks out, so it does not sound on the same tick as
        // the start.
        BEAT.put(e.getUUID(), e.level().getGameTime() + 20);
        e.level().playSound(null, e.getX(), e.getY(), e.getZ(), PrideSounds.DECALOGUE.get(), SoundSource.PLAYERS, 2, 1);
        // Full heal on start.
        e.heal(e.getMaxHealth());
        Puppets.syncVisuals(e);
        Voice.say(caster, "decalogue");

        caster.displayClientMessage(Component.translatable("reauthpride.decalogue.start", e.getDisplayName(),
                        Component.translatable("reauthpride.finger." + f.id)).withStyle(ChatFormatting.LIGHT_PURPLE), true);
        if (e instanceof ServerPlayer victim) {
            victim.displayClientMessage(Component.translatable("reauthpride.decalogue.victim")
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), false);
        }
    }

    /** The caster's only bound puppet that is twinned or already running. Null if zero or several qualify. */
    private static LivingEntity only(ServerPlayer caster) {
        LivingEntity found = null;
        for (LivingEntity e : Puppets.of(caster)) {
            Puppets.Puppet p = Puppets.get(e);
            // Because && binds tighter than ||, this skips unbound puppets and bound ones that are
            // neither twinned nor already running.
            if (!p.bound || p.twinned() == null && p.decalogueStart < 0) continue;
            // A second match returns null at once, so an ambiguous choice yields no target instead
            // of the first one found.
            if (found != null) return null;
            found = e;
        }
        return found;
    }

    // =========================================================== stopping

    private static void stop(LivingEntity e, Puppets.Puppet p, ServerPlayer caster) {
        long ran = e.level().getGameTime() - p.decalogueStart;
        // The share is capped at 1. For example, with a duration of 400 ticks and 100 ticks run,
        // share is 0.25, so a 20-health puppet takes 20 × 0.9 × 0.25 = 4.5 damage.
        float share = Math.min(1, (float) ran / PrideTuning.DECALOGUE_TICKS.get());
        Finger f = p.decalogueFinger;

        // The run state is cleared before the damage, so tick and struck already treat the puppet
        // as idle while the hurt call below is processed.
        p.decalogueStart = -1;
        p.decalogueFinger = null;
        BEAT.remove(e.getUUID());

        PrideFx.decalogueEnd(e, f, false);
        Puppets.syncVisuals(e);
        // This drops the Resistance that tick keeps applying and resets the hit cooldown, so the
        // stop damage is not reduced or swallowed.
        e.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        e.invulnerableTime = 0;
        // Up to 90% of max health, graded by how long it ran.
        e.hurt(Damage.source(e.level(), Damage.DECALOGUE, p.caster), e.getMaxHealth() * 0.9f * share);
        // The cooldown is charged only when a run ends, here or on a natural break in tick, never
        // at the start.
        Abilities.charge(caster, PrideAuthority.decalogue(), PrideTuning.CD_DECALOGUE.get(), 2);
        caster.displayClientMessage(Component.translatable("reauthpride.decalogue.stopped")
                .withStyle(ChatFormatting.GRAY), true);
    }

    // =========================================================== the run

    static void tick(LivingEntity e, Puppets.Puppet p, ServerPlayer caster, long now) {
        if (p.decalogueStart < 0 || p.decalogueFinger == null) return;
        long ran = now - p.decalogueStart;
        Finger f = p.decalogueFinger;

        if (ran >= PrideTuning.DECALOGUE_TICKS.get()) {
            // With the caster offline the puppet still breaks, but no cooldown or voice line is
            // applied.
            if (caster != null) {
                Abilities.charge(caster, PrideAuthority.decalogue(), PrideTuning.CD_DECALOGUE.get(), 2);
                Voice.say(caster, "break");
            }
            breaks(e, p);
            return;
        }

        // THE HEARTBEAT. Interval shrinks as the clock nears zero.
        Long beat = BEAT.get(e.getUUID());
        if (beat == null || now >= beat) {
            float urgency = (float) ran / PrideTuning.DECALOGUE_TICKS.get();
            // The interval falls from 24 ticks at urgency 0 to 6 at urgency 1. At urgency 0.5,
            // 0.5^1.5 ≈ 0.354, which gives 24 − 6.4 ≈ 18 ticks. Volume and pitch also rise with
            // urgency.
            BEAT.put(e.getUUID(), now + Math.round(24 - 18 * (float) Math.pow(urgency, 1.5)));
            e.level().playSound(null, e.getX(), e.getY(), e.getZ(), PrideSounds.HEART.get(),
                    SoundSource.PLAYERS, 1.0f + urgency, 0.85f + 0.35f * urgency);
            PrideFx.decalogueBeat(e, f, Math.round(urgency * 100), caster);
        }

        // Constant effects for the run's duration.
        if (ran % 20 == 0) {
            // Effects last 40 ticks and are reapplied every 20, so they overlap and never lapse
            // during the run. Amplifiers are zero-based, so AMBER's 4 is Strength V; JADE trades
            // speed for Slowness II.
            int strength = (f == Finger.AMBER) ? 4 : 2;
            int resist = (f == Finger.JADE) ? 3 : 1;
            int speed = (f == Finger.AZURE) ? 3 : (f == Finger.JADE) ? -1 : 1;
            e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, strength, true, false, true));
            e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, resist, true, false, true));
            if (speed >= 0) e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, speed, true, false, true));
            else e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, true, false, true));
            if (f == Finger.AZURE) e.addEffect(new MobEffectInstance(MobEffects.JUMP, 40, 2, true, false, true));
        }
        // The finger powers below need the caster online and in the puppet's level. Fingers not
        // listed get only the buffs above.
        if (caster == null || caster.level() != e.level()) return;
        switch (f) {
            case JADE -> { // mobs targeting the caster switch to the puppet
                if (ran % 20 == 0) {
                    // Mobs are redirected only within 10 blocks of the puppet, and the puppet
                    // itself is excluded in case it targets the caster.
                    for (Mob m : e.level().getEntitiesOfClass(Mob.class, e.getBoundingBox().inflate(10),
                            m -> m.getTarget() == caster && m != e)) m.setTarget(e);
                }
            }
            case AZURE -> { // outline nearby entities for the caster
                if (ran % 10 == 0) {
                    for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(24),
                            o -> o != caster && o != e && o.isAlive())) Outlines.add(caster, o, 15);
                }
            }
            case AMETHYST -> { // briefly choke anyone adjacent
                if (ran % 5 == 0) {
                    // The caster and the caster's own puppets are spared; the 30-tick choke is
                    // renewed every 5 ticks while a body stays adjacent.
                    for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(4),
                            o -> o != e && o != caster && o.isAlive() && !Puppets.isOf(o, caster.getUUID())))
                        Curses.choke(o, 30);
                }
            }
            default -> {}
        }
    }

    /**
     * While a puppet runs the Decalogue, whatever it strikes is knocked back away from it.
     */
    static void struck(LivingEntity puppet, Puppets.Puppet p, LivingEntity victim) {
        if (p.decalogueStart < 0 || p.decalogueFinger == null) return;
        // LivingEntity.knockback pushes opposite the given direction, so passing the negated
        // offset drives the victim away from the puppet.
        Vec3 d = victim.position().subtract(puppet.position());
        // AMBER knocks back harder.
        victim.knockback(p.decalogueFinger == Finger.AMBER ? 1.6 : 1.0, -d.x, -d.z);
        // This flags the velocity change so it is sent to clients.
        victim.hurtMarked = true;
        PrideFx.ringHit(victim, p.decalogueFinger.ordinal());
        victim.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1, 0.6f);
    }

    // =========================================================== SACRIFICE QTE

    static void sacrifice(ServerPlayer caster) {
        LivingEntity e = Aim.looked(caster, 48);
        // Unlike tap, any puppet of the caster qualifies here, bound or not, and there is no
        // fallback to a sole puppet.
        if (e == null || !Puppets.isOf(e, caster.getUUID())) {
            caster.displayClientMessage(Component.translatable("reauthpride.sacrifice.no_target")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        if (Puppets.boss(e) || Puppets.bearer(e)) {
            caster.displayClientMessage(Component.translatable("reauthpride.sacrifice.refused", e.getDisplayName())
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // An effect already in progress makes the call return silently, with no cooldown charged.
        if (SacrificeQte.active(e) || Swell.active(e)) return; // already running
        Puppets.Puppet p = Puppets.get(e);
        // Player puppets skip the resisting and time-served checks.
        if (!(e instanceof ServerPlayer)) {
            if (p.resisting) {
                caster.displayClientMessage(Component.translatable("reauthpride.sacrifice.resisting", e.getDisplayName())
                        .withStyle(ChatFormatting.GRAY), true);
                return;
            }
            double scale = PrideTuning.SACRIFICE_SCALE.get();
            double pow = PrideTuning.SACRIFICE_POWER.get();
            // The needed ticks grow with max health. With scale 1 and power 1, a 20-health mob
            // needs 400 ticks. After 130 ticks served, wait = (400 − 130 + 19) / 20 = 14 seconds,
            // which is rounded up.
            long need = Math.round(20 * scale * Math.pow(e.getMaxHealth(), pow));
            long served = e.level().getGameTime() - p.boundSince;
            if (!p.bound || served < need) {
                long wait = (need - Math.max(0, served) + 19) / 20;
                caster.displayClientMessage(Component.translatable(
                        p.bound ? "reauthpride.sacrifice.too_soon" : "reauthpride.sacrifice.unbound",
                        e.getDisplayName(), wait).withStyle(ChatFormatting.GRAY), true);
                return;
            }
        }

        // The cooldown is charged only after every refusal check has passed.
        Abilities.charge(caster, PrideAuthority.decalogue(), PrideTuning.CD_SACRIFICE.get(), 1);
        Voice.say(caster, "sacrifice");

        if (e instanceof ServerPlayer pl) {
            SacrificeQte.start(caster, pl, p.mask);
        } else if (!Swell.active(e)) {
            Swell.start(caster, e, p.mask);
        }
    }

    /**
     * Bursts the puppet: every other living thing nearby, except the caster's own puppets, takes
     * the effects of the fingers in the mask.
     */
    static void burst(ServerPlayer caster, LivingEntity e, int mask, boolean gore) {
        // This folds bits 5–9 onto bits 0–4, so a finger counts if it is set in either half. For
        // example, mask 0b1000000010 becomes 0b10010.
        int fingers = (mask | (mask >> 5)) & 0b11111;
        PrideFx.sacrifice(e, mask, gore);
        e.level().playSound(null, e.getX(), e.getY(), e.getZ(), PrideSounds.SACRIFICE.get(), SoundSource.PLAYERS, 2, 0.8f);
        // With no caster, the owner is null, so the filter no longer spares anyone's puppets.
        UUID owner = caster == null ? null : caster.getUUID();
        for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(4.5),
                o -> o != e && o != caster && o.isAlive() && (owner == null || !Puppets.isOf(o, owner)))) {
            if ((fingers & 1 << Finger.SCARLET.ordinal()) != 0) Curses.addRot(o, 2);
            if ((fingers & 1 << Finger.AMETHYST.ordinal()) != 0) Curses.choke(o, 200);
            if ((fingers & 1 << Finger.AMBER.ordinal()) != 0) {
                // The hit cooldown is reset so the 8 damage lands even if the target was just
                // struck.
                o.invulnerableTime = 0;
                o.hurt(Damage.source(o.level(), Damage.SACRIFICE, owner), 8);
            }
            if ((fingers & 1 << Finger.JADE.ordinal()) != 0) {
                Vec3 d = o.position().subtract(e.position());
                o.knockback(1.5, -d.x, -d.z);
                o.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1, true, false, true));
            }
            if ((fingers & 1 << Finger.AZURE.ordinal()) != 0) {
                o.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, true, false, true));
                if (caster != null) Outlines.add(caster, o, 200);
            }
        }
    }

    // =========================================================== private state

    private static void breaks(LivingEntity e, Puppets.Puppet p) {
        // The finger is read before the state is cleared, because decalogueEnd still needs it.
        Finger f = p.decalogueFinger;
        p.decalogueStart = -1;
        p.decalogueFinger = null;
        BEAT.remove(e.getUUID());
        PrideFx.decalogueEnd(e, f, true);
        Puppets.syncVisuals(e);

        // PLAYER: down to one heart, rot and Weakness II for 30s.
        // MOB: KILLING BLOW.
        e.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        e.invulnerableTime = 0;
        if (e instanceof Player) {
            // The rot first: its bite would kill a body already on one heart.
            Curses.addRot(e, 1);
            // Taking the minimum means a player already below one heart is not healed up to it.
            e.setHealth(Math.min(e.getHealth(), 2.0f));
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600, 1, true, false, true));
        } else {
            // Mobs are killed outright, with the kill credited to the puppet's caster.
            Damage.kill(e, Damage.source(e.level(), Damage.DECALOGUE, p.caster));
        }
    }

    /** Game time of the next heartbeat per running puppet. */
    static final Map<UUID, Long> BEAT = new HashMap<>();
}

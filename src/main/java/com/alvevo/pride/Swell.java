package com.alvevo.pride;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * The swell phase of a sacrifice: the target is held in place while it swells, and when the
 * timer runs out it pops, is released from its puppet binds and is killed.
 */
final class Swell {

    private Swell() {}

    /**
     * Ticks from seizure to pop for a non-QTE target.
     */
    static final int MOB_TICKS = 32;

    private record Pending(UUID caster, int mask, long popAt) {}

    /**
     * Keyed by target UUID. start() overwrites an existing entry.
     */
    private static final Map<UUID, Pending> ALL = new HashMap<>();

    static boolean active(LivingEntity e) {
        return ALL.containsKey(e.getUUID());
    }

    static void start(ServerPlayer caster, LivingEntity e, int mask) {
        ALL.put(e.getUUID(), new Pending(caster.getUUID(), mask,
                e.level().getGameTime() + MOB_TICKS));
        show(caster, e, mask, MOB_TICKS);
    }

    /** The visible swell, its sound and the caster's hold animation. Shared with the
     *  sacrifice QTE. */
    static void show(ServerPlayer caster, LivingEntity e, int mask, int ticks) {
        PrideFx.swell(e, mask, ticks);
        if (caster != null) PrideNetwork.anim(caster, "pride_spend_hold");
        e.level().playSound(null, e.getX(), e.getY(), e.getZ(), PrideSounds.SEIZE.get(),
                SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    static void tick(LivingEntity e) {
        Pending s = ALL.get(e.getUUID());
        if (s == null) return;
        // hold: pin them horizontally, let them fall, and keep them slowed
        e.setDeltaMovement(0, Math.min(0, e.getDeltaMovement().y), 0);
        if (e instanceof Mob m) m.getNavigation().stop();
        if (e.level().getGameTime() % 10 == 0) e.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SLOWDOWN, 20, 10, true, false, false));
        if (e.level().getGameTime() < s.popAt()) return;
        // Removed before the pop and kill, so active() is already false during them.
        ALL.remove(e.getUUID());
        // The caster may be offline. pop() accepts null.
        ServerPlayer caster = e.getServer() == null ? null :
                e.getServer().getPlayerList().getPlayer(s.caster());
        // the pop, and the kill credited to the caster
        pop(caster, e, s.mask());
        Puppets.detach(e, s.mask(), true, false);
        // Cleared so the kill cannot be absorbed.
        e.invulnerableTime = 0;
        e.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        // Credited by caster UUID, which works even while the caster is offline.
        Damage.kill(e, Damage.source(e.level(), Damage.SACRIFICE, s.caster()));
    }

    /** THE POP: the Decalogue burst and the end of the caster's hold animation.
     *  Shared with the QTE's failure path. */
    static void pop(ServerPlayer caster, LivingEntity e, int mask) {
        if (caster != null) PrideNetwork.anim(caster, "pride_spend_pop");
        Decalogue.burst(caster, e, mask, true);
    }

    static void forget(LivingEntity e) {
        ALL.remove(e.getUUID());
    }

    static void clearAll() {
        ALL.clear();
    }
}

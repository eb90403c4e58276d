package com.alvevo.pride;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.sonar.Sonar;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The secondary spends: TIGHTEN, which fires the passive of one or more fingers bound to a
 * puppet, and charges the tighten ability for it.
 */
final class Secondaries {

    private Secondaries() {}

    // ===== TIGHTEN ==========

    static final int ALL_FINGERS_CHARGE = 120;
    /**
     * Charge for one puppet firing. Several unaimed puppets charge 400 instead.
     */
    static final int ONE_PUPPET_CHARGE = 120;

    /** TIGHTEN with no finger chosen: fire every finger on one puppet - the one looked at,
     *  else the nearest puppet bound to AZURE. */
    static void tightenOne(ServerPlayer caster) {
        LivingEntity e = Aim.looked(caster, 64);
        // Only the caster's own puppet counts. Otherwise fall back to the nearest puppet bound to
        // AZURE.
        if (e == null || !Puppets.isOf(e, caster.getUUID())) {
            e = nearestWith(caster, Finger.AZURE);       // prefer someone who can SEE the quarry
        }
        if (e == null || !Puppets.isOf(e, caster.getUUID())) {
            caster.displayClientMessage(Component.translatable("reauthpride.tighten.no_target")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // All five finger bits.
        tighten(caster, e, 0b11111);
        Abilities.charge(caster, PrideAuthority.tighten(), ALL_FINGERS_CHARGE, 1);
    }

    private static LivingEntity nearestWith(ServerPlayer caster, Finger finger) {
        LivingEntity best = null;
        for (LivingEntity e : Puppets.of(caster)) {
            Puppets.Puppet p = Puppets.get(e);
            // Puppets in other levels are skipped; distances only compare within one level.
            if (p == null || !p.has(finger) || e.level() != caster.level()) continue;
            if (best == null || e.distanceToSqr(caster) < best.distanceToSqr(caster)) best = e;
        }
        return best;
    }

    /** TIGHTEN one finger. {@code aim} is an aimed puppet; without one every puppet bound to
     *  that finger in the caster's level answers, at a higher charge. */
    static void tightenFinger(ServerPlayer caster, Finger finger, UUID aim) {
        // One bit per finger ordinal, e.g. ordinal 2 gives 0b00100.
        final int only = 1 << finger.ordinal();
        if (aim != null && caster.serverLevel().getEntity(aim) instanceof LivingEntity e
                && Puppets.isOf(e, caster.getUUID()) && Puppets.get(e).has(finger)) {
            tighten(caster, e, only);
            Abilities.charge(caster, PrideAuthority.tighten(), ONE_PUPPET_CHARGE, 1);
            return;
        }
        int n = 0;
        for (LivingEntity e : Puppets.of(caster)) {
            if (e.level() == caster.level() && Puppets.get(e).has(finger)) { tighten(caster, e, only); n++; }
        }
        if (n == 0) {
            caster.displayClientMessage(Component.translatable("reauthpride.tighten.nobody")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // One unaimed puppet costs the same as an aimed one. Two or more cost 400 with a second
        // argument of 2.
        Abilities.charge(caster, PrideAuthority.tighten(), n == 1 ? ONE_PUPPET_CHARGE : 400, n == 1 ? 1 : 2);
    }

    /** Fires the selected fingers' passives on one puppet. fingers is one bit per finger. */
    private static void tighten(ServerPlayer caster, LivingEntity e, int fingers) {
        Puppets.Puppet p = Puppets.get(e);
        if (p == null) return;
        // the bond, re-lit
        PrideFx.tether(e, caster, p.mask);
        e.level().playSound(null, e.getX(), e.getY(), e.getZ(), SoundEvents.AMETHYST_BLOCK_HIT,
                SoundSource.PLAYERS, 1.2f, 0.6f);
        // flash every bound ring whose finger was selected
        for (int r = 0; r < 10; r++) {
            // Ring r belongs to finger r % 5, so rings 2 and 7 both flash when bit 2 is selected.
            if ((p.mask & (1 << r)) != 0 && (fingers & (1 << (r % 5))) != 0) PrideFx.ringHit(e, r);
        }
        // each selected finger carries its passive
        if (on(p, fingers, Finger.SCARLET)) Curses.addRot(e, p.count(Finger.SCARLET));
        if (on(p, fingers, Finger.AMETHYST)) {
            Curses.choke(e, 120);
            // Lasts as long as the choke.
            Curses.of(e).anyTouchUntil = e.level().getGameTime() + 120;
        }
        if (on(p, fingers, Finger.JADE)) shield(caster, e);
        if (on(p, fingers, Finger.AMBER)) lunge(caster, e);
        if (on(p, fingers, Finger.AZURE)) {
            for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class,
                    e.getBoundingBox().inflate(32), x -> x != e && x != caster && x.isAlive())) {
                Outlines.add(caster, o, 200);
            }
            // Sonar is lent only through a warden or bat puppet.
            if (e.getType() == EntityType.WARDEN || e.getType() == EntityType.BAT) {
                Sonar.lend(caster, e, 120);
            }
            // EYES carries the puppet's entity id and a duration of 120 ticks.
            PrideNetwork.to(caster, PrideNetwork.EYES, buf -> {
                buf.writeVarInt(e.getId());
                buf.writeVarInt(120);
            });
        }
    }

    private static boolean on(Puppets.Puppet p, int fingers, Finger f) {
        // The finger must be both bound to the puppet and selected.
        return p.has(f) && (fingers & (1 << f.ordinal())) != 0;
    }

    private static void shield(ServerPlayer caster, LivingEntity e) {
        // Only a puppet in the caster's level and within 48 blocks answers.
        if (e.level() != caster.level() || e.distanceTo(caster) > 48) return;
        // take the hit for the caster: absorption now, and a dash to the caster's side
        e.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 1, true, false, true));
        Dashes.start(e, () -> caster.isAlive() && caster.level() == e.level()
                        ? caster.position().add(caster.getLookAngle().multiply(1, 0, 1).normalize().scale(1.5))
                        : null, 1.2, 0.9, 40,
                () -> e.level().playSound(null, e.getX(), e.getY(), e.getZ(),
                        SoundEvents.AMETHYST_BLOCK_PLACE, SoundSource.PLAYERS, 1f, 0.8f));
        // and hostiles close to the caster are pushed back
        int jade = Finger.ring(0, Finger.JADE);
        for (LivingEntity o : caster.level().getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(4), x -> x instanceof Enemy && !Puppets.isOf(x, caster.getUUID()))) {
            Vec3 d = o.position().subtract(caster.position());
            // knockback pushes against the given direction, so the negated offset drives them away
            // from the caster.
            o.knockback(1.4, -d.x, -d.z);
            // Marks the velocity change for syncing to clients.
            o.hurtMarked = true;
            PrideFx.ringHit(o, jade);
        }
        caster.level().playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1f, 0.7f);
    }

    private static void lunge(ServerPlayer caster, LivingEntity e) {
        LivingEntity t = enemy(caster, e);
        // The target must share the puppet's level and be within 32 blocks.
        if (t == null || t.level() != e.level() || t.distanceTo(e) > 32) return;
        if (e instanceof Mob m) m.setTarget(t);
        // dash onto the target and strike once on arrival
        Dashes.start(e, () -> t.isAlive() && t.level() == e.level() ? t.position() : null,
                1.3, t.getBbWidth() * 0.5 + 1.1, 30, () -> {
                    AttributeInstance attr = e.getAttribute(Attributes.ATTACK_DAMAGE);
                    // Twice attack damage plus 4: a missing attribute counts as 4 and gives 12, an
                    // attack damage of 3 gives 10.
                    float hit = (attr == null ? 4f : (float) attr.getValue()) * 2f + 4f;
                    e.swing(InteractionHand.MAIN_HAND, true);
                    // Cleared so the strike lands even right after another hit.
                    t.invulnerableTime = 0;
                    t.hurt(e instanceof Player pl ? e.damageSources().playerAttack(pl)
                            : e.damageSources().mobAttack(e), hit);
                    Vec3 d = t.position().subtract(e.position());
                    t.knockback(1.0, -d.x, -d.z);
                    t.hurtMarked = true;
                    PrideFx.ringHit(t, Finger.ring(0, Finger.AMBER));
                    t.level().playSound(null, t.getX(), t.getY(), t.getZ(),
                            SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.2f, 0.7f);
                });
    }

    private static boolean fair(LivingEntity t, ServerPlayer caster, LivingEntity e) {
        return t != null && t != e && t != caster && t.isAlive() && !Puppets.isOf(t, caster.getUUID());
    }

    /** The puppet's target: what the caster recently hit, else what recently hit the caster,
     *  else the puppet's own target, else the nearest hostile that is not one of the caster's
     *  puppets - never the caster or the puppet itself. */
    private static LivingEntity enemy(ServerPlayer caster, LivingEntity e) {
        LivingEntity hit = caster.getLastHurtMob();
        // Only within the last 200 ticks.
        if (fair(hit, caster, e) && caster.tickCount - caster.getLastHurtMobTimestamp() < 200) return hit;
        hit = caster.getLastHurtByMob();
        if (fair(hit, caster, e) && caster.tickCount - caster.getLastHurtByMobTimestamp() < 200) return hit;
        if (e instanceof Mob m && fair(m.getTarget(), caster, e)) return m.getTarget();
        LivingEntity best = null;
        // Starting at 16 squared rejects anything 16 or more blocks away.
        double bd = 16 * 16;
        for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class,
                e.getBoundingBox().inflate(16), x -> x instanceof Enemy && fair(x, caster, e))) {
            double d = o.distanceToSqr(e);
            if (d < bd) { bd = d; best = o; }
        }
        return best;
    }
}

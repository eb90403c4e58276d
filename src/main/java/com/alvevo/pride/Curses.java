package com.alvevo.pride;

import com.alvevo.authcore.voxel.LimbLoss;
import com.alvevo.authcore.voxel.VoxelGate;
import com.alvevo.authcore.voxel.common.VoxelBodyPart;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Per-wearer runtime state: rot, strangulation, bruising. Only entries with
 * something going on are kept.
 */
public final class Curses {
    /**
     * Matches the four entries in PARTS, and rot is capped here, so each lost limb maps to one
     * slot.
     */
    static final int LIMBS = 4;
    /**
     * Ticks after the last rot touch during which the once-a-second debuffs keep applying; 400
     * ticks is 20 seconds.
     */
    private static final int RECEDE = 400;   // the rot pulls back in if the touching stops
    private static final int BRUISE = 200;

    static final class Curse {
        int rot;                   // limbs eaten away, 0..4
        long nextStep;
        long nextGate;
        long recedeAt;
        /**
         * Full breath is 300 ticks, and anything below it counts as bruised; the range is -20 to
         * 300.
         */
        int breath = 15 * 20;
        long bruiseUntil;

        /**
         * Stays -1 until the first strangling touch.
         */
        long touchedAt = -1;
        /**
         * While nonzero, the entry is kept even when nothing else is active.
         */
        int contact;
        long contactAt;

        long anyTouchUntil;        // while in the future, any touch counts

        /**
         * A new entry starts dirty, so its first tick syncs visuals.
         */
        boolean dirty = true;
    }

    private static final Map<UUID, Curse> ALL = new HashMap<>();

    private Curses() {
    }

    static Curse of(LivingEntity e) {
        return ALL.computeIfAbsent(e.getUUID(), id -> {
            return new Curse();
        });
    }

    static Curse peek(Entity e) {
        return ALL.get(e.getUUID());
    }

    static void forget(Entity e) {
        ALL.remove(e.getUUID());
    }

    static void clearAll() {
        ALL.clear();
    }

    /** 0..4 limbs lost. */
    public static int rot(Entity e) {
        Curse c = ALL.get(e.getUUID());
        return c == null ? 0 : c.rot;
    }

    /** Bruised lungs, any cause. */
    public static boolean bruised(Entity e) {
        Curse c = ALL.get(e.getUUID());
        return c != null && c.breath < 15 * 20;
    }

    /**
     * A touch that rots, from outside the per-tick cycle. A limb falls now,
     * not on the wearer's step cadence.
     */
    static void addRot(LivingEntity e, int limbs) {
        Curse c = of(e);
        int before = c.rot;
        c.rot = Math.min(LIMBS, c.rot + limbs);
        c.recedeAt = e.level().getGameTime() + RECEDE;
        if (c.rot != before) {
            changed(e, c);
            // Bites only for limbs actually lost: rot 3 plus 2 is capped at 4, so it bites for
            // one.
            rotBite(e, c.rot - before, null);
        }
    }

    /**
     * The bite of a lost limb, real damage, attributed to the caster when there
     * is one.
     */
    private static void rotBite(LivingEntity e, int limbs, UUID caster) {
        DamageSource source = Damage.source(e.level(), Damage.ROT, caster);
        Curse c = of(e);
        if (e instanceof ServerPlayer p) {
            // The rotted limbs come off.
            for (int i = c.rot - limbs; i < c.rot; i++) {
                if (i < 0 || i >= PARTS.length) {
                    continue;
                }
                VoxelBodyPart part = PARTS[i];
                // Checked per limb, so a refused detach still lets the damage below land.
                if (!VoxelGate.allowsLimbLoss(source, p)) {
                    continue;
                }
                LimbLoss.detach(p, part, new Vec3(
                        part == VoxelBodyPart.LEFT_ARM || part == VoxelBodyPart.LEFT_LEG ? 0.15 : -0.15,
                        0.05, 0.0));
            }
        }
        e.level().playSound(null, e.getX(), e.getY(), e.getZ(),
                SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 1.0F, 0.6F);
        // Clears the hurt cooldown so this hit is not swallowed by an earlier one in the same
        // tick.
        e.invulnerableTime = 0;
        // Scales with limbs lost; two limbs deal twice ROT_LIMB_DAMAGE.
        e.hurt(source, (float) (PrideTuning.ROT_LIMB_DAMAGE.get() * limbs));
    }

    /** Limb slots, arms before legs. */
    private static final VoxelBodyPart[] PARTS = {
            VoxelBodyPart.RIGHT_ARM, VoxelBodyPart.LEFT_ARM,
            VoxelBodyPart.RIGHT_LEG, VoxelBodyPart.LEFT_LEG
    };

    static void choke(LivingEntity e, int breath) {
        Curse c = of(e);
        // Breath floors at -20, the same as for a touch.
        c.breath = Math.max(-20, c.breath - breath);
        c.bruiseUntil = e.level().getGameTime() + BRUISE;
        changed(e, c);
    }

    private static void changed(LivingEntity e, Curse c) {
        c.dirty = true;
    }

    static void tick(LivingEntity e, int scarlet, boolean amethyst,
                     boolean anyTouch, UUID caster) {
        // Looked up without creating, so an unaffected entity gets no entry.
        Curse c = ALL.get(e.getUUID());
        if (c == null) {
            if (scarlet == 0 && !amethyst) {
                return;
            }
            c = of(e);
        }

        long now = e.level().getGameTime();
        anyTouch |= c.anyTouchUntil > now;
        // Contact lapses a second after it was last refreshed.
        if (c.contact > 0 && now - c.contactAt > 20L) {
            c.contact = 0;
        }

        int before = c.rot;
        // These snapshots decide below whether watchers need a sync.
        boolean bruisedBefore = c.breath < 15 * 20;

        // Scarlet.
        if (scarlet > 0) {
            // Integer division: a step of 200 with scarlet 2 gives a limb every 100 ticks.
            int step = PrideTuning.ROT_STEP_TICKS.get() / scarlet;
            // Zero means not scheduled, so the first limb waits a full step.
            if (c.nextStep == 0) {
                c.nextStep = now + step;
            }
            if (c.rot < LIMBS && now >= c.nextStep) {
                c.rot++;
                c.nextStep = now + step;
                // The damage is paid out alongside the lost limb.
                rotBite(e, 1, caster);
            }
            c.recedeAt = now + RECEDE;
            if (c.rot >= LIMBS) {
                // With every limb gone, the rot keeps biting on the gate cadence.
                if (c.nextGate == 0) {
                    // The first bite after the last limb waits three gate periods; a gate of 40
                    // means 120 ticks.
                    c.nextGate = now + PrideTuning.ROT_GATE_TICKS.get() * 3L;
                }
                if (now >= c.nextGate) {
                    c.nextGate = now + PrideTuning.ROT_GATE_TICKS.get();
                    e.invulnerableTime = 0;
                    e.hurt(Damage.source(e.level(), Damage.ROT, caster), 1.5F);
                }
            }
        } else {
            // Cleared so the next exposure starts with fresh delays.
            c.nextStep = 0;
            c.nextGate = 0;
        }

        // Debuffs once a second until the rot recedes.
        if (c.rot > 0 && c.recedeAt > now && now % 20 == 0) {
            rotEffects(e, c.rot);
        }

        // Amethyst.
        boolean touching = false;
        if (amethyst) {
            for (LivingEntity other : e.level().getEntitiesOfClass(LivingEntity.class,
                    e.getBoundingBox().inflate(0.25),
                    o -> o != e && o.isAlive() && !o.isSpectator())) {
                // The caster's own touch only counts when any touch does.
                if (caster != null && other.getUUID().equals(caster) && !anyTouch) {
                    continue;
                }
                if (anyTouch || loved(e, other)) {
                    touching = true;
                    break;
                }
            }
        }
        if (touching) {
            // Drains every tick of contact; at 10 per tick, full breath is gone in 30 ticks.
            c.breath = Math.max(-20, c.breath - PrideTuning.BREATH_LOSS.get());
            c.bruiseUntil = now + BRUISE;
            c.touchedAt = now;
        } else if (c.breath < 15 * 20) {
            // One breath back a tick.
            c.breath = Math.min(15 * 20, c.breath + 1);
        }
        // Two damage once a second for as long as breath is at or below zero.
        if (c.breath <= 0 && now % 20 == 0) {
            e.invulnerableTime = 0;
            e.hurt(Damage.source(e.level(), Damage.STRANGLE, caster), 2.0F);
        }

        // Mirror the lost breath on the air bar.
        if (c.breath < 15 * 20) {
            // Written only while bruised, so ordinary air handling is left alone at full breath.
            e.setAirSupply(Math.max(-19, Math.min(e.getMaxAirSupply(), c.breath)));
        }

        // Keep watchers in step when something visible changed.
        boolean bruisedNow = c.breath < 15 * 20;
        if (c.dirty || c.rot != before || bruisedNow != bruisedBefore) {
            c.dirty = false;
            Puppets.syncVisuals(e);
        }
        // The entry goes only when nothing would differ from a fresh one and nothing feeds it;
        // scarlet or amethyst would recreate it next tick.
        if (c.rot == 0 && c.breath >= 15 * 20 && scarlet == 0 && !amethyst
                && c.contact == 0) {
            ALL.remove(e.getUUID());
        }
    }

    /** Debuffs that grow with the rot. */
    private static void rotEffects(LivingEntity e, int rot) {
        e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, rot >= 2 ? 1 : 0, true, false, true));
        if (rot >= 2) {
            e.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 40, 0, true, false, true));
        }
        if (rot >= 3) {
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, rot >= 4 ? 1 : 0, true, false, true));
        }
    }

    /**
     * Whether the wearer counts the other as loved. Players love whom they love
     * and their own pets; pets love their owner; a villager counts every
     * villager; otherwise kind loves kind.
     */
    static boolean loved(LivingEntity wearer, LivingEntity other) {
        // Player to player defers to Loved; a player's own pet also counts.
        if (wearer instanceof Player p) {
            if (other instanceof Player op) {
                return Loved.loves(p, op);
            }
            return other instanceof OwnableEntity pet
                    && p.getUUID().equals(pet.getOwnerUUID());
        }
        if (wearer instanceof OwnableEntity pet
                && other.getUUID().equals(pet.getOwnerUUID())) {
            return true;
        }
        if (wearer instanceof AbstractVillager) {
            return other instanceof AbstractVillager;
        }
        return other.getType() == wearer.getType();
    }

    /** What a single ring strike does, by finger. */
    static void ringHit(LivingEntity e, Finger finger, ServerPlayer caster) {
        switch (finger) {
            case SCARLET -> addRot(e, 1);
            case AMETHYST -> choke(e, 90);
            case AMBER -> {
                e.invulnerableTime = 0;
                e.hurt(Damage.source(e.level(), Damage.RING,
                        caster == null ? null : caster.getUUID()), 5.0F);
            }
            case JADE -> {
                Vec3 away = caster == null ? Vec3.ZERO
                        : e.position().subtract(caster.position()).normalize();
                // Vanilla knockback pushes opposite the given vector, so negating it sends the
                // body away from the caster. With no caster there is no horizontal push.
                e.knockback(0.8, -away.x, -away.z);
            }
            case AZURE -> {
                // Slowed, and outlined for the caster.
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        60, 1, true, false, true));
                if (caster != null) {
                    Outlines.add(caster, e, 200);
                }
            }
            default -> {
            }
        }
    }
}

package com.alvevo.pride;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The actual puppets. Two goals, installed onto the mob while it is bound and
 * removed when it should be itself again: one that makes its legs do the caster's
 * thinking, one that makes it hunt what the caster hunts. Uninstalling is what lets
 * a mob become itself again without a single leftover order kicking in.
 */
final class PuppetGoals {
    private PuppetGoals() {}

    /**
     * Calling this twice adds nothing, because p.goals marks the goals as already installed.
     * Priority 0 puts both goals ahead of the mob's own.
     */
    static void install(Mob mob, Puppets.Puppet p) {
        if (p.goals != null) return;
        // Index 0 goes to the goalSelector and index 1 to the targetSelector. uninstall relies on
        // this order.
        p.goals = new Goal[]{new Obey(mob), new Pick(mob)};
        mob.goalSelector.addGoal(0, p.goals[0]);
        mob.targetSelector.addGoal(0, p.goals[1]);
    }

    static void uninstall(Mob mob, Puppets.Puppet p) {
        if (p.goals == null) return;
        mob.goalSelector.removeGoal(p.goals[0]);
        mob.targetSelector.removeGoal(p.goals[1]);
        // This drops any path Obey left running, so the freed mob does not keep walking it.
        mob.getNavigation().stop();
        p.goals = null;
    }

    private static ServerPlayer caster(Mob mob, Puppets.Puppet p) {
        // This is null without a server or while the caster is offline. Every caller handles that.
        return mob.getServer() == null ? null : mob.getServer().getPlayerList().getPlayer(p.caster);
    }

    /** Walk where the ring points, hit what it names. */
    static final class Obey extends Goal {
        private final Mob mob;
        private int strikeCd;
        private int repath;

        Obey(Mob mob) {
            this.mob = mob;
            // MOVE and LOOK keep lower-priority movement goals from steering the body while this
            // one runs.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            Puppets.Puppet p = Puppets.get(mob);
            if (p == null || !p.bound || p.resisting || p.order == Order.FREE) return false;
            // A dash or a Swell owns the body.
            if (Dashes.dashing(mob) || Swell.active(mob)) return false;
            ServerPlayer caster = caster(mob, p);
            if (caster != null && caster.getVehicle() == mob) return false; // it is the mount
            if (p.decalogueStart >= 0 && mob.getTarget() != null && Puppets.fighter(mob)) {
                // During a Decalogue a fighter with a target is left to its own fight.
                return false;
            }
            // This only yields when three things hold: the order is a fighting one, the mob is a
            // fighter, and its target is alive. Then its own attack goal takes over.
            boolean fighting = p.order == Order.GUARD || p.order == Order.ATTACK
                    || Bodyguard.lock(mob) != null;
            // A fighting order gives way to the mob's own fight while its target lives.
            return !fighting || !Puppets.fighter(mob) || mob.getTarget() == null
                    || !mob.getTarget().isAlive();
        }

        /**
         * Every condition is re-checked each tick, so the goal lets go the moment any one of them
         * flips.
         */
        @Override public boolean canContinueToUse() {
            return canUse();
        }

        /**
         * Without this the goal ticks every other tick, and strikeCd and repath would count double
         * time.
         */
        @Override public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override public void stop() {
            mob.getNavigation().stop();
        }

        @Override public void tick() {
            Puppets.Puppet p = Puppets.get(mob);
            if (p == null) return;
            ServerPlayer caster = caster(mob, p);
            if (strikeCd > 0) strikeCd--;
            if (repath > 0) repath--;

            switch (p.order) {
                case FOLLOW -> {
                    LivingEntity sworn = Bodyguard.lock(mob);
                    if (sworn != null) strike(sworn); else follow(caster, 3.5);
                }
                case GUARD -> {
                    LivingEntity t = mob.getTarget();
                    // A sworn target is struck however far it is from the caster.
                    boolean sworn = t != null && Bodyguard.lock(mob) == t;
                    if (t != null && t.isAlive() && (sworn
                            || mob.distanceTo(caster == null ? mob : caster) < 16)) {
                        strike(t);
                    } else follow(caster, 3.0);
                }
                case STAY -> walkTo(p.orderPos, 2.0, 1.0);
                case GO -> {
                    walkTo(p.orderPos, 2.5, 1.4);
                    // 6.25 is 2.5 squared, the same radius walkTo stops at. A null position also
                    // turns into STAY where the mob stands.
                    if (p.orderPos == null || mob.distanceToSqr(p.orderPos) < 6.25) {
                        p.order = Order.STAY;
                        p.orderPos = mob.position();
                    }
                }
                case ATTACK -> {
                    LivingEntity t = Puppets.target(mob, p);
                    if (t == null) p.order = Order.FOLLOW; else strike(t);
                }
                default -> {}
            }
        }

        private void follow(ServerPlayer caster, double near) {
            if (caster == null || caster.level() != mob.level()) {
                mob.getNavigation().stop();
                return;
            }
            double d = mob.distanceTo(caster);
            // Past 24 blocks the body teleports instead of walking. Between near and 24 it repaths
            // at most every 10 ticks.
            if (d > 24) {
                comeTo(caster);
            } else if (d > near) {
                if (repath == 0) {
                    mob.getNavigation().moveTo(caster, 1.35);
                    repath = 10;
                }
            } else {
                // Close enough: stand with the caster and look where they look, or at them when they look at it.
                mob.getNavigation().stop();
                Vec3 to = mob.getEyePosition().subtract(caster.getEyePosition()).normalize();
                // The vector goes from the caster's eyes to the mob's. A dot above 0.97 means the
                // caster looks within about 14° of the mob, so it looks back at them. Otherwise it
                // looks at a point 16 blocks along the caster's gaze.
                Vec3 at = caster.getLookAngle().dot(to) > 0.97 ? caster.position()
                        : caster.getEyePosition().add(caster.getLookAngle().scale(16));
                mob.getLookControl().setLookAt(at.x, at.y, at.z, 30, mob.getMaxHeadXRot());
            }
        }

        private void walkTo(Vec3 pos, double near, double speed) {
            if (pos == null) return;
            // The squared distance is compared with near squared, so no square root is needed.
            if (mob.distanceToSqr(pos) > near * near) {
                if (repath == 0) {
                    mob.getNavigation().moveTo(pos.x, pos.y, pos.z, speed);
                    repath = 20;
                }
            } else mob.getNavigation().stop();
        }

        private void strike(LivingEntity t) {
            mob.getLookControl().setLookAt(t, 30, 30);
            // The distance is measured centre to centre, so half of each width is added. Two
            // 0.6-wide bodies get 0.3 + 0.3 + 1.2 = 1.8 blocks.
            double reach = mob.getBbWidth() * 0.5 + t.getBbWidth() * 0.5 + 1.2;
            if (mob.distanceTo(t) > reach) {
                if (repath == 0) {
                    mob.getNavigation().moveTo(t, Bodyguard.on(Puppets.get(mob)) ? 1.75 : 1.5);
                    repath = 8;
                }
                return;
            }
            mob.getNavigation().stop();
            if (strikeCd > 0) return;
            // The cooldown is spent before the hit, so a blow that hurt refuses still waits a
            // second.
            strikeCd = 20;
            mob.swing(InteractionHand.MAIN_HAND);
            // The mob's own attack damage if it has one, else a fallback.
            AttributeInstance attr = mob.getAttribute(Attributes.ATTACK_DAMAGE);
            // In the last fallback, a 20-health mob hits for 2 + 2 = 4.
            float damage = attr != null ? (float) attr.getValue()
                    : Bodyguard.on(Puppets.get(mob)) ? Bodyguard.passiveDamage(mob)
                    : 2.0F + mob.getMaxHealth() * 0.1F;
            if (t.hurt(mob.damageSources().mobAttack(mob), damage)) {
                Vec3 d = t.position().subtract(mob.position());
                // Passing the negated offset pushes the target away from the mob.
                t.knockback(0.5, -d.x, -d.z);
                mob.level().playSound(null, t.getX(), t.getY(), t.getZ(),
                        SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.HOSTILE, 0.8F, 0.9F);
            }
        }

        /** Too far to walk is not too far for the ring: the body appears at the caster's heel. */
        private void comeTo(ServerPlayer caster) {
            BlockPos base = caster.blockPosition();
            // The mob gets 12 random tries within ±2 blocks on x and z and ±1 on y. If all fail it
            // stays put, and follow calls this again next tick while it is still past 24 blocks.
            for (int i = 0; i < 12; i++) {
                BlockPos at = base.offset(mob.getRandom().nextInt(5) - 2,
                        mob.getRandom().nextInt(3) - 1, mob.getRandom().nextInt(5) - 2);
                // This skips the caster's own column so the body does not land inside them.
                if (Math.abs(at.getX() - base.getX()) < 1 && Math.abs(at.getZ() - base.getZ()) < 1) continue;
                if (!mob.level().getBlockState(at.below()).isFaceSturdy(mob.level(), at.below(), Direction.UP))
                    continue;
                Vec3 to = Vec3.atBottomCenterOf(at);
                // The mob's own box is tested at the new spot, so a tall or wide body never lands
                // in a wall.
                if (!mob.level().noCollision(mob, mob.getBoundingBox().move(to.subtract(mob.position())))) continue;
                mob.moveTo(to.x, to.y, to.z, mob.getYRot(), mob.getXRot());
                mob.getNavigation().stop();
                return;
            }
        }
    }

    /** Who the body is for, it is against: whatever the caster last put their hand on. */
    static final class Pick extends Goal {
        private final Mob mob;

        Pick(Mob mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Flag.TARGET));
        }

        private LivingEntity wanted() {
            Puppets.Puppet p = Puppets.get(mob);
            // No target while unbound or resisting.
            if (p == null || !p.bound || p.resisting) return null;
            // The ATTACK target wins outright, then a sworn target. After that, only GUARD and
            // FOLLOW borrow the caster's fights.
            if (p.order == Order.ATTACK) return Puppets.target(mob, p);
            // A sworn target comes before whoever the caster fought last.
            LivingEntity sworn = Bodyguard.lock(mob);
            if (sworn != null) return sworn;
            if (p.order != Order.GUARD && p.order != Order.FOLLOW) return null;
            ServerPlayer caster = PuppetGoals.caster(mob, p);
            if (caster == null || caster.level() != mob.level()) return null;
            LivingEntity by = caster.getLastHurtByMob();
            // 200 ticks is 10 s. Whoever hurt the caster comes before whoever the caster hurt.
            if (ok(by, p) && caster.tickCount - caster.getLastHurtByMobTimestamp() < 200) return by;
            LivingEntity hit = caster.getLastHurtMob();
            if (ok(hit, p) && caster.tickCount - caster.getLastHurtMobTimestamp() < 200) return hit;
            return null;
        }

        private boolean ok(LivingEntity e, Puppets.Puppet p) {
            // This excludes the mob itself, the dead, the caster, the caster's other puppets, and
            // anything 32 blocks or more away.
            return e != null && e != mob && e.isAlive()
                    && !e.getUUID().equals(p.caster)
                    && !Puppets.isOf(e, p.caster) // another puppet is still one of ours
                    && e.distanceTo(mob) < 32;
        }

        @Override public boolean canUse() {
            LivingEntity w = wanted();
            // This returns false when the wanted target is already set, so the target is not
            // reassigned every tick.
            return w != null && w != mob.getTarget();
        }

        @Override public boolean canContinueToUse() {
            // The goal sets the target and ends at once, freeing the TARGET flag for the mob's own
            // target goals.
            return false; // a one-shot pick; canUse decides the next one
        }

        @Override public void start() {
            mob.setTarget(wanted());
        }
    }
}

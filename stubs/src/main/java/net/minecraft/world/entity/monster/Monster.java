// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster (1.21.1): a hostile mob that hunts players, strikes back and fights in melee.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Monster extends Mob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Minecraft's Monster adds no goals; here every subclass, bosses included, gets melee,
        // revenge and hunting.
        goalSelector.addGoal(2, new Melee());
        targetSelector.addGoal(1, new Revenge());
        targetSelector.addGoal(2, new Hunt());
    }

    /** Walks to the target and hits it once a second when in reach. */
    private final class Melee extends Goal {
        private int cooldown;

        Melee() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return getTarget() != null && getTarget().isAlive();
        }

        @Override
        public void stop() {
            getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity t = getTarget();
            if (t == null) return;
            getLookControl().setLookAt(t, 30, 30);
            if (cooldown > 0) cooldown--;
            if (distanceTo(t) > (getBbWidth() + t.getBbWidth()) / 2 + 1.0) {
                getNavigation().moveTo(t, 1.0);
            } else if (cooldown == 0) {
                getNavigation().stop();
                cooldown = 20;
                swing(InteractionHand.MAIN_HAND);
                // Only the attack damage is dealt; Minecraft's doHurtTarget also applies knockback
                // and enchantment effects.
                t.hurt(damageSources().mobAttack(Monster.this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
            }
        }
    }

    /** Whatever hurt it becomes its target. */
    private final class Revenge extends Goal {
        Revenge() {
            setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            LivingEntity by = getLastHurtByMob();
            return by != null && by.isAlive() && by != getTarget();
        }

        @Override
        public boolean canContinueToUse() {
            return false;
        }

        @Override
        public void start() {
            setTarget(getLastHurtByMob());
        }
    }

    /** With no target, the nearest player in survival within 16 blocks becomes one. */
    private final class Hunt extends Goal {
        Hunt() {
            setFlags(EnumSet.of(Flag.TARGET));
        }

        private Player nearest() {
            Player best = null;
            // A fixed 16-block box with no sight check, where Minecraft's target goals use the
            // follow range attribute and line of sight.
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(16),
                    p -> p.isAlive() && !p.isCreative() && !p.isSpectator())) {
                if (best == null || p.distanceToSqr(Monster.this) < best.distanceToSqr(Monster.this)) best = p;
            }
            return best;
        }

        @Override
        public boolean canUse() {
            return getTarget() == null && nearest() != null;
        }

        @Override
        public boolean canContinueToUse() {
            return false;
        }

        @Override
        public void start() {
            setTarget(nearest());
        }
    }
}

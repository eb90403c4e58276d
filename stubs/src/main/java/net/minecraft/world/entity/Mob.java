// Stand-in for Minecraft's net.minecraft.world.entity.Mob (1.21.1): a living entity with goals, a target, navigation and looks.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean persistenceRequired;
    private Entity leashHolder;

    /**
     * The constructor registers no goals, unlike Minecraft's, which calls registerGoals on the
     * server.
     */
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** NeoForge asks first; a cancelled change keeps the old target. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public boolean canBeLeashed() {
        return !isLeashed() && !(this instanceof Enemy);
    }

    public void setLeashedTo(Entity holder) {
        leashHolder = holder;
    }

    @Override
    protected void aiStep() {
        if (target != null && !target.isAlive()) target = null;
        // Full selection every tick here; Minecraft's Mob re-selects goals only every other tick,
        // otherwise just ticking running ones.
        targetSelector.tick();
        goalSelector.tick();
        walk = navigation.tick();
        lookControl.tick();
    }
}

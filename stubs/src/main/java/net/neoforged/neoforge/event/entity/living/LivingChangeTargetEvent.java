// Stand-in for NeoForge's LivingChangeTargetEvent (21.1): a mob is about to change its target; cancelling keeps the old one.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity target) {
        super(entity);
        this.newTarget = target;
    }

    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }
}

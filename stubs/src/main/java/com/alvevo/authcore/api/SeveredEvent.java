// Stand-in for the core mod's com.alvevo.authcore.api.SeveredEvent: posted on NeoForge's game bus when a creature has every bond to it cut by another authority.
package com.alvevo.authcore.api;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class SeveredEvent extends Event {
    private final LivingEntity target;

    public SeveredEvent(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity getTarget() {
        return target;
    }
}

// Stand-in for the core mod's com.alvevo.authcore.api.ErasedEvent: posted on NeoForge's game bus when a creature wiped from the world by another authority.
package com.alvevo.authcore.api;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class ErasedEvent extends Event {
    private final LivingEntity entity;

    public ErasedEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}

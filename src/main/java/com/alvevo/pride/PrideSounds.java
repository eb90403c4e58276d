/*
 * Declares the mod's sound events in one deferred register under the "reauthpride" namespace; each
 * holder points at its event only once register(bus) has attached that register to a mod event bus
 * and registration has run.
 */
package com.alvevo.pride;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's sound events. */
final class PrideSounds {

    /**
     * Static fields initialize in text order, so this register must stay above the holders, whose
     * make() calls use it.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(Registries.SOUND_EVENT, "reauthpride");

    static final DeferredHolder<SoundEvent, SoundEvent> THROW = make("throw");
    static final DeferredHolder<SoundEvent, SoundEvent> RING = make("ring");
    static final DeferredHolder<SoundEvent, SoundEvent> SEIZE = make("seize");
    static final DeferredHolder<SoundEvent, SoundEvent> DECALOGUE = make("decalogue");
    static final DeferredHolder<SoundEvent, SoundEvent> HEART = make("heart");
    static final DeferredHolder<SoundEvent, SoundEvent> SACRIFICE = make("sacrifice");

    private PrideSounds() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> make(String name) {
        // The holder's path and the event's id share the name, so "throw" gives reauthpride:throw
        // with a variable hearing range.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.parse("reauthpride:" + name)));
    }

    /**
     * Hands the register to the given bus so the sounds join the game's sound registry.
     */
    static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}

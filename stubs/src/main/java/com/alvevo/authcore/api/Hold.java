// Stand-in for the core mod's com.alvevo.authcore.api.Hold: authorities tell the core who holds a creature.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;

public final class Hold {
    private static final List<Function<LivingEntity, List<LivingEntity>>> PROVIDERS = new ArrayList<>();

    private Hold() {
    }

    public static void register(Function<LivingEntity, List<LivingEntity>> holders) {
        if (!PROVIDERS.contains(holders)) PROVIDERS.add(holders);
    }

    /** Everyone any authority says holds the creature. */
    public static List<LivingEntity> holders(LivingEntity e) {
        List<LivingEntity> out = new ArrayList<>();
        for (Function<LivingEntity, List<LivingEntity>> p : PROVIDERS) out.addAll(p.apply(e));
        return out;
    }
}

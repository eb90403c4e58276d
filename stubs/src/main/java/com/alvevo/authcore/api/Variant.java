// Stand-in for the core mod's com.alvevo.authcore.api.Variant: one way to wield an authority, its abilities in slot order.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record Variant(ResourceLocation id, String nameKey, int tier, List<Ability> abilities) {
    public static Variant of(ResourceLocation id, String nameKey, int tier, List<Ability> abilities) {
        return new Variant(id, nameKey, tier, List.copyOf(abilities));
    }
}

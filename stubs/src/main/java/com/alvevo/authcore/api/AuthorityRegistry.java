// Stand-in for the core mod's com.alvevo.authcore.api.AuthorityRegistry: the registered authorities by id.
package com.alvevo.authcore.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class AuthorityRegistry {
    private static final Map<ResourceLocation, Authority> ALL = new LinkedHashMap<>();

    private AuthorityRegistry() {
    }

    /** A second registration under the same id replaces the first, as a reloaded game does. */
    public static void register(Authority authority) {
        ALL.put(authority.id(), authority);
    }

    public static Authority get(ResourceLocation id) {
        return ALL.get(id);
    }

    public static Collection<Authority> all() {
        return ALL.values();
    }
}

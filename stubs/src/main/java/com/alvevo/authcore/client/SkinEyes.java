// Stand-in for the core mod's com.alvevo.authcore.client.SkinEyes: the eyes of a player skin, read once per skin.
package com.alvevo.authcore.client;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public final class SkinEyes {
    private static final Map<ResourceLocation, Optional<EyeFinder.Eyes>> CACHE = new HashMap<>();

    private SkinEyes() {
    }

    /** The skin's eyes, or null when the skin cannot be read or shows none. */
    public static EyeFinder.Eyes of(ResourceLocation skin) {
        return CACHE.computeIfAbsent(skin, s -> {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(s);
            if (res.isEmpty()) return Optional.empty();
            try (InputStream in = res.get().open()) {
                var img = ImageIO.read(in);
                return Optional.ofNullable(img == null ? null : EyeFinder.find(img));
            } catch (java.io.IOException e) {
                return Optional.empty();
            }
        }).orElse(null);
    }
}

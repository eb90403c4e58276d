/*
 * Builds one white-on-clear mask texture per source texture from iris pixel coordinates. Player
 * skins take their coordinates from SkinEyes, and mob textures from MobEyes. DONE maps a source to
 * its registered mask. NONE records sources with no known eyes or no irises so that mob lookups
 * can skip them. Mob masks take their height from the texture's GL size, which means binding the
 * texture first.
 */
package com.alvevo.pride.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.EyeFinder;
import com.alvevo.authcore.client.SkinEyes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds emissive eye masks: a 64-pixel-wide texture with the iris pixels white and everything else clear,
 * cached per source texture.
 */
final class EyeMasks {
    private EyeMasks() {}

    private static final Map<ResourceLocation, ResourceLocation> DONE = new HashMap<>();
    private static final Set<ResourceLocation> NONE = new HashSet<>();
    private static int made;

    /**
     * A null SkinEyes result is not cached, so the lookup runs again on the next call.
     */
    static ResourceLocation player(ResourceLocation skin) {
        ResourceLocation done = DONE.get(skin);
        if (done != null) return done;
        EyeFinder.Eyes eyes = SkinEyes.of(skin);
        if (eyes == null) return null;
        // Player masks are square, 64 by 64.
        return make(skin, eyes.irises(), 64);
    }

    static ResourceLocation mob(ResourceLocation texture) {
        if (NONE.contains(texture)) return null;
        ResourceLocation done = DONE.get(texture);
        if (done != null) return done;
        int[][] known = MobEyes.of(texture);
        // Mobs without known eyes are recorded so that later calls return at once.
        if (known == null) { NONE.add(texture); return null; }
        // The mask follows the texture's aspect ratio, read from the bound GL texture (GL_TEXTURE_2D width/height).
        AbstractTexture t = Minecraft.getInstance().getTextureManager().getTexture(texture);
        RenderSystem.bindTexture(t.getId());
        int w = GlStateManager._getTexLevelParameter(3553, 0, 4096);
        int h = GlStateManager._getTexLevelParameter(3553, 0, 4097);
        // The height keeps the source aspect: a 64x32 texture gives 64*32/64 = 32 rows, and the
        // result is at least 1. A zero size returns null without caching, so it is tried again.
        if (w > 0 && h > 0) return make(texture, Arrays.asList(known), Math.max(1, Math.round(64f * h / w)));
        return null;
    }

    private static ResourceLocation make(ResourceLocation key, List<int[]> irises, int size) {
        if (irises.isEmpty()) { NONE.add(key); return null; }
        NativeImage m = new NativeImage(64, size, true);
        m.fillRect(0, 0, 64, size, 0);
        // Each entry is {x, y}; points on rows at or beyond size are skipped.
        for (int[] q : irises) if (q[1] < size) m.setPixelRGBA(q[0], q[1], 0xFFFFFFFF);
        ResourceLocation id = Minecraft.getInstance().getTextureManager()
                .register("reauthpride_eyes_" + made++, new DynamicTexture(m));
        DONE.put(key, id);
        return id;
    }
}

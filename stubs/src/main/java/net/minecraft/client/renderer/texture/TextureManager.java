// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager (1.21.1): textures by location, loaded from assets/ on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final ResourceManager resources;
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public TextureManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** Registers under minecraft:dynamic/<name>_<n>, n counting from 1 per name. */
    public ResourceLocation register(String name, AbstractTexture texture) {
        int n = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation loc = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + n);
        register(loc, texture);
        return loc;
    }

    public void register(ResourceLocation loc, AbstractTexture texture) {
        textures.put(loc, texture);
    }

    /** The texture at the location; an image file that is missing or unreadable gives the 16x16 missing texture. */
    public AbstractTexture getTexture(ResourceLocation loc) {
        return textures.computeIfAbsent(loc, this::load);
    }

    private AbstractTexture load(ResourceLocation loc) {
        Optional<Resource> res = resources.getResource(loc);
        if (res.isPresent()) {
            try (InputStream in = res.get().open()) {
                return new DynamicTexture(NativeImage.read(in));
            } catch (IOException e) {
                // falls through to the missing texture
            }
        }
        NativeImage missing = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) missing.setPixelRGBA(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        }
        return new DynamicTexture(missing);
    }
}

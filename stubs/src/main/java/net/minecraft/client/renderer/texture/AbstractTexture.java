// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture (1.21.1): a texture with a GL name; here it keeps its pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

public abstract class AbstractTexture {
    private final int id;
    private final NativeImage pixels;

    /** Takes a texture name and uploads the image to it, which leaves it bound. */
    protected AbstractTexture(NativeImage pixels) {
        this.pixels = pixels;
        this.id = GlStateManager._genTexture();
        GlStateManager._bindTexture(id);
        GlStateManager._texImage2D(pixels.getWidth(), pixels.getHeight());
    }

    public int getId() {
        return id;
    }

    public NativeImage getPixels() {
        return pixels;
    }
}

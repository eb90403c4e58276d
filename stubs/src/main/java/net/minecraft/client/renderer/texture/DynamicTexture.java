// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture (1.21.1): a texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    public DynamicTexture(NativeImage pixels) {
        super(pixels);
    }
}

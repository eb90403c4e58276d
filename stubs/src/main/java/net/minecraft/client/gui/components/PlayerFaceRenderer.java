// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceRenderer (1.21.1): a player's face from their skin.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    /**
     * The face (8x8 at 8,8 of a 64-wide skin) and the hat layer over it (at 40,8), scaled to a size x size square. A skin
     * texture not among the assets gives a square in a colour taken from its location.
     */
    public static void draw(GuiGraphics g, PlayerSkin skin, int x, int y, int size) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getResourceManager().getResource(skin.texture()).isEmpty()) {
            g.fill(x, y, x + size, y + size, 0xFF000000 | skin.texture().hashCode() & 0xFFFFFF);
            return;
        }
        NativeImage img = mc.getTextureManager().getTexture(skin.texture()).getPixels();
        int k = Math.max(1, img.getWidth() / 64);
        for (int u : new int[] {8, 40}) {
            for (int j = 0; j < 8; j++) {
                for (int i = 0; i < 8; i++) {
                    int colour = img.getPixelRGBA((u + i) * k, (8 + j) * k);
                    g.fill(x + i * size / 8, y + j * size / 8, x + (i + 1) * size / 8, y + (j + 1) * size / 8, colour);
                }
            }
        }
    }
}

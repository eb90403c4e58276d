package com.alvevo.pride.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Generated overlay textures, created lazily and registered as dynamic
 * textures: plain white, random vein cracks and a bruise blot. All are
 * white and get their colour from the render tint.
 */
final class PrideTextures {

    /**
     * Each texture is built and registered on first request and reused after that.
     */
    private static ResourceLocation white;
    private static ResourceLocation cracks;
    private static ResourceLocation bruise;

    private PrideTextures() { }

    static ResourceLocation white() {
        if (white == null) {
            NativeImage img = new NativeImage(4, 4, false);
            img.fillRect(0, 0, 4, 4, 0xFFFFFFFF);
            white = register("white", img);
        }
        return white;
    }

    /**
     * Jagged white veins on transparent, from a fixed seed so the pattern
     * is always the same.
     */
    static ResourceLocation cracks() {
        if (cracks == null) {
            NativeImage img = new NativeImage(64, 64, true);
            // Starts fully transparent, so only the vein pixels show.
            img.fillRect(0, 0, 64, 64, 0);
            Random r = new Random(97141223L);
            // 46 veins, each 6 to 17 steps long.
            for (int v = 0; v < 46; v++) {
                int x = r.nextInt(64);
                int y = r.nextInt(64);
                int len = 6 + r.nextInt(12);
                int dx = r.nextBoolean() ? 1 : -1;
                int dy = r.nextBoolean() ? 1 : -1;
                for (int i = 0; i < len; i++) {
                    // Per-pixel alpha of 200–254 gives the veins an uneven grain.
                    int a = 200 + r.nextInt(55);
                    // floorMod wraps the coordinates, so a vein that runs off one edge continues
                    // on the opposite side.
                    img.setPixelRGBA(Math.floorMod(x, 64), Math.floorMod(y, 64),
                            (a << 24) | 0xFFFFFF);
                    // Each step is a third horizontal, a third vertical and a third diagonal. Any
                    // change to the number or order of random draws changes the whole pattern.
                    if (r.nextInt(3) == 0) x += dx;
                    else if (r.nextInt(2) == 0) y += dy;
                    else { x += dx; y += dy; }
                    // A 1-in-7 chance per step to reverse horizontally makes the jags.
                    if (r.nextInt(7) == 0) dx = -dx;
                }
            }
            cracks = register("cracks", img);
        }
        return cracks;
    }

    /** A soft elliptical blot on the front of the torso area of the UV layout. */
    static ResourceLocation bruise() {
        if (bruise == null) {
            NativeImage img = new NativeImage(64, 64, true);
            img.fillRect(0, 0, 64, 64, 0);
            double cx = 23.5;
            double cy = 23.5;
            // Only the 8 × 12 patch at 20–27 by 20–31 is scanned; the ellipse with radii 3.2 by
            // 2.6 fits inside it.
            for (int y = 20; y < 32; y++) {
                for (int x = 20; x < 28; x++) {
                    double d = Math.hypot((x - cx) / 3.2, (y - cy) / 2.6);
                    if (d >= 1) continue;
                    // Alpha is 255 at the centre, about 168 halfway out (d = 0.5), and falls to 0
                    // at the rim.
                    int a = (int) (255 * Math.pow(1 - d, 0.6));
                    img.setPixelRGBA(x, y, (a << 24) | 0xFFFFFF);
                }
            }
            bruise = register("bruise", img);
        }
        return bruise;
    }

    private static ResourceLocation register(String name, NativeImage img) {
        // The prefix keeps these names apart; the returned location is the one cached by each
        // getter.
        return Minecraft.getInstance().getTextureManager()
                .register("reauthpride_" + name, new DynamicTexture(img));
    }
}

// Stand-in for Mojang's com.mojang.blaze3d.platform.NativeImage (1.21.1): an image in an int array.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Pixels are kept as 0xAARRGGBB, not in Minecraft's ABGR order: getPixelRGBA returns what setPixelRGBA stored. */
public final class NativeImage {
    private final int width, height;
    private final int[] pixels;

    /**
     * useCalloc is ignored here, so pixels always start at zero, while Minecraft's NativeImage
     * zeroes them only with calloc and otherwise leaves them undefined.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG (or any image ImageIO reads). */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        }
        return y * width + x;
    }

    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    public void setPixelRGBA(int x, int y, int colour) {
        pixels[index(x, y)] = colour;
    }

    public void fillRect(int x, int y, int w, int h, int colour) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) setPixelRGBA(i, j, colour);
        }
    }
}

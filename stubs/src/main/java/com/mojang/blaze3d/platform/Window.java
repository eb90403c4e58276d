// Stand-in for Mojang's com.mojang.blaze3d.platform.Window (1.21.1): the game window, here an in-memory ARGB image the host can save as PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class Window {
    private final int width, height;
    /** The frame's pixels, ARGB, row by row. */
    public final int[] pixels;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** The native handle; there is one window. */
    public long getWindow() {
        return 1L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The GUI is drawn at scale 1. */
    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }

    public void clear(int argb) {
        Arrays.fill(pixels, argb);
    }

    public void save(Path file) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(img, "png", file.toFile());
    }
}

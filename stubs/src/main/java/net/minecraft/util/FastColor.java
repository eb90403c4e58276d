// Stand-in for Minecraft's net.minecraft.util.FastColor (1.21.1): packing 0xAARRGGBB colours.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int color(int a, int r, int g, int b) {
            return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
        }

        /** Channels from 0-1 floats, each scaled to 0-255 and rounded down. */
        public static int colorFromFloat(float a, float r, float g, float b) {
            return color((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        }
    }
}

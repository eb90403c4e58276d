// Stand-in for the core mod's com.alvevo.authcore.client.EyeFinder: finds the eye pixels on a skin's face.
package com.alvevo.authcore.client;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public final class EyeFinder {
    /** The iris pixels, as {x, y} on the skin. */
    public record Eyes(List<int[]> irises) {
    }

    private EyeFinder() {
    }

    /**
     * On the face's front (8..15, 8..15), the eyes are the pixels of the eye rows (11..13) that stand
     * far from the face's average colour; null when none do, as on a blank skin.
     */
    public static Eyes find(BufferedImage skin) {
        if (skin.getWidth() < 16 || skin.getHeight() < 16) return null;
        long r = 0, g = 0, b = 0;
        for (int y = 8; y < 16; y++) for (int x = 8; x < 16; x++) {
            int c = skin.getRGB(x, y);
            r += c >> 16 & 0xFF;
            g += c >> 8 & 0xFF;
            b += c & 0xFF;
        }
        List<int[]> out = new ArrayList<>();
        for (int y = 11; y <= 13; y++) for (int x = 8; x < 16; x++) {
            int c = skin.getRGB(x, y);
            if ((c >>> 24) == 0) continue;
            int d = Math.abs((c >> 16 & 0xFF) - (int) (r / 64)) + Math.abs((c >> 8 & 0xFF) - (int) (g / 64)) + Math.abs((c & 0xFF) - (int) (b / 64));
            if (d > 120) out.add(new int[]{x, y});
        }
        return out.isEmpty() ? null : new Eyes(out);
    }
}

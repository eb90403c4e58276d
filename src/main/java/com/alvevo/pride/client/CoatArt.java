package com.alvevo.pride.client;

import com.alvevo.pride.Finger;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Pixel-art helpers for the coat-styled UI: palettes, panels, rings, bars and buttons.
 */
final class CoatArt {
    private CoatArt() {}

    /** The coat's ink: line, wool shadow, wool, wool light, catch-light. */
    static final int[] COAT   = {0xFF121117, 0xFF1D1B24, 0xFF2A2633, 0xFF3D3747, 0xFF52495C};
    /** The silver trim, shadow to light. */
    static final int[] SILVER = {0xFF42494F, 0xFF6D7580, 0xFFA4ACBC, 0xFFCBD1E2, 0xFFEFF2FC};
    /** The collar hair, shadow to light. */
    static final int[] HAIR   = {0xFF1C1228, 0xFF2B1B38, 0xFF3A2348, 0xFF50325C, 0xFF63406C};

    /** The accent red and the text shades. */
    static final int RED = 0xB02E4A, WHITE = 0xFFF2F5FA, PALE = 0xFFC9D1DE, GREY = 0xFF8D93A0, FAINT = 0xFF8A8A98;

    // ─── Colour ──────────────────────────────────────────────────────────────────────────────────────────

    static int mix(int a, int b, double t) {
        // Blends the R, G and B channels only (shifts 0, 8, 16). Alpha in either input is ignored
        // and the result is always opaque. For example, mix(0x000000, 0xFFFFFF, 0.5) is
        // 0xFF808080, since 127.5 rounds up.
        int c = 0;
        for (int s = 0; s <= 16; s += 8) {
            int ca = a >> s & 255, cb = b >> s & 255;
            c |= (int) Math.round(ca * (1 - t) + cb * t) << s;
        }
        return 0xFF << 24 | c;
    }

    /**
     * One of five shading steps of a colour: 0-1 darkened, 2 the colour itself, 3-4 lightened.
     */
    static int tone(int rgb, int step) {
        return switch (step) {
            case 0 -> mix(rgb, 0x0A0612, 0.50);   // terminator
            case 1 -> mix(rgb, 0x0A0612, 0.26);   // core shadow
            // Only ORs in opaque alpha, so rgb must be a plain 24-bit colour, as RED is.
            case 2 -> 0xFF << 24 | rgb;           // core
            case 3 -> mix(rgb, 0xFFFFFF, 0.22);   // light
            default -> mix(rgb, 0xFFFFFF, 0.50);  // rim
        };
    }

    // ─── Panels ──────────────────────────────────────────────────────────────────────────────────────────

    static void panel(GuiGraphics g, int x, int y, int w, int h, int collarRows) {
        g.drawManaged(() -> {
        // This fill and the next overlap, but neither covers the outer corner pixels, which leaves
        // the corners clipped.
        g.fill(x + 1, y - 1, x + w - 1, y + h + 1, COAT[0]); // outline with clipped corners
        g.fill(x, y, x + w, y + h, COAT[0]);
        g.fill(x + 1, y, x + w - 1, y + h, COAT[2]);
        g.fill(x + 1, y, x + 2, y + h - 1, COAT[3]);         // light along the left edge
        g.fill(x + w - 2, y, x + w - 1, y + h, COAT[1]);     // ...and shadow along the right
        collar(g, x + 1, y, w - 2, collarRows);
        g.fill(x + 4, y + h - 6, x + w - 4, y + h - 5, SILVER[1]);      // the silver line near the bottom
        for (int fx = x + 4; fx < x + w - 5; fx += 5)                    // ...and a row of dashes under it
            g.fill(fx, y + h - 4, fx + 3, y + h - 3, COAT[4]);
        g.fill(x + 2, y + h - 1, x + w - 1, y + h, COAT[1]); // the hem
        });
    }


    /**
     * The collar, shaded per pixel and drawn as horizontal runs of equal colour; {@code h} is its height in rows.
     */
    private static void collar(GuiGraphics g, int x0, int y0, int w, int h) {
        for (int y = 0; y < h; y++) {
            int from = 0, have = 0;
            for (int x = 0; x <= w; x++) {
                // A 0 colour at x == w flushes the last run. Because 0 also means "no run yet",
                // collarAt must never return 0. All palette entries are opaque, so it doesn't.
                int c = x == w ? 0 : collarAt(x, y, w, h);
                if (c != have) {
                    if (have != 0) g.fill(x0 + from, y0 + y, x0 + x, y0 + y + 1, have);
                    from = x; have = c;
                }
            }
        }
    }

    private static int collarAt(int x, int y, int w, int h) {
        int side = Math.min(x, w - 1 - x);
        boolean leftHalf = x < w / 2;
        // The notch starts at 12% of the width and widens 1.5 px per row, or 2.1 above 300 px,
        // capped at 36%. For w=100, row 0 gives 12, row 10 gives 27, and from row 16 on it is 36.
        double cut = Math.min(w * 0.36, w * 0.12 + y * (w > 300 ? 2.1 : 1.5)); // wider panels get a steeper notch
        double e = cut - side;                                    // <= 0: inside the notch
        // The bottom row of the notch takes the coat's line colour so it closes against the panel.
        if (e <= 0) return y < h - 1 ? HAIR[0] : COAT[0];
        if (e < 2.2) return leftHalf ? SILVER[3] : SILVER[1];    // the silver edge of the notch
        if (e < 3.6) return HAIR[0];
        if (e < 6)  return leftHalf ? HAIR[3] : HAIR[1];
        double fold = side - y * 0.7;
        if (y > 3 && fold > 5 && fold < 9) return HAIR[1];        // a slanted shadow band
        if ((y == 1 || side < cut * 0.02)) return HAIR[3];        // highlight on the second row and the outer edge
        return HAIR[2];
    }

    /** A two-pixel band of shifting Iris colour along the top of a panel. */
    static void sheen(GuiGraphics g, int x0, int x1, int y, float tick) {
        for (int x = x0; x < x1; x += 6) {
            // Samples one hue per 6-pixel column at its fraction across the band. When x1 == x0
            // the loop doesn't run, so there is no division by zero.
            int hue = Iris.at(tick, (float) (x - x0) / (x1 - x0));
            g.fill(x, y, Math.min(x1, x + 6), y + 1, mix(hue, Iris.SILVER, 0.35));
            g.fill(x, y + 1, Math.min(x1, x + 6), y + 2, mix(hue, COAT[0], 0.55));
        }
    }

    /** A 9x9 ring icon: lit and shaded when held, a dim outline otherwise. */
    static void ring(GuiGraphics g, int x, int y, Finger finger, boolean held) {
        for (int j = 0; j < 9; j++) for (int i = 0; i < 9; i++) {
            double d = Math.hypot(i - 4, j - 4);
            // Only the band between radius 2.4 and 4.5 is drawn.
            if (d <= 2.4 || d >= 4.5) continue;
            if (!held) {
                if (d >= 3.1 && d < 4.0) g.fill(x + i, y + j, x + i + 1, y + j + 1, mix(finger.dark, COAT[2], 0.35)); // dim outline
                continue;
            }
            // Projects the pixel onto the up-left diagonal (1.42 ≈ √2), so the top-left is lit. On
            // the inner half the sign flips, shading the band as a rounded tube.
            double k = -(i - 4 + j - 4) / (d * 1.42);
            if (d < 3.1) k = -k;
            int step = k > 0.75 ? 4 : k > 0.25 ? 3 : k > -0.35 ? 2 : k > -0.8 ? 1 : 0;
            g.fill(x + i, y + j, x + i + 1, y + j + 1, tone(finger.glow, step));
        }
    }

    /** A bevelled strip, brighter when hovered. */
    static void strip(GuiGraphics g, int x0, int y0, int x1, int y1, boolean lit) {
        g.fill(x0, y0, x1, y1, COAT[0]);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, lit ? mix(COAT[2], HAIR[2], 0.55) : mix(COAT[2], HAIR[1], 0.35));
        g.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, lit ? HAIR[3] : COAT[3]);
        g.fill(x0 + 1, y1 - 2, x1 - 1, y1 - 1, COAT[1]);
    }

    /** A small shaded red diamond. */
    static void rhomb(GuiGraphics g, int x, int y) {
        // Rows are 1, 3, 5, 3 and 1 pixels wide, lit at the top and shaded at the bottom.
        for (int j = 0; j < 5; j++)
            g.fill(x + Math.abs(2 - j), y + j, x + 5 - Math.abs(2 - j), y + j + 1, tone(RED, j < 2 ? 3 : j < 4 ? 2 : 1));
    }

    /** A bevelled progress bar, filled by {@code p} clamped to 0-1. */
    static void bar(GuiGraphics g, int x, int y, int w, float p) {
        g.fill(x, y, x + w, y + 5, COAT[0]);
        g.fill(x + 1, y + 1, x + w, y + 5, COAT[3]);
        g.fill(x + 1, y + 1, x + w - 1, y + 4, COAT[1]);
        // Fills the inner w-2 pixels. For example, w=52 and p=0.5 give 25 pixels.
        int fill = Math.round((w - 2) * Math.max(0, Math.min(1, p)));
        g.fill(x + 1, y + 1, x + 1 + fill, y + 2, tone(RED, 3));
        g.fill(x + 1, y + 2, x + 1 + fill, y + 3, tone(RED, 2));
        g.fill(x + 1, y + 3, x + 1 + fill, y + 4, tone(RED, 1));
    }

    // ─── Buttons ─────────────────────────────────────────────────────────────────────────────────────────

    static int buttonWidth(Font font, Component text) { return font.width(text) + 12; }

    /** The house button: dark frame, coat fill, a silver highlight on top. */
    static void button(GuiGraphics g, Font font, int cx, int y, Component text, boolean hot) {
        int w = buttonWidth(font, text), x = cx - w / 2;
        g.fill(x + 1, y, x + w - 1, y + 14, COAT[0]);
        g.fill(x, y + 1, x + w, y + 13, COAT[0]);
        g.fill(x + 1, y + 1, x + w - 1, y + 13, hot ? COAT[3] : COAT[2]);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, hot ? SILVER[4] : SILVER[2]); // a catch of light above
        g.fill(x + 2, y + 12, x + w - 1, y + 13, COAT[1]);
        g.drawString(font, text, cx - font.width(text) / 2, y + 3, hot ? 0xFFFFFFFF : PALE, false);
    }

    static boolean onButton(Font font, int cx, int y, Component text, double mx, double my) {
        int w = buttonWidth(font, text);
        // Half-open box matching the 14-pixel-high button drawn above.
        return mx >= cx - w / 2 && mx < cx - w / 2 + w && my >= y && my < y + 14;
    }
}

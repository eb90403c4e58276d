package com.alvevo.pride;

/**
 * The five fingers a ring is worn on. Ring r is finger r % 5 of hand r / 5; hand 0 is the left.
 * <p>
 * The declaration order is the finger index: it is sent to clients and saved, and Accords lays
 * its pair table out in it, so new fingers never come in.
 */
public enum Finger {
    SCARLET("scarlet", 0xE8323C, 0x5A0C14),
    AZURE("azure", 0x3C9EF0, 0x0E2C5A),
    AMBER("amber", 0xF0A428, 0x5C3808),
    JADE("jade", 0x38D88A, 0x0C4A2C),
    AMETHYST("amethyst", 0xB060F0, 0x3A1462);

    /** Every finger, indexed by ordinal. */
    public static final Finger[] ALL = values();

    /** Lower-case name, used in the lang keys. */
    public final String id;
    /** The gem's bright shade and its dark shade, 0xRRGGBB. */
    public final int glow, dark;

    Finger(String id, int glow, int dark) {
        this.id = id;
        this.glow = glow;
        this.dark = dark;
    }

    /** The finger of ring 0..9. */
    public static Finger of(int ring) {
        return ALL[ring % 5];
    }

    /** The hand of ring 0..9: 0 for rings 0-4, the left hand, and 1 for rings 5-9. */
    public static int hand(int ring) {
        return ring / 5;
    }

    /** The ring index of a finger on a hand. */
    public static int ring(int hand, Finger finger) {
        return hand * 5 + finger.ordinal();
    }

    /**
     * One colour for a ring mask: both hands are folded onto the five fingers and the glow of
     * each finger present is averaged, channel by channel. An empty mask gives the authority's
     * silver, 0xC9D1DE.
     */
    public static int mix(int mask) {
        int fingers = (mask | (mask >> 5)) & 0b11111;
        if (fingers == 0) return 0xC9D1DE;
        int r = 0, g = 0, b = 0, n = 0;
        for (Finger f : ALL) {
            if ((fingers & (1 << f.ordinal())) == 0) continue;
            r += f.glow >> 16 & 0xFF;
            g += f.glow >> 8 & 0xFF;
            b += f.glow & 0xFF;
            n++;
        }
        return (r / n) << 16 | (g / n) << 8 | (b / n);
    }
}

// Stand-in for the core mod's com.alvevo.authcore.Madness: madness in stages of 25 points, 0 to 4.
package com.alvevo.authcore;

public final class Madness {
    public static final int PER_STAGE = 25;

    private Madness() {
    }

    public static int stageOf(int madness) {
        return Math.max(0, Math.min(4, madness / PER_STAGE));
    }
}

// Stand-in for the core mod's com.alvevo.authcore.sonar.SonarView: the client shows what a lent sonar hears.
package com.alvevo.authcore.sonar;

public final class SonarView {
    private static int through = -1;
    private static int ticks;

    private SonarView() {
    }

    public static void lend(int entityId, int forTicks) {
        through = entityId;
        ticks = forTicks;
    }

    public static void unlend() {
        through = -1;
        ticks = 0;
    }

    /** The entity whose sonar the view hears through, or -1. */
    public static int through() {
        return ticks > 0 ? through : -1;
    }
}

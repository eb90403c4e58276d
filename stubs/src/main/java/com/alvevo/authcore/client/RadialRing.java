// Stand-in for the core mod's com.alvevo.authcore.client.RadialRing: slot geometry of a radial menu, slot 0 at the top, clockwise on screen.
package com.alvevo.authcore.client;

public final class RadialRing {
    private RadialRing() {
    }

    /** The angle, in radians in screen space (y down), of slot i's centre. */
    public static double angleOf(int i, int count) {
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }

    /** The slot under the pointer (x, y) about the centre (cx, cy), or -1 inside the dead radius. */
    public static int pick(int count, double x, double y, double cx, double cy, double dead) {
        double dx = x - cx, dy = y - cy;
        if (count <= 0 || dx * dx + dy * dy < dead * dead) return -1;
        double step = 2 * Math.PI / count;
        double a = Math.atan2(dy, dx) - angleOf(0, count) + step / 2;
        return (int) Math.floor(((a % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI) / step) % count;
    }
}

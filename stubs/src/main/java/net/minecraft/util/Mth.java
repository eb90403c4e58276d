// Stand-in for Minecraft's net.minecraft.util.Mth (1.21.1): the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180);
    public static final float RAD_TO_DEG = (float) (180 / Math.PI);

    private Mth() {
    }

    public static float sin(float a) {
        // Exact Math.sin and Math.cos here; Minecraft's Mth reads both from a lookup table, so its
        // results differ slightly.
        return (float) Math.sin(a);
    }

    public static float cos(float a) {
        return (float) Math.cos(a);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    public static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    public static int clamp(int v, int lo, int hi) {
        return Math.min(Math.max(v, lo), hi);
    }

    public static float lerp(float f, float a, float b) {
        return a + f * (b - a);
    }

    /** An angle in degrees wrapped to -180..180. */
    public static float wrapDegrees(float deg) {
        float d = deg % 360;
        if (d >= 180) d -= 360;
        if (d < -180) d += 360;
        return d;
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }
}

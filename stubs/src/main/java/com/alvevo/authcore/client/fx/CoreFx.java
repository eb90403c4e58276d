// Stand-in for the core mod's com.alvevo.authcore.client.fx.CoreFx: screen and world effects. There is no GPU here, so it
// draws nothing: the shapes it is asked for report false and the mod's own fallbacks run; every request is recorded.
package com.alvevo.authcore.client.fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class CoreFx {
    /** What was asked of the core, by effect name, in order. */
    public static final List<String> REQUESTS = new ArrayList<>();

    private CoreFx() {
    }

    /** The screen being composed: what sustained effects add to it. */
    public static final class Screen {
        public float aberration, grain;
        public final List<int[]> vignettes = new ArrayList<>();

        public void addVignette(int rgb, float strength) {
            vignettes.add(new int[]{rgb, Math.round(strength * 100)});
        }
    }

    /** A held effect's contribution to each frame. */
    public interface Sustained {
        void apply(float time, Screen screen, Object pose);
    }

    private static boolean ask(String name) {
        REQUESTS.add(name);
        return false;
    }

    public static boolean shockwave(Vec3 at, float radius, int rgb, float alpha, int ticks) {
        return ask("shockwave");
    }

    public static boolean quake(Vec3 at, float radius, int rgb, float alpha, int ticks) {
        return ask("quake");
    }

    public static boolean trail(List<Vec3> points, float width, int rgb, float alpha, int ticks) {
        return ask("trail");
    }

    public static boolean trailHeld(String key, List<Vec3> points, float width, int rgb, float alpha) {
        return ask("trailHeld");
    }

    public static boolean cinematic() {
        return ask("cinematic");
    }

    public static void shake(float strength) {
        ask("shake");
    }

    public static void shake(Vec3 at, float strength, double ticks) {
        ask("shake");
    }

    public static void freeze(int frames) {
        ask("freeze");
    }

    public static void aberration(float strength, int ticks) {
        ask("aberration");
    }

    public static void vignette(int rgb, float strength, int ticks) {
        ask("vignette");
    }

    public static void flash(int rgb, float strength, int ticks) {
        ask("flash");
    }

    public static void bloom(float strength, int ticks) {
        ask("bloom");
    }

    public static void aura(Entity e, int rgb, float strength, float grow) {
        ask("aura");
    }

    public static void aura(Entity e, int rgb, int dark, float size, float strength, float pulse) {
        ask("aura");
    }

    public static void basic(int kind, float strength, int rgb, int rgb2, float x, float radius, Vec3 at, int ticks) {
        ask("basic");
    }

    public static void basicHeld(String key, int kind, float strength, int rgb, int rgb2, float x, float radius, Vec3 at) {
        ask("basicHeld");
    }

    public static void sustain(String key, Sustained effect) {
        REQUESTS.add("sustain");
        effect.apply(0, new Screen(), null);
    }
}

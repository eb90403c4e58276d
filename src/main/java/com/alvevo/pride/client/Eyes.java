package com.alvevo.pride.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.authcore.sonar.SonarView;
import com.alvevo.pride.Finger;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Moves the client camera into another entity for a while, with an azure
 * tint, a focus ring, a vignette, chromatic split and grain on screen.
 */
final class Eyes {

    private Eyes() {}

    static final float TINT = 0.35f;
    static final float FOCUS = 0.70f;
    static final float FOCUS_RADIUS = 0.38f;
    static final float VIGNETTE = 0.65f;
    static final float SPLIT = 0.0022f;
    static final float GRAIN = 0.18f;

    /**
     * Starts or retargets a borrowed view. eyesOf below zero means no view is active. Each call
     * resets the deadline, counted in ticks from ClientPride.clock.
     */
    static void start(int entityId, int ticks) {
        // Only flash when entering; a new target while already borrowed just switches.
        if (ClientPride.eyesOf < 0) swap();
        ClientPride.eyesOf = entityId;
        // The deadline is inclusive: tick only stops the view once clock has moved past eyesUntil.
        ClientPride.eyesUntil = ClientPride.clock + ticks;

        // Wardens and bats also lend their sonar view.
        Entity puppet = Minecraft.getInstance().level == null ? null
                : Minecraft.getInstance().level.getEntity(entityId);
        if (puppet != null && (puppet.getType() == EntityType.WARDEN || puppet.getType() == EntityType.BAT)) {
            SonarView.lend(entityId, ticks);
        }
    }

    static void tick() {
        if (ClientPride.eyesOf < 0) return;
        Minecraft mc = Minecraft.getInstance();
        Entity e = mc.level == null ? null : mc.level.getEntity(ClientPride.eyesOf);
        // Any of a missing target, a dead target, an expired deadline or no local player ends the
        // view.
        if (e == null || !e.isAlive() || ClientPride.clock > ClientPride.eyesUntil || mc.player == null) {
            stop();
            return;
        }
        // Re-apply the camera in case something else reset it.
        if (mc.getCameraEntity() != e) mc.setCameraEntity(e);
        pov();
    }

    private static void pov() {
        Finger az = Finger.AZURE;
        CoreFx.basicHeld("pride_eyes_tint", 1, TINT, az.glow, az.glow, 0f, 0f, null);
        CoreFx.basicHeld("pride_eyes_focus", 19, FOCUS, 0, 0, 0f, FOCUS_RADIUS, null);

        CoreFx.sustain("pride_eyes", (time, screen, pose) -> {
            screen.addVignette(az.dark, VIGNETTE);
            screen.aberration += SPLIT;
            screen.grain += GRAIN;
        });
    }

    /** Flash played when entering or leaving a borrowed view. */
    private static void swap() {
        CoreFx.basic(8, 0.6f, Finger.AZURE.glow, Finger.AZURE.glow, 0f, 1.2f, null, 12);
    }

    static void stop() {
        Minecraft mc = Minecraft.getInstance();
        // The camera is restored and the flash played only if a view was active and the camera is
        // not already the player. The id and the sonar loan are cleared either way, so a repeated
        // call only clears state again.
        if (ClientPride.eyesOf >= 0 && mc.player != null && mc.getCameraEntity() != mc.player) {
            mc.setCameraEntity(mc.player);
            swap();
        }
        ClientPride.eyesOf = -1;
        SonarView.unlend();
    }

}

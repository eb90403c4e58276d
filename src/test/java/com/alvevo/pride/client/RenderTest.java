package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.pride.Finger;

import java.util.List;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.CameraType;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J24: a client frame draws, through the renderer, what the server sent of the rings and their marks. */
class RenderTest extends ClientTest {

    Entity seen(Entity e) {
        return host.client.level.getEntity(e.getId());
    }

    @Test
    void boundMobsWearBandsEyesCollarsAndCursesWhileRingsFly() {
        configure("curses.rot_step_ticks", 40);
        awaken(me);
        Mob zombie = host.spawn(EntityType.ZOMBIE, -1, 0, 6), pig = host.spawn(EntityType.PIG, 5, 0, 2);
        host.tick();
        throwAt(zombie, RIGHT, 2);
        host.frame();
        // The amethyst in flight: a dark core and a glow, and its dust trail (the core draws no trails here).
        Finger am = Finger.AMETHYST, sc = Finger.SCARLET, az = Finger.AZURE;
        assertEquals(384, white(false, am.dark).size());
        assertEquals(384, white(true, am.glow).size());

        // On the zombie: the band on its left arm (hand 0's side) and eyes glowing in the ring's colour.
        host.tick(14);
        var dust = host.client.level.particles.stream().filter(q -> q.options() instanceof DustParticleOptions).toList();
        assertTrue(dust.stream().map(q -> q.z()).distinct().count() > 3, "a trail of dust");
        assertEquals(am.glow, colour(((DustParticleOptions) dust.get(0).options()).color()));
        host.frame();
        Entity z = seen(zombie);
        double[] band = centre(white(true, am.glow));
        assertEquals(24, white(true, am.glow).size());
        float yaw = z.getYRot() * (float) Math.PI / 180;
        assertTrue((band[0] - z.getX()) * Math.cos(yaw) + (band[2] - z.getZ()) * Math.sin(yaw) > 0.2, "on the left arm");
        assertEquals(z.getY() + 1, band[1], 0.3);
        List<Vertex> eyes = eyes();
        assertEquals(24, eyes.size(), "the head only");
        assertEquals(z.getY() + 1.75, centre(eyes)[1], 0.15);

        // Scarlet and azure on the pig: two collars stacked at 78% of its height; the scarlet rots it, the azure
        // outlines what is near. Tightening the zombie's amethyst chokes it: the bruise shows on its body.
        throwAt(pig, RIGHT, 16);
        throwAt(pig, RIGHT, 16);
        host.lookAt(me, zombie);
        tap(TIGHTEN);
        host.tick(30);
        host.frame();
        Entity p = seen(pig);
        for (Finger f : List.of(sc, az)) {
            List<Vertex> collar = white(true, f.glow);
            assertEquals(384, collar.size(), f.id);
            double[] c = centre(collar);
            assertEquals(p.getX(), c[0], 0.01);
            assertEquals(p.getY() + 0.9 * 0.78 - (f == az ? 0.09 : 0), c[1], 0.01);
            assertEquals(0.9 * 0.55 + 0.06 + 0.05, size(collar), 0.01);
        }
        assertFalse(drawn("translucent", PrideTextures.cracks(), -1).isEmpty(), "rot over the pig");
        assertEquals(24, white(false, 0x2E2014).size(), "its lost limb");
        assertFalse(drawn("translucent", PrideTextures.bruise(), -1).isEmpty());
        assertTrue(ClientPride.outlined(zombie.getId()) && CoreFx.REQUESTS.contains("aura"));
    }

    List<Vertex> eyes() {
        return host.client.renderBuffers().bufferSource().drawn().entrySet().stream()
                .filter(e -> e.getKey().texture().getPath().startsWith("dynamic/reauthpride_eyes")).flatMap(e -> e.getValue().stream()).toList();
    }

    static int colour(org.joml.Vector3f c) {
        return Math.round(c.x * 255) << 16 | Math.round(c.y * 255) << 8 | Math.round(c.z * 255);
    }

    @Test
    void thirdPersonRaisedRingPopsInAndTheTossBendsTheArm() {
        host.client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        awaken(me);
        host.look(me, new Vec3(0, 1.6, 30));
        // Hand 1 raised: a torus over the right arm (at yaw 0 the right is -x), popping in by appear().
        tap(LEFT);
        host.frame();
        float scale = ClientPride.appear(ClientPride.WRISTS.get(me.getId()).upAtR, 0)[0];
        assertTrue(scale < 0.95f || scale > 1.05f, "still popping in: " + scale);
        double early = size(white(false, Finger.AMETHYST.dark));
        host.tick(10);
        host.frame();
        List<Vertex> dark = white(false, Finger.AMETHYST.dark);
        assertEquals(384, dark.size());
        assertTrue(centre(dark)[0] < -0.25);
        double tube = 0.35 / 16;
        assertEquals(scale, (early - tube) / (size(dark) - tube), 1e-3);

        // The throw plays the right toss on the player's animation layer, and Joints bends the right forearm.
        tap(LEFT);
        host.frame();
        var moves = PlayerAnimationAccess.getPlayerAssociatedData(host.client.player).get(ResourceLocation.parse("reauthpride:moves"));
        assertTrue(moves.isActive());
        assertEquals(FirstPersonMode.THIRD_PERSON_MODEL, moves.getFirstPersonMode());
        List<Vertex> bent = drawn("solid", host.client.player.getSkin().texture(), -1).stream().filter(v -> Math.abs(v.z) > 0.3).toList();
        assertFalse(bent.isEmpty(), "a forearm folded out of the body");
        assertTrue(bent.stream().allMatch(v -> v.x < 0), "the right one");
        host.tick(8);
        host.frame();
        assertTrue(drawn("solid", host.client.player.getSkin().texture(), -1).isEmpty(), "the pose is over");
        host.tick(8);
        assertFalse(moves.isActive());
    }

    @Test
    void sacrificeTestSwellsThePlayerThenItBurstsIntoGore() {
        host.client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        host.op(me);
        host.frame();
        ResourceLocation skin = host.client.player.getSkin().texture();
        double body = size(drawn("translucent", skin, -1));
        host.command(me, "/pride qte");
        // The spend pose: both forearms raised.
        host.tick(3);
        host.frame();
        List<Vertex> bent = drawn("solid", skin, -1).stream().filter(v -> Math.abs(v.z) > 0.3).toList();
        assertTrue(bent.stream().anyMatch(v -> v.x < 0) && bent.stream().anyMatch(v -> v.x > 0), "both arms");

        // Swelling: the body grows as the server's swell runs, under a red wash and glowing cracks in the rings' colour.
        host.tick(60);
        host.frame();
        float u = Gore.swelling(ClientPride.vis(me.getId()), 0);
        assertEquals(1 + Gore.SWELL * Math.pow(u, 1.6), size(drawn("translucent", skin, -1)) / body, 0.06);
        int model = drawn("translucent", skin, -1).size();
        assertEquals(model, white(false, -1).size());
        assertEquals(model, drawn("emissive", PrideTextures.cracks(), Finger.mix(0x3FF)).size());

        // Every prompt missed: the swell ends and the body bursts, five of its 22 pieces glowing.
        host.tick(60);
        host.frame();
        assertEquals(body, size(drawn("translucent", skin, -1)), 1e-6);
        assertEquals(22 * 24, white(false, -1).size());
        assertEquals(5 * 24, white(true, Finger.mix(0x3FF)).size());
    }

    @Test
    void aRottingPlayerLosesItsRightArmOnItsRightSide() {
        configure("curses.rot_step_ticks", 40);
        ServerPlayer other = remote("Other", 0, 4);
        host.look(other, new Vec3(0, 1.6, 30));
        awaken(me);
        ring(RIGHT, Finger.SCARLET, other, 16);
        host.frame();
        ResourceLocation skin = ((AbstractClientPlayer) seen(other)).getSkin().texture();
        assertEquals(264, drawn("translucent", skin, -1).size());
        until(() -> ClientPride.vis(other.getId()) != null && ClientPride.vis(other.getId()).rot != 0, 60);
        host.frame();
        // The first limb to rot is the right arm: its model part and sleeve are hidden (at yaw 0 the right is -x) ...
        List<Vertex> body = drawn("translucent", skin, -1);
        assertEquals(264 - 48, body.size());
        assertTrue(centre(body)[0] > other.getX() + 0.05);
        // ... and it drops on that side, at the height of the arm.
        double[] limb = centre(white(false, 0x2E2014));
        assertTrue(limb[0] < other.getX() - 0.3, "fell at x " + limb[0]);
        assertEquals(other.getY() + 1.15, limb[1], 0.15);
    }
}

/*
 * Turns effect packets from the server into world and screen visuals, and draws the per-tick and
 * per-frame extras that follow from them. handle reads one fixed-layout record and switches on its
 * kind. Most kinds first try a CoreFx effect and fall back to a ring or line of dust particles
 * when that call returns false. Visual state is shared with ClientPride: per-entity Vis entries
 * (flare, swell, mask, decalogue), the FLIGHTS map, the OUTLINED ids and the clock. tick runs once
 * per client tick and advances gore, trails and auras, while renderFlights and renderCollar run
 * each frame and use the partial tick to smooth motion between ticks.
 */
package com.alvevo.pride.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.pride.Finger;
import com.alvevo.pride.PrideFx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Client-side visual effects of the mod. */
final class ClientFx {

    private ClientFx() {
    }

    /**
     * Reads one effect: kind, entity id, position and three ints (value, extra, actor id).
     * 0  value=finger; extra 1=bound; actor=the causing player
     * 1  value=finger
     * 2  value=finger; actor=the causing player
     * 3  value=finger; extra 1=broke
     * 4  value=ring mask; extra 1=killed
     * 5  value=caster entity id; extra=ring mask
     * 7  value=ring mask
     * 8  value=finger; extra=strength 0..100; actor=the charging player
     * 9  value=ring mask; extra=swell ticks
     */
    static void handle(FriendlyByteBuf buf) {
        // All six fields are read in wire order before the level check, so the whole record is
        // consumed even when the effect is then dropped.
        int kind = buf.readByte();
        int id = buf.readVarInt();
        Vec3 at = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        int value = buf.readVarInt();
        int extra = buf.readVarInt();
        // Id of the player who caused the effect.
        int actorId = buf.readVarInt();

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        // This is null when the entity is not loaded on this client; each case that uses it checks
        // first.
        Entity e = mc.level.getEntity(id);

        switch (kind) {
            case PrideFx.BIND -> {
                Finger f = Finger.of(value);
                boolean bound = extra == 1;
                // The particle burst is the fallback when CoreFx cannot draw the shockwave.
                if (!CoreFx.shockwave(at, bound ? 2.2F : 1.2F, f.glow, bound ? 0.8F : 0.4F, bound ? 16 : 10)) {
                    burst(at, f.glow, bound ? 24 : 12, 0.6);
                }
                // An unbound result stops after the shockwave; the flare, freeze and shakes below
                // are only for a completed bind.
                if (!bound) {
                    return;
                }
                if (e != null) {
                    // computeIfAbsent creates state for an entity seen for the first time, so the
                    // flare is stamped with the current clock even then.
                    ClientPride.Vis v = ClientPride.VIS.computeIfAbsent(e.getId(), k -> new ClientPride.Vis());
                    v.flareAt = ClientPride.clock;
                }
                // The causing player gets the fixed-strength freeze and shake, while everyone else
                // gets a shake placed at the effect's position.
                if (mc.player != null && mc.player.getId() == actorId) {
                    // The player who caused it gets a brief frame-freeze and kick.
                    CoreFx.freeze(SEIZE_FREEZE);
                    CoreFx.shake(SEIZE_SHAKE);
                    CoreFx.aberration(0.0012F, 8);
                } else {
                    CoreFx.shake(at, 0.14F, 16);
                }
                // This is checked separately, so a player who binds themselves gets both the actor
                // kick and this vignette.
                if (e == mc.player) {
                    CoreFx.vignette(f.dark, 0.55F, 30);
                    CoreFx.aberration(0.002F, 16);
                }
            }
            case PrideFx.RING_HIT -> {
                Finger f = Finger.of(value);
                if (!CoreFx.shockwave(at, 0.9F, f.glow, 0.35F, 8)) {
                    burst(at, f.glow, 8, 0.4);
                }
            }
            case PrideFx.DECALOGUE_START -> {
                // Here value indexes Finger.ALL directly, so it must be a valid index.
                Finger f = Finger.ALL[value];
                if (!CoreFx.shockwave(at, 5.0F, f.glow, 1.0F, 20)) {
                    burst(at, f.glow, 40, 1.6);
                }
                CoreFx.shake(at, 0.35F, 16);
                // The causing player gets a short frame-freeze.
                if (mc.player != null && mc.player.getId() == actorId) {
                    // This freeze is 2, one frame shorter than the SEIZE_FREEZE of 3 that a bind
                    // gives.
                    CoreFx.freeze(2);
                }
            }
            case PrideFx.DECALOGUE_END -> {
                Finger f = Finger.ALL[value];
                boolean broke = extra == 1;
                // A broken one quakes in the dark colour; otherwise a small shockwave.
                if (broke) {
                    if (!CoreFx.quake(at, 3.0F, f.dark, 0.8F, 18)) {
                        burst(at, f.dark, 30, 1.2);
                    }
                    CoreFx.shake(at, 0.3F, 12);
                } else if (!CoreFx.shockwave(at, 1.5F, f.glow, 0.4F, 10)) {
                    burst(at, f.glow, 10, 0.6);
                }
            }
            case PrideFx.SACRIFICE -> {
                // Finger.mix folds the whole ring mask into a single colour for this effect.
                int rgb = Finger.mix(value);
                // vis() is used rather than computeIfAbsent, so no new state is created; the swell
                // is cleared only where state already exists.
                ClientPride.Vis sv = e == null ? null : ClientPride.vis(e.getId());
                if (sv != null) {
                    sv.swellTicks = 0; // the swell is over
                }
                if (extra == 1) {
                    // The victim died.
                    if (!CoreFx.cinematic()) {
                        burst(at, rgb, 50, 2.0);
                    }
                    // Their body comes apart.
                    Gore.burst(at, rgb, e == null ? 1.8F : e.getBbHeight());
                } else {
                    if (!CoreFx.shockwave(at, 4.5F, rgb, 1.2F, 18)) {
                        burst(at, rgb, 50, 2.0);
                    }
                    CoreFx.shake(at, 0.4F, 16);
                }
            }
            case PrideFx.TETHER -> {
                // CoreFx draws a curved trail from the caster's hand to the target;
                // the dotted line is the fallback.
                Entity caster = mc.level.getEntity(value);
                // The caster's id arrives in value; both ends must be loaded, otherwise neither
                // the flare nor the trail is shown.
                if (caster == null || e == null) {
                    return;
                }
                // Mark the target as flared, ten ticks back.
                ClientPride.Vis lv = ClientPride.vis(e.getId());
                if (lv != null) {
                    lv.flareAt = ClientPride.clock - 10;
                }
                Vec3 from = hand(caster);
                Vec3 to = e.getBoundingBox().getCenter();
                // The control point is lifted 0.6 plus 5% of the span, so longer tethers arc
                // higher: at 10 blocks apart it sits 1.1 above the midpoint.
                Vec3 mid = from.add(to).scale(0.5).add(0.0, 0.6 + (from.distanceTo(to) * 0.05), 0.0);
                int rgb = Finger.mix(extra);
                if (!CoreFx.trail(List.of(from, mid, to), 0.025F, rgb, 0.5F, 16)) {
                    line(from, to, rgb);
                }
            }
            case PrideFx.TAKEOVER -> {
                int rgb = Finger.mix(value);
                // The target feels it as a vignette; everyone else sees a shockwave.
                if (e == mc.player) {
                    CoreFx.vignette(rgb, 0.5F, 30);
                    CoreFx.aberration(0.0015F, 20);
                } else if (!CoreFx.shockwave(at, 1.0F, rgb, 0.4F, 10)) {
                    burst(at, rgb, 10, 0.5);
                }
            }
            case PrideFx.DECALOGUE_BEAT -> {
                // The shockwave grows with the charge strength.
                Finger f = Finger.ALL[value];
                // extra runs 0..100, so u runs 0..1. At extra 80, u is 0.8: the shockwave radius
                // is 2.2, the fallback is 14 particles over radius 1.3, the shake is about 0.13,
                // and because u is past 0.7 the actor's vignette is 0.2.
                float u = extra / 100.0F;
                if (!CoreFx.shockwave(at, 1.0F + 1.5F * u, f.glow, 0.25F + 0.45F * u, 8)) {
                    burst(at, f.glow, 6 + (int) (10 * u), 0.5 + u);
                }
                // The shake grows with the square of the strength.
                CoreFx.shake(at, 0.04F + 0.14F * u * u, 20);
                // The charging player also gets a vignette past 70%.
                if (mc.player != null && mc.player.getId() == actorId && u > 0.7F) {
                    CoreFx.vignette(f.dark, 0.25F * u, 8);
                }
            }
            case PrideFx.SWELL -> {
                if (e == null) {
                    return;
                }
                // This records when the swell started, how long it lasts and which rings it uses;
                // a later SACRIFICE resets swellTicks to zero.
                ClientPride.Vis v = ClientPride.VIS.computeIfAbsent(e.getId(), k -> new ClientPride.Vis());
                v.swellAt = ClientPride.clock;
                v.swellTicks = extra;
                v.swellMask = value;
            }
            // Unknown kinds are ignored, but their record has already been fully read.
            default -> { }
        }
    }

    /** A dark red vignette. */
    static void bruised() {
        CoreFx.vignette(0x5A1028, 0.4F, 40);
    }

    // ------------------------------------------------------------------------------------
    // Per-frame / per-tick
    // ------------------------------------------------------------------------------------

    /** Per-tick effects: gore, flight trails, outlines and auras. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        // Gore advances here, once per tick, while Gore.render only draws it each frame.
        Gore.tick();

        // A trail behind each flight; dust at its head if the trail cannot be drawn.
        for (var entry : ClientPride.FLIGHTS.entrySet()) {
            ClientPride.Flight f = entry.getValue();
            // A trail needs at least two points. Its held id is built from the flight's map key,
            // so each flight keeps its own trail from tick to tick.
            if (f.trail.size() < 2) {
                continue;
            }
            Finger finger = Finger.of(f.ring);
            if (!CoreFx.trailHeld("pride_flight_" + entry.getKey(), new ArrayList<>(f.trail),
                    0.05F, finger.glow, 0.7F)) {
                Vec3 p = f.cur;
                mc.level.addParticle(dust(finger.glow, 0.6F), p.x, p.y, p.z, 0.0, 0.0, 0.0);
            }
        }

        // Outlined entities glow azure until the outline expires.
        if (ClientPride.clock <= ClientPride.outlinedUntil) {
            for (int id : ClientPride.OUTLINED) {
                Entity o = mc.level.getEntity(id);
                if (o != null && o != mc.player) {
                    CoreFx.aura(o, Finger.AZURE.glow, SIGHT_STRENGTH, SIGHT_GROW);
                }
            }
        }

        // An aura on every entity with a decalogue, except yourself in first person.
        for (var entry : ClientPride.VIS.entrySet()) {
            ClientPride.Vis v = entry.getValue();
            if (v.decalogue < 0) {
                continue;
            }
            Entity e = mc.level.getEntity(entry.getKey());
            // && binds tighter than ||, so this skips a missing entity, or the local player only
            // when the camera is in first person.
            if (e == null || e == mc.player && mc.options.getCameraType() == CameraType.FIRST_PERSON) {
                continue;
            }
            // A negative decalogue means none and was skipped above; otherwise it indexes
            // Finger.ALL.
            Finger f = Finger.ALL[v.decalogue];
            CoreFx.aura(e, f.glow, f.dark, 1.2F, 0.08F, 0.6F);
        }
    }

    /**
     * These tune the bind kick for the causing player and the azure outline aura drawn in tick.
     */
    static final float SEIZE_SHAKE = 0.28F;
    static final int SEIZE_FREEZE = 3;
    static final float SIGHT_STRENGTH = 0.85F;
    static final float SIGHT_GROW = 0.07F;

    /** Draws gore and a spinning ring at each flight's interpolated position. */
    static void renderFlights(PoseStack pose, Vec3 camera, float partial) {
        Gore.render(pose, camera, partial);
        if (ClientPride.FLIGHTS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // t is the clock in fractional ticks, so spins and wobbles move smoothly between ticks.
        float t = ClientPride.clock + partial;

        // Pass 0 draws a thin solid ring and pass 1 a wider faint emissive halo. Each pass ends
        // its own batch before the next render type is fetched.
        for (int pass = 0; pass < 2; pass++) {
            RenderType type = pass == 0
                ? RenderType.entityTranslucent(PrideTextures.white())
                : RenderType.entityTranslucentEmissive(PrideTextures.white());
            VertexConsumer vc = buffers.getBuffer(type);
            for (var entry : ClientPride.FLIGHTS.entrySet()) {
                ClientPride.Flight f = entry.getValue();
                if (f.cur == null) {
                    continue;
                }
                // Each ring is drawn between its previous and current position, weighted by the
                // partial tick.
                Vec3 p = f.prev.lerp(f.cur, partial);
                Finger finger = Finger.of(f.ring);

                pose.pushPose();
                pose.translate(p.x - camera.x, p.y - camera.y, p.z - camera.z);
                // Rings spin 40 degrees per tick, and the key times 57 offsets each flight so they
                // don't turn in step; the tilt sways between 18 and 38 degrees.
                pose.mulPose(Axis.YP.rotationDegrees(t * 40.0F + entry.getKey() * 57));
                pose.mulPose(Axis.XP.rotationDegrees(28.0F + 10.0F * Mth.sin(t * 0.5F)));
                if (pass == 0) {
                    // Full-bright packed light, so flights glow regardless of world
                    // light.
                    PrideDraw.torus(vc, pose.last(), 0.16F, 0.03F, finger.dark, 1.0F, PrideDraw.FULL_BRIGHT);
                } else {
                    PrideDraw.torus(vc, pose.last(), 0.16F, 0.06F, finger.glow, 0.4F, PrideDraw.FULL_BRIGHT);
                }
                pose.popPose();
            }
            buffers.endBatch(type);
        }
    }

    /** Draws a stacked ring around the entity for each bit set in its mask. */
    static void renderCollar(LivingEntity e, PoseStack pose, MultiBufferSource buffers,
            int light, float partial) {
        ClientPride.Vis v = ClientPride.vis(e.getId());
        // Nothing is drawn without state, with an empty mask, or while the entity is invisible.
        if (v == null || v.mask == 0 || e.isInvisible()) {
            return;
        }
        float t = ClientPride.clock + partial;
        // The radius scales with width: an entity 0.6 wide gets a ring of radius 0.39.
        float radius = e.getBbWidth() * 0.55F + 0.06F;
        // The top ring sits at 78% of the entity's height, and later rings stack downward from
        // there.
        float y = e.getBbHeight() * 0.78F;

        int n = 0;
        for (int pass = 0; pass < 2; pass++) {
            VertexConsumer vc = buffers.getBuffer(pass == 0
                ? RenderType.entityTranslucent(PrideTextures.white())
                : RenderType.entityTranslucentEmissive(PrideTextures.white()));
            // n restarts each pass, so the halo rings line up with the solid rings drawn in the
            // first pass.
            n = 0;
            for (int ring = 0; ring < 10; ring++) {
                // Only bits 0..9 are read. For a mask of 0b101, ring 0 sits at y and ring 2 at y
                // minus 0.09, because the unset bit 1 does not advance n.
                if ((v.mask & (1 << ring)) == 0) {
                    continue;
                }
                Finger f = Finger.of(ring);
                pose.pushPose();
                pose.translate(0.0F, y - n * 0.09F, 0.0F);
                // Each ring index is offset by 36 degrees, which spreads ten rings evenly around
                // the circle.
                pose.mulPose(Axis.YP.rotationDegrees(t * 3.0F + ring * 36));
                if (pass == 0) {
                    // The solid ring takes the entity's own light, while the halo uses full
                    // brightness so it glows in the dark.
                    PrideDraw.torus(vc, pose.last(), radius, 0.025F, f.dark, 1.0F, light);
                } else {
                    PrideDraw.torus(vc, pose.last(), radius, 0.05F, f.glow, 0.3F, PrideDraw.FULL_BRIGHT);
                }
                pose.popPose();
                n++;
            }
        }
    }

    // ------------------------------------------------------------------------------------

    private static DustParticleOptions dust(int rgb, float size) {
        // This unpacks 0xRRGGBB into channels from 0 to 1: 0xFF8000 becomes 1.0, about 0.502 and
        // 0.0.
        return new DustParticleOptions(new Vector3f(
            ((rgb >> 16) & 0xFF) / 255.0F,
            ((rgb >> 8) & 0xFF) / 255.0F,
            (rgb & 0xFF) / 255.0F), size);
    }

    /**
     * Particles are spaced evenly on a horizontal circle at the height of at and drift slightly
     * upward; with a count of 12 they sit 30 degrees apart. A count of zero draws nothing.
     */
    private static void burst(Vec3 at, int rgb, int count, double radius) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < count; i++) {
            double ang = Math.PI * 2.0 * i / count;
            mc.level.addParticle(dust(rgb, 1.0F),
                at.x + Math.cos(ang) * radius, at.y, at.z + Math.sin(ang) * radius,
                0.0, 0.02, 0.0);
        }
    }

    /**
     * This spawns 13 dust points with both ends included, which splits the segment into twelfths.
     */
    private static void line(Vec3 a, Vec3 b, int rgb) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i <= 12; i++) {
            Vec3 p = a.lerp(b, i / 12.0);
            mc.level.addParticle(dust(rgb, 0.5F), p.x, p.y, p.z, 0.0, 0.0, 0.0);
        }
    }

    /**
     * The two minus signs cancel, so the offset is 0.38 times the cosine and sine of the yaw, at
     * 55% of the height. At yaw 0 the point sits 0.38 along +x.
     */
    static Vec3 hand(Entity e) {
        float yaw = e.getYRot() * Mth.DEG_TO_RAD;
        return e.position().add(-Math.cos(yaw) * -0.38, e.getBbHeight() * 0.55, -Math.sin(yaw) * -0.38);
    }

}

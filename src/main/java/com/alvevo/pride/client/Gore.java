package com.alvevo.pride.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.fx.CoreFx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side swelling and bursting of entities, plus the flying pieces
 * (burst chunks and severed limbs) that follow.
 */
final class Gore {

    private Gore() {}

    /** extra scale added at full swell */
    static final float SWELL = 0.38f;
    /** the tremor right before it gives */
    static final float SHAKE = 0.06f;

    static final int PIECES = 22;
    static final int PIECE_LIFE = 28;
    private static final int FLESH = 0x5a0a0e;
    private static final int FLESH_LIGHT = 0x8e1b1b;

    static final int LIMB_LIFE = 80;
    private static final int ROTTEN = 0x2e2014;

    /** one tumbling box, drawn until its life runs out */
    private static final class Piece {
        Vec3 pos;
        Vec3 prev;
        Vec3 vel;
        float hx, hy, hz;
        float spin;
        float spinV;
        int rgb;
        int age;
        int life = PIECE_LIFE;
        boolean glow;
    }

    /**
     * Drops a severed limb from the entity: indices 0 and 1 are arms, 2 and 3
     * legs, even indices on the right side.
     */
    static void limb(Entity e, int index) {
        // Offsets are scaled by height relative to 1.8. For example, a 0.9-tall entity gives k =
        // 0.5, so an arm sits 0.18 to the side at height 0.575.
        float k = e.getBbHeight() / 1.8f;
        boolean arm = index < 2;
        boolean right = (index % 2) == 0;
        float yaw = e.getYRot() * Mth.DEG_TO_RAD;
        // Right-side limbs get a positive offset. The offset is applied along (-cos yaw, -sin
        // yaw), which is the entity's right side.
        double side = (right ? 1 : -1) * (arm ? 0.36 : 0.12) * k;

        Vec3 at = e.position().add(-Math.cos(yaw) * side, (arm ? 1.15 : 0.40) * k,
                -Math.sin(yaw) * side);
        Piece p = new Piece();
        p.prev = at;
        p.pos = at;
        // The limb is pushed outward at 0.4 of its side offset, with a small upward lift.
        p.vel = new Vec3(-Math.cos(yaw) * side * 0.4, 0.05, -Math.sin(yaw) * side * 0.4);
        // At player scale the limb box is 0.25 by 0.75 by 0.25, since these are half-extents.
        p.hx = p.hz = 0.125f * k;
        p.hy = 0.375f * k;
        p.spin = e.getYRot();
        p.spinV = (right ? -1 : 1) * 9f;
        p.rgb = ROTTEN;
        p.life = LIMB_LIFE;
        PIECES_LIVE.add(p);
    }

    private static final List<Piece> PIECES_LIVE = new ArrayList<>();

    /**
     * Returns -1 when the entity is not swelling, otherwise progress clamped to 0..1. For example,
     * swellTicks 40, 10 ticks in, partial 0.5 gives 10.5 / 40 = 0.2625.
     */
    static float swelling(ClientPride.Vis v, float partial) {
        if (v == null || v.swellTicks <= 0) return -1f;
        float t = (ClientPride.clock - v.swellAt + partial) / v.swellTicks;
        return Mth.clamp(t, 0f, 1f);
    }

    /**
     * A pose is pushed only when this returns true, so the caller must pop exactly in that case.
     */
    static boolean pre(Entity e, PoseStack pose, float partial) {
        ClientPride.Vis v = ClientPride.vis(e.getId());
        float u = swelling(v, partial);
        if (u < 0f) return false;

        // Growth accelerates towards the end of the swell.
        float grow = 1f + SWELL * (float) Math.pow(u, 1.6);
        float t = ClientPride.clock + partial;
        // The tremor grows with the square of progress, so it is barely visible until late in the
        // swell.
        float shake = SHAKE * u * u;
        float h = e.getBbHeight() * 0.5f;

        pose.pushPose();
        pose.translate(Mth.sin(t * 2.7f) * shake, h, Mth.cos(t * 3.1f) * shake);
        // Slightly different wobble per axis, scaled about the middle of the hitbox.
        pose.scale(grow * (1f + 0.05f * u * Mth.sin(t * 1.9f)),
                   grow * (1f + 0.04f * u * Mth.sin(t * 2.3f + 1.0f)),
                   grow * (1f + 0.05f * u * Mth.cos(t * 1.7f)));
        // This undoes the lift by half the height, so the scaling above is centred on the hitbox
        // middle and not the feet.
        pose.translate(0f, -h, 0f);
        return true;
    }

    static void burst(Vec3 at, int rgb, float height) {
        Minecraft mc = Minecraft.getInstance();

        CoreFx.shockwave(at, 3.6f, rgb, 1.1f, 16);
        CoreFx.shake(at, 0.45f, 20.0);
        // The flash and bloom play only within 16 blocks of the player. The shockwave and shake
        // are always requested.
        if (mc.player != null && mc.player.position().distanceTo(at) < 16) {
            CoreFx.flash(rgb, 0.18f, 6);
            CoreFx.bloom(0.5f, 10);
        }

        RandomSource r = mc.level == null ? null : mc.level.getRandom();
        // With no level there is no random source, so no pieces spawn, but the screen effects
        // above have already fired.
        if (r == null) return;
        for (int i = 0; i < PIECES; i++) {
            Piece p = new Piece();
            // Pieces start within ±0.2 horizontally, and vertically from -0.15 to +0.35 of the
            // height around the burst point.
            p.pos = p.prev = at.add((r.nextDouble() - 0.5) * 0.4,
                    (r.nextDouble() - 0.3) * height * 0.5,
                    (r.nextDouble() - 0.5) * 0.4);
            // Outward in a random direction, with some upward lift.
            double ang = r.nextDouble() * Math.PI * 2;
            double up = 0.15 + r.nextDouble() * 0.35;
            double out = 0.18 + r.nextDouble() * 0.30;
            p.vel = new Vec3(Math.cos(ang) * out, up, Math.sin(ang) * out);
            p.hx = p.hy = p.hz = 0.05f + r.nextFloat() * 0.09f;
            p.spin = r.nextFloat() * 360f;
            p.spinV = (r.nextFloat() - 0.5f) * 50f;
            // Every fifth piece glows in the burst colour: indices 0, 5, 10, 15 and 20, which is 5
            // of 22.
            p.glow = (i % 5) == 0;
            p.rgb = p.glow ? rgb : (r.nextBoolean() ? FLESH : FLESH_LIGHT);
            PIECES_LIVE.add(p);
        }
    }

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        Iterator<Piece> it = PIECES_LIVE.iterator();
        while (it.hasNext()) {
            Piece p = it.next();
            // Age is incremented before the check, so a piece moves for exactly its life in ticks.
            // All pieces are dropped while there is no level.
            if (++p.age > p.life || mc.level == null) {
                it.remove();
                continue;
            }
            // The previous position is kept so render can interpolate between ticks.
            p.prev = p.pos;
            Vec3 next = p.pos.add(p.vel);
            // Falling into a solid block: stop vertically, slide and spin slower.
            if (!mc.level.getBlockState(BlockPos.containing(next)).isAir() && p.vel.y < 0) {
                p.vel = new Vec3(p.vel.x * 0.4, 0, p.vel.z * 0.4);
                p.spinV *= 0.3f;
                next = new Vec3(next.x, p.pos.y, next.z);
            } else {
                // Gravity of 0.045 per tick is added first, then 3% drag is applied to every axis.
                p.vel = p.vel.add(0, -0.045, 0).scale(0.97);
            }
            p.pos = next;
            p.spin += p.spinV;
        }
    }

    static void render(PoseStack pose, Vec3 camera, float partial) {
        if (PIECES_LIVE.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Pass 0 draws every piece lit by the world; pass 1 adds an emissive halo to glowing ones.
        for (int pass = 0; pass < 2; pass++) {
            RenderType type = pass == 0
                    ? RenderType.entityTranslucent(PrideTextures.white())
                    : RenderType.entityTranslucentEmissive(PrideTextures.white());
            VertexConsumer vc = buffers.getBuffer(type);
            for (Piece p : PIECES_LIVE) {
                if (pass == 1 && !p.glow) continue;
                // Fade out over the last ten ticks.
                float fade = Mth.clamp((p.life - p.age - partial) / 10f, 0f, 1f);
                Vec3 at = p.prev.lerp(p.pos, partial);
                var level = mc.level;
                int light = pass == 1 ? LightTexture.FULL_BRIGHT
                        : LightTexture.pack(
                                level.getBrightness(LightLayer.BLOCK, BlockPos.containing(at)),
                                level.getBrightness(LightLayer.SKY, BlockPos.containing(at)));
                pose.pushPose();
                // Positions are drawn relative to the camera, so the pose stack is expected in
                // camera space.
                pose.translate(at.x - camera.x, at.y - camera.y, at.z - camera.z);
                pose.mulPose(Axis.YP.rotationDegrees(p.spin));
                pose.mulPose(Axis.XP.rotationDegrees(p.spin * 0.7f));
                // The halo is larger and half as opaque as the piece itself.
                float s = pass == 1 ? 1.4f : 1f;
                PrideDraw.box(vc, pose.last(),
                        -p.hx * s, -p.hy * s, -p.hz * s, p.hx * s, p.hy * s, p.hz * s,
                        p.rgb, (pass == 1 ? 0.5f : 1f) * fade, light);
                pose.popPose();
            }
            // Each pass is flushed before the render type changes, so halos draw after all base
            // pieces.
            buffers.endBatch(type);
        }
    }

    static void clear() {
        PIECES_LIVE.clear();
    }
}

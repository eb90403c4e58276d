package com.alvevo.pride.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.AnimationPass;
import com.alvevo.pride.Finger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * Render layer for Pride's marks on an entity: rot and bruise overlays,
 * swelling with glowing cracks, emissive eye masks tinted by the worn
 * rings, and ring bands around the arms.
 *
 * In first person only the bands are drawn.
 */
final class PrideLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    /**
     * Shared and seeded once; getRandomCube draws from it, so which cube is picked depends only on
     * how many draws came before.
     */
    private static final RandomSource RANDOM = RandomSource.create(0);
    private static final float FOREARM = 4.0f;

    /** Clamp alpha to [0, 1] and pack. */
    private static int argb(float a, float r, float g, float b) {
        // Only alpha is clamped; callers must keep r, g and b within 0–1 themselves.
        return FastColor.ARGB32.colorFromFloat(
                Math.max(0.0f, Math.min(1.0f, a)), r, g, b);
    }

    PrideLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light,
                       T entity, float limbSwing, float limbSwingAmount,
                       float partial, float age, float headYaw, float headPitch) {
        // Invisible entities get none of the marks, not even bands.
        if (entity.isInvisible()) return;
        ClientPride.Vis vis = ClientPride.vis(entity.getId());
        ClientPride.Wrists wrists = ClientPride.WRISTS.get(entity.getId());
        // Bands can come from wrist data alone, so the layer goes on when vis is null but wrists is
        // not.
        if (vis == null && wrists == null) return;
        M model = getParentModel();
        // First person returns after the bands, so the rot, swell and eye overlays never reach the
        // view model.
        if (AnimationPass.firstPerson()) {
            if (model instanceof HumanoidModel<?> hm) {
                bands(pose, buffers, light, hm, vis, wrists, age, entity, partial);
            }
            return;
        }
        // The order matters for translucent layering: curses, then swelling, then eyes, then bands
        // on top.
        if (vis != null && (vis.rot > 0 || vis.bruise)) curses(pose, buffers, light, entity, model, vis);
        if (vis != null) swell(pose, buffers, light, model, vis, partial);
        if (vis != null && vis.mask != 0) eyes(pose, buffers, entity, model, vis, age);
        if (model instanceof HumanoidModel<?> hm) {
            bands(pose, buffers, light, hm, vis, wrists, age, entity, partial);
        }
    }

    /**
     * Swelling: a dark red wash over the whole model, then emissive cracks
     * tinted by the ring colours, pulsing faster as the swelling grows.
     */
    private void swell(PoseStack pose, MultiBufferSource buffers, int light,
                       M model, ClientPride.Vis vis, float partial) {
        // u is the swelling amount; at zero or below, neither the wash nor the cracks are drawn.
        float u = Gore.swelling(vis, partial);
        if (u <= 0f) return;
        float t = ClientPride.clock + partial;
        model.renderToBuffer(pose,
                buffers.getBuffer(RenderType.entityTranslucent(PrideTextures.white())),
                light, OverlayTexture.NO_OVERLAY, argb(0.45f * u, 0.35f, 0.03f, 0.05f));
        // A non-zero swellMask takes over the crack colour from the worn mask.
        int accent = vis.swellMask != 0 ? vis.swellMask : vis.mask;
        int rgb = Finger.mix(accent);
        // Pulse runs from 0.5 to 1.0; its speed grows from 0.5 rad/tick at u = 0 to 1.7 at u = 1.
        float pulse = 0.75f + 0.25f * Mth.sin(t * (0.5f + 1.2f * u));
        model.renderToBuffer(pose,
                buffers.getBuffer(RenderType.entityTranslucentEmissive(PrideTextures.cracks())),
                PrideDraw.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                argb(Math.min(1f, u * 1.3f) * pulse,
                        ((rgb >> 16) & 0xFF) / 255f,
                        ((rgb >> 8) & 0xFF) / 255f,
                        (rgb & 0xFF) / 255f));
    }

    /**
     * Rot + bruise. On a humanoid, up to four limbs (in the order right arm,
     * left arm, right leg, left leg) get a red wash and then dark veins; on
     * other models the veins cover the whole model, stronger with more rot.
     * The bruise is drawn on a humanoid's body.
     */
    private void curses(PoseStack pose, MultiBufferSource buffers, int light,
                        T entity, M model, ClientPride.Vis vis) {
        if (vis.rot > 0) {
            if (model instanceof HumanoidModel<?> hm) {
                ModelPart[] limbs = {hm.rightArm, hm.leftArm, hm.rightLeg, hm.leftLeg};
                VertexConsumer wash = buffers.getBuffer(
                        RenderType.entityTranslucent(PrideTextures.white()));
                // Rot paints at most four limbs in array order: rot 2 covers both arms only.
                for (int i = 0; i < Math.min(4, vis.rot); i++) {
                    limbs[i].render(pose, wash, light, OverlayTexture.NO_OVERLAY,
                            argb(0.35f, 0.25f, 0.04f, 0.04f));
                }
                // Every wash is drawn before the vein consumer is requested. In immediate mode,
                // asking for a new render type can close the previous batch, so the two loops must
                // not interleave.
                VertexConsumer tatters = buffers.getBuffer(
                        RenderType.entityTranslucent(PrideTextures.cracks()));
                for (int i = 0; i < Math.min(4, vis.rot); i++) {
                    limbs[i].render(pose, tatters, light, OverlayTexture.NO_OVERLAY,
                            argb(0.95f, 0.16f, 0.02f, 0.02f));
                }
            } else {
                // No limbs to pick out: veins over the whole model.
                VertexConsumer tatters = buffers.getBuffer(
                        RenderType.entityTranslucent(PrideTextures.cracks()));
                // Vein alpha grows 0.22 per point of rot: rot 3 gives 0.66, and from rot 5 on argb
                // clamps it to 1.
                model.renderToBuffer(pose, tatters, light, OverlayTexture.NO_OVERLAY,
                        argb(0.22f * vis.rot, 0.16f, 0.02f, 0.02f));
            }
        }
        // The bruise texture is laid out for the torso, so it is drawn only on a humanoid body.
        if (vis.bruise && model instanceof HumanoidModel<?> hm) {
            hm.body.render(pose,
                    buffers.getBuffer(RenderType.entityTranslucent(PrideTextures.bruise())),
                    light, OverlayTexture.NO_OVERLAY, argb(0.95f, 0.35f, 0.06f, 0.12f));
        }
    }

    /**
     * The eye glow: an emissive eye mask (from the player's skin or the
     * mob's texture) tinted by the worn rings, drawn on the head where the
     * model has one.
     */
    private void eyes(PoseStack pose, MultiBufferSource buffers, T entity,
                      M model, ClientPride.Vis vis, float age) {
        ResourceLocation loc = entity instanceof AbstractClientPlayer player
                ? EyeMasks.player(player.getSkin().texture())
                : EyeMasks.mob(getTextureLocation(entity));
        // A texture with no eye mask gives no glow at all.
        if (loc == null) return;
        int rgb = Finger.mix(vis.mask);
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        // Pulse strength and speed depend on the entity's state.
        float a;
        // Alpha ranges: 0.6–1.0 with a fast pulse for decalogue, 0.75–0.95 when bound, 0.15–0.55
        // otherwise.
        if (vis.decalogue >= 0) {
            a = 0.80f + 0.20f * Mth.sin(age * 0.6f);
        } else if (vis.bound) {
            a = 0.85f + 0.10f * Mth.sin(age * 0.2f);
        } else {
            a = 0.35f + 0.20f * Mth.sin(age * 0.15f);
        }
        // A flare fading over 20 ticks after `vis.flareAt`: colour pushes
        // toward white and alpha climbs, then both decay.
        float flare = 1f - Mth.clamp((ClientPride.clock - vis.flareAt) / 20f, 0f, 1f);
        if (flare > 0f) {
            flare *= flare; // hot at the instant, gone quickly
            r += (1f - r) * flare * 0.6f;
            g += (1f - g) * flare * 0.6f;
            b += (1f - b) * flare * 0.6f;
            a = Math.min(1f, a + flare);
        }
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucentEmissive(loc));
        if (model instanceof HumanoidModel<?> hm) {
            // Only the head is lit where the model exposes one; other models get the mask over the
            // whole body.
            hm.head.render(pose, vc, PrideDraw.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    argb(a, r, g, b));
        } else if (model instanceof HeadedModel hm) {
            hm.getHead().render(pose, vc, PrideDraw.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    argb(a, r, g, b));
        } else {
            model.renderToBuffer(pose, vc, PrideDraw.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    argb(a, r, g, b));
        }
    }

    // ---- bands ---------------------------------------------------------

    /**
     * One band to draw: the arm it sits on, the finger index, whether it is
     * a raised (loaded) ring, the player's forearm angles (null if none),
     * its appear scale and its flare.
     */
    private record Band(ModelPart arm, int finger, boolean loaded, boolean raised,
                        float[] fore, float scale, float flare) { }

    /**
     * Bands for every ring in `vis.mask` (a flat band around the arm per
     * finger), plus a spinning torus above each raised hand whose loaded
     * ring is in hand. Drawn twice: a dark base pass, then an emissive glow.
     */
    private void bands(PoseStack pose, MultiBufferSource buffers, int light,
                       HumanoidModel<?> m, ClientPride.Vis vis, ClientPride.Wrists wrists, float age, T entity,
                       float partial) {
        List<Band> list = new ArrayList<>();
        // Forearm angles are only available for players.
        float[] foreR = null;
        // With no forearm angles, draw keeps the arm's own pose and skips the extra tilt.
        float[] foreL = null;
        if (entity instanceof AbstractClientPlayer p) {
            foreR = Joints.forearm(p, true, partial);
            foreL = Joints.forearm(p, false, partial);
        }
        if (vis != null) {
            for (int ring = 0; ring < 10; ring++) {
                if ((vis.mask & (1 << ring)) == 0) continue;
                int h = Finger.hand(ring);
                // In Finger.hand, hand 0 sits on the left arm. Worn bands are never raised and
                // always have full scale and no flare.
                list.add(new Band(h == 0 ? m.leftArm : m.rightArm, ring % 5, false, false,
                        h == 0 ? foreL : foreR, 1f, 0f));
            }
        }
        if (wrists != null) {
            for (int h = 0; h < 2; h++) {
                boolean up = h == 0 ? wrists.upL : wrists.upR;
                if (!up) continue;
                // The loaded finger of this hand; only shown if that ring is in hand.
                int f = h == 0 ? wrists.loadedL : wrists.loadedR;
                // Uses the same bit layout as vis.mask: hand × 5 + finger.
                int bit = h * 5 + f;
                // A raised hand whose loaded ring is not in hand gets no torus.
                if ((wrists.inHand & (1 << bit)) == 0) continue;
                // ap[0] is the appear scale and ap[1] the flare.
                float[] ap = ClientPride.appear(h == 0 ? wrists.upAtL : wrists.upAtR, partial);
                list.add(new Band(h == 0 ? m.leftArm : m.rightArm, f, true, true,
                        h == 0 ? foreL : foreR, ap[0], ap[1]));
            }
        }
        // Returning here means no buffer is requested when nothing would be drawn.
        if (list.isEmpty()) return;
        float pulse = 0.5f + 0.5f * Mth.sin(age * 0.25f);
        // Pass 1 — the dark base.
        VertexConsumer dark = buffers.getBuffer(
                RenderType.entityTranslucent(PrideTextures.white()));
        // All dark bases are drawn first, then all glows, for the same batching reason as in
        // curses, and so each glow sits over its base.
        for (Band b : list) draw(pose, dark, b, light, false, 0f, partial);
        // Pass 2 — the colour: emissive, full bright.
        VertexConsumer glow = buffers.getBuffer(
                RenderType.entityTranslucentEmissive(PrideTextures.white()));
        for (Band b : list) draw(pose, glow, b, PrideDraw.FULL_BRIGHT, true, pulse, partial);
    }

    /**
     * Draws one band in the arm's space, tilted by the forearm angles when
     * given: a spinning torus above a raised hand, otherwise a thin box
     * around the arm, one step lower per finger.
     */
    private static void draw(PoseStack pose, VertexConsumer vc, Band b, int light,
                             boolean emissive, float pulse, float partial) {
        float[] fore = b.fore();
        // A hidden arm still gets its band when forearm angles are present.
        if (!b.arm().visible && fore == null) return;
        ModelPart.Cube c = b.arm().getRandomCube(RANDOM);
        Finger f = Finger.ALL[b.finger()];
        pose.pushPose();
        // From here on, the pose is in the arm's pivot space.
        b.arm().translateAndRotate(pose);
        if (fore != null) {
            // Rotate the forearm about a pivot 4 px down the arm.
            pose.translate(0f, 0.25f, 0f);
            // fore holds X, Y and Z angles in radians; JOML's rotationZYX takes them in Z, Y, X
            // order.
            pose.mulPose(new Quaternionf().rotationZYX(fore[2], fore[1], fore[0]));
            pose.translate(0f, -0.25f, 0f);
        }
        // Units are now model pixels, which match the cube bounds used below.
        pose.scale(1/16f, 1/16f, 1/16f);
        if (b.raised()) {
            // The pose is popped before the early return so the stack stays balanced.
            if (b.scale() <= 0.02f) { pose.popPose(); return; }
            float bx = (c.minX + c.maxX) / 2f;
            float bz = (c.minZ + c.maxZ) / 2f;
            // The torus sits 1.8 px in from the arm cube's maxY end.
            float y0 = c.maxY - 1.8f;
            pose.translate(bx, y0, bz);
            // Spin around the arm's axis.
            pose.mulPose(Axis.YP.rotationDegrees((ClientPride.clock + partial) * 6f));
            // Half the wider cross-section plus 1 px: a 4 × 4 arm gives a radius of 3 at full
            // scale.
            float r = (Math.max(c.maxX - c.minX, c.maxZ - c.minZ) / 2f + 1f) * b.scale();
            if (emissive) {
                PrideDraw.torus(vc, pose.last(), r, 0.8f + 0.25f * pulse, f.glow,
                        Math.min(1f, 0.45f + 0.3f * pulse + b.flare() * 0.5f), light);
            } else {
                PrideDraw.torus(vc, pose.last(), r, 0.35f, f.dark, 1f, light);
            }
            pose.popPose();
            return;
        }
        // A thin band around the arm; the glow pass is slightly larger.
        float w = (b.raised() ? (emissive ? 1.25f : 0.9f) : (emissive ? 0.58f : 0.42f)) * b.scale();
        // Each finger sits one step further down the arm.
        float y1 = b.raised() ? c.maxY - 1.2f : c.maxY - 0.7f - b.finger() * 0.75f;
        // Both passes share the top edge; the glow reaches 0.15 px further down and, with its
        // wider padding, encloses the base.
        float y0 = y1 - (emissive ? 0.6f : 0.45f);
        // The glow pass's alpha, lifted by the flare; the base pass is opaque.
        float alpha = emissive
                ? Math.min(1f, (b.raised() ? 0.75f + 0.25f * pulse : 0.28f)
                        * Math.min(1f, b.scale())
                        + b.flare() * 0.5f)
                : 1f;
        // Too small to show: skip.
        if (b.scale() <= 0.02f) { pose.popPose(); return; }
        PrideDraw.box(vc, pose.last(),
                c.minX - w, y0, c.minZ - w, c.maxX + w, y1, c.maxZ + w,
                emissive ? f.glow : f.dark, alpha, light);
        pose.popPose();
    }

}

package com.alvevo.pride.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.pride.Finger;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/**
 * The raised ring on the bearer's own first-person hands: the spinning torus PrideLayer draws
 * over a raised hand in third person, popping in as the hand is raised.
 */
final class Hands {

    private Hands() {
    }

    static void render(RenderHandEvent event) {
        // The main hand is the right arm, which PrideLayer draws for hand 1; the off hand is hand 0.
        int h = event.getHand() == InteractionHand.MAIN_HAND ? 1 : 0;
        if (!ClientPride.bearer || !ClientPride.readied[h]) return;
        int f = ClientPride.loaded[h];
        // As in PrideLayer, a raised hand whose loaded ring is not in hand (state 0) shows nothing.
        if (f < 0 || f > 4 || ClientPride.state[h * 5 + f] != 0) return;
        float partial = event.getPartialTick();
        // ap[0] is the appear scale and ap[1] the flare.
        float[] ap = ClientPride.appear(ClientPride.raisedAt[h], partial);
        if (ap[0] <= 0.02f) return;
        Finger finger = Finger.ALL[f];
        float pulse = 0.5f + 0.5f * Mth.sin((ClientPride.clock + partial) * 0.25f);
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Where the first-person hand sits: to its side of the view, below and ahead of the eye.
        pose.translate(h == 1 ? 0.56f : -0.56f, -0.52f, -0.72f);
        // Model pixels from here on, as in PrideLayer, so the ring has the same size and spin.
        pose.scale(1 / 16f, 1 / 16f, 1 / 16f);
        pose.mulPose(Axis.YP.rotationDegrees((ClientPride.clock + pulse) * 6f));
        // A 4 x 4 arm's ring: a radius of 3 px at full scale.
        float r = 3f * ap[0];
        MultiBufferSource buffers = event.getMultiBufferSource();
        // Pass 1, the dark base, then pass 2, the emissive glow over it.
        PrideDraw.torus(buffers.getBuffer(RenderType.entityTranslucent(PrideTextures.white())), pose.last(),
                r, 0.35f, finger.dark, 1f, event.getPackedLight());
        PrideDraw.torus(buffers.getBuffer(RenderType.entityTranslucentEmissive(PrideTextures.white())), pose.last(),
                r, 0.8f + 0.25f * pulse, finger.glow, Math.min(1f, 0.45f + 0.3f * pulse + ap[1] * 0.5f), PrideDraw.FULL_BRIGHT);
        pose.popPose();
    }
}

// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer (1.21.1): a model and its layers for a living entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** The entity type's texture. */
    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return entity.getType().texture();
    }

    /**
     * Posts RenderLivingEvent.Pre (a cancelled one draws nothing), turns to the entity's yaw and flips into model space
     * (feet at model y 24), poses the model, draws it unless the entity is invisible, runs every layer, then posts
     * RenderLivingEvent.Post. The body faces the yaw (the world keeps no separate body turn), the head its pitch.
     */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, packedLight)).isCanceled()) {
            return;
        }
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180f - entityYaw));
        pose.scale(-1, -1, 1);
        pose.translate(0, -1.501f, 0);
        Vec3 motion = entity.getDeltaMovement();
        float age = entity.tickCount + partialTick;
        float swingAmount = (float) Math.min(1, Math.sqrt(motion.x * motion.x + motion.z * motion.z) * 4);
        float headYaw = 0;
        float headPitch = entity.getXRot();
        model.setupAnim(entity, age, swingAmount, age, headYaw, headPitch);
        ResourceLocation texture = getTextureLocation(entity);
        if (!entity.isInvisible() && texture != null) {
            model.renderToBuffer(pose, buffers.getBuffer(model.renderType(texture)), packedLight, OverlayTexture.NO_OVERLAY, -1);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffers, packedLight, entity, age, swingAmount, partialTick, age, headYaw, headPitch);
        }
        pose.popPose();
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, packedLight));
    }
}

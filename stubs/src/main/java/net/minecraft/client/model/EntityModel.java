// Stand-in for Minecraft's net.minecraft.client.model.EntityModel (1.21.1): a model posed from an entity and drawn into a buffer.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    /** Poses the parts: limb swing and its amount, age in ticks, head yaw relative to the body and head pitch, in degrees. */
    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    /** Draws every part, tinted by the ARGB colour. */
    public abstract void renderToBuffer(PoseStack pose, VertexConsumer vc, int light, int overlay, int colour);

    /** The render type the model's texture is drawn with. */
    public RenderType renderType(ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }
}

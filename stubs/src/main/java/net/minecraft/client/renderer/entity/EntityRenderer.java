// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (1.21.1): draws one kind of entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    public abstract ResourceLocation getTextureLocation(T entity);

    /** Draws the entity with the pose at its feet. */
    public abstract void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight);
}

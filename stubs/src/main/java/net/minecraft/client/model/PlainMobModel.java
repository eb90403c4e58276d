// Stand-in for the many non-humanoid mob models of Minecraft (1.21.1): a body box sized from the entity type and a head at its front.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class PlainMobModel<T extends LivingEntity> extends EntityModel<T> implements HeadedModel {
    private final ModelPart body, head;

    /** The feet are at model y 24; the body fills the type's width and the lower three quarters of its height. */
    public PlainMobModel(EntityType<?> type) {
        float w = type.width() * 16, h = type.height() * 16, s = Math.min(w, h * 0.4f);
        body = new ModelPart(List.of(cube(0, 0, -w / 2, 24 - h * 0.75f, -w / 2, w, h * 0.75f, w)), Map.of());
        head = new ModelPart(List.of(cube(0, 0, -s / 2, -s / 2, -s, s, s, s)), Map.of());
        head.y = 24 - h * 0.75f;
        head.z = -w / 2;
    }

    private static ModelPart.Cube cube(int u, int v, float x, float y, float z, float w, float h, float d) {
        return new ModelPart.Cube(u, v, x, y, z, w, h, d, 0, 0, 0, false, 64, 32, EnumSet.allOf(Direction.class));
    }

    @Override
    public ModelPart getHead() {
        return head;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer vc, int light, int overlay, int colour) {
        body.render(pose, vc, light, overlay, colour);
        head.render(pose, vc, light, overlay, colour);
    }
}

// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel (1.21.1): head, body, two arms and two legs on a 64x64 texture.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements HeadedModel {
    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    /** Takes the named parts of a root made by {@link #createMesh} or {@link PlayerModel#createMesh}. */
    public HumanoidModel(ModelPart root) {
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** A mob's six parts under one root. */
    public static ModelPart createMesh() {
        return new ModelPart(List.of(), limbs(false, false));
    }

    /**
     * The six parts. Mobs mirror the right limbs' pictures onto the left ones; players have their own
     * left-limb pictures, and slim skins have 3-pixel arms.
     */
    static Map<String, ModelPart> limbs(boolean player, boolean slim) {
        Map<String, ModelPart> parts = new HashMap<>();
        float aw = slim ? 3 : 4, ay = slim ? 2.5f : 2;
        parts.put("head", part(0, 0, -4, -8, -4, 8, 8, 8, 0, false, 0, 0, 0));
        parts.put("body", part(16, 16, -4, 0, -2, 8, 12, 4, 0, false, 0, 0, 0));
        parts.put("right_arm", part(40, 16, slim ? -2 : -3, -2, -2, aw, 12, 4, 0, false, -5, ay, 0));
        parts.put("left_arm", player ? part(32, 48, -1, -2, -2, aw, 12, 4, 0, false, 5, ay, 0)
                : part(40, 16, -1, -2, -2, aw, 12, 4, 0, true, 5, ay, 0));
        parts.put("right_leg", part(0, 16, -2, 0, -2, 4, 12, 4, 0, false, -1.9f, 12, 0));
        parts.put("left_leg", player ? part(16, 48, -2, 0, -2, 4, 12, 4, 0, false, 1.9f, 12, 0)
                : part(0, 16, -2, 0, -2, 4, 12, 4, 0, true, 1.9f, 12, 0));
        return parts;
    }

    /** A part with one box (all faces) on a 64x64 texture, pivoted at (px, py, pz). */
    static ModelPart part(int u, int v, float x, float y, float z, float w, float h, float d, float grow, boolean mirror,
                          float px, float py, float pz) {
        ModelPart p = new ModelPart(List.of(new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, grow, grow, mirror, 64, 64,
                EnumSet.allOf(Direction.class))), Map.of());
        p.x = px;
        p.y = py;
        p.z = pz;
        return p;
    }

    /** The parts drawn, in order. */
    protected List<ModelPart> parts() {
        return List.of(head, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    @Override
    public ModelPart getHead() {
        return head;
    }

    public void setAllVisible(boolean visible) {
        for (ModelPart p : parts()) p.visible = visible;
    }

    /** The head follows the look; arms and legs swing in opposite pairs with the walk. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        float swing = Mth.sin(limbSwing * 0.6f) * limbSwingAmount;
        rightArm.xRot = swing;
        leftArm.xRot = -swing;
        rightLeg.xRot = -swing;
        leftLeg.xRot = swing;
        for (ModelPart p : List.of(rightArm, leftArm, rightLeg, leftLeg)) {
            p.yRot = 0;
            p.zRot = 0;
        }
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer vc, int light, int overlay, int colour) {
        for (ModelPart p : parts()) p.render(pose, vc, light, overlay, colour);
    }
}

// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel (1.21.1): the humanoid with the skin's outer layer (jacket, sleeves, trousers).
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart jacket, rightSleeve, leftSleeve, rightPants, leftPants;
    /**
     * This constructor takes no slim flag, unlike Minecraft's, which does; here slim arms come
     * only from the mesh.
     */
    public PlayerModel(ModelPart root) {
        super(root);
        jacket = root.getChild("jacket");
        rightSleeve = root.getChild("right_sleeve");
        leftSleeve = root.getChild("left_sleeve");
        rightPants = root.getChild("right_pants");
        leftPants = root.getChild("left_pants");
    }

    /** The humanoid parts of a player plus the outer layer, grown by 0.25. */
    public static ModelPart createMesh(boolean slim) {
        Map<String, ModelPart> parts = limbs(true, slim);
        float aw = slim ? 3 : 4, ay = slim ? 2.5f : 2;
        parts.put("jacket", part(16, 32, -4, 0, -2, 8, 12, 4, 0.25f, false, 0, 0, 0));
        parts.put("right_sleeve", part(40, 32, slim ? -2 : -3, -2, -2, aw, 12, 4, 0.25f, false, -5, ay, 0));
        parts.put("left_sleeve", part(48, 48, -1, -2, -2, aw, 12, 4, 0.25f, false, 5, ay, 0));
        parts.put("right_pants", part(0, 32, -2, 0, -2, 4, 12, 4, 0.25f, false, -1.9f, 12, 0));
        parts.put("left_pants", part(0, 48, -2, 0, -2, 4, 12, 4, 0.25f, false, 1.9f, 12, 0));
        // This builds a ModelPart directly, with no hat, ear or cloak parts; Minecraft's
        // createMesh returns a MeshDefinition that has those too.
        return new ModelPart(List.of(), parts);
    }

    @Override
    protected List<ModelPart> parts() {
        List<ModelPart> all = new ArrayList<>(super.parts());
        all.addAll(List.of(jacket, rightSleeve, leftSleeve, rightPants, leftPants));
        return all;
    }

    /** The outer layer follows the part under it. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        jacket.copyFrom(body);
        rightSleeve.copyFrom(rightArm);
        leftSleeve.copyFrom(leftArm);
        rightPants.copyFrom(rightLeg);
        leftPants.copyFrom(leftLeg);
    }

    /** Skins may be see-through in the outer layer. */
    @Override
    public RenderType renderType(ResourceLocation texture) {
        return RenderType.entityTranslucent(texture);
    }
}

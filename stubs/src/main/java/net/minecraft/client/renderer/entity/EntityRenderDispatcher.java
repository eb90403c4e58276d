// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher (1.21.1): the renderer of every living entity type.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlainMobModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    /** Types drawn with the humanoid model; the other living types get the plain one. */
    private static final Set<String> HUMANOID = Set.of("zombie", "husk", "drowned", "skeleton", "stray", "wither_skeleton",
            "villager", "zombie_villager", "wandering_trader", "witch", "pillager", "vindicator", "evoker", "piglin",
            "zombified_piglin", "piglin_brute");

    private final Map<EntityType<?>, LivingEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    private final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);

    /** One renderer per registered type whose entities are living (players excepted), and one per player skin model. */
    public EntityRenderDispatcher() {
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            Object made;
            try {
                made = type.create(null);
            } catch (RuntimeException notMade) {
                continue;
            }
            if (!(made instanceof LivingEntity)) continue;
            boolean humanoid = HUMANOID.contains(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath());
            renderers.put(type, humanoid ? new LivingEntityRenderer<>(new HumanoidModel<>(HumanoidModel.createMesh()))
                    : new LivingEntityRenderer<>(new PlainMobModel<>(type)));
        }
        for (PlayerSkin.Model model : PlayerSkin.Model.values()) playerRenderers.put(model, new PlayerRenderer(model == PlayerSkin.Model.SLIM));
    }

    public Map<PlayerSkin.Model, PlayerRenderer> getSkinMap() {
        return Collections.unmodifiableMap(playerRenderers);
    }

    /** The renderer of a living entity type; throws for a type with none (players are drawn by skin). */
    public LivingEntityRenderer<?, ?> getRenderer(EntityType<?> type) {
        LivingEntityRenderer<?, ?> r = renderers.get(type);
        if (r == null) throw new IllegalArgumentException("No living entity renderer for " + type);
        return r;
    }

    public LivingEntityRenderer<?, ?> getRenderer(LivingEntity entity) {
        return entity instanceof AbstractClientPlayer p ? playerRenderers.get(p.getSkin().model()) : getRenderer(entity.getType());
    }

    /** Draws the entity with its feet at (x, y, z) in the pose's space. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render(LivingEntity entity, double x, double y, double z, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        LivingEntityRenderer renderer = getRenderer(entity);
        pose.pushPose();
        pose.translate(x, y, z);
        renderer.render(entity, entity.getYRot(), partialTick, pose, buffers, packedLight);
        pose.popPose();
    }
}

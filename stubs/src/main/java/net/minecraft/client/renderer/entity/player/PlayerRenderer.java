// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer (1.21.1): players with a wide- or slim-armed model.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.PlayerModelPart;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Adds no layers, unlike Minecraft, which adds armour, held-item and cape layers.
     */
    public PlayerRenderer(boolean slim) {
        super(new PlayerModel<>(PlayerModel.createMesh(slim)));
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        return player.getSkin().texture();
    }

    /** Every part is shown again, the outer layer as the player's settings say, before the frame's events may hide some. */
    @Override
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight) {
        // The hat is always shown and spectators are drawn whole; Minecraft applies the hat
        // setting and hides a spectator's body.
        model.setAllVisible(true);
        model.jacket.visible = player.isModelPartShown(PlayerModelPart.JACKET);
        model.rightSleeve.visible = player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE);
        model.leftSleeve.visible = player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE);
        model.rightPants.visible = player.isModelPartShown(PlayerModelPart.RIGHT_PANTS_LEG);
        model.leftPants.visible = player.isModelPartShown(PlayerModelPart.LEFT_PANTS_LEG);
        super.render(player, entityYaw, partialTick, pose, buffers, packedLight);
    }
}

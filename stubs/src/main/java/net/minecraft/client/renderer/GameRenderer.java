// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (1.21.1): draws a frame.
package net.minecraft.client.renderer;

import com.alvevo.authcore.client.AnimationPass;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A frame: the world's living entities, the level stages, the first-person hands, the HUD and the screen. */
public class GameRenderer {
    private final Minecraft mc;
    private EntityRenderDispatcher entityRenderDispatcher;

    public GameRenderer(Minecraft mc) {
        this.mc = mc;
    }

    /** Made on first use, once the entity types are registered. */
    public EntityRenderDispatcher dispatcher() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher();
        return entityRenderDispatcher;
    }

    /**
     * Clears the window and the vertex capture, then draws. World geometry is in world axes relative to the camera,
     * which sits at the camera entity's eyes.
     */
    public void render(float partial) {
        mc.getWindow().clear(0xFF000000);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.clear();
        DeltaTracker delta = DeltaTracker.of(partial);
        Entity cameraEntity = mc.getCameraEntity();
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();
        if (mc.level != null && cameraEntity != null) {
            Vec3 eye = cameraEntity.getEyePosition(partial);
            Camera camera = new Camera(eye);
            PoseStack pose = new PoseStack();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                    entities(cameraEntity, firstPerson, eye, partial, pose, buffers);
                }
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, camera, delta));
                if (!pose.clear()) throw new IllegalStateException("Pose stack not empty after " + stage);
            }
            buffers.endBatch();
            if (firstPerson && mc.player != null && !mc.options.hideGui && !mc.player.isSpectator()) hands(partial, buffers);
        }
        GuiGraphics g = new GuiGraphics(mc);
        if (!mc.options.hideGui) {
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g, delta));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, delta));
        }
        if (mc.screen != null) mc.screen.render(g, (int) mc.mouseX, (int) mc.mouseY, partial);
    }

    /**
     * Every living entity. In first person the camera entity is left out, except a player whose animation layers
     * play in the third-person-model mode: that body is drawn as the viewer's own.
     */
    private void entities(Entity cameraEntity, boolean firstPerson, Vec3 eye, float partial, PoseStack pose,
                          MultiBufferSource.BufferSource buffers) {
        EntityRenderDispatcher dispatcher = dispatcher();
        for (Entity e : mc.level.getAllEntities()) {
            if (!(e instanceof LivingEntity living)) continue;
            boolean own = e == cameraEntity && firstPerson;
            if (own && !(e instanceof AbstractClientPlayer p
                    && PlayerAnimationAccess.getPlayerAssociatedData(p).getFirstPersonMode() == FirstPersonMode.THIRD_PERSON_MODEL)) {
                continue;
            }
            Vec3 at = e.position().subtract(eye);
            AnimationPass.setFirstPerson(own);
            try {
                dispatcher.render(living, at.x, at.y, at.z, partial, pose, buffers, light(mc.level, e.blockPosition()));
            } finally {
                AnimationPass.setFirstPerson(false);
            }
            if (!pose.clear()) throw new IllegalStateException("Pose stack not empty after " + e);
        }
    }

    /** The main hand, then the off hand, each with what it holds, lit by the light at the eyes. */
    private void hands(float partial, MultiBufferSource.BufferSource buffers) {
        AbstractClientPlayer p = mc.player;
        int light = light(mc.level, BlockPos.containing(p.getEyePosition(partial)));
        for (InteractionHand hand : InteractionHand.values()) {
            NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), buffers, light, partial));
            buffers.endBatch();
        }
    }

    private static int light(Level level, BlockPos pos) {
        return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }
}

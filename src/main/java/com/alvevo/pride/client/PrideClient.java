/*
 * Wires the mod's client behaviour into the game's event buses. The game-bus handlers advance and
 * clear per-session client state each tick, draw effects in the world and on the HUD, and block or
 * steer input while the player is piloted or seeing through another entity. A paired pre/post
 * render hook keeps the pose stack balanced and hides limbs only for the length of one entity's
 * render. The nested mod-bus class registers the key, queues animation setup and adds render
 * layers to player and living-entity renderers at startup.
 */
package com.alvevo.pride.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.pride.PrideMod;
import com.alvevo.pride.PrideNetwork;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/** Client-side game bus handlers: ticking, rendering hooks and input. */
@EventBusSubscriber(modid = "reauthpride", value = Dist.CLIENT)
public final class PrideClient {
    private PrideClient() {
    }

    /**
     * Runs once per client tick and drives the per-tick client systems.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        /* no level means no session: drop all client state. */
        if (Minecraft.getInstance().level == null) {
            // Runs on every tick with no level loaded, for example on the title screen, so stale
            // session state never survives into the next world.
            ClientPride.clear();
            return;
        }
        // The clock only advances while a world is loaded.
        ClientPride.clock++;
        /* each press of the key sends one packet to the server. */
        while (ModBus.loved != null && ModBus.loved.consumeClick()) {
            // The packet carries no payload; the message id alone is the request.
            PrideNetwork.toServer(PrideNetwork.ASK_LOVED, b -> {
            });
        }
        ClientFx.tick();
        Autopilot.tick();
        Eyes.tick();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientPride.clear();
    }

    /** Draws the in-world effects after particles. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Each frame fires this event for several stages, so flights are drawn at only one of
        // them.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // The camera position is passed so effects can be placed relative to the viewer, along
        // with the frame's partial tick for smooth motion.
        ClientFx.renderFlights(event.getPoseStack(), event.getCamera().getPosition(),
                event.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    /** Entity ids whose pose stack got an extra push in the pre event and must
     *  be popped in the post event. */
    private static final Set<Integer> SWOLLEN = new HashSet<>();

    /**
     * LOWEST priority puts this after other pre handlers; when Gore.pre reports it pushed the pose
     * stack, the id is recorded so the post handler pops exactly once.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        if (Gore.pre(event.getEntity(), event.getPoseStack(), event.getPartialTick())) {
            SWOLLEN.add(event.getEntity().getId());
        }
    }

    /** Hides the first {@code rot} limbs before the model renders. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderLivingPreLimbs(RenderLivingEvent.Pre<?, ?> event) {
        // HIGHEST priority hides limbs before any other pre handler runs.
        ClientPride.Vis v = ClientPride.vis(event.getEntity().getId());
        if (v != null && v.rot > 0
                && event.getRenderer().getModel() instanceof HumanoidModel<?> h) {
            limbs(h, v.rot, false);
        }
    }

    /**
     * rot counts hidden limbs in the fixed order right arm, left arm, right leg, left leg, capped
     * at four; rot 3 hides both arms and the right leg, and on player models the matching sleeve
     * and trouser overlay parts are toggled too, so the outer skin layer does not float where a
     * limb was.
     */
    private static void limbs(HumanoidModel<?> h, int rot, boolean show) {
        ModelPart[] parts = { h.rightArm, h.leftArm, h.rightLeg, h.leftLeg };
        for (int i = 0; i < Math.min(4, rot); i++) {
            parts[i].visible = show;
        }
        if (h instanceof PlayerModel<?> pm) {
            ModelPart[] skin = { pm.rightSleeve, pm.leftSleeve,
                    pm.rightPants, pm.leftPants };
            for (int i = 0; i < Math.min(4, rot); i++) {
                skin[i].visible = show;
            }
        }
    }

    /** Undoes the pre-render pose push and makes the hidden limbs visible again. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        // remove is true only if the pre handler pushed, so each push gets one pop and entities
        // without a push are left alone.
        if (SWOLLEN.remove(event.getEntity().getId())) {
            event.getPoseStack().popPose();
        }
        // Renderer models are shared by every entity of that type, so hidden parts must be made
        // visible again or the next entity drawn with this model would lose the same limbs.
        ClientPride.Vis v = ClientPride.vis(event.getEntity().getId());
        if (v != null && v.rot > 0
                && event.getRenderer().getModel() instanceof HumanoidModel<?> h) {
            limbs(h, v.rot, true);
        }
    }

    /** Draws the collar on entities that don't use a humanoid model. */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
        // Humanoid models are skipped here; only other models get the collar from this handler.
        if (event.getRenderer().getModel() instanceof HumanoidModel) {
            return;
        }
        ClientFx.renderCollar(event.getEntity(), event.getPoseStack(),
                event.getMultiBufferSource(), event.getPackedLight(),
                event.getPartialTick());
    }

    /** No first-person hands while looking through another entity's eyes. */
    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        // A non-negative eyesOf marks looking through another entity, so the player's own hands
        // are not drawn at all.
        if (ClientPride.eyesOf >= 0) {
            event.setCanceled(true);
            return;
        }
        Hands.render(event);
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Only the first press reaches Qte, not key repeats or releases.
        if (event.getAction() == GLFW.GLFW_PRESS) {
            Qte.key(event.getKey());
        }
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        PrideHud.render(event.getGuiGraphics(),
                event.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    @SubscribeEvent
    public static void onMovement(MovementInputUpdateEvent event) {
        if (event.getEntity() instanceof LocalPlayer player) {
            Autopilot.input(player, event.getInput());
        }
    }

    /** Blocks all interaction while piloted, and attack/use while looking
     *  through another entity's eyes. */
    @SubscribeEvent
    public static void onInteraction(
            InputEvent.InteractionKeyMappingTriggered event) {
        // While piloted every interaction is blocked, pick block included; while looking through
        // another entity only attack and use are blocked, and the arm swing is suppressed as well.
        if ((ClientPride.piloted()
                || (ClientPride.eyesOf >= 0
                && (event.isAttack() || event.isUseItem())))) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    /** Mod bus handlers: key mappings, setup and render layers. */
    @EventBusSubscriber(modid = "reauthpride", value = Dist.CLIENT,
            bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        /**
         * Null until onKeys runs; the tick handler checks for this.
         */
        static KeyMapping loved;

        private ModBus() {
        }

        @SubscribeEvent
        public static void onKeys(RegisterKeyMappingsEvent event) {
            // Unbound by default and active only in game, listed under the shared category key.
            loved = new KeyMapping("key.reauthpride.loved", KeyConflictContext.IN_GAME,
                    InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(),
                    "key.categories.reauthcore");
            event.register(loved);
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork defers animation registration to the main thread after the parallel
            // setup phase.
            event.enqueueWork(PrideAnimation::register);
        }

        @SubscribeEvent
        @SuppressWarnings({"unchecked", "rawtypes"})
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            // Each player skin model has its own renderer, so every one of them gets both layers.
            for (PlayerSkin.Model skin : event.getSkins()) {
                if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                    renderer.addLayer(new PrideLayer<>(renderer));
                    renderer.addLayer(new Joints.Layer(renderer));
                }
            }
            int added = 0;
            // Walks every registered entity type; types the event cannot give a renderer for throw
            // and are skipped.
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                net.minecraft.client.renderer.entity.EntityRenderer<?> r;
                try {
                    r = event.getRenderer(type);
                } catch (RuntimeException notLiving) {
                    continue;
                }
                // The raw cast is needed because the renderer's generic types are unknown here.
                if (r instanceof LivingEntityRenderer living) {
                    living.addLayer(new PrideLayer<>((RenderLayerParent) living));
                    added++;
                }
            }
            AutoLogs.info(PrideMod.LOGGER, "[Pride] layer on {} mob renderers", added);
        }
    }
}

/*
 * Plays keyframed bends of a player's arms and legs and draws them with jointed limb models.
 * started records per entity id which pose plays, from which ClientPride.clock tick, and whether
 * it holds its last frame. bends turns that into twelve interpolated angles in radians, read
 * lazily from a JSON resource table. While a pose plays, onPre hides the vanilla limbs that are
 * free of items and armour, and Layer draws two-piece replacements whose lower half turns by the
 * bend while the upper half copies the vanilla limb's pose. The pose maps, the table and the baked
 * limb models are static and shared by every player.
 */
package com.alvevo.pride.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.authcore.client.AnimationPass;
import com.alvevo.authcore.client.FiguraCompat;
import com.alvevo.pride.PrideMod;

import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

@EventBusSubscriber(modid = "reauthpride", value = Dist.CLIENT)
public final class Joints {

    private Joints() {}

    /**
     * The pose name and the clock tick, truncated to int, at which it began; bends measures
     * elapsed time from start.
     */
    private record Playing(String pose, int start) {}

    /**
     * Keyed by entity id; an entry ends when bends finds its time past the last row, or when
     * started gets an empty or unknown pose.
     */
    private static final Map<Integer, Playing> PLAYING = new HashMap<>();
    /**
     * Entity ids whose pose freezes on its last row instead of ending; only started adds or
     * removes them.
     */
    private static final Set<Integer> HOLDING = new HashSet<>();
    static void started(int entity, String pose, boolean hold) {
        // Cleared first so a new pose without hold never keeps an earlier hold, and an empty or
        // unknown pose, which stops the current pose, leaves no hold behind.
        HOLDING.remove(entity);
        if (pose.isEmpty() || !table().containsKey(pose)) {
            PLAYING.remove(entity);
            return;
        }
        PLAYING.put(entity, new Playing(pose, (int) ClientPride.clock));
        if (hold) HOLDING.add(entity);
    }

    private static final ResourceLocation FILE =
            ResourceLocation.parse("reauthpride:pride_joints.json");
    /**
     * Null until table() first runs and never reset afterwards, so a missing or failed read leaves
     * an empty or partly filled map for as long as the class lives.
     */
    private static Map<String, float[][]> table;

    /**
     * Expects a JSON object mapping each pose name to an array of rows, one per clock tick, with
     * angles in degrees. A missing resource yields an empty table; a read error keeps the poses
     * stored before it and logs a warning.
     */
    private static Map<String, float[][]> table() {
        if (table != null) return table;
        table = new HashMap<>();
        try {
            var res = Minecraft.getInstance().getResourceManager().getResource(FILE);
            if (res.isEmpty()) return table;
            try (var in = new InputStreamReader(res.get().open())) {
                JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
                for (String name : root.keySet()) {
                    JsonArray ticks = root.getAsJsonArray(name);
                    // Each row widens to twelve slots, three per limb as Layer reads them: limb 0
                    // right arm, 1 left arm, 2 right leg, 3 left leg, each as fold, yaw, roll.
                    float[][] rows = new float[ticks.size()][12];
                    for (int t = 0; t < ticks.size(); t++) {
                        JsonArray row = ticks.get(t).getAsJsonArray();
                        // a row of four holds only the fold of each limb; otherwise fold, yaw, roll per limb
                        boolean folds = row.size() == 4;
                        for (int i = 0; i < 4; i++) {
                            // A fold-only row takes limb i's fold from element i and leaves yaw
                            // and roll at the array's default zero, so [30, 0, 45, 0] sets slot 0
                            // to 30 and slot 6 to 45.
                            rows[t][i * 3] = row.get(folds ? i : i * 3).getAsFloat();
                            if (!folds) {
                                rows[t][i * 3 + 1] = row.get(i * 3 + 1).getAsFloat();
                                rows[t][i * 3 + 2] = row.get(i * 3 + 2).getAsFloat();
                            }
                        }
                    }
                    table.put(name, rows);
                }
            }
        } catch (Exception e) {
            PrideMod.LOGGER.warn("[Pride] joints table not read: {}", e.toString());
        }
        return table;
    }

    /**
     * Elapsed time is whole ticks since start plus the partial tick, so start 100, clock 102 and
     * partial 0.5 give t = 2.5, blending rows 2 and 3 half and half before converting to radians.
     * It also ends expired poses, so each render call that asks for bends can remove one.
     */
    private static float[] bends(AbstractClientPlayer p, float partial) {
        Playing playing = PLAYING.get(p.getId());
        if (playing == null) return null;
        float[][] rows = table().get(playing.pose);
        if (rows == null) return null;
        float t = (ClientPride.clock - playing.start) + partial;
        // A held pose is pinned at its last row: with 5 rows, t = 4.3 becomes 4, so i = j = 4 and
        // f = 0 on every later frame.
        if (t >= rows.length - 1 && HOLDING.contains(p.getId())) t = rows.length - 1;
        // Without hold, t in [length-1, length) still draws the last row because j clamps to i,
        // and the pose is dropped only once a full tick has passed it.
        if (t >= rows.length) {
            PLAYING.remove(p.getId());
            return null;
        }
        int i = Math.max(0, (int) t);
        int j = Math.min(rows.length - 1, i + 1);
        float f = t - i;
        float[] out = new float[12];
        for (int k = 0; k < 12; k++) {
            out[k] = Mth.lerp(f, rows[i][k], rows[j][k]) * Mth.DEG_TO_RAD;
        }
        return out;
    }

    /**
     * Gives one arm's angles in the order and sign render uses: the fold is negated, yaw and roll
     * are kept. Null in first person, when the arms are not free, or when no pose plays.
     */
    static float[] forearm(AbstractClientPlayer p, boolean right, float partial) {
        if (AnimationPass.firstPerson() || !armsFree(p)) return null;
        float[] b = bends(p, partial);
        if (b == null) return null;
        int i = right ? 0 : 3;
        return new float[] {-b[i], b[i + 1], b[i + 2]};
    }

    // hides the vanilla limbs that the layer draws bent instead
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onPre(RenderLivingEvent.Pre<?, ?> e) {
        // Runs last and even for canceled events, yet does nothing if the event ended canceled, so
        // it acts only on renders that go ahead; it also needs the renderer's model to be a
        // PlayerModel.
        if (e.isCanceled()
                || !(e.getEntity() instanceof AbstractClientPlayer p)
                || !(e.getRenderer().getModel() instanceof PlayerModel<?> m)) return;
        // Uses the same first-person and pose tests as Layer.render, and the armsFree and legsFree
        // checks below match its own, so the limbs hidden are the ones the layer redraws.
        if (AnimationPass.firstPerson() || bends(p, e.getPartialTick()) == null) return;
        if (armsFree(p)) {
            m.rightSleeve.visible = false;
            m.rightArm.visible = false;
            m.leftSleeve.visible = false;
            m.leftArm.visible = false;
        }
        if (legsFree(p)) {
            m.rightPants.visible = false;
            m.rightLeg.visible = false;
            m.leftPants.visible = false;
            m.leftLeg.visible = false;
        }
    }

    /**
     * Upper part and its "fore" child for each limb, once for the skin's base layer and once,
     * marked W, for the outer sleeve or trouser layer grown by 0.25.
     */
    record Limbs(
            ModelPart rArm, ModelPart rFore, ModelPart lArm, ModelPart lFore,
            ModelPart rArmW, ModelPart rForeW, ModelPart lArmW, ModelPart lForeW,
            ModelPart rLeg, ModelPart rShin, ModelPart lLeg, ModelPart lShin,
            ModelPart rLegW, ModelPart rShinW, ModelPart lLegW, ModelPart lShinW) {}

    /**
     * Built once per skin model on first use, then reused by every player with that model.
     */
    private static Limbs classic;
    private static Limbs slim;
    private static Limbs limbs(boolean isSlim) {
        if (isSlim) return slim != null ? slim : (slim = bake(true));
        return classic != null ? classic : (classic = bake(false));
    }

    private static Limbs bake(boolean isSlim) {
        // UV origins are the standard 64×64 player skin regions: base arms at (40,16) and (32,48),
        // sleeves at (40,32) and (48,48), base legs at (0,16) and (16,48), trouser layers at
        // (0,32) and (0,48).
        ModelPart rArm = arm(40, 16, true, isSlim, 0.0f);
        ModelPart lArm = arm(32, 48, false, isSlim, 0.0f);
        ModelPart rArmW = arm(40, 32, true, isSlim, 0.25f);
        ModelPart lArmW = arm(48, 48, false, isSlim, 0.25f);
        ModelPart rLeg = leg(0, 16, true, 0.0f);
        ModelPart lLeg = leg(16, 48, false, 0.0f);
        ModelPart rLegW = leg(0, 32, true, 0.25f);
        ModelPart lLegW = leg(0, 48, false, 0.25f);
        return new Limbs(
                rArm, rArm.getChild("fore"), lArm, lArm.getChild("fore"),
                rArmW, rArmW.getChild("fore"), lArmW, lArmW.getChild("fore"),
                rLeg, rLeg.getChild("fore"), lLeg, lLeg.getChild("fore"),
                rLegW, rLegW.getChild("fore"), lLegW, lLegW.getChild("fore"));
    }

    /**
     * NO_UP has every face but UP, ALL_FACES has every face, and UP_ONLY has UP alone.
     */
    private static final Set<Direction> NO_UP =
            EnumSet.of(Direction.NORTH, Direction.SOUTH, Direction.EAST,
                    Direction.WEST, Direction.DOWN);
    private static final Set<Direction> ALL_FACES = EnumSet.allOf(Direction.class);
    private static final Set<Direction> UP_ONLY = EnumSet.of(Direction.UP);

    /**
     * A cube with the same grow on all three axes, no mirroring, on a 64×64 texture, keeping only
     * the listed faces.
     */
    private static ModelPart.Cube box(int u, int v, float x, float y, float z,
            float w, float h, float d, float grow, Set<Direction> faces) {
        return new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, grow, grow, false,
                64.0f, 64.0f, faces);
    }

    /**
     * Splits the 12-unit arm at its elbow: the top box spans y -2 to 5, and the fore child pivots
     * at y 4 and spans 4 to 10 in top space, overlapping by one unit. Offsetting the fore's v by 6
     * moves its side faces to texture rows v+10 to v+16, the lower half, while the top's seven
     * rows take v+4 to v+11. The main fore box drops UP, and the flat UP_ONLY box at its end
     * supplies that face from the unshifted (u, v) region.
     */
    private static ModelPart arm(int u, int v, boolean right, boolean slim, float grow) {
        float w = slim ? 3 : 4;
        float x0 = right ? (slim ? -2 : -3) : -1;
        ModelPart fore = new ModelPart(List.of(
                box(u, v + 6, x0, 0, -2, w, 6, 4, grow, NO_UP),
                box(u, v, x0, 6, -2, w, 0, 4, grow, UP_ONLY)), Map.of());
        fore.y = 4;
        ModelPart top = new ModelPart(List.of(
                box(u, v, x0, -2, -2, w, 7, 4, grow, ALL_FACES)), Map.of("fore", fore));
        // A default pivot only: piece overwrites x, y and z with the vanilla arm's values each
        // frame.
        top.x = right ? -5 : 5;
        top.y = slim ? 2.5f : 2;
        return top;
    }

    /**
     * The same split for legs: the top spans 0 to 7, and the shin pivots at 6 and spans 6 to 12,
     * overlapping one unit.
     */
    private static ModelPart leg(int u, int v, boolean right, float grow) {
        ModelPart shin = new ModelPart(List.of(
                box(u, v + 6, -2, 0, -2, 4, 6, 4, grow, NO_UP),
                box(u, v, -2, 6, -2, 4, 0, 4, grow, UP_ONLY)), Map.of());
        shin.y = 6;
        ModelPart top = new ModelPart(List.of(
                box(u, v, -2, 0, -2, 4, 7, 4, grow, ALL_FACES)), Map.of("fore", shin));
        top.x = right ? -1.9f : 1.9f;
        top.y = 12;
        return top;
    }

    /**
     * Arms bend only when nothing covers or occupies them: no chest item, both hands empty, and
     * Figura not hiding them.
     */
    static boolean armsFree(AbstractClientPlayer p) {
        return !FiguraCompat.hidesArms(p)
                && p.getItemBySlot(EquipmentSlot.CHEST).isEmpty()
                && p.getMainHandItem().isEmpty()
                && p.getOffhandItem().isEmpty();
    }

    /**
     * Legs need empty legs and feet slots and Figura not hiding them.
     */
    static boolean legsFree(AbstractClientPlayer p) {
        return !FiguraCompat.hidesLegs(p)
                && p.getItemBySlot(EquipmentSlot.LEGS).isEmpty()
                && p.getItemBySlot(EquipmentSlot.FEET).isEmpty();
    }

    public static class Layer
            extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

        public Layer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light,
                AbstractClientPlayer p, float limbSwing, float limbSwingAmount,
                float partial, float ageInTicks, float netHeadYaw, float headPitch) {
            // Invisible players and first person get no bent limbs.
            if (p.isInvisible() || AnimationPass.firstPerson()) return;
            float[] b = bends(p, partial);
            if (b == null) return;

            PlayerModel<AbstractClientPlayer> m = getParentModel();
            Limbs l = limbs(p.getSkin().model() == PlayerSkin.Model.SLIM);
            ResourceLocation skin = p.getSkin().texture();

            if (armsFree(p)) {
                // Arms take the fold negated, while legs below take it as stored; each limb reads
                // its three slots from the bends row.
                piece(pose, buffers, light, p, skin, l.rArm(), l.rFore(), l.rArmW(),
                        l.rForeW(), m.rightArm, -b[0], b[1], b[2],
                        PlayerModelPart.RIGHT_SLEEVE);
                piece(pose, buffers, light, p, skin, l.lArm(), l.lFore(), l.lArmW(),
                        l.lForeW(), m.leftArm, -b[3], b[4], b[5],
                        PlayerModelPart.LEFT_SLEEVE);
            }
            if (legsFree(p)) {
                piece(pose, buffers, light, p, skin, l.rLeg(), l.rShin(), l.rLegW(),
                        l.rShinW(), m.rightLeg, b[6], b[7], b[8],
                        PlayerModelPart.RIGHT_PANTS_LEG);
                piece(pose, buffers, light, p, skin, l.lLeg(), l.lShin(), l.lLegW(),
                        l.lShinW(), m.leftLeg, b[9], b[10], b[11],
                        PlayerModelPart.LEFT_PANTS_LEG);
            }
        }

        /**
         * The top parts copy the vanilla limb's position and rotation so walking swing and other
         * vanilla posing still apply, and only the lower part adds the bend. The parts are shared
         * statics, so each call must set them and render before the next limb or player reuses
         * them.
         */
        private static void piece(PoseStack pose, MultiBufferSource buffers, int light,
                AbstractClientPlayer p, ResourceLocation skin,
                ModelPart top, ModelPart fore, ModelPart topW, ModelPart foreW,
                ModelPart vanilla, float fold, float yaw, float roll,
                PlayerModelPart layer) {
            for (ModelPart mine : new ModelPart[] {top, topW}) {
                mine.x = vanilla.x;
                mine.y = vanilla.y;
                mine.z = vanilla.z;
                mine.xRot = vanilla.xRot;
                mine.yRot = vanilla.yRot;
                mine.zRot = vanilla.zRot;
            }
            foreW.xRot = fold; fore.xRot = fold;
            foreW.yRot = yaw;  fore.yRot = yaw;
            foreW.zRot = roll; fore.zRot = roll;

            // The base layer is drawn solid; the outer layer is drawn translucent, and only when
            // the player's skin settings show that part.
            top.render(pose, buffers.getBuffer(RenderType.entitySolid(skin)),
                    light, OverlayTexture.NO_OVERLAY);
            if (p.isModelPartShown(layer)) {
                topW.render(pose, buffers.getBuffer(RenderType.entityTranslucent(skin)),
                        light, OverlayTexture.NO_OVERLAY);
            }
        }
    }
}

// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess: each player's animation layers.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    /** The player's layers, one per registered factory, made the first time they are asked for. */
    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        PlayerAssociatedAnimationData data = DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
        data.fill();
        return data;
    }

    /** Advances every layer of every player in the client's level; the host calls it once per client tick. */
    public static void tickAll() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        for (Entity e : mc.level.getAllEntities()) {
            if (e instanceof AbstractClientPlayer p) {
                for (IAnimation layer : getPlayerAssociatedData(p).layers.values()) layer.tick();
            }
        }
    }

    public static final class PlayerAssociatedAnimationData {
        private final AbstractClientPlayer player;
        private final Map<ResourceLocation, IAnimation> layers = new HashMap<>();

        private PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            this.player = player;
        }

        private void fill() {
            for (PlayerAnimationFactory.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries()) {
                if (layers.containsKey(e.id())) continue;
                IAnimation layer = e.factory().apply(player);
                if (layer != null) layers.put(e.id(), layer);
            }
        }

        /** The layer a factory made under the id, or null. */
        public IAnimation get(ResourceLocation id) {
            return layers.get(id);
        }

        /** The first-person mode of the highest-priority layer that is playing; DISABLED when none plays. */
        public FirstPersonMode getFirstPersonMode() {
            for (PlayerAnimationFactory.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries()) {
                IAnimation layer = layers.get(e.id());
                if (layer != null && layer.isActive()) return layer.getFirstPersonMode();
            }
            return FirstPersonMode.DISABLED;
        }
    }
}

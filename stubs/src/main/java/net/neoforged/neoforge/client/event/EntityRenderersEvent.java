// Stand-in for NeoForge's EntityRenderersEvent (21.1): mod bus events about the entity renderers.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Posted once the renderers exist, so mods can add render layers to them. */
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;

        public AddLayers(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public Set<PlayerSkin.Model> getSkins() {
            return dispatcher.getSkinMap().keySet();
        }

        public EntityRenderer<? extends Player> getSkin(PlayerSkin.Model skin) {
            return dispatcher.getSkinMap().get(skin);
        }

        /** The living renderer of the type; throws for a type without one. */
        public EntityRenderer<?> getRenderer(EntityType<?> type) {
            return dispatcher.getRenderer(type);
        }
    }
}

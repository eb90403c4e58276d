// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin (1.21.1): a player's skin texture and arm model.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    /** The default skin for a profile: Steve's wide arms or Alex's slim ones, as the id's hash picks. */
    public static PlayerSkin fallback(UUID id) {
        boolean slim = (id.hashCode() & 1) == 1;
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + (slim ? "slim/alex" : "wide/steve") + ".png"),
                slim ? Model.SLIM : Model.WIDE);
    }

    public enum Model {
        SLIM, WIDE
    }
}

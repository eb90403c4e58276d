// Stand-in for the core mod's com.alvevo.authcore.client.FiguraCompat: whether a Figura avatar hides a player's vanilla limbs.
package com.alvevo.authcore.client;

import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

public final class FiguraCompat {
    private FiguraCompat() {
    }

    /** Only an avatar can hide the limbs, and without Figura loaded there are none. */
    public static boolean hidesArms(Player p) {
        return ModList.get().isLoaded("figura");
    }

    public static boolean hidesLegs(Player p) {
        return ModList.get().isLoaded("figura");
    }
}

/*
 * Looks up a fixed list of integer pairs for a vanilla entity texture. EYES maps texture paths
 * relative to textures/entity/ to one of the shared arrays, and related mobs such as husk, drowned
 * and zombie reuse the same one. of turns a full ResourceLocation into that key.
 */
package com.alvevo.pride.client;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

final class MobEyes {

    private MobEyes() {}

    /**
     * Each array holds two-int entries. Arrays with equal contents, such as ZOMBIE and SKELETON,
     * are still separate constants, and EYES stores one array object under several keys.
     */
    private static final int[][] ZOMBIE     = {{9,12},{10,12}, {13,12},{14,12}};
    private static final int[][] SKELETON   = {{9,12},{10,12}, {13,12},{14,12}};
    private static final int[][] VILLAGER   = {{10,14},{13,14}};
    private static final int[][] ILLAGER    = {{10,14},{13,14}};
    private static final int[][] CREEPER    = {{9,10},{10,10}, {9,11},{10,11},
                                               {13,10},{14,10}, {13,11},{14,11}};
    private static final int[][] PIG        = {{8,11},{15,11}};
    private static final int[][] COW        = {{6,9},{13,9}};
    private static final int[][] SHEEP      = {{8,10},{13,10}};
    private static final int[][] CHICKEN    = {{3,4},{6,4}};
    private static final int[][] WOLF       = {{5,6},{8,6}};
    private static final int[][] GOLEM      = {{9,13},{10,13},{9,14},
                                               {13,13},{14,13},{14,14}};
    private static final int[][] PIGLIN     = {{10,11},{15,11}};

    // keyed by texture path below textures/entity/
    static final Map<String, int[][]> EYES = Map.ofEntries(
            Map.entry("zombie/zombie.png",                 ZOMBIE),
            Map.entry("zombie/husk.png",                   ZOMBIE),
            Map.entry("zombie/drowned.png",                ZOMBIE),

            Map.entry("skeleton/skeleton.png",             SKELETON),
            Map.entry("skeleton/stray.png",                SKELETON),
            Map.entry("skeleton/wither_skeleton.png",      SKELETON),

            Map.entry("villager/villager.png",             VILLAGER),
            Map.entry("zombie_villager/zombie_villager.png", VILLAGER),
            Map.entry("wandering_trader.png",              VILLAGER),
            Map.entry("witch.png",                         VILLAGER),

            Map.entry("illager/pillager.png",              ILLAGER),
            Map.entry("illager/vindicator.png",            ILLAGER),
            Map.entry("illager/evoker.png",                ILLAGER),
            Map.entry("illager/illusioner.png",            ILLAGER),

            Map.entry("creeper/creeper.png",               CREEPER),

            Map.entry("pig/pig.png",                       PIG),

            Map.entry("cow/cow.png",                       COW),
            Map.entry("cow/red_mooshroom.png",             COW),
            Map.entry("cow/brown_mooshroom.png",           COW),

            Map.entry("sheep/sheep.png",                   SHEEP),

            Map.entry("chicken.png",                       CHICKEN),

            Map.entry("wolf/wolf.png",                     WOLF),
            Map.entry("wolf/wolf_tame.png",                WOLF),
            Map.entry("wolf/wolf_angry.png",               WOLF),

            Map.entry("iron_golem/iron_golem.png",         GOLEM),

            Map.entry("piglin/piglin.png",                 PIGLIN),
            Map.entry("piglin/zombified_piglin.png",       PIGLIN),
            Map.entry("piglin/piglin_brute.png",           PIGLIN));

    /**
     * Only the minecraft namespace under textures/entity/ can match:
     * minecraft:textures/entity/pig/pig.png looks up "pig/pig.png" and gets PIG. Any other
     * namespace, prefix or unlisted path gives null.
     */
    static int[][] of(ResourceLocation texture) {
        if (!"minecraft".equals(texture.getNamespace())) return null;
        String path = texture.getPath();
        String prefix = "textures/entity/";
        if (!path.startsWith(prefix)) return null;
        // Returns the table's own array, not a copy, so writing into it changes the result for
        // every texture that shares it.
        return EYES.get(path.substring(prefix.length()));
    }
}

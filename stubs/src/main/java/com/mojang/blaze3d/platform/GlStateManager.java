// Stand-in for Mojang's com.mojang.blaze3d.platform.GlStateManager (1.21.1): the GL texture state, without a GPU.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class GlStateManager {
    private static final int GL_TEXTURE_WIDTH = 4096, GL_TEXTURE_HEIGHT = 4097;
    /** Level-0 width and height of each texture name. */
    private static final Map<Integer, int[]> SIZES = new HashMap<>();
    private static int next = 1;
    private static int bound;

    private GlStateManager() {
    }

    public static int _genTexture() {
        return next++;
    }

    public static void _bindTexture(int id) {
        bound = id;
    }

    /** Gives the bound texture its level-0 image of the given size. */
    public static void _texImage2D(int width, int height) {
        SIZES.put(bound, new int[] {width, height});
    }

    /** The bound texture's width (4096) or height (4097) at a mip level; 0 with no image bound or for other names. */
    public static int _getTexLevelParameter(int target, int level, int pname) {
        int[] size = SIZES.get(bound);
        if (size == null) return 0;
        if (pname == GL_TEXTURE_WIDTH) return Math.max(1, size[0] >> level);
        if (pname == GL_TEXTURE_HEIGHT) return Math.max(1, size[1] >> level);
        return 0;
    }
}

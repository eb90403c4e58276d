// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem (1.21.1): the render state calls the code makes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void bindTexture(int id) {
        GlStateManager._bindTexture(id);
    }
}

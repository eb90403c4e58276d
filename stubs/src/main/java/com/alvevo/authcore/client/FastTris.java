// Stand-in for the core mod's com.alvevo.authcore.client.FastTris: writes one full vertex through a consumer.
package com.alvevo.authcore.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

public final class FastTris {
    /** The normal is given as it is, already in view space. */
    public static final int RAW = 0;

    private FastTris() {
    }

    public static void put(VertexConsumer vc, Matrix4f pose, int mode, float x, float y, float z, float r, float g, float b, float a,
                           float u, float v, int overlay, int light, float nx, float ny, float nz) {
        vc.addVertex(pose, x, y, z).setColor(r, g, b, a).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
    }
}

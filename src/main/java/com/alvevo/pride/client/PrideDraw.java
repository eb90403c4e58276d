/*
 * Builds simple solid shapes by hand and writes them straight to a vertex consumer through
 * FastTris. box and torus both unpack a packed RGB colour, read the pose's position and normal
 * matrices, and send every vertex through the shared vertex helper. That helper transforms and
 * renormalises the normal before writing, with overlay disabled. Each face or tube patch is
 * written as four corners with texture coordinates spanning 0 to 1.
 */
package com.alvevo.pride.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alvevo.authcore.client.FastTris;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Hand-built geometry (boxes and tori) written as quads through FastTris. */
final class PrideDraw {

    /** Packed full-bright light value. */
    static final int FULL_BRIGHT = 0xF000F0;

    private PrideDraw() {
    }

    /** An axis-aligned box from (x0, y0, z0) to (x1, y1, z1), one quad per face. */
    static void box(VertexConsumer vc, PoseStack.Pose pose,
                    float x0, float y0, float z0, float x1, float y1, float z1,
                    int rgb, float alpha, int light) {
        // Colour channels are unpacked to 0..1; 0xE0B050 gives r 224/255 ≈ 0.878, g 176/255 ≈
        // 0.690, b 80/255 ≈ 0.314, and any top alpha byte is ignored in favour of the separate
        // alpha argument.
        Matrix4f m = pose.pose();
        Matrix3f n = pose.normal();
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        // Six faces in the order -Z, +Z, -X, +X, -Y, +Y, each with its outward unit normal and
        // four corners lying on that face's plane.
        quad(vc, m, n, r, g, b, alpha, light, 0, 0, -1, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
        quad(vc, m, n, r, g, b, alpha, light, 0, 0, 1, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1);
        quad(vc, m, n, r, g, b, alpha, light, -1, 0, 0, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0);
        quad(vc, m, n, r, g, b, alpha, light, 1, 0, 0, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
        quad(vc, m, n, r, g, b, alpha, light, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        quad(vc, m, n, r, g, b, alpha, light, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
    }

    /**
     * Corners get the texture coordinates (0,0), (0,1), (1,1), (1,0) in order, so one full texture
     * spans each quad.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n,
                             float r, float g, float b, float a, int light,
                             float nx, float ny, float nz,
                             float ax, float ay, float az,
                             float bx, float by, float bz,
                             float cx, float cy, float cz,
                             float dx, float dy, float dz) {
        vertex(vc, m, n, r, g, b, a, light, nx, ny, nz, ax, ay, az, 0, 0);
        vertex(vc, m, n, r, g, b, a, light, nx, ny, nz, bx, by, bz, 0, 1);
        vertex(vc, m, n, r, g, b, a, light, nx, ny, nz, cx, cy, cz, 1, 1);
        vertex(vc, m, n, r, g, b, a, light, nx, ny, nz, dx, dy, dz, 1, 0);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                               float r, float g, float b, float a, int light,
                               float nx, float ny, float nz,
                               float x, float y, float z, float u, float v) {
        // The normal goes through the pose's normal matrix and is renormalised, because scaling in
        // the pose would otherwise change its length.
        Vector3f nv = n.transform(new Vector3f(nx, ny, nz)).normalize();
        FastTris.put(vc, m, FastTris.RAW, x, y, z, r, g, b, a, u, v,
                OverlayTexture.NO_OVERLAY, light, nv.x, nv.y, nv.z);
    }

    /** A torus around the Y axis, 16 segments around the ring and 6 around the
     *  tube, with one normal per quad. */
    static void torus(VertexConsumer vc, PoseStack.Pose pose, float radius, float tube,
                      int rgb, float alpha, int light) {
        Matrix4f m = pose.pose();
        Matrix3f n = pose.normal();
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        // 16 by 6 segments make 96 quads, or 384 vertices per torus.
        int seg = 16;
        int side = 6;
        for (int i = 0; i < seg; i++) {
            // Angle a goes around the Y axis and b around the tube.
            float a0 = Mth.TWO_PI * i / seg;
            float a1 = Mth.TWO_PI * (i + 1) / seg;
            for (int j = 0; j < side; j++) {
                // Around the tube each step is TWO_PI/6, so b moves 60° per quad.
                float b0 = Mth.TWO_PI * j / side;
                float b1 = Mth.TWO_PI * (j + 1) / side;
                float[] p00 = point(radius, tube, a0, b0);
                float[] p10 = point(radius, tube, a1, b0);
                float[] p11 = point(radius, tube, a1, b1);
                float[] p01 = point(radius, tube, a0, b1);
                // The normal is taken at the centre angles of the patch, so every quad is flat
                // shaded with a single normal.
                float[] nn = normal(a0 / 2 + a1 / 2, b0 / 2 + b1 / 2);
                // The corner order p00, p01, p11, p10 steps b first, then a, then b back.
                vertex(vc, m, n, r, g, b, alpha, light, nn[0], nn[1], nn[2], p00[0], p00[1], p00[2], 0, 0);
                vertex(vc, m, n, r, g, b, alpha, light, nn[0], nn[1], nn[2], p01[0], p01[1], p01[2], 0, 1);
                vertex(vc, m, n, r, g, b, alpha, light, nn[0], nn[1], nn[2], p11[0], p11[1], p11[2], 1, 1);
                vertex(vc, m, n, r, g, b, alpha, light, nn[0], nn[1], nn[2], p10[0], p10[1], p10[2], 1, 0);
            }
        }
    }

    private static float[] point(float radius, float tube, float a, float b) {
        // c is the point's distance from the Y axis; with radius 0.5 and tube 0.1, b = 0 gives c =
        // 0.6 and point (0.6, 0, 0) at a = 0, while b = π/2 gives (0.5, 0.1, 0), the top of the
        // tube.
        float c = radius + tube * Mth.cos(b);
        return new float[]{c * Mth.cos(a), tube * Mth.sin(b), c * Mth.sin(a)};
    }

    private static float[] normal(float a, float b) {
        // The direction from the tube's centre line to the surface uses the same angles without
        // the radii; it has length 1, since cos²b·(cos²a + sin²a) + sin²b = 1.
        return new float[]{Mth.cos(b) * Mth.cos(a), Mth.sin(b), Mth.cos(b) * Mth.sin(a)};
    }
}

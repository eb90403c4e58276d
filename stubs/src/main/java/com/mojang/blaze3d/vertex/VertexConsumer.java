// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer (1.21.1): takes vertices one by one, each started by addVertex.
package com.mojang.blaze3d.vertex;

import net.minecraft.util.FastColor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    /** Starts a vertex at the given position; the setters that follow fill in the rest. */
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(p.x, p.y, p.z);
    }

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor(FastColor.ARGB32.colorFromFloat(a, r, g, b));
    }
}

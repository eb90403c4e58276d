// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (1.21.1): hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * One shared buffer, as in immediate mode: asking for another render type ends the batch being
     * built, and a consumer whose batch has ended refuses vertices. Ended batches are kept per render
     * type as what the frame drew, for tests to read; the renderer clears them at the start of a frame.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> drawn = new LinkedHashMap<>();
        private RenderType building;
        private Builder builder;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            if (building != null && building.equals(type)) return builder;
            endBatch();
            building = type;
            builder = new Builder();
            return builder;
        }

        public void endBatch(RenderType type) {
            if (building == null || !building.equals(type)) return;
            builder.open = false;
            if (!builder.vertices.isEmpty()) drawn.computeIfAbsent(type, k -> new ArrayList<>()).addAll(builder.vertices);
            building = null;
            builder = null;
        }

        public void endBatch() {
            if (building != null) endBatch(building);
        }

        /** Every vertex drawn since the last clear, by render type, in the order the batches ended. */
        public Map<RenderType, List<Vertex>> drawn() {
            return Collections.unmodifiableMap(drawn);
        }

        public List<Vertex> drawn(RenderType type) {
            return Collections.unmodifiableList(drawn.getOrDefault(type, List.of()));
        }

        /** Forgets what was drawn and drops the batch being built. */
        public void clear() {
            if (builder != null) builder.open = false;
            drawn.clear();
            building = null;
            builder = null;
        }

        private static final class Builder implements VertexConsumer {
            final List<Vertex> vertices = new ArrayList<>();
            boolean open = true;

            private Vertex last() {
                if (!open) throw new IllegalStateException("Not building!");
                if (vertices.isEmpty()) throw new IllegalStateException("No vertex started");
                return vertices.get(vertices.size() - 1);
            }

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                if (!open) throw new IllegalStateException("Not building!");
                vertices.add(new Vertex(x, y, z));
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                last().colour = argb;
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                Vertex l = last();
                l.u = u;
                l.v = v;
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                last().overlay = overlay;
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                last().light = light;
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                Vertex l = last();
                l.nx = x;
                l.ny = y;
                l.nz = z;
                return this;
            }
        }
    }

    /** One drawn vertex: position after the pose, ARGB colour, texture uv, overlay, packed light and normal. */
    final class Vertex {
        public final float x, y, z;
        public int colour = -1, overlay, light;
        public float u, v, nx, ny, nz;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return String.format("(%.3f, %.3f, %.3f) #%08X", x, y, z, colour);
        }
    }
}

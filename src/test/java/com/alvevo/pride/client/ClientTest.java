package com.alvevo.pride.client;

import com.alvevo.pride.GameTest;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** The game with the client's frame at hand: what the window shows and what the renderer was given. */
abstract class ClientTest extends GameTest {

    /** A pixel of the last frame's window image, ARGB. */
    int pixel(int x, int y) {
        return host.client.getWindow().pixels[y * host.client.getWindow().getWidth() + x];
    }

    /** How wide the drawing on a row of the window is, from its first to its last lit pixel; 0 when the row is black. */
    int span(int y) {
        int first = -1, last = -1;
        for (int x = 0; x < host.client.getWindow().getWidth(); x++) {
            if (pixel(x, y) == 0xFF000000) continue;
            if (first < 0) first = x;
            last = x;
        }
        return first < 0 ? 0 : last - first + 1;
    }

    /** The vertices the last frame drew in the render type of the given kind and texture, with the given RGB (or any, for -1). */
    List<Vertex> drawn(String kind, ResourceLocation texture, int rgb) {
        RenderType type = switch (kind) {
            case "translucent" -> RenderType.entityTranslucent(texture);
            case "emissive" -> RenderType.entityTranslucentEmissive(texture);
            default -> RenderType.entitySolid(texture);
        };
        return host.client.renderBuffers().bufferSource().drawn(type).stream()
                .filter(v -> rgb == -1 || (v.colour & 0xFFFFFF) == rgb).toList();
    }

    List<Vertex> white(boolean emissive, int rgb) {
        return drawn(emissive ? "emissive" : "translucent", PrideTextures.white(), rgb);
    }

    /** The greatest distance of the vertices from their mean: a torus's outer radius. */
    static double size(List<Vertex> vs) {
        double x = vs.stream().mapToDouble(v -> v.x).average().orElseThrow(), y = vs.stream().mapToDouble(v -> v.y).average().orElseThrow(),
                z = vs.stream().mapToDouble(v -> v.z).average().orElseThrow();
        return vs.stream().mapToDouble(v -> Math.sqrt((v.x - x) * (v.x - x) + (v.y - y) * (v.y - y) + (v.z - z) * (v.z - z))).max().orElse(0);
    }

    /** The mean of the vertices, in world coordinates (the renderer draws relative to the camera at the eyes). */
    double[] centre(List<Vertex> vs) {
        var eye = host.client.getCameraEntity().getEyePosition(0);
        return new double[] {vs.stream().mapToDouble(v -> v.x).average().orElseThrow() + eye.x,
                vs.stream().mapToDouble(v -> v.y).average().orElseThrow() + eye.y,
                vs.stream().mapToDouble(v -> v.z).average().orElseThrow() + eye.z};
    }
}

// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers (1.21.1): the client's buffers; here the one capturing buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}

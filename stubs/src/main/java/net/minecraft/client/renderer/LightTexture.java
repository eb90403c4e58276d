// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (1.21.1): packing block and sky light into one int.
package net.minecraft.client.renderer;

public final class LightTexture {
    /** Block and sky light both at 15. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }

    /** Block light (0-15) in bits 4-7, sky light in bits 20-23. */
    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}

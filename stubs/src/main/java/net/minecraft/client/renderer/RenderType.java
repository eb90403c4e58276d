// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (1.21.1): how geometry is drawn; equal for the same kind and texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a kind name and texture; Minecraft's render types also carry vertex format and GL
 * state, and repeat calls return one cached instance.
 */
public final class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return new RenderType("entity_solid", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }

    public String name() {
        return name;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}

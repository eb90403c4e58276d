// Stand-in for the core mod's com.alvevo.authcore.api.Authority: an authority's identity, awakening threshold, messages and variants.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public record Authority(ResourceLocation id, String nameKey, ChatFormatting colour, int hud, int threshold, int madnessPerUse,
                        String refusalKey, String confirmKey, String againKey, List<List<String>> voices, List<Variant> variants) {

    public static Builder builder(ResourceLocation id, String nameKey) {
        return new Builder(id, nameKey);
    }

    public static final class Builder {
        private final ResourceLocation id;
        private final String nameKey;
        private ChatFormatting colour = ChatFormatting.WHITE;
        private int hud = 0xFFFFFF, threshold = 100, madnessPerUse;
        private String refusal, confirm, again;
        private final List<List<String>> voices = new ArrayList<>();
        private final List<Variant> variants = new ArrayList<>();

        private Builder(ResourceLocation id, String nameKey) {
            this.id = id;
            this.nameKey = nameKey;
        }

        public Builder colour(ChatFormatting colour) {
            this.colour = colour;
            return this;
        }

        public Builder hud(int rgb) {
            hud = rgb;
            return this;
        }

        /** The compatibility at which the authority awakens. */
        public Builder threshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder madnessPerUse(int madness) {
            madnessPerUse = madness;
            return this;
        }

        public Builder refusal(String key) {
            refusal = key;
            return this;
        }

        /** The message on the first awakening, and on any later one. */
        public Builder confirm(String first, String again) {
            confirm = first;
            this.again = again;
            return this;
        }

        /** Lines the authority speaks, one list per madness stage. */
        @SafeVarargs
        public final Builder voices(List<String>... byStage) {
            voices.addAll(List.of(byStage));
            return this;
        }

        public Builder variants(Variant... all) {
            variants.addAll(List.of(all));
            return this;
        }

        public Authority build() {
            return new Authority(id, nameKey, colour, hud, threshold, madnessPerUse, refusal, confirm, again, List.copyOf(voices), List.copyOf(variants));
        }
    }
}

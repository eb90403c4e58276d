// Stand-in for Minecraft's net.minecraft.network.chat.Component (1.21.1): chat text, literal or translated through the lang files.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends com.mojang.brigadier.Message {
    /** The text as shown: translations resolved, arguments filled in, siblings appended. */
    String getString();

    /** The first colour formatting of this text, or null. */
    Integer colour();

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.of(getString(), colour());
    }

    default MutableComponent copy() {
        return MutableComponent.copyOf(this);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}

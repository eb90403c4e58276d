// Stand-in for Minecraft's net.minecraft.client.KeyMapping (1.21.1): a named key binding that counts clicks and knows when it is down.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The key's name as shown: its letter, or its description for named keys. */
    public Component getTranslatedKeyMessage() {
        int v = key.getValue();
        if (v > 32 && v < 127) return Component.literal(String.valueOf((char) v));
        return Component.translatable(v == 32 ? "key.keyboard.space" : "key.keyboard." + v);
    }

    /** A key went down or up: every binding on it follows, and a press counts a click. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping k : ALL) {
            if (!k.key.equals(key)) continue;
            if (down && !k.down) k.clickCount++;
            k.down = down;
        }
    }

    public static void releaseAll() {
        for (KeyMapping k : ALL) {
            k.down = false;
            k.clickCount = 0;
        }
    }
}

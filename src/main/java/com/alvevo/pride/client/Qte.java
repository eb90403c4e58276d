package com.alvevo.pride.client;

import com.alvevo.pride.PrideNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Quick-time event, client side: draws the prompt and sends the matching
 * keystroke to the server, which judges it.
 */
final class Qte {

    private Qte() { }

    /** The five prompt keys, read live so rebinds are honoured. */
    private static KeyMapping[] keys() {
        Options o = Minecraft.getInstance().options;
        // The order is the protocol: qteKey and the byte sent to the server index this array as
        // up, left, down, right, jump.
        return new KeyMapping[]{ o.keyUp, o.keyLeft, o.keyDown, o.keyRight, o.keyJump };
    }

    /** If a prompt is live and the key matches one of the prompt keys, send its index to the server. */
    static void key(int keyCode) {
        // A negative qteKey means the current prompt has already been answered or none is set.
        if (!ClientPride.qte || ClientPride.qteKey < 0) return;
        // Only inside the game — a keystroke into an open screen is ignored.
        if (Minecraft.getInstance().screen != null) return;
        KeyMapping[] keys = keys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getKey().getValue() == keyCode) {
                int hit = i;
                // Cleared before sending, so further presses send nothing until a new key is set.
                ClientPride.qteKey = -1;
                // QTE_HIT carries the matched index as a single byte.
                PrideNetwork.toServer(PrideNetwork.QTE_HIT,
                        b -> b.writeByte(hit));
                return;
            }
        }
    }

    static void render(GuiGraphics g, Font font, int w, int h) {
        float t = ClientPride.clock;
        int cx = w / 2;
        int cy = h / 2 - 40;
        // Above the prompt box's own margin + the countdown bar below it.
        g.drawCenteredString(font,
                Component.translatable("reauthpride.qte.title"),
                cx, cy - 34, 0xFFE04060);

        // The prompt progress — one pip per prompt, done ones lit.
        for (int i = 0; i < ClientPride.qtePrompts; i++) {
            // Pips are 14 px apart around the centre: with 3 prompts they start at cx − 21, cx − 7
            // and cx + 7.
            int px = cx - 7 * ClientPride.qtePrompts + i * 14;
            // The current prompt counts as done as soon as its key has been sent.
            boolean done = i < ClientPride.qtePrompt
                    || (i == ClientPride.qtePrompt && ClientPride.qteKey < 0);
            g.fill(px, cy - 20, px + 10, cy - 17,
                    done ? 0xFF000000 | Iris.at(t, i * 0.2f) : 0x66404040);
        }
        // While an answer is pending, only the title and the pips show.
        if (ClientPride.qteKey < 0) return; // resolving this round

        // The key itself — the live name of the bound input.
        KeyMapping[] keys = keys();
        Component key = keys[ClientPride.qteKey].getTranslatedKeyMessage();
        // The box is at least 28 px wide, otherwise the key name plus 7 px on each side.
        int size = Math.max(28, font.width(key) + 14);
        int rim = 0xFF000000 | Iris.at(t, 0);
        g.fill(cx - size / 2 - 1, cy - 11, cx + size / 2 + 1, cy + 13, rim);
        g.fill(cx - size / 2, cy - 10, cx + size / 2, cy + 12, 0xF0141218);
        g.pose().pushPose();
        g.pose().translate(cx, cy + 1, 0);
        // Translating before scaling keeps the enlarged key name centred on the box.
        g.pose().scale(1.5f, 1.5f, 1.0f);
        g.drawCenteredString(font, key, 0, -4, 0xFFFFFFFF);
        g.pose().popPose();

        // The countdown bar for the time left on this prompt.
        float left = (float) Math.max(0, ClientPride.qteLeft
                - (ClientPride.clock - ClientPride.qteAt))
                / Math.max(1, ClientPride.qteWindow);
        // The fraction of the window left: 20 ticks left with 5 elapsed in a 40-tick window gives
        // 0.375. The max of 1 guards against a zero window.
        int bar = Math.round(size * Mth.clamp(left, 0f, 1f));
        g.fill(cx - size / 2, cy + 15, cx - size / 2 + bar, cy + 17, 0xFFE04060);

        // Tally — hits out of needed.
        g.drawCenteredString(font,
                Component.translatable("reauthpride.qte.count",
                        ClientPride.qteHits, ClientPride.qteNeeded),
                cx, cy + 21, 0xFFB0B0B0);
    }
}

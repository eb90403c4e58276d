package com.alvevo.pride.client;

import com.alvevo.pride.Finger;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

/**
 * The Pride HUD:
 *
 *  bearer:   lower-right — five rings per hand, coloured by ring state;
 *            a border marks the loaded finger, iris-coloured when readied
 *  puppet:   top-center — who holds the strings, the order, and the
 *            strike marks (◆ given, ◇ remaining); when piloted, a pulsing
 *            banner, otherwise the obey warning bar
 */
final class PrideHud {

    /** Voice line timing in ticks: fade-in, hold, fade-out. */
    private static final int VOICE_IN = 4;
    private static final int VOICE_HOLD = 50;
    private static final int VOICE_OUT = 16;

    private PrideHud() { }

    static void render(GuiGraphics g, float partial) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn without a local player or while the GUI is hidden; the puppet readout
        // below relies on this to use the player without a null check.
        if (mc.player == null || mc.options.hideGui) return;
        int w = g.guiWidth();
        int h = g.guiHeight();

        if (ClientPride.bearer) rings(g, mc.font, w, h);
        if (ClientPride.puppet && !ClientPride.qte) puppet(g, mc.font, w, h);
        // The QTE replaces the puppet readout while it runs.
        if (ClientPride.qte) Qte.render(g, mc.font, w, h);
        voice(g, mc.font, w, h, partial);

        // Progress meter below the crosshair.
        if (ClientPride.progress > 0f) {
            int bx = w / 2 - 30;
            int by = h / 2 + 14;
            g.fill(bx, by, bx + 60, by + 3, 0xAA1A1020);
            // Progress is read as a 0–1 fraction of the 60 px track: 0.5 fills 30 px.
            g.fill(bx, by, bx + Math.round(60f * ClientPride.progress), by + 3, 0xFFE0B050);
        }
    }

    /** A voice line — fades in, holds, fades out. */
    private static void voice(GuiGraphics g, Font font, int w, int h, float partial) {
        if (ClientPride.voiceKey == null) return;
        // Ticks since the line began, plus the partial tick, so the fade moves every frame and not
        // only once per tick.
        float t = ClientPride.clock - ClientPride.voiceAt + partial;
        // The line is gone once 4 + 50 + 16 = 70 ticks have passed.
        if (t > VOICE_IN + VOICE_HOLD + VOICE_OUT) return;
        float a;
        // Quadratic ease-out on the way in (t = 2 gives a = 0.75) and ease-in on the way out (8
        // ticks into the fade-out gives a = 0.75).
        if (t < VOICE_IN) a = 1f - (1f - t / VOICE_IN) * (1f - t / VOICE_IN);
        else if (t < VOICE_IN + VOICE_HOLD) a = 1f;
        else a = 1f - (float) Math.pow((t - VOICE_IN - VOICE_HOLD) / (double) VOICE_OUT, 2);
        // Minecraft's font draws text with an alpha near zero as fully opaque, so the floor of
        // 0x1A stops a flash at the ends of the fade.
        int alpha = Math.max(0x1A, Math.round(a * 0xFF));

        MutableComponent txt =
                Component.translatable(ClientPride.voiceKey)
                        .withStyle(ChatFormatting.ITALIC);
        // An empty speaker gives the bare italic line with no "name: " prefix.
        if (!ClientPride.voiceFrom.isEmpty()) {
            txt = Component.literal(ClientPride.voiceFrom + ": ").append(txt);
        }
        int tx = w / 2 - font.width(txt) / 2;
        int ty = (int) (h * 0.68F);
        // A shimmering silver tint.
        int rgb = Iris.silvered(ClientPride.clock + partial, 0.20f, 0.30f);
        g.drawString(font, txt, tx, ty, (alpha << 24) | rgb, true);
    }

    // ---- rings ----------------------------------------------------------

    private static void rings(GuiGraphics g, Font font, int w, int h) {
        int cell = 7;
        int gap = 3;
        // Left edge of the strip: five 10 px cells plus a 16 px margin, so it starts 66 px in
        // from the right.
        int stripX = w - 5 * (cell + gap) - 16;
        int yBase = h - 44;

        // Flips every 4 ticks, so a blinking ring has an 8-tick period.
        boolean everyOther = ((ClientPride.clock / 4) % 2) == 0;

        for (int hand = 0; hand < 2; hand++) {
            int y = yBase + hand * (cell + 6);
            g.drawString(font, hand == 0 ? "X" : "Z",
                    stripX - 9, y, 0xFF000000 | Iris.silvered(ClientPride.clock, hand * 0.5f, 0.35f), true);
            for (int f = 0; f < 5; f++) {
                // Rings 0–4 belong to hand 0 and 5–9 to hand 1, so state must hold ten entries.
                int ring = hand * 5 + f;
                Finger finger = Finger.ALL[f];
                int x = stripX + f * (cell + gap);
                int s = ClientPride.state[ring];
                // State 0: solid glow; state 1: dark with a hollow centre; otherwise blinking.
                if (s == 0) {
                    g.fill(x, y, x + cell, y + cell, 0xFF000000 | finger.glow);
                } else if (s == 1) {
                    g.fill(x, y, x + cell, y + cell, 0xCC000000 | finger.dark);
                    g.fill(x + 2, y + 2, x + cell - 2, y + cell - 2, 0x66000000);
                } else {
                    g.fill(x, y, x + cell, y + cell,
                            everyOther ? 0xFF000000 | finger.glow : 0x66000000 | finger.dark);
                }
                // A loaded index outside 0–4 draws no border for that hand.
                if (f == ClientPride.loaded[hand]) {
                    int gc = ClientPride.readied[hand]
                            ? (0xFF000000 | Iris.at(ClientPride.clock, f * 0.2f))
                            : CoatArt.PALE;
                    // 1-px border around the loaded ring
                    g.fill(x - 1, y - 1, x + cell + 1, y, gc);
                    g.fill(x - 1, y + cell, x + cell + 1, y + cell + 1, gc);
                    g.fill(x - 1, y, x, y + cell, gc);
                    g.fill(x + cell, y, x + cell + 1, y + cell, gc);
                }
            }
        }
    }

    // ---- puppet ---------------------------------------------------------

    private static void puppet(GuiGraphics g, Font font, int w, int h) {
        // Top-center.
        int y = 34;
        var me = Minecraft.getInstance().player;
        ClientPride.Vis masterVis = ClientPride.vis(me.getId());
        int eye = masterVis == null ? 0xE0B050 : Finger.mix(masterVis.mask);
        // The master's name arrives as a translation key or as a plain
        // literal; render accordingly.
        Component master =
                ClientPride.master.startsWith("reauthpride.")
                        ? Component.translatable(ClientPride.master)
                        : Component.literal(ClientPride.master);
        Component line = Component.translatable("reauthpride.hud.master",
                master,
                Component.translatable(ClientPride.order.key()).withStyle(ChatFormatting.BOLD));
        g.drawCenteredString(font, line, w / 2, y, 0xFF000000 | eye);

        StringBuilder marks = new StringBuilder();
        // Given strikes are filled in first: 2 of 3 shows ◆◆◇.
        for (int i = 0; i < ClientPride.maxStrikes; i++) {
            marks.append(i < ClientPride.strikes ? "◆" : "◇");
        }
        g.drawCenteredString(font, marks.toString(), w / 2, y + 11, 0xFFC030F0);
        if (ClientPride.piloted) {
            // Pulsing "taken" banner.
            float a = 0.6f + 0.4f * Mth.sin(ClientPride.clock * 0.3f);
            // a swings between 0.2 and 1.0, so alpha runs from 51 to 255.
            int alpha = Math.round(0xFF * a) << 24;
            g.drawCenteredString(font, Component.translatable("reauthpride.hud.taken"),
                    w / 2, y + 23, alpha | 0xE04060);
        } else if (ClientPride.warn > 0f) {
            // Warning bar filling up while nobody pilots.
            int bw = 120;
            int bx = w / 2 - bw / 2;
            g.fill(bx, y + 24, bx + bw, y + 27, 0x99200810);
            // warn is read as a 0–1 fraction of the 120 px bar: 0.25 fills 30 px.
            g.fill(bx, y + 24, bx + Math.round(bw * ClientPride.warn), y + 27, 0xFFE04060);
            g.drawCenteredString(font, Component.translatable("reauthpride.hud.obey"),
                    w / 2, y + 30, 0xFFE04060);
        }
    }
}

/*
 * Draws a non-pausing overlay that lists the entries of ClientPride.registry, re-read on every
 * frame, with a header of the player's own ten rings and a loved button at the foot. A tick
 * counter drives the opening animation: the panel unfolds over six ticks, then each row slides in
 * two ticks after the one above it. render and mouseClicked both lay out the panel through height
 * and top, so the hit areas they test line up. A click on a row's release button sends RELEASE
 * with that row's id, and a click on the loved button sends an empty ASK_LOVED request.
 */
package com.alvevo.pride.client;

import com.alvevo.pride.Accords;
import com.alvevo.pride.Finger;
import com.alvevo.pride.Order;
import com.alvevo.pride.PrideNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The registry page: one row per registry entry with its rings, strikes, health, distance and a release button,
 * and the loved button at the foot.
 */
final class RegistryScreen extends Screen {

    /**
     * W is the panel width, ROW the vertical pitch of one entry and HEAD the height of the header
     * above the first row, all in GUI pixels.
     */
    private static final int W = 360, ROW = 28, HEAD = 64;

    /**
     * Ticks since the screen opened; render adds the partial tick to it for smooth animation.
     */
    private int open;

    /**
     * One registry entry as held client-side; a negative distance is drawn as a dash, and mask
     * holds one bit per ring for ten rings.
     */
    record Row(int id, String name, int mask, boolean bound, int souls, Order order, int strikes, float distance, float health) {}

    RegistryScreen() {
        super(Component.translatable("reauthpride.registry.title"));
    }

    void refresh() {}

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        open++;
    }

    /**
     * A list with no rows still reserves one row for the empty message, so three rows give 64 + 84
     * + 34 = 182 and zero rows give 64 + 28 + 34 = 126.
     */
    private int height(int rows) {
        return HEAD + Math.max(1, rows) * ROW + 34; // +34 = room for the loved button
    }

    private int top(int rows) {
        // The panel is centred vertically but never starts less than 8 pixels from the top, even
        // when it is taller than the screen.
        return Math.max(8, this.height / 2 - height(rows) / 2);
    }

    /**
     * Cubic ease-out over [0, 1], with input clamped first: x = 0.5 gives 1 - 0.125 = 0.875, so
     * most of the motion happens early.
     */
    private static float ease(float x) {
        x = Mth.clamp(x, 0, 1);
        return 1 - (1 - x) * (1 - x) * (1 - x);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // renderBackground is empty, so this fill is the only dimming of the world behind the
        // panel.
        g.fill(0, 0, this.width, this.height, 0x99000000);
        List<Row> rows = ClientPride.registry;
        float t = Iris.now(partial);

        // the panel unfolds from its middle over the first six ticks; rows slide in after it
        float o = open + partial;
        int left = this.width / 2 - W / 2, top = top(rows.size());
        int full = height(rows.size());
        // At o = 3 the panel is drawn at ease(0.5) = 0.875 of its full height; from o = 6 on it is
        // full.
        int h = Math.round(full * ease(o / 6));
        // Centring the clip window on the panel makes it grow outward from its middle instead of
        // from the top edge.
        int clipTop = top + (full - h) / 2;
        g.enableScissor(left - 2, clipTop - 2, left + W + 2, clipTop + h + 2);
        CoatArt.panel(g, left, top, W, full, 40);
        g.disableScissor();
        // Text, rows and buttons wait until the unfold is over.
        if (o < 6) return;

        Component crest = Component.translatable("reauthpride.registry.crest");
        g.drawString(this.font, crest, this.width / 2 - this.font.width(crest) / 2, top + 7, 0xFF9C8AAE, false);
        g.drawString(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, top + 20, CoatArt.WHITE, false);

        g.drawManaged(() -> {
            CoatArt.sheen(g, left + 14, left + W - 14, top + HEAD - 13, t);

            // the player's own ten rings, lit while in hand
            for (int r = 0; r < 10; r++) {
                // Rings sit 15 pixels apart, and the second hand is shifted 11 pixels further
                // right: r = 4 lands at centre - 21 and r = 5 at centre + 5.
                int x = this.width / 2 - 79 + r * 15 + (r >= 5 ? 9 : -2);
                g.fill(x - 1, top + HEAD - 14, x + 10, top + HEAD - 10, CoatArt.COAT[2]);
                CoatArt.ring(g, x, top + HEAD - 17, Finger.of(r), ClientPride.state[r] == 0);
            }
        });

        if (rows.isEmpty()) {
            int bodyTop = top + HEAD;
            g.drawCenteredString(this.font, Component.translatable("reauthpride.registry.empty").withStyle(ChatFormatting.GRAY),
                    this.width / 2, bodyTop + 10, 0xFFFFFFFF);
        }

        List<String> hover = null; // the hovered row's accord keys, shown as a tooltip at the end
        for (int i = 0; i < rows.size(); i++) {
            // Row i starts sliding at o = 6 + 2i and finishes five ticks later, so row 2 moves
            // from tick 10 to tick 15.
            float k = ease((o - 6 - i * 2) / 5f);
            // Rows that have not started their slide are skipped entirely, so they neither draw
            // nor set the hover tooltip.
            if (k <= 0) continue;
            Row row = rows.get(i);
            int bodyTop = top + HEAD;
            int y = bodyTop + i * ROW;
            // Rows start 24 pixels to the right and ease into place.
            int dx = Math.round((1 - k) * 24);
            int x = left + 10 + dx;
            // The bottom 3 pixels of each row are the gap between strips, so they do not count as
            // hovering the row.
            boolean over = mouseX >= left + 6 && mouseX < left + W - 6 && mouseY >= y && mouseY < y + ROW - 3;
            // Alpha is dropped here so the name colour below can OR in full opacity.
            int eye = Finger.mix(row.mask()) & 0xFFFFFF;
            g.drawManaged(() -> {
                int x0 = left + 6 + dx, y0 = y, x1 = left + W - 6;
                CoatArt.strip(g, x0, y0, x1, y + ROW - 3, over);
                // a shaded band in the row's mixed ring colour along its left edge
                g.fill(x0 + 1, y0 + 1, x0 + 2, y0 + ROW - 4, CoatArt.tone(eye, 4));
                g.fill(x0 + 2, y0 + 1, x0 + 3, y0 + ROW - 4, CoatArt.tone(eye, 2));
                g.fill(x0 + 3, y0 + 1, x0 + 4, y0 + ROW - 4, CoatArt.tone(eye, 1));
                // the rings in this row's mask, one line per hand
                for (int r = 0; r < 10; r++) {
                    if ((row.mask() & (1 << r)) != 0) {
                        // r % 5 picks the column and r / 5 the line, so ring 7 sits in column 2 of
                        // the second line.
                        CoatArt.ring(g, x + 1 + r % 5 * 9, y0 + 3 + r / 5 * 10, Finger.of(r), true);
                    }
                }
                // At least three strike slots are always shown: a rhomb for each strike and a dot
                // for each empty slot, and more than three strikes widen the run.
                for (int s = 0; s < Math.max(3, row.strikes()); s++) {
                    if (s < row.strikes()) {
                        CoatArt.rhomb(g, x + 211 + s * 7, y0 + 5);
                    } else {
                        g.fill(x + 213 + s * 7, y0 + 7, x + 214 + s * 7, y0 + 8, CoatArt.COAT[4]);
                    }
                }
                CoatArt.bar(g, x + 180, y0 + 15, 54, row.health());
            });

            g.drawString(this.font, this.font.plainSubstrByWidth(row.name(), 120), x + 54, y + 4,
                    0xFF000000 | (row.bound() ? eye : 0x9A9AA6), false);
            Component status = row.bound()
                    ? Component.translatable(row.order().key())
                    : Component.translatable("reauthpride.registry.partial", Integer.bitCount(row.mask()), row.souls());
            g.drawString(this.font, status, x + 54, y + 14,
                    row.bound() ? CoatArt.PALE : CoatArt.FAINT, false);
            String dist = row.distance() < 0 ? "-" : Math.round(row.distance()) + "m";
            g.drawString(this.font, dist, x + 180, y + 4, CoatArt.GREY, false);

            Component release = Component.translatable("reauthpride.registry.release");
            // The release button's anchor must match the one mouseClicked tests, and it is not
            // shifted by the slide offset.
            boolean onButton = CoatArt.onButton(this.font, left + W - 34, y + 5, release, mouseX, mouseY);
            CoatArt.button(g, this.font, left + W - 34, y + 5, release, onButton);
            // accords of the worn fingers, both hands folded onto one; their names show on hover
            List<String> accords = Accords.all((row.mask() | row.mask() >> 5) & 31);
            if (!accords.isEmpty()) {
                g.drawString(this.font, Component.translatable("reauthpride.registry.accords", accords.size()),
                        x + 238, y + 14, 0xFFB98BE8, false);
                // The tooltip is suppressed over the release button so it does not cover it; if
                // several rows qualify, the last one wins.
                if (over && !onButton) hover = accords;
            }
        }

        Component loved = Component.translatable("reauthpride.loved.button");
        // Sits in the 34 pixels that height reserves below the rows.
        CoatArt.button(g, this.font, this.width / 2, top + full - 26, loved, CoatArt.onButton(this.font, this.width / 2, top + full - 26, loved, mouseX, mouseY));

        // The tooltip is drawn last so it is painted over the rows and buttons.
        if (hover != null) { // each accord's name and description
            List<Component> lines = new ArrayList<>();
            for (String key : hover) {
                lines.add(Component.translatable(key).withStyle(ChatFormatting.LIGHT_PURPLE));
                lines.add(Component.translatable(key + ".desc").withStyle(ChatFormatting.GRAY));
            }
            g.renderComponentTooltip(this.font, lines, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<Row> rows = ClientPride.registry;
        // Rebuilds the same layout as render from the current registry, so hit-testing follows any
        // change in row count.
        int left = this.width / 2 - W / 2, top = top(rows.size());
        int bodyTop = top + HEAD, full = height(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            if (CoatArt.onButton(this.font, left + W - 34, bodyTop + i * ROW + 5,
                    Component.translatable("reauthpride.registry.release"), mouseX, mouseY)) {
                int id = rows.get(i).id();
                // The click is consumed after the first matching row, so at most one release is
                // sent per click.
                PrideNetwork.toServer(PrideNetwork.RELEASE, buf -> buf.writeVarInt(id));
                return true;
            }
        }
        if (CoatArt.onButton(this.font, this.width / 2, top + full - 26,
                Component.translatable("reauthpride.loved.button"), mouseX, mouseY)) {
            PrideNetwork.toServer(PrideNetwork.ASK_LOVED, buf -> {});
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}

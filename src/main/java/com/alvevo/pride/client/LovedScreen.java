/*
 * Lists the other online players with a search box and lets a click mark or unmark each one as
 * loved. filter rebuilds the shown list from the connection's player list on every search edit,
 * and render and mouseClicked both index into it from scroll. A click flips the id in
 * ClientPride.LOVED at once and sends the UUID, the name and the new flag to the server as
 * SET_LOVED.
 */
package com.alvevo.pride.client;

import com.alvevo.pride.Finger;
import com.alvevo.pride.PrideNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class LovedScreen extends Screen {
    /**
     * ROWS rows of ROW pixels fit the list; WIDE is the width of the list and the search field
     * inside a W by H panel.
     */
    private static final int ROWS = 11;
    private static final int ROW = 15;
    private static final int WIDE = 246;
    private static final int W = 270;
    private static final int H = 272;

    private final List<PlayerInfo> shown = new ArrayList<>();
    private EditBox search;
    /**
     * Index in shown of the top visible row; filter resets it to 0.
     */
    private int scroll;

    LovedScreen() {
        super(Component.translatable("reauthpride.loved.title"));
    }

    @Override
    protected void init() {
        // Placed inside the framed field that render draws from y0+38 to y0+52.
        search = new EditBox(font, width / 2 - WIDE / 2 + 5, coatTop() + 41, WIDE - 10, 10,
                Component.translatable("reauthpride.loved.search"));
        search.setBordered(false);
        search.setHint(Component.translatable("reauthpride.loved.search")
                .withStyle(ChatFormatting.DARK_GRAY));
        // Refilters on every edit; the direct call below fills the list on opening.
        search.setResponder(text -> filter());
        addRenderableWidget(search);
        filter();
    }

    private int coatTop() {
        // Centres the panel but keeps its top at least 4 px down: a height of 240 gives 120 - 136
        // = -16, so 4.
        return Math.max(4, height / 2 - H / 2);
    }

    private int listTop() {
        return coatTop() + 58;
    }

    private void filter() {
        // Case-insensitive substring match on the name. An empty query keeps everyone but
        // yourself, and with no connection the list stays empty.
        String q = search.getValue().toLowerCase(Locale.ROOT).trim();
        shown.clear();
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null) {
            for (PlayerInfo info : connection.getOnlinePlayers()) {
                if (info.getProfile().getId().equals(minecraft.player.getUUID())) continue;
                if (q.isEmpty()
                        || info.getProfile().getName().toLowerCase(Locale.ROOT).contains(q)) {
                    shown.add(info);
                }
            }
        }
        // loved players first, then by name
        shown.sort(Comparator
                .comparing((PlayerInfo i) -> !loved(i))
                .thenComparing(i -> i.getProfile().getName().toLowerCase(Locale.ROOT)));
        // Reset so that a shorter list never starts past its end.
        scroll = 0;
    }

    private static boolean loved(PlayerInfo info) {
        return ClientPride.LOVED.contains(info.getProfile().getId().toString());
    }

    /**
     * Left empty because super.render at the end of render would otherwise paint the background
     * over the panel; render draws it first itself.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(g);
        int left = width / 2 - WIDE / 2;
        int y0 = coatTop();
        int top = listTop();

        CoatArt.panel(g, width / 2 - W / 2, y0, W, H, 30);
        g.drawString(font, title, width / 2 - font.width(title) / 2,
                y0 + 11, CoatArt.WHITE, false);

        // Three nested fills frame the search field, and the focus colour shows only as a
        // one-pixel right and bottom edge between the outer border and the inner fill.
        g.fill(left, y0 + 38, left + WIDE, y0 + 52, CoatArt.COAT[0]);
        g.fill(left + 1, y0 + 39, left + WIDE, y0 + 52,
                search.isFocused() ? CoatArt.SILVER[2] : CoatArt.COAT[4]);
        g.fill(left + 1, y0 + 39, left + WIDE - 1, y0 + 51, CoatArt.COAT[1]);

        if (shown.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("reauthpride.loved.empty"),
                    width / 2, top + 8, CoatArt.FAINT);
        }

        for (int i = 0; i < ROWS; i++) {
            // Stops at the end of shown, so a short list draws fewer rows.
            if (scroll + i >= shown.size()) break;
            PlayerInfo info = shown.get(scroll + i);
            int y = top + i * ROW;
            boolean love = loved(info);
            boolean hover = mouseX >= left && mouseX < left + WIDE
                    && mouseY >= y && mouseY < y + ROW;

            if (hover || love) {
                CoatArt.strip(g, left, y, left + WIDE, y + ROW - 1, hover);
            }
            g.fill(left + 5, y + 2, left + 15, y + 12, CoatArt.COAT[0]);
            PlayerFaceRenderer.draw(g, info.getSkin(), left + 6, y + 3, 8);
            g.drawString(font, info.getProfile().getName(), left + 21, y + 3,
                    love ? CoatArt.WHITE : 0xFF9A9AA6, false);

            // The ring shows on hover as a preview and, filled, on loved rows.
            if (love || hover) {
                g.drawManaged(() -> CoatArt.ring(g, left + WIDE - 14, y + 2,
                        Finger.AMETHYST, love));
            }
            if (love) {
                Component tag = Component.translatable("reauthpride.loved.yes");
                g.drawString(font, tag, left + WIDE - 18 - font.width(tag), y + 3,
                        CoatArt.tone(Finger.AMETHYST.glow, 3), false);
            }
        }

        // Hint lines are wrapped to WIDE and drawn 10 px apart, starting 36 px above the panel's
        // bottom.
        int hy = y0 + H - 36;
        for (FormattedCharSequence line : font.split(Component.translatable("reauthpride.loved.hint"), WIDE)) {
            g.drawString(font, line, width / 2 - font.width(line) / 2,
                    hy, CoatArt.GREY, false);
            hy += 10;
        }

        // Draws the search widget last, over the panel.
        super.render(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int top = listTop();
        int left = width / 2 - WIDE / 2;
        if (mouseX >= left && mouseX < left + WIDE
                && mouseY >= top && mouseY < top + ROWS * ROW) {
            // Row from click height: top 100, mouseY 131 and scroll 2 give 2 + 31/15 = 4. Clicks
            // below the last player fall through to super.
            int i = scroll + (int) ((mouseY - top) / ROW);
            if (i < shown.size()) {
                PlayerInfo info = shown.get(i);
                boolean love = !loved(info);
                String id = info.getProfile().getId().toString();
                // Only the set changes here; shown keeps its order, so a newly loved player moves
                // up only at the next filter.
                if (love) ClientPride.LOVED.add(id); else ClientPride.LOVED.remove(id);
                PrideNetwork.toServer(PrideNetwork.SET_LOVED, buf -> {
                    buf.writeUUID(info.getProfile().getId());
                    buf.writeUtf(info.getProfile().getName(), 32);
                    buf.writeBoolean(love);
                });
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double delta) {
        // Each wheel notch moves three rows, clamped between 0 and size - ROWS: with 20 players
        // the end is 9, so from 8 scrolling down (delta -1) gives 11, held at 9.
        scroll = Math.max(0, Math.min(Math.max(0, shown.size() - ROWS), scroll - (int) Math.signum(delta) * 3));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

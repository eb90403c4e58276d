package com.alvevo.pride.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.alvevo.authcore.client.Keybinds;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * A radial wheel drawn over the world. Releasing the slot key picks the hovered choice; number keys and clicks
 * pick directly, escape dismisses.
 */
abstract class WheelScreen extends Screen {

    private static final ResourceLocation ART = ResourceLocation.fromNamespaceAndPath("reauthpride",
            "textures/gui/wheels.png");

    static final int TIP_WIDTH = 260;

    private static final int[] COAT = { 0xFF121117, 0xFF1D1B24, 0xFF2A2633, 0xFF3D3747 };
    private static final int THREAD = 0xFFA4ACBC;
    private static final int PALE = 0xFFC9D1DE;

    private int open;
    private boolean sticky, done;
    protected int hovered = -1;

    WheelScreen() {
        super(Component.empty());
    }

    abstract int count();

    abstract int colour(int i);

    /** The currently loaded choice, or negative when there is none. */
    abstract int chosen();

    abstract void choose(int i);

    abstract Component name(int i);

    abstract Component describe(int i);

    abstract int pick(double dx, double dy);

    /** Draws the wheel's artwork about the given centre. */
    abstract void wheel(GuiGraphics g, int cx, int cy);

    /** Vertical offset of the text plate from the centre. */
    abstract int plateY();

    /** The wheel was dismissed without a choice. */
    void cancelled() {}

    /** The text shown when nothing is hovered. */
    abstract Component hint();

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {}

    private static boolean anySlotDown() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        for (KeyMapping k : Keybinds.SLOTS) {
            if (k == null) continue;
            var key = k.getKey();
            // only keyboard bindings can be polled as held
            if (key.getType() == InputConstants.Type.KEYSYM
                    && InputConstants.isKeyDown(window, key.getValue())) return true;
        }
        return false;
    }

    @Override
    public void tick() {
        this.open++;
        // Releasing the slot key picks the hovered choice or dismisses. If the key is already up on the first tick,
        // the wheel stays open until a click or key press instead.
        if (this.sticky || this.done) return;
        if (anySlotDown()) return;
        if (this.open <= 1) {
            this.sticky = true;
            return;
        }
        if (this.hovered >= 0) {
            finish(this.hovered);
        } else {
            close();
        }
    }

    private void finish(int i) {
        if (this.done) return;
        this.done = true;
        choose(i);
        onClose();
    }

    private void close() {
        if (this.done) return;
        this.done = true;
        cancelled();
        onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        int n = keyCode - GLFW.GLFW_KEY_1;
        if (n >= 0 && n < count()) {
            finish(n);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (this.hovered >= 0) {
            finish(this.hovered);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        int cx = this.width / 2, cy = this.height / 2;
        this.hovered = pick(mouseX - cx, mouseY - cy);
        wheel(g, cx, cy);

        // the plate shows the hovered choice's description, or the hint when nothing is hovered
        List<FormattedCharSequence> lines = this.hovered >= 0
                ? under(this.hovered)
                : this.font.split(hint(), TIP_WIDTH);
        int h = lines.size() * 10 + 6;
        plate(g, cx, Math.min(cy + plateY(), this.height - h - 4), PALE, lines);
    }

    /** The hovered choice's description, wrapped to the tip width. */
    List<FormattedCharSequence> under(int i) {
        return this.font.split(describe(i), TIP_WIDTH);
    }

    // Draws an atlas region offset from the given centre.
    static void blit(GuiGraphics g, int[] s, int cx, int cy) {
        g.blit(ART, cx + s[4], cy + s[5], s[0], s[1], s[2], s[3], WheelAtlas.W, WheelAtlas.H);
    }

    /** The width of a single-line plate for the given text. */
    int plateWidth(Component text) {
        return this.font.width(text) + 14;
    }

    /** A single-line plate centred on cx. */
    void plate(GuiGraphics g, int cx, int y, int colour, Component text) {
        plate(g, cx, y, colour, List.of(text.getVisualOrderText()));
    }

    /** A framed plate centred on cx, kept inside the screen horizontally. */
    private void plate(GuiGraphics g, int cx, int y, int colour,
                       List<FormattedCharSequence> lines) {
        int w = 0;
        for (var l : lines) w = Math.max(w, this.font.width(l));
        w += 14;
        int h = 10 * lines.size() + 6;
        int x = Math.max(4, Math.min(this.width - w - 4, cx - w / 2));
        g.fill(x + 1, y, x + w - 1, y + h, COAT[0]);
        g.fill(x, y + 1, x + w, y + h - 1, COAT[0]);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, COAT[2]);
        g.fill(x + 1, y + 1, x + 2, y + h - 2, COAT[3]);
        g.fill(x + 1, y + 1, x + w - 2, y + 2, THREAD);
        g.fill(x + 2, y + h - 2, x + w - 1, y + h - 1, COAT[1]);
        g.fill(x + w - 2, y + 2, x + w - 1, y + h - 1, COAT[1]);
        for (int k = 0; k < lines.size(); k++) {
            g.drawString(this.font, lines.get(k), x + 7, y + 4 + 10 * k, colour, false);
        }
    }
}

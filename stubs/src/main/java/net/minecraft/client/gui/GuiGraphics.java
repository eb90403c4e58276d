// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (1.21.1): paints into the window's ARGB pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

/**
 * Paints through its pose and the scissor, blending by alpha. Glyphs are plain blocks: each non-space character a 5x7 block
 * in the text colour.
 */
public class GuiGraphics {
    private final Minecraft mc;
    private final Window window;
    private final PoseStack pose = new PoseStack();
    /** Clip rectangles x0, y0, x1, y1 in window pixels; each one pushed is cut to the one below. */
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft mc) {
        this.mc = mc;
        this.window = mc.getWindow();
    }

    public int guiWidth() {
        return window.getGuiScaledWidth();
    }

    public int guiHeight() {
        return window.getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    /** Runs the drawing; there is no batching to flush here. */
    public void drawManaged(Runnable drawing) {
        drawing.run();
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        int[] r = {x0, y0, x1, y1};
        int[] below = scissors.peek();
        if (below != null) r = new int[] {Math.max(x0, below[0]), Math.max(y0, below[1]), Math.min(x1, below[2]), Math.min(y1, below[3])};
        scissors.push(r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** The corners of a rectangle after the pose, as x0, y0, x1, y1 (a rotation takes the bounding box). */
    private float[] transform(float x0, float y0, float x1, float y1) {
        Vector3f a = pose.last().pose().transformPosition(x0, y0, 0, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x1, y1, 0, new Vector3f());
        return new float[] {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)};
    }

    /** Pixel bounds of a transformed rectangle inside the window and the scissor: x0, y0, x1, y1 (exclusive). */
    private int[] clip(float[] r) {
        int x0 = Math.round(r[0]), y0 = Math.round(r[1]), x1 = Math.round(r[2]), y1 = Math.round(r[3]);
        int[] s = scissors.peek();
        if (s != null) {
            x0 = Math.max(x0, s[0]);
            y0 = Math.max(y0, s[1]);
            x1 = Math.min(x1, s[2]);
            y1 = Math.min(y1, s[3]);
        }
        return new int[] {Math.max(0, x0), Math.max(0, y0), Math.min(window.getWidth(), x1), Math.min(window.getHeight(), y1)};
    }

    /** Lays an ARGB colour over the pixel by its alpha. */
    private void blend(int x, int y, int src) {
        int a = src >>> 24;
        if (a == 0) return;
        int i = y * window.getWidth() + x;
        if (a == 255) {
            window.pixels[i] = src;
            return;
        }
        int dst = window.pixels[i], da = dst >>> 24;
        int outA = a + da * (255 - a) / 255;
        int out = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = src >> shift & 0xFF, d = dst >> shift & 0xFF;
            out |= (s * a + d * (255 - a)) / 255 << shift;
        }
        window.pixels[i] = out;
    }

    public void fill(int x0, int y0, int x1, int y1, int colour) {
        int[] c = clip(transform(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1)));
        for (int y = c[1]; y < c[3]; y++) {
            for (int x = c[0]; x < c[2]; x++) blend(x, y, colour);
        }
    }

    /**
     * Copies a w x h region at (u, v) of the texture, whose full size is texW x texH in the same units, to (x, y),
     * blending by the texels' alpha.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        NativeImage img = mc.getTextureManager().getTexture(texture).getPixels();
        float[] r = transform(x, y, x + w, y + h);
        int[] c = clip(r);
        for (int py = c[1]; py < c[3]; py++) {
            for (int px = c[0]; px < c[2]; px++) {
                float su = u + (px + 0.5f - r[0]) / (r[2] - r[0]) * w, sv = v + (py + 0.5f - r[1]) / (r[3] - r[1]) * h;
                int tx = (int) Math.floor(su / texW * img.getWidth()), ty = (int) Math.floor(sv / texH * img.getHeight());
                if (tx >= 0 && ty >= 0 && tx < img.getWidth() && ty < img.getHeight()) blend(px, py, img.getPixelRGBA(tx, ty));
            }
        }
    }

    /** Text colours with an alpha below 4 count as opaque, as Minecraft's font has it. */
    private static int adjust(int colour) {
        return (colour & 0xFC000000) == 0 ? colour | 0xFF000000 : colour;
    }

    private int glyphs(String text, int x, int y, int colour) {
        int cx = x;
        for (int cp : text.codePoints().toArray()) {
            if (!Character.isWhitespace(cp)) fill(cx, y, cx + Font.ADVANCE - 1, y + 7, colour);
            cx += Font.ADVANCE;
        }
        return cx;
    }

    /** Draws the text, first its shadow (a quarter as bright, one pixel down and right) if asked; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        colour = adjust(colour);
        if (shadow) glyphs(text, x + 1, y + 1, (colour & 0xFCFCFC) >> 2 | colour & 0xFF000000);
        return glyphs(text, x, y, colour) + (shadow ? 1 : 0);
    }

    /** The line's own colour wins over the given one; the given alpha stays. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        Integer own = text.colour();
        return drawString(font, text.text(), x, y, own == null ? colour : colour & 0xFF000000 | own, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getVisualOrderText(), x, y, colour, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour, true);
    }

    /** A framed box of lines (white unless a line has its own colour) beside the pointer, kept inside the window. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component c : lines) w = Math.max(w, font.width(c));
        int h = lines.size() * 10 - 2;
        int x = Math.min(mouseX + 12, guiWidth() - w - 4), y = Math.max(4, Math.min(mouseY - 12, guiHeight() - h - 4));
        fill(x - 4, y - 4, x + w + 4, y + h + 4, 0xFF3A2860);
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
    }
}

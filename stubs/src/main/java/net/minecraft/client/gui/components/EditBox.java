// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (1.21.1): a one-line text field; typing goes to the end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    /** Grey text shown while the field is empty and not focused. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Told the new text after every change. */
    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text, cut to the maximum length. */
    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !visible || c < ' ' || c == 127 || value.length() >= maxLength) return false;
        setValue(value + c);
        return true;
    }

    /** Backspace removes the last character. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled here; Minecraft's EditBox also handles delete, the arrow keys,
        // home, end, select-all, copy, cut and paste.
        if (!isFocused() || !visible) return false;
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (!visible) return;
        if (bordered) {
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (height - 8) / 2 : y;
        int room = bordered ? width - 8 : width;
        if (value.isEmpty() && !isFocused() && hint != null) {
            g.drawString(font, font.plainSubstrByWidth(hint.getString(), room), tx, ty,
                    hint.colour() == null ? 0xFF707070 : 0xFF000000 | hint.colour(), true);
            return;
        }
        // the end of the text stays in view
        String shown = value;
        while (font.width(shown) > room && !shown.isEmpty()) shown = shown.substring(1);
        int end = g.drawString(font, shown, tx, ty, 0xFFE0E0E0, true);
        if (isFocused()) g.fill(end, ty - 1, end + 1, ty + 9, 0xFFD0D0D0);
    }
}

// Stand-in for Minecraft's net.minecraft.client.gui.Font (1.21.1): a fixed-width font, 6 pixels per character and 9 per line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return ADVANCE * text.codePointCount(0, text.length());
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / ADVANCE);
        int n = text.codePointCount(0, text.length());
        return n <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** Breaks at line breaks, then between words to fit the width (a word too long alone is cut); lines keep the text's colour. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        Integer colour = text.colour();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) lines.add(FormattedCharSequence.of(line.toString(), colour));
                line.setLength(0);
                while (width(word) > maxWidth && !plainSubstrByWidth(word, maxWidth).isEmpty()) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    lines.add(FormattedCharSequence.of(head, colour));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.of(line.toString(), colour));
        }
        return lines;
    }
}

// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (1.21.1): one laid-out line of text with its colour.
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = of("", null);

    /** The characters of the line. */
    String text();

    /** The line's own 0xRRGGBB colour, or null to use the colour it is drawn with. */
    Integer colour();

    static FormattedCharSequence of(String text, Integer colour) {
        return new FormattedCharSequence() {
            @Override public String text() { return text; }
            @Override public Integer colour() { return colour; }
        };
    }
}

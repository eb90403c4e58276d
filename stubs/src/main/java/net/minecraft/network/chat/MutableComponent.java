// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (1.21.1): a component that takes styles and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent copyOf(Component c) {
        if (c instanceof MutableComponent m) {
            MutableComponent out = new MutableComponent(m.literal, m.key, m.args);
            out.style.addAll(m.style);
            out.siblings.addAll(m.siblings);
            return out;
        }
        return Component.literal(c.getString());
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    @Override
    public Integer colour() {
        // The first colour added wins here; in Minecraft each colour given to withStyle replaces
        // the one before, so withStyle(RED).withStyle(BLUE) shows blue there but red in this stub.
        for (ChatFormatting f : style) if (f.isColor()) return f.getColor();
        return null;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? literal : translate());
        for (Component s : siblings) out.append(s.getString());
        return out.toString();
    }

    /** Fills %s and %n$s from the arguments, as the lang file's pattern says; an unknown key shows as itself. */
    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i >= 0 && i < args.length ? args[i] : null;
                replacement = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}

// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (21.1): typed config values in sections, kept in a TOML file through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file, puts back the default (with its comment) for every value that is missing or
     * out of range, saves it, and binds every value to what the file now says.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not create the config directory for " + file, e);
        }
        // The file is read once and then closed; NeoForge watches config files and reloads the
        // values when they change.
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
            cfg.load();
            // Keys in the file that the spec does not define are kept here; NeoForge's correction
            // removes them.
            for (ConfigValue<?> v : values) {
                // An out-of-range number is reset to the default here, while NeoForge's range
                // correction clamps it to the nearer bound, so 150 in a 0 ~ 100 range becomes 100
                // there.
                if (!v.valid.test(cfg.get(v.path))) cfg.set(v.path, v.def);
                cfg.setComment(v.path, v.comment);
            }
            cfg.save();
            for (ConfigValue<?> v : values) v.bind(cfg.get(v.path));
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        private List<String> path(String key) {
            List<String> p = new ArrayList<>(section);
            p.add(key);
            return p;
        }

        private String ranged(Object min, Object max) {
            return (comment.isEmpty() ? "" : comment + "\n") + " Range: " + min + " ~ " + max;
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(path(key), ranged(min, max), def,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(path(key), ranged(min, max), def,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max));
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(path(key), comment, def, o -> o instanceof Boolean));
        }

        public ModConfigSpec build() {
            if (!section.isEmpty()) throw new IllegalStateException("Unclosed config section " + section);
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    /** One value of the spec; get() answers what the loaded file says. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T def;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(List<String> path, String comment, T def, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.comment = comment;
            this.def = def;
            this.valid = valid;
            this.convert = convert;
        }

        void bind(Object raw) {
            value = convert.apply(raw);
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return def;
        }

        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int def, Predicate<Object> valid) {
            super(path, comment, def, valid, o -> ((Number) o).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double def, Predicate<Object> valid) {
            super(path, comment, def, valid, o -> ((Number) o).doubleValue());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean def, Predicate<Object> valid) {
            super(path, comment, def, valid, o -> (Boolean) o);
        }
    }
}

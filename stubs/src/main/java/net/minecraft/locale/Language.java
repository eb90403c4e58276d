// Stand-in for Minecraft's net.minecraft.locale.Language (1.21.1): en_us translations read from assets/*/lang/en_us.json on the classpath, and the game's own for the keys the stand-ins show.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        // The game's own English for the few of its keys that the stand-ins show.
        table.put("key.keyboard.space", "Space");
        table.put("permissions.requires.player", "A player is required to run this command here");
        table.put("argument.entity.notfound.entity", "No entity was found");
        table.put("argument.entity.notfound.player", "No player was found");
        table.put("argument.entity.toomany", "Only one entity is allowed, but the provided selector allows more than one");
        table.put("argument.player.entities", "Only players may be affected by this command, but the provided selector includes entities");
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Language files inside jars are skipped here, so only directory roots on the
                // classpath are read, whereas Minecraft also reads them from packed resources.
                if (!"file".equals(root.getProtocol())) continue;
                File[] namespaces = new File(root.toURI()).listFiles();
                if (namespaces == null) continue;
                for (File ns : namespaces) {
                    File lang = new File(ns, "lang/en_us.json");
                    if (!lang.isFile()) continue;
                    try (Reader in = new FileReader(lang, java.nio.charset.StandardCharsets.UTF_8)) {
                        JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : o.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}

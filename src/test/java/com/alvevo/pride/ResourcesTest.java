/*
 * Checks that shipped resources cover what the main code reads. It scans the Java sources for
 * translation-key literals, adds keys the code builds at run time, and requires each one in the
 * English lang file. It also resolves each custom damage type in the registry and checks that its
 * death messages translate. Finally it checks that a Decalogue message renders with no raw keys.
 */
package com.alvevo.pride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Issue 8: the resources the code reads are shipped. */
class ResourcesTest extends GameTest {

    @Test
    void everyTranslationKeyTheCodeUsesIsInTheLangFile() throws IOException {
        JsonObject lang;
        // Reads the lang file from the test classpath, so it must be on the resources path.
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/assets/reauthpride/lang/en_us.json"))) {
            lang = JsonParser.parseReader(in).getAsJsonObject();
        }
        List<String> keys = new ArrayList<>();
        // Matches a quoted literal made of an optional lowercase prefix segment, then
        // "reauthpride.", then a key that does not end in a dot. Prefixes used for concatenation,
        // such as "reauthpride.ring.", are therefore left out.
        Pattern literal = Pattern.compile("\"((?:[a-z]+\\.)?reauthpride\\.[a-z0-9_.]*[a-z0-9_])\"");
        // The path is relative, so the test must run with the project root as its working
        // directory.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                for (Matcher m = literal.matcher(Files.readString(f)); m.find(); ) keys.add(m.group(1));
            }
        }
        // Guards against a scan that finds nothing and would make the final check pass with an
        // empty list.
        assertTrue(keys.size() > 50, "keys found: " + keys.size());
        // The keys the code builds: orders, rings and fingers with their descriptions, accords, voice lines.
        for (Order o : Order.ALL) keys.addAll(List.of(o.key(), o.key() + ".desc"));
        for (Finger f : Finger.ALL) keys.addAll(List.of("reauthpride.ring." + f.id, "reauthpride.ring." + f.id + ".desc", "reauthpride.finger." + f.id));
        for (String a : Accords.all(0b11111)) keys.addAll(List.of(a, a + ".desc"));
        for (String e : List.of(Voice.BIND, Voice.ORDER, Voice.DECALOGUE, Voice.BREAK, Voice.SACRIFICE, Voice.DEFIANCE, Voice.HUBRIS)) {
            // Four voice-line variants, 0 to 3, are expected for each listed event.
            for (int i = 0; i < 4; i++) keys.add("reauthpride.stride." + e + "." + i);
        }
        // Comparing with an empty list makes a failure print every missing key, each once.
        assertEquals(List.of(), keys.stream().filter(k -> !lang.has(k)).distinct().toList());
    }

    @Test
    void everyDamageTypeResolvesWithItsDeathMessages() {
        var registry = host.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        for (ResourceKey<DamageType> key : List.of(Damage.ROT, Damage.STRANGLE, Damage.DECALOGUE, Damage.SACRIFICE, Damage.RING, Damage.DEFIANCE)) {
            String id = registry.getHolderOrThrow(key).value().msgId();
            // The message id is expected to be "reauthpride." plus the key's path.
            assertEquals("reauthpride." + key.location().getPath(), id);
            for (String death : List.of("death.attack." + id, "death.attack." + id + ".player")) {
                // An untranslated key renders as itself, so text still starting with "death."
                // means the death message is missing.
                assertFalse(Component.translatable(death).getString().startsWith("death."), death);
            }
        }
    }

    @Test
    void theDecalogueStartMessageReadsAsText() {
        awaken(me);
        Mob pig = host.spawn(EntityType.PIG, 0, 0, 5);
        // The amethyst from both hands: a twinned finger.
        throwAt(pig, RIGHT, 0);
        // A RIGHT throw with no wait and then a LEFT throw put amethyst from both hands on the
        // pig.
        throwAt(pig, LEFT, 16);
        tap(DECALOGUE);
        String text = actionBar(me);
        assertEquals(Component.translatable("reauthpride.decalogue.start", "Pig", Component.translatable("reauthpride.finger.amethyst")).getString(), text);
        // No "reauthpride" fragment may remain in the text, so every nested component translated.
        assertFalse(text.contains("reauthpride"), text);
    }
}

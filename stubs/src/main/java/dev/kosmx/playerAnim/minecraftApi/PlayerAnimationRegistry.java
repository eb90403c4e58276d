// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry: the animations in the assets.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The animations in assets/<namespace>/player_animation/*.json, keyed by namespace and the file's animation name. */
public final class PlayerAnimationRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("playerAnimator");
    /**
     * Filled once and never cleared, so a resource reload does not refresh it, whereas the library
     * reloads its animations along with the resources.
     */
    private static Map<ResourceLocation, KeyframeAnimation> animations;

    private PlayerAnimationRegistry() {
    }

    /** The animation, or null when none has that id. */
    public static IPlayable getAnimation(ResourceLocation id) {
        return all().get(id);
    }

    /** Read on first use. A file that cannot be read is logged and skipped. */
    private static Map<ResourceLocation, KeyframeAnimation> all() {
        if (animations != null) return animations;
        animations = new HashMap<>();
        Minecraft mc = Minecraft.getInstance();
        ResourceManager resources = mc != null ? mc.getResourceManager() : new ResourceManager();
        for (Map.Entry<ResourceLocation, Resource> file
                : resources.listResources("player_animation", loc -> loc.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            try (Reader in = new InputStreamReader(file.getValue().open(), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
                JsonObject emote = root.getAsJsonObject("emote");
                String name = root.has("name") ? root.get("name").getAsString()
                        : path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
                // Only endTick, isLoop and returnTick are read, whereas the library's loader also
                // reads every body part's keyframes and the emote's other timing fields.
                KeyframeAnimation a = new KeyframeAnimation(name, emote.get("endTick").getAsInt(),
                        emote.has("isLoop") && emote.get("isLoop").getAsBoolean(),
                        emote.has("returnTick") ? emote.get("returnTick").getAsInt() : 0);
                animations.put(ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), name.toLowerCase(Locale.ROOT)), a);
            } catch (Exception e) {
                LOGGER.warn("Cannot read player animation {}: {}", file.getKey(), e.toString());
            }
        }
        return animations;
    }
}

// Stand-in for the core mod's com.alvevo.authcore.AuthData: per player, the awakened authorities (the wheel, in order), compatibility, suppression and madness, kept in persistent data.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class AuthData {
    static final String KEY = "authcore";

    private AuthData() {
    }

    static CompoundTag data(Player p) {
        CompoundTag root = p.getPersistentData();
        if (!root.contains(KEY)) root.put(KEY, new CompoundTag());
        return root.getCompound(KEY);
    }

    /** The awakened authorities, in the order they awoke: the selection wheel. */
    public static List<Authority> wheel(Player p) {
        List<Authority> out = new ArrayList<>();
        for (Tag t : data(p).getList("awake", Tag.TAG_STRING)) {
            Authority a = AuthorityRegistry.get(ResourceLocation.parse(t.getAsString()));
            if (a != null) out.add(a);
        }
        return out;
    }

    public static List<Authority> all(Player p) {
        return wheel(p);
    }

    public static boolean awake(Player p, ResourceLocation id) {
        for (Authority a : wheel(p)) if (a.id().equals(id)) return true;
        return false;
    }

    /** Adds the authority to the wheel; false if it was already there. */
    static boolean awaken(Player p, Authority a) {
        if (awake(p, a.id())) return false;
        ListTag list = data(p).getList("awake", Tag.TAG_STRING);
        list.add(StringTag.valueOf(a.id().toString()));
        data(p).put("awake", list);
        CompoundTag ever = data(p).getCompound("ever");
        ever.putBoolean(a.id().toString(), true);
        data(p).put("ever", ever);
        return true;
    }

    static boolean everAwoke(Player p, Authority a) {
        return data(p).getCompound("ever").getBoolean(a.id().toString());
    }

    /** Suppressed players cannot use any authority. */
    public static boolean suppressed(Player p) {
        return data(p).getBoolean("suppressed");
    }

    public static void setSuppressed(Player p, boolean on) {
        data(p).putBoolean("suppressed", on);
    }

    public static int getMadness(Player p) {
        return data(p).getInt("madness");
    }

    public static void addMadness(Player p, int amount) {
        data(p).putInt("madness", Math.max(0, getMadness(p) + amount));
    }

    /** The core's clone handler: a respawned body keeps the player's authorities, compatibility and madness. */
    public static void copy(Player from, Player to) {
        to.getPersistentData().put(KEY, data(from).copy());
    }

    static int compatibility(Player p, ResourceLocation id) {
        return data(p).getCompound("compat").getInt(id.toString());
    }

    static void setCompatibility(Player p, ResourceLocation id, int value) {
        CompoundTag c = data(p).getCompound("compat");
        c.putInt(id.toString(), value);
        data(p).put("compat", c);
    }
}

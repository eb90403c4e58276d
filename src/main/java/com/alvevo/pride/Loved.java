/*
 * Keeps each bearer's loved list in persistent data as compound tags holding "id" and a name of up
 * to 32 characters. set removes any entry for the UUID, re-adds it when on is true, stores the
 * list back and syncs it to the bearer. loves is true for a team ally, a listed UUID or a UUID in
 * the melancholy allies list. sync sends only the UUID strings, with a flag that is true from the
 * /pride loved command and false after set.
 */
package com.alvevo.pride;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Players a bearer has marked as loved, kept in the bearer's persistent data.
 */
public final class Loved {
    private Loved() {}

    private static final String KEY = "reauthpride_loved";
    // Allies kept by the melancholy authority count as loved too.
    private static final String MELANCHOLY_ALLIES = "reauthmelancholy_allies";

    private static ListTag list(Player p) {
        // A missing key yields an empty list.
        return p.getPersistentData().getList(KEY, Tag.TAG_COMPOUND);
    }

    static void set(ServerPlayer holder, UUID who, String name, boolean on) {
        // A player cannot mark themselves.
        if (who.equals(holder.getUUID())) return;
        ListTag list = list(holder);
        // Removing before adding keeps each UUID in the list at most once; with on false the call
        // only removes.
        list.removeIf(t -> ((CompoundTag) t).getUUID("id").equals(who));
        if (on) {
            CompoundTag t = new CompoundTag();
            t.putUUID("id", who);
            // A 40-character name keeps only its first 32 characters.
            t.putString("name", name.length() > 32 ? name.substring(0, 32) : name);
            list.add(t);
        }
        // Storing the list back saves it even when it was freshly made for a missing key.
        holder.getPersistentData().put(KEY, list);
        sync(holder, false);
    }

    static boolean loves(Player holder, Player other) {
        // Team allies count without any list entry.
        if (holder.isAlliedTo(other)) return true;
        for (Tag t : list(holder)) {
            if (((CompoundTag) t).getUUID("id").equals(other.getUUID())) return true;
        }
        for (Tag t : holder.getPersistentData().getList(MELANCHOLY_ALLIES, Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            // hasUUID guards entries from the other list, which set did not write; entries in KEY
            // always have an id.
            if (c.hasUUID("id") && c.getUUID("id").equals(other.getUUID())) return true;
        }
        return false;
    }

    static void sync(ServerPlayer p, boolean open) {
        ListTag out = new ListTag();
        // A UUID string is 36 characters, within the 40 allowed by writeUtf.
        for (Tag t : list(p)) out.add(StringTag.valueOf(((CompoundTag) t).getUUID("id").toString()));
        int n = out.size();
        PrideNetwork.to(p, PrideNetwork.LOVED, buf -> {
            buf.writeBoolean(open);
            buf.writeVarInt(n);
            for (Tag t : out) buf.writeUtf(t.getAsString(), 40);
        });
    }
}

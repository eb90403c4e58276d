// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (1.21.1): named tags, with the typed getters that read 0/""/empty when absent.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }

    @Override
    public String getAsString() {
        // This prints the map's own toString, as key=value pairs, not the SNBT text that
        // Minecraft's CompoundTag gives.
        return tags.toString();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public void putInt(String key, int v) {
        tags.put(key, new ValueTag(TAG_INT, v));
    }

    public void putLong(String key, long v) {
        tags.put(key, new ValueTag(TAG_LONG, v));
    }

    public void putDouble(String key, double v) {
        tags.put(key, new ValueTag(TAG_DOUBLE, v));
    }

    public void putBoolean(String key, boolean v) {
        tags.put(key, new ValueTag(TAG_BYTE, (byte) (v ? 1 : 0)));
    }

    public void putString(String key, String v) {
        tags.put(key, StringTag.valueOf(v));
    }

    /** A UUID is kept as four ints, as Minecraft stores it. */
    public void putUUID(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new ValueTag(TAG_INT_ARRAY, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof ValueTag v && v.value() instanceof int[] a && a.length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = (int[]) ((ValueTag) tags.get(key)).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag v ? v.number() : 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** The compound under the key, or a new empty one (not stored) when there is none. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under the key if its elements have the given type, or a new empty one (not stored). */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type)) return l;
        return new ListTag();
    }
}

// Stand-in for Minecraft's numeric and int-array NBT tags (1.21.1): one immutable value with its tag id.
package net.minecraft.nbt;

import java.util.Arrays;

record ValueTag(byte id, Object value) implements Tag {
    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return value instanceof int[] a ? new ValueTag(id, a.clone()) : this;
    }

    @Override
    public String getAsString() {
        return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value);
    }

    Number number() {
        return value instanceof Number n ? n : 0;
    }
}

// Stand-in for Minecraft's net.minecraft.nbt.ListTag (1.21.1): a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed element types are accepted here, while Minecraft's list rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : this) out.add(t.copy());
        return out;
    }

    @Override
    public String getAsString() {
        return toString();
    }
}

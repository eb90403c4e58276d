// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (1.21.1): a count of one item.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        // Empty stacks match nothing here; Minecraft's empty stacks match AIR.
        return !isEmpty() && item == other;
    }

    public void shrink(int n) {
        count -= n;
    }
}

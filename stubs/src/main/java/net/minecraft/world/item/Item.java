// Stand-in for Minecraft's net.minecraft.world.item.Item (1.21.1): a kind of item.
package net.minecraft.world.item;

public class Item {
    private final String name;

    public Item(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Minecraft's net.minecraft.world.item.Items (1.21.1): the vanilla items the mod and its host use.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item LEAD = new Item("lead");
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate");

    private Items() {
    }
}

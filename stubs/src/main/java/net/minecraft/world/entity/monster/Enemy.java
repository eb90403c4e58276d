// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy (1.21.1): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}

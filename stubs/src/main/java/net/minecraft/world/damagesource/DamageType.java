// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (1.21.1): a kind of damage, as its data file gives it.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}

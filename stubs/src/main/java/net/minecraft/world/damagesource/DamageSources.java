// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (1.21.1): the vanilla damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** The vanilla types the host world defines, since Minecraft's own data files cannot be had. */
    public static final ResourceKey<DamageType> GENERIC = key("generic"), MOB_ATTACK = key("mob_attack"),
            PLAYER_ATTACK = key("player_attack"), ARROW = key("arrow");

    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) {
        types = access.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Builds a new source per call; Minecraft builds generic once and returns that one instance.
     */
    public DamageSource generic() {
        return new DamageSource(types.getHolderOrThrow(GENERIC), null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(types.getHolderOrThrow(MOB_ATTACK), mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(types.getHolderOrThrow(PLAYER_ATTACK), player);
    }

    /**
     * Accepts any entity as the arrow; Minecraft's takes an AbstractArrow.
     */
    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(types.getHolderOrThrow(ARROW), arrow, owner);
    }
}

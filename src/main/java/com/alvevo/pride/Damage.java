/*
 * Builds damage sources for the mod's own damage types and forces kills through. A source names
 * the caster as attacker only when that player is online on this server. kill runs mend both
 * before and after its single oversized hit, so bad absorption or health values are repaired on
 * either side of the damage.
 */
package com.alvevo.pride;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Damage types under the mod's own ids, attributed to the caster when online.
 */
final class Damage {
    static final ResourceKey<DamageType> ROT = key("rot");
    static final ResourceKey<DamageType> STRANGLE = key("strangle");
    static final ResourceKey<DamageType> DECALOGUE = key("decalogue");
    static final ResourceKey<DamageType> SACRIFICE = key("sacrifice");
    static final ResourceKey<DamageType> RING = key("ring");
    static final ResourceKey<DamageType> DEFIANCE = key("defiance");

    private Damage() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, PrideAuthority.id(path));
    }

    /**
     * With no caster, no server, or a caster who is not currently online, the attacker stays null
     * and the source carries no attacker.
     */
    static DamageSource source(Level level, ResourceKey<DamageType> type, UUID caster) {
        Entity attacker = null;
        if (caster != null && level.getServer() != null) {
            attacker = level.getServer().getPlayerList().getPlayer(caster);
        }
        // Throws if the key has no entry in the damage type registry.
        return new DamageSource(level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type), attacker);
    }

    /**
     * Finishes a kill with damage well past health and absorption, mending NaN
     * or infinite values before and after.
     */
    static void kill(LivingEntity e, DamageSource source) {
        mend(e);
        // For example, 20 max health and 4 absorption give (20 + 4) * 4 + 100 = 196 damage.
        e.hurt(source, (e.getMaxHealth() + e.getAbsorptionAmount()) * 4.0F + 100.0F);
        mend(e);
    }

    /**
     * Absorption is zeroed when it is NaN or infinite, and health is set to its maximum when it is
     * NaN. Otherwise nothing is logged or changed.
     */
    static void mend(LivingEntity e) {
        boolean absorption = Float.isNaN(e.getAbsorptionAmount())
                || Float.isInfinite(e.getAbsorptionAmount());
        boolean health = Float.isNaN(e.getHealth());
        if (!absorption && !health) {
            return;
        }
        // The cause cannot be traced here, so at least say so in the log.
        PrideMod.LOGGER.warn("Mended {} (absorption {}, health {}), last damage: {}",
                e.getName().getString(), e.getAbsorptionAmount(), e.getHealth(),
                e.getLastDamageSource() == null ? "none" : e.getLastDamageSource().getMsgId());
        if (absorption) {
            e.setAbsorptionAmount(0);
        }
        if (health) {
            e.setHealth(e.getMaxHealth());
        }
    }
}

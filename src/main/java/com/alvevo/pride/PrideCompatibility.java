/*
 * Turns game events into Pride compatibility shifts through Compatibility.shift; the event hooks
 * call each entry point and get nothing back. Non-player kills only count when the killer has not
 * been hurt by a mob recently. Leash and hero-trade rewards keep a marker or a counter in the
 * persistent NBT of the mob or the player to limit repeats.
 */
package com.alvevo.pride;

import com.alvevo.authcore.Compatibility;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Moves a player's Pride compatibility: kills of stronger foes, taming, leashing and trading as
 * Hero of the Village raise it, dying lowers it.
 */
final class PrideCompatibility {
    /**
     * Ticks after the last mob hit before a player counts as untouched again.
     */
    private static final int UNTOUCHED = 600;
    /**
     * Persistent-data key on a mob holding the UUID of the player who last leashed it.
     */
    private static final String LEASHED_BY = PrideMod.MOD_ID + "_leashed_by";
    /**
     * Persistent-data key on a player counting hero trades since the last reward.
     */
    private static final String TRADES = PrideMod.MOD_ID + "_hero_trades";

    private PrideCompatibility() {
    }

    /**
     * True when no mob has hurt the player, or the last hit is more than UNTOUCHED ticks old; e.g.
     * hit at tick 1000, true from tick 1601.
     */
    private static boolean untouched(ServerPlayer p) {
        return p.getLastHurtByMob() == null || p.tickCount - p.getLastHurtByMobTimestamp() > UNTOUCHED;
    }

    /**
     * Strength used to compare killer and victim: e.g. 20 max health plus 10 armor gives 30.
     */
    private static double worth(LivingEntity e) {
        return e.getMaxHealth() + e.getArmorValue();
    }

    /**
     * Player victims give +4 only if they beat the killer in armor or max health, whether or not
     * the killer was recently hit; other victims reward only an untouched killer, +8 at the tuned
     * boss health, +2 from 40 max health, else nothing.
     */
    static void onKill(ServerPlayer killer, LivingEntity victim) {
        if (victim instanceof Player other) {
            if (other.getArmorValue() > killer.getArmorValue() || other.getMaxHealth() > killer.getMaxHealth()) {
                Compatibility.shift(killer, PrideAuthority.PRIDE, 4);
            }
            return;
        }
        if (!untouched(killer)) {
            return;
        }
        if (victim.getMaxHealth() >= PrideTuning.BOSS_HEALTH.get()) {
            Compatibility.shift(killer, PrideAuthority.PRIDE, 8);
        } else if (victim.getMaxHealth() >= 40.0f) {
            Compatibility.shift(killer, PrideAuthority.PRIDE, 2);
        }
    }

    static void onDeath(ServerPlayer player, LivingEntity killer) {
        // Null killers and self-kills count as not weaker and cost only 1.
        boolean weaker = killer != null && killer != player && worth(killer) < worth(player);
        Compatibility.shift(player, PrideAuthority.PRIDE, weaker ? -2 : -1);
    }

    static void onTame(ServerPlayer player) {
        Compatibility.shift(player, PrideAuthority.PRIDE, 1);
    }

    static void onLeash(ServerPlayer player, Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // A different player overwrites the marker and scores, so alternating leashers each score
        // every time.
        if (data.hasUUID(LEASHED_BY) && data.getUUID(LEASHED_BY).equals(player.getUUID())) {
            return;
        }
        data.putUUID(LEASHED_BY, player.getUUID());
        Compatibility.shift(player, PrideAuthority.PRIDE, 1);
    }

    static void onHeroTrade(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // A missing key reads as 0; stored 2 plus 1 reaches 3, grants the point and stores 0.
        int n = data.getInt(TRADES) + 1;
        if (n >= 3) {
            n = 0;
            Compatibility.shift(player, PrideAuthority.PRIDE, 1);
        }
        data.putInt(TRADES, n);
    }
}

// Stand-in for the core mod's com.alvevo.authcore.sonar.Sonar: lends a player the sonar of a creature that has one.
package com.alvevo.authcore.sonar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class Sonar {
    /** Who borrows whose sonar, until which game time. */
    public record Loan(UUID through, long until) {
    }

    private static final Map<UUID, Loan> LOANS = new HashMap<>();

    private Sonar() {
    }

    public static void lend(ServerPlayer to, LivingEntity through, int ticks) {
        LOANS.put(to.getUUID(), new Loan(through.getUUID(), to.level().getGameTime() + ticks));
    }

    /** The player's running loan, or null. */
    public static Loan loan(ServerPlayer p) {
        Loan l = LOANS.get(p.getUUID());
        return l != null && p.level().getGameTime() < l.until() ? l : null;
    }
}

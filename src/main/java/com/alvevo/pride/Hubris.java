/*
 * Runs timed seizure episodes in which a pride bearer's own free ring takes control of the bearer
 * and gives them an order. tick is called for each player: if an episode exists it hands off to
 * run. Otherwise, once every 20 ticks, a non-creative, non-spectator bearer at madness stage 3 or
 * higher rolls a one-in-HUBRIS_CHANCE_IN chance to call start. start picks a ring, marks it as
 * held by the bearer, chooses an order and sends the visuals and the order. run checks the order
 * every 5 ticks and calls end when it is met or times out; end returns the ring and clears the
 * client's order.
 */
package com.alvevo.pride;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Madness-driven episodes: at a high enough stage, pride seizes one of the
 * bearer's free rings and gives the bearer an order until it is fulfilled
 * or times out.
 */
final class Hubris {
    private Hubris() {}

    /**
     * Sent as the last string of every MY_ORDER packet from tell, within writeUtf's 32-character
     * limit.
     */
    private static final String MASTER = "reauthpride.hubris.master";
    /**
     * Holds at most one episode per player UUID; it lives only in memory, so episodes do not
     * survive a restart.
     */
    private static final Map<UUID, Episode> EPISODES = new HashMap<>();

    /**
     * target is set only for ATTACK and until only for STAY; pos starts as the start position and
     * is replaced by the destination for GO.
     */
    private static final class Episode {
        int ring;
        Order order;
        UUID target;
        Vec3 pos;
        long start, until;
    }

    static boolean active(ServerPlayer p) {
        return EPISODES.containsKey(p.getUUID());
    }

    static void tick(ServerPlayer p, boolean bearer) {
        Episode e = EPISODES.get(p.getUUID());
        if (e != null) {
            run(p, e);
            return;
        }
        // With HUBRIS_CHANCE_IN at 50, a qualifying bearer rolls once per 20 ticks and starts on
        // average after 50 rolls, about 1000 ticks.
        if (!bearer || p.tickCount % 20 != 0) return;
        if (p.isCreative() || p.isSpectator()) return;
        if (Madness.stageOf(AuthData.getMadness(p)) < 3) return;
        if (p.getRandom().nextInt(PrideTuning.HUBRIS_CHANCE_IN.get()) != 0) return;
        start(p);
    }

    private static void start(ServerPlayer p) {
        Bearer b = Bearer.of(p);
        long now = p.level().getGameTime();
        int[] free = new int[10];
        int n = 0;
        // Packs the indices of rings available at now into the front of free; with none free
        // nothing is stored and no episode begins.
        for (int r = 0; r < 10; r++) if (b.available(r, now)) free[n++] = r;
        if (n == 0) return;

        Episode e = new Episode();
        e.ring = free[p.getRandom().nextInt(n)];
        e.start = now;
        e.pos = p.position();

        // Half the time attack the nearest visible creature if there is one;
        // otherwise mostly walk somewhere nearby, sometimes hold still.
        LivingEntity near = nearest(p);
        // With a visible creature, rolls 0–4 give ATTACK (50%), 5–7 GO (30%) and 8–9 STAY (20%);
        // with none, 0–7 give GO (80%).
        int roll = p.getRandom().nextInt(10);
        if (near != null && roll < 5) {
            e.order = Order.ATTACK;
            e.target = near.getUUID();
        } else if (roll < 8) {
            e.order = Order.GO;
            e.pos = somewhere(p);
        } else {
            e.order = Order.STAY;
            // STAY lasts 160 game ticks unless HUBRIS_MAX_TICKS ends it sooner.
            e.until = now + 160;
        }

        EPISODES.put(p.getUUID(), e);
        // The ring's holder becomes the bearer's own UUID; end clears it only if it still holds
        // that UUID.
        b.on[e.ring] = p.getUUID();
        b.save(p);
        b.sync(p);
        // The mask has one bit per ring, e.g. ring 3 gives 1 << 3 = 8.
        visuals(p, 1 << e.ring);
        PrideFx.bind(p, e.ring, true, p);
        Voice.say(p, "hubris");
        PrideFx.takeover(p, 1 << e.ring);
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                PrideSounds.SEIZE.get(), SoundSource.PLAYERS, 1.2F, 0.75F);
        p.displayClientMessage(Component.translatable("reauthpride.hubris.start",
                Component.translatable("reauthpride.ring." + Finger.of(e.ring).id))
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), false);
        tell(p, e);
    }

    private static void run(ServerPlayer p, Episode e) {
        long now = p.level().getGameTime();
        // Checks run only on game ticks divisible by 5, so end can come up to 4 ticks late.
        if (now % 5 != 0) return;

        // The timeout applies to every order and is combined by OR with the order's own condition.
        boolean end = now - e.start >= PrideTuning.HUBRIS_MAX_TICKS.get();
        switch (e.order) {
            case ATTACK -> {
                Entity t = e.target == null ? null : p.serverLevel().getEntity(e.target);
                // Ends when the target cannot be found by UUID, is not living, is dead or is in
                // another level.
                end |= !(t instanceof LivingEntity l) || !l.isAlive() || t.level() != p.level();
            }
            // Compares only horizontally, using the player's own Y; 6.25 is 2.5 squared, so
            // arriving within 2.5 blocks fulfils GO.
            case GO -> end |= p.position().distanceToSqr(e.pos.x, p.getY(), e.pos.z) < 6.25;
            case STAY -> end |= now >= e.until;
            // Any order other than these three ends the episode at once.
            default -> end = true;
        }
        // Every multiple of 20 is also a multiple of 5, so the order is resent once per 20 ticks
        // while it lasts.
        if (end) end(p, true);
        else if (now % 20 == 0) tell(p, e);
    }

    /**
     * Removing first makes repeated calls do nothing. announce is false on death, so no chat message
     * is sent then.
     */
    static void end(ServerPlayer p, boolean announce) {
        Episode e = EPISODES.remove(p.getUUID());
        if (e == null) return;
        Bearer b = Bearer.of(p);
        // Something else may have claimed the ring meanwhile; only the bearer's own hold is
        // released.
        if (p.getUUID().equals(b.on[e.ring])) b.on[e.ring] = null;
        b.save(p);
        b.sync(p);
        Puppets.syncVisuals(p);
        // A false leading flag on MY_ORDER, where tell sends true, ends the order for the client.
        PrideNetwork.to(p, PrideNetwork.MY_ORDER, buf -> buf.writeBoolean(false));
        if (announce) p.displayClientMessage(
                Component.translatable("reauthpride.hubris.end").withStyle(ChatFormatting.GRAY), false);
    }

    static void died(LivingEntity p) {
        // Only ServerPlayer entries can exist in EPISODES, so other entities are ignored.
        if (p instanceof ServerPlayer sp) end(sp, false);
    }

    private static LivingEntity nearest(ServerPlayer p) {
        LivingEntity best = null;
        // 256 is 16 squared, so creatures in the corners of the 16-block box but beyond 16 blocks
        // never win.
        double bd = 256.0D;
        // Skips the player itself, dead entities, and players in creative or spectator mode.
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(16.0D),
                e -> e != p && e.isAlive()
                        && !(e instanceof Player pl && (pl.isCreative() || pl.isSpectator())))) {
            double d = e.distanceToSqr(p);
            // Line of sight is tested only for a candidate nearer than the current best, so the
            // cost is paid less often.
            if (d < bd && p.hasLineOfSight(e)) {
                bd = d;
                best = e;
            }
        }
        return best;
    }

    private static Vec3 somewhere(ServerPlayer p) {
        double a = p.getRandom().nextDouble() * Math.PI * 2.0D;
        // Picks a point 10 to 18 blocks away in a random direction.
        double r = 10.0D + p.getRandom().nextDouble() * 8.0D;
        int x = (int) Math.floor(p.getX() + Math.cos(a) * r);
        int z = (int) Math.floor(p.getZ() + Math.sin(a) * r);
        // Loads the chunk holding (x, z), found by shifting block coordinates right by 4, before
        // reading the heightmap.
        p.level().getChunk(x >> 4, z >> 4);
        int y = p.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // If the ground there is more than 12 blocks above or below the player, the player's own Y
        // is used instead.
        if (Math.abs(y - p.getY()) > 12.0D) y = (int) p.getY();
        return new Vec3(x + 0.5D, y, z + 0.5D);
    }

    private static void visuals(ServerPlayer p, int mask) {
        // Broadcasts to players around p, naming p in both entity-id fields with the seized-ring
        // mask in between.
        PrideNetwork.around(p, PrideNetwork.PUPPET, buf -> {
            buf.writeVarInt(p.getId());
            buf.writeShort(mask);
            buf.writeBoolean(true);
            buf.writeByte(Curses.rot(p));
            buf.writeBoolean(Curses.bruised(p));
            buf.writeByte(-1);
            buf.writeVarInt(p.getId());
        });
    }

    /**
     * The target's network id is sent, or -1 when there is no target or it cannot be found; the
     * leading true marks an active order.
     */
    private static void tell(ServerPlayer p, Episode e) {
        Entity t = e.target == null ? null : p.serverLevel().getEntity(e.target);
        Vec3 pos = e.pos;
        PrideNetwork.to(p, PrideNetwork.MY_ORDER, buf -> {
            buf.writeBoolean(true);
            buf.writeByte(e.order.ordinal());
            buf.writeByte(0);
            buf.writeByte(0);
            buf.writeBoolean(true);
            buf.writeFloat(0.0F);
            buf.writeVarInt(t == null ? -1 : t.getId());
            buf.writeDouble(pos.x);
            buf.writeDouble(pos.y);
            buf.writeDouble(pos.z);
            buf.writeUtf(MASTER, 32);
        });
    }
}

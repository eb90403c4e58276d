package com.alvevo.pride;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The quick-time event a seized player fights through during a sacrifice.
 * <p>
 * The victim is shown a series of key prompts, one at a time. Answering enough of them
 * breaks them free: Decalogue bursts and they take a share of their max health as damage.
 * Failing pops the swell and, depending on tuning, either kills them or leaves them on one
 * heart. THE TEST runs the same event without any lasting cost.
 */
final class SacrificeQte {

    private SacrificeQte() {}

    /** Prompts shown; how many must be answered. */
    static final int PROMPTS = 5;
    /**
     * Four of the five prompts must be answered, so at most one can be missed.
     */
    static final int NEEDED = 4;
    /** Ticks the target gets to press the key. */
    static final int WINDOW = 14;
    /** Ticks between prompts. */
    static final int GAP = 5;

    private static final class Fight {
        final UUID caster;
        final int mask;
        boolean test;
        int prompt = -1;       // current prompt index (-1 = counting down)
        int key = -1;          // key index the target must press, -1 when no prompt is open
        long deadline;         // gametime the prompt closes
        long nextAt;           // gametime the next prompt opens
        int hits;
        Fight(UUID caster, int mask, long now) {
            this.caster = caster;
            this.mask = mask;
            // The first prompt opens 15 ticks after the seizure starts.
            this.nextAt = now + 15;
        }
    }

    /**
     * Keyed by victim UUID, so each victim has at most one fight. start() overwrites any existing
     * entry; test() checks active() first.
     */
    private static final Map<UUID, Fight> FIGHTS = new HashMap<>();

    static boolean active(Entity e) {
        return e != null && FIGHTS.containsKey(e.getUUID());
    }

    /** THE TEST: run the full event at no cost. */
    static void test(ServerPlayer caster, ServerPlayer victim) {
        if (active(victim)) return;
        // All ten mask bits set, so every ring takes part.
        start(caster, victim, 0b1111111111);
        // Set after start(), so the first packet is sent before the flag. The packet never carries
        // the flag anyway.
        FIGHTS.get(victim.getUUID()).test = true;
    }

    static void start(ServerPlayer caster, ServerPlayer victim, int mask) {
        FIGHTS.put(victim.getUUID(), new Fight(
                caster.getUUID(), mask, victim.level().getGameTime()));
        // Decalogue seizes the target: binds up, swelling visibly
        PrideFx.takeover(victim, mask);
        Swell.show(caster, victim, mask, 110);
        victim.displayClientMessage(Component.translatable("reauthpride.qte.victim")
                .withStyle(ChatFormatting.DARK_RED), false);
        caster.displayClientMessage(Component.translatable("reauthpride.qte.caster",
                victim.getDisplayName()).withStyle(ChatFormatting.GRAY), true);
        send(victim, FIGHTS.get(victim.getUUID()));
    }

    static void hit(ServerPlayer victim, int key) {
        Fight f = FIGHTS.get(victim.getUUID());
        // With no prompt open the press is ignored. Any press, right or wrong, closes the prompt,
        // so each prompt gets one attempt.
        if (f == null || f.key < 0) return;
        long now = victim.level().getGameTime();
        // The deadline is inclusive. tick() only closes a prompt once now is past it, so a press
        // on the deadline tick still counts.
        if (key == f.key && now <= f.deadline) f.hits++;
        f.key = -1;
        f.nextAt = now + GAP;
        send(victim, f);
    }

    static void tick(MinecraftServer server) {
        if (FIGHTS.isEmpty()) return;
        Iterator<Map.Entry<UUID, Fight>> it = FIGHTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Fight> entry = it.next();
            ServerPlayer victim = server.getPlayerList().getPlayer(entry.getKey());
            Fight f = entry.getValue();
            // An offline or dead victim is dropped without resolve(). If still online, their
            // client overlay is closed.
            if (victim == null || !victim.isAlive()) {
                if (victim != null) PrideNetwork.to(victim, PrideNetwork.QTE, buf -> buf.writeBoolean(false));
                it.remove();
                continue;
            }
            long now = victim.level().getGameTime();
            // keep the victim heavily slowed for the whole event
            if (now % 10 == 0) victim.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SLOWDOWN, 20, 6, true, false, true));
            // prompt timing
            if (f.key >= 0 && now > f.deadline) {
                f.key = -1;
                f.nextAt = now + GAP;
                send(victim, f);
            }
            if (f.key < 0 && now >= f.nextAt) {
                // Once the fifth prompt has closed, the next opening resolves the fight instead,
                // GAP ticks later.
                if (f.prompt + 1 >= PROMPTS) {
                    // Removed first, so active() is already false while the outcome is applied.
                    it.remove();
                    resolve(victim, f);
                } else {
                    f.prompt++;
                    // Key index 0 to 4.
                    f.key = victim.getRandom().nextInt(5);
                    f.deadline = now + WINDOW;
                    send(victim, f);
                }
            }
        }
    }

    private static void resolve(ServerPlayer victim, Fight f) {
        ServerPlayer caster = victim.server.getPlayerList().getPlayer(f.caster);
        PrideNetwork.to(victim, PrideNetwork.QTE, buf -> buf.writeBoolean(false));
        boolean won = f.hits >= NEEDED;
        // A test only plays the effects. There is no detach, damage or kill.
        if (f.test) {
            if (won) PrideFx.swell(victim, f.mask, 0);
            PrideFx.sacrifice(victim, f.mask, !won);
            if (!won && caster != null) PrideNetwork.anim(caster, "pride_spend_pop");
            victim.displayClientMessage(Component.translatable(
                    won ? "reauthpride.qte.test_won" : "reauthpride.qte.test_lost",
                    f.hits, PROMPTS).withStyle(won ? ChatFormatting.GOLD : ChatFormatting.DARK_RED), false);
            return;
        }
        if (won) {
            PrideFx.swell(victim, f.mask, 0);
            Decalogue.burst(caster, victim, f.mask, false);
        } else {
            Swell.pop(caster, victim, f.mask);
        }
        Puppets.Puppet p = Puppets.get(victim);
        if (p != null) Puppets.detach(victim, p.mask, true, false);
        // Cleared so the damage or kill below lands in full, even right after another hit.
        victim.invulnerableTime = 0;
        victim.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        if (won) {
            // broke free, but not unharmed
            victim.hurt(Damage.source(victim.level(), Damage.SACRIFICE, f.caster), victim.getMaxHealth() * 0.3f);
            victim.displayClientMessage(Component.translatable("reauthpride.qte.won")
                    .withStyle(ChatFormatting.GOLD), false);
            if (caster != null) caster.displayClientMessage(Component.translatable("reauthpride.qte.won_caster",
                    victim.getDisplayName()).withStyle(ChatFormatting.RED), true);
        } else if (!PrideTuning.SACRIFICE_KILLS_PLAYERS.get()) {
            // gentle mode: they survive, on one heart
            victim.setHealth(Math.min(victim.getHealth(), 2.0f));
        } else {
            Damage.kill(victim, Damage.source(victim.level(), Damage.SACRIFICE, f.caster));
        }
    }

    /** Ends the event for the victim without resolving it. */
    static void release(ServerPlayer victim) {
        // Runs even when no fight exists.
        Damage.mend(victim);
        Fight f = FIGHTS.remove(victim.getUUID());
        if (f == null) return;
        PrideNetwork.to(victim, PrideNetwork.QTE, buf -> buf.writeBoolean(false));
        PrideFx.swell(victim, f.mask, 0);
    }

    /** Logging out during the event counts as failing every prompt. */
    static void loggedOut(ServerPlayer victim) {
        Fight f = FIGHTS.remove(victim.getUUID());
        if (f == null) return;
        // Zero hits forces the lost branch.
        f.hits = 0;
        resolve(victim, f);
    }

    static void clearAll() {
        FIGHTS.clear();
    }

    private static void send(Player victim, Fight f) {
        if (!(victim instanceof ServerPlayer sp)) return;
        // 0 when no prompt is open, and never negative.
        final long left = f.key < 0 ? 0 : Math.max(0, f.deadline - sp.level().getGameTime());
        PrideNetwork.to(sp, PrideNetwork.QTE, buf -> {
            buf.writeBoolean(true);
            // -1 goes out as one byte and reads back as -1 with a signed readByte.
            buf.writeByte(f.key);
            buf.writeByte((int) left);
            buf.writeByte(WINDOW);
            buf.writeByte(Math.max(0, f.prompt));
            buf.writeByte(PROMPTS);
            buf.writeByte(f.hits);
            buf.writeByte(NEEDED);
        });
    }
}

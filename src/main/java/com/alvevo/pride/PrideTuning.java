/*
 * Declares every tunable setting of the rings as a NeoForge ModConfigSpec, built once in the
 * static initializer that assigns each field. Each value gets a key, a default and an allowed
 * range, grouped into sections by push and pop. Other code reads a value by calling get() on its
 * field. For example, Resistance compares a mob's max health with RESIST_HEALTH, schedules fits
 * from RESIST_EVERY and ends them after RESIST_TICKS.
 */
package com.alvevo.pride;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Every number the rings decide with, as config values. */
public final class PrideTuning {
    /**
     * Assigned last, by build(), so it holds every value defined above it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * With the defaults, a ring takes 28 / 1.6 = 17.5 ticks to fly its full reach.
     */
    public static final ModConfigSpec.DoubleValue REACH;
    public static final ModConfigSpec.DoubleValue FLIGHT_SPEED;

    public static final ModConfigSpec.IntValue SOULS_MOB;
    public static final ModConfigSpec.IntValue SOULS_PLAYER;
    public static final ModConfigSpec.IntValue SOULS_BOSS;
    public static final ModConfigSpec.IntValue SOULS_BEARER;
    public static final ModConfigSpec.IntValue CALM_GREAT;
    public static final ModConfigSpec.DoubleValue BOSS_HEALTH;

    public static final ModConfigSpec.BooleanValue BIND_PLAYERS;
    public static final ModConfigSpec.IntValue SEIZE_TICKS;
    public static final ModConfigSpec.BooleanValue VOICE;

    /**
     * Tick values count game ticks at 20 per second, so the default 60 is three seconds.
     */
    public static final ModConfigSpec.IntValue GRACE_TICKS;
    public static final ModConfigSpec.IntValue STRIKES_TO_DIE;
    public static final ModConfigSpec.IntValue STRIKE_DECAY_TICKS;

    public static final ModConfigSpec.IntValue ROT_STEP_TICKS;
    public static final ModConfigSpec.IntValue ROT_GATE_TICKS;
    public static final ModConfigSpec.DoubleValue ROT_LIMB_DAMAGE;
    public static final ModConfigSpec.IntValue BREATH_LOSS;

    public static final ModConfigSpec.IntValue HUBRIS_CHANCE_IN;
    public static final ModConfigSpec.IntValue HUBRIS_MAX_TICKS;

    public static final ModConfigSpec.IntValue DECALOGUE_TICKS;
    public static final ModConfigSpec.IntValue CD_DECALOGUE;
    public static final ModConfigSpec.IntValue SACRIFICE_HOLD;
    public static final ModConfigSpec.IntValue CD_SACRIFICE;
    public static final ModConfigSpec.BooleanValue SACRIFICE_KILLS_PLAYERS;
    public static final ModConfigSpec.DoubleValue SACRIFICE_SCALE;
    public static final ModConfigSpec.DoubleValue SACRIFICE_POWER;

    public static final ModConfigSpec.DoubleValue RESIST_HEALTH;
    public static final ModConfigSpec.IntValue RESIST_EVERY;
    public static final ModConfigSpec.IntValue RESIST_TICKS;
    public static final ModConfigSpec.IntValue SHAKE_EVERY;

    static {
        // Each push must be matched by a pop before build(), because the section names become part
        // of each key's path, as in rings.reach.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("rings");
        REACH = b.comment("How far a ring can be thrown, in blocks.")
                .defineInRange("reach", 28.0, 4.0, 96.0);
        FLIGHT_SPEED = b.comment("Blocks per tick a ring flies.")
                .defineInRange("flight_speed", 1.6, 0.3, 6.0);
        SOULS_MOB = b.comment("Rings needed to make a puppet of an ordinary mob.")
                .defineInRange("souls_mob", 1, 1, 10);
        SOULS_PLAYER = b.comment("Rings needed for a player.")
                .defineInRange("souls_player", 2, 1, 10);
        // The stored key is souls_boss_full, not the field's name, so renaming the string changes
        // which entry existing config files fill.
        SOULS_BOSS = b.comment("Rings needed to hold a boss (it then only protects you: no orders, no Accords).")
                .defineInRange("souls_boss_full", 5, 1, 10);
        SOULS_BEARER = b.comment("Rings needed to hold a player who carries an Authority.")
                .defineInRange("souls_bearer_full", 5, 1, 10);
        CALM_GREAT = b.comment("Rings that calm a boss or a bearer short of holding it: it no longer attacks you or your puppets",
                ".")
                .defineInRange("calm_boss_bearer", 3, 1, 10);
        // This boss threshold is separate from RESIST_HEALTH, so a mob can resist without counting
        // as a boss, or the reverse.
        BOSS_HEALTH = b.comment("Max health from which any mob counts as a boss.")
                .defineInRange("boss_health", 150.0, 20.0, 10000.0);
        BIND_PLAYERS = b.comment("Whether players can be made puppets at all.")
                .define("bind_players", true);
        SEIZE_TICKS = b.comment("How long, in ticks, a body stands stiff when its soul is taken.")
                .defineInRange("seize_ticks", 12, 0, 60);
        VOICE = b.comment("Stride's lines under the crosshair when you bind, order, draw out, spend.")
                .define("voice", true);
        b.pop();

        b.push("orders");
        GRACE_TICKS = b.comment("Ticks a player puppet may disobey before the ring takes the body.")
                .defineInRange("grace_ticks", 60, 10, 400);
        STRIKES_TO_DIE = b.comment("Times the ring has to take the body before the curse kills.")
                .defineInRange("strikes_to_die", 3, 1, 20);
        // The default 1200 ticks is one minute of obedience per strike removed.
        STRIKE_DECAY_TICKS = b.comment("Obedient ticks that take one strike away.")
                .defineInRange("strike_decay_ticks", 1200, 100, 72000);
        b.pop();

        b.push("curses");
        // With both scarlet rings the default 600 becomes 300 ticks per limb.
        ROT_STEP_TICKS = b.comment("Scarlet: ticks for the rot to take the next limb (half with both scarlet rings).")
                .defineInRange("rot_step_ticks", 600, 40, 12000);
        ROT_LIMB_DAMAGE = b.comment("Scarlet: damage when a limb goes rotten (ring, V, accords).")
                .defineInRange("limb_damage", 3.0, 0.0, 40.0);
        ROT_GATE_TICKS = b.comment("Scarlet: ticks between the gate's wounds once all four limbs are gone.")
                .defineInRange("rot_gate_ticks", 40, 5, 1200);
        // The default 10 empties a full bar of 300 in 30 ticks.
        BREATH_LOSS = b.comment("Amethyst: breath lost per tick while touching somebody loved (300 = a full bar).")
                .defineInRange("breath_loss", 10, 1, 300);
        b.pop();

        b.push("madness");
        // The roll is once a second, so 1 in 300 averages one hold per 300 seconds, about five
        // minutes.
        HUBRIS_CHANCE_IN = b.comment("At the last stage of madness, one chance in this many, every second, that a ring of",
                "yours closes on your OWN wrist and moves you until its order is done (300 = about every 5 minutes).")
                .defineInRange("hubris_chance_in", 300, 10, 100000);
        HUBRIS_MAX_TICKS = b.comment("The longest the ring keeps you, whatever the order.")
                .defineInRange("hubris_max_ticks", 900, 100, 6000);
        b.pop();

        b.push("decalogue");
        DECALOGUE_TICKS = b.comment("How long the body can be pushed to its limit before it breaks.")
                .defineInRange("decalogue_ticks", 400, 40, 6000);
        CD_DECALOGUE = b.comment("Cooldown after a Decalogue.")
                .defineInRange("cd_decalogue", 1200, 0, 72000);
        SACRIFICE_HOLD = b.comment("Ticks the Decalogue key (B by default) must be held for the Sacrifice.")
                .defineInRange("sacrifice_hold", 30, 10, 200);
        CD_SACRIFICE = b.comment("Cooldown after a Sacrifice.")
                .defineInRange("cd_sacrifice", 600, 0, 72000);
        SACRIFICE_KILLS_PLAYERS = b.comment("Whether a sacrificed PLAYER puppet dies (else it is left at one heart).")
                .define("sacrifice_kills_players", true);
        // The time is scale * maxHealth^power seconds. With the defaults, a zombie gives 0.27 *
        // 20^1.4 ≈ 0.27 * 66.3 ≈ 18 s, a sheep 0.27 * 8^1.4 ≈ 5 s, and an iron golem 0.27 *
        // 100^1.4 ≈ 170 s.
        SACRIFICE_SCALE = b.comment("A mob must have served as your puppet scale * maxHealth^power SECONDS before it can be",
                "sacrificed.", "Defaults: sheep (8) ~5 s, zombie (20) ~18 s, iron golem (100) ~3 min.")
                .defineInRange("sacrifice_scale", 0.27, 0.0, 100.0);
        SACRIFICE_POWER = b.comment("The curve's power (1 = a straight line).")
                .defineInRange("sacrifice_power", 1.4, 0.5, 3.0);
        b.pop();

        b.push("resistance");
        // Resistance.strong tests max health >= this value, so a mob exactly at the threshold
        // resists.
        RESIST_HEALTH = b.comment("Mobs with at least this much max health fight the rings now and then: for a while they",
                "are themselves again.")
                .defineInRange("resist_health", 100.0, 1.0, 100000.0);
        // Resistance picks the next fit as every / 2 + nextInt(every), so the default 400 gives
        // 200 to 599 ticks. The minimum of 40 keeps the bound given to nextInt positive.
        RESIST_EVERY = b.comment("Ticks between two fits, on average (each one 50% to 150% of this).")
                .defineInRange("resist_every", 400, 40, 72000);
        // Added to the current game time to give the tick at which the fit ends and the goals are
        // installed again.
        RESIST_TICKS = b.comment("How long a fit lasts.")
                .defineInRange("resist_ticks", 80, 10, 1200);
        // Unlike the other intervals, this one may be 0, which its own comment gives as never.
        SHAKE_EVERY = b.comment("A player who carries an Authority breaks the rings off by themselves, on average this many ticks after",
                "they went on (each time 50% to 150% of this). 0 = never.")
                .defineInRange("authority_shake_every", 240, 0, 72000);
        b.pop();

        SPEC = b.build();
    }

    /**
     * Only holds static values and is never instantiated.
     */
    private PrideTuning() {}
}

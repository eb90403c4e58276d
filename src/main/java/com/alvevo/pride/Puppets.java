package com.alvevo.pride;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Seize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Everything a Bound creature is: its rings, its Word, its strikes, and the roles those rings play. */
public final class Puppets {

    /**
     * Key of the saved tag in the entity's persistent data. Renaming it leaves puppets saved under
     * the old key unread.
     */
    private static final String KEY = "ReAuthPridePuppet";

    /**
     * These ids are used both to add and to remove each modifier, so changing one strands
     * modifiers already on entities.
     */
    private static final ResourceLocation JADE_ARMOR =
            ResourceLocation.fromNamespaceAndPath("reauthpride", "jade_armor");
    private static final ResourceLocation JADE_KB =
            ResourceLocation.fromNamespaceAndPath("reauthpride", "jade_knockback");
    private static final ResourceLocation AMBER_DMG =
            ResourceLocation.fromNamespaceAndPath("reauthpride", "amber_damage");
    private static final ResourceLocation AMBER_SPEED =
            ResourceLocation.fromNamespaceAndPath("reauthpride", "amber_speed");
    private static final ResourceLocation AZURE_SPEED =
            ResourceLocation.fromNamespaceAndPath("reauthpride", "azure_speed");
    private static final ResourceLocation REIN_HEALTH =
            ResourceLocation.fromNamespaceAndPath("reauthpride", "guard_health");
    private static final ResourceLocation GUARD_DMG =
            ResourceLocation.fromNamespaceAndPath("reauthpride", "guard_damage");

    /** Runtime state for one Bound creature. Rebuilt from its saved tag by {@link #load}. */
    public static final class Puppet {
        final UUID id;
        /** Persisted as a UUID. */
        UUID caster;
        int mask;
        boolean bound;
        boolean calm;
        boolean great;
        Order order = Order.FOLLOW;
        Vec3 orderPos;
        UUID orderTarget;
        long orderGiven;
        int strikes;
        /**
         * -1 means not currently straying from the order.
         */
        long violatingSince = -1;
        long allowance;
        boolean piloted;
        int compliantTicks;
        long lastStrikeChange;
        long boundSince;
        boolean resisting;
        long resistUntil;
        long nextResist;
        long nextShake;
        /**
         * -1 means no Decalogue is running.
         */
        long decalogueStart = -1;
        Finger decalogueFinger;
        /** Goals this puppet installed, so refreshing a mob can strip exactly its own and leave the rest. */
        Goal[] goals;
        long counterCd;
        long lastTell;

        Puppet(UUID id) {
            this.id = id;
        }

        public int fingers() {
            // Folds the second hand onto the first: ring r sets bit r of the ten-bit mask, and
            // both r and r+5 are the same finger. Example: mask 0b00001_00010 gives fingers
            // 0b00011.
            return (mask | (mask >> 5)) & 0b11111;
        }

        public boolean has(Finger f) {
            return (fingers() & (1 << f.ordinal())) != 0;
        }

        int count(Finger f) {
            // Yields 0, 1 or 2: one for each hand wearing this finger.
            return ((mask >> f.ordinal()) & 1) + ((mask >> (5 + f.ordinal())) & 1);
        }

        boolean accord(Finger a, Finger b) {
            return !great && has(a) && has(b);
        }

        boolean rein() {
            return !great && has(Finger.JADE) && has(Finger.AMBER) && has(Finger.AZURE);
        }

        boolean tame() {
            return bound || calm;
        }

        /** The finger doubled across the hands, if any. */
        Finger twinned() {
            // Returns the first doubled finger in Finger.ALL order, since more than one finger can
            // be doubled at once.
            for (Finger f : Finger.ALL) {
                if (count(f) == 2) return f;
            }
            return null;
        }
    }

    private static final Map<UUID, Puppet> ALL = new HashMap<>();

    private Puppets() {
    }

    public static Puppet get(Entity e) {
        return e == null ? null : ALL.get(e.getUUID());
    }

    /** The online player holding this entity's rings, if any. */
    static List<LivingEntity> holders(LivingEntity e) {
        Puppet p = get(e);
        // Yields at most one holder, and none while the caster is offline.
        if (p != null && p.mask != 0 && p.caster != null && e.getServer() != null) {
            ServerPlayer caster = e.getServer().getPlayerList().getPlayer(p.caster);
            return caster == null ? List.of() : List.of(caster);
        }
        return List.of();
    }

    static boolean isOf(Entity e, UUID caster) {
        Puppet p = get(e);
        return p != null && caster != null && caster.equals(p.caster);
    }

    static boolean isBoundOf(Entity e, UUID caster) {
        Puppet p = get(e);
        return p != null && p.bound && caster != null && caster.equals(p.caster);
    }

    /** Puppets keep no back-reference to their caster in memory, so find them by scan. */
    static List<LivingEntity> of(ServerPlayer caster) {
        List<LivingEntity> out = new ArrayList<>();
        // Levels form the outer loop, so the contains check keeps an entity from being listed
        // twice. Cost is levels times puppets.
        for (ServerLevel level : caster.server.getAllLevels()) {
            for (Map.Entry<UUID, Puppet> e : ALL.entrySet()) {
                if (!caster.getUUID().equals(e.getValue().caster)) continue;
                if (level.getEntity(e.getKey()) instanceof LivingEntity living && !out.contains(living)) {
                    out.add(living);
                }
            }
        }
        return out;
    }

    static void clearAll() {
        ALL.clear();
    }

    /**
     * Vanilla bosses, or any non-player at or above the configured {@code BOSS_HEALTH}. Decided by the
     * creature's own stats, its base health without the Rein's bonus, so a modded boss counts too.
     */
    static boolean boss(LivingEntity e) {
        // Players are never bosses, whatever their health.
        return !(e instanceof Player)
                && (e instanceof EnderDragon
                || e instanceof WitherBoss
                || e instanceof Warden
                || e instanceof ElderGuardian
                || e.getAttributeBaseValue(Attributes.MAX_HEALTH) >= PrideTuning.BOSS_HEALTH.get());
    }

    /** A player holding any authority. */
    static boolean bearer(LivingEntity e) {
        return e instanceof Player p && !AuthData.all(p).isEmpty();
    }

    /**
     * Settle the tier a puppet sits at.
     *
     * <p>Bound once its rings meet the soul cost. Short of that, a great creature or a bearer carrying at
     * least {@code CALM_GREAT} rings stands calm.
     */
    static void weigh(LivingEntity e, Puppet p) {
        // Counts rings, not fingers, so a doubled finger counts twice. Range 0 to 10.
        int on = Integer.bitCount(p.mask);
        p.great = !(e instanceof Player) && boss(e);
        p.bound = on >= souls(e);
        // Calm and bound exclude each other. Calm needs rings but falls short of the cost.
        p.calm = !p.bound && (p.great || bearer(e)) && on >= PrideTuning.CALM_GREAT.get();
    }

    static int souls(LivingEntity e) {
        // Players are checked first, so the boss test below never applies to a player.
        if (e instanceof Player p) {
            return AuthData.all(p).isEmpty() ? PrideTuning.SOULS_PLAYER.get() : PrideTuning.SOULS_BEARER.get();
        }
        if (e instanceof EnderDragon
                || e instanceof WitherBoss
                || e instanceof Warden
                || e instanceof ElderGuardian
                || e.getAttributeBaseValue(Attributes.MAX_HEALTH) >= PrideTuning.BOSS_HEALTH.get()) {
            return PrideTuning.SOULS_BOSS.get();
        }
        return PrideTuning.SOULS_MOB.get();
    }

    /** True while the entity is frozen in stopped time; such an entity cannot be bound. */
    static boolean timeStopped(LivingEntity e) {
        // Reads a flag that this class never sets.
        return e.getPersistentData().getBoolean("reauthTimeStopped");
    }

    // ---- taking and losing rings --------------------------------------------------------------------

    /** Deposit a ring in a target. A refused target sends the ring home. */
    static void attach(ServerPlayer caster, LivingEntity target, int ring) {
        Bearer bearer = Bearer.of(caster);
        Puppet existing = get(target);
        // Creative and spectator players always refuse. So does a target already held by another
        // caster.
        boolean refuse = target == caster
                || timeStopped(target)
                || (target instanceof Player && !PrideTuning.BIND_PLAYERS.get())
                || (existing != null && existing.caster != null && !existing.caster.equals(caster.getUUID()))
                || (target instanceof Player pl && (pl.isCreative() || pl.isSpectator()))
                || Seize.refuses(target, caster, "link");
        if (refuse) {
            // Only the one refused ring flies home.
            Flights.comeHome(caster, target, 1 << ring, false);
            return;
        }

        Puppet p = ALL.computeIfAbsent(target.getUUID(), Puppet::new);
        p.caster = caster.getUUID();
        // The finger set before this ring, used below to detect whether an accord just formed.
        int before = p.fingers();

        p.mask |= 1 << ring;
        bearer.on[ring] = target.getUUID();
        bearer.save(caster);

        // Tier before the new ring, so crossings into calm or bound happen once.
        boolean wasBound = p.bound;
        boolean wasCalm = p.calm;
        int souls = souls(target);
        weigh(target, p);

        // Crossing into the calm tier drops the mob's aggro on its caster or the caster's puppets.
        if (p.calm && !wasCalm && target instanceof Mob mob
                && (mob.getTarget() == caster || isOf(mob.getTarget(), caster.getUUID()))) {
            mob.setTarget(null);
        }

        // onBound sets the order and installs goals before roles and save, so both see the new
        // state.
        if (p.bound && !wasBound) {
            onBound(caster, target, p);
        }

        roles(target, p);
        save(target, p);
        syncVisuals(target);

        PrideFx.bind(target, ring, p.bound && !wasBound, caster);
        target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                PrideSounds.RING.get(), SoundSource.PLAYERS, 1.0f, p.bound ? 0.85f : 1.0f);

        // The seizure plays once, on the ring that makes the target bound.
        if (p.bound && !wasBound) {
            seized(caster, target);
        }

        bearer.sync(caster);

        if (!p.bound) {
            // Shows rings held against the soul cost, e.g. 3 of 5.
            caster.displayClientMessage(Component.translatable(
                    p.calm ? "reauthpride.bind.calm" : "reauthpride.bind.partial",
                    target.getDisplayName(), Integer.bitCount(p.mask), souls).withStyle(ChatFormatting.GRAY), true);
        } else if (!p.great) {
            String accord = Accords.named(before, p.fingers());
            if (accord != null) {
                caster.displayClientMessage(Component.translatable("reauthpride.accord.formed",
                        Component.translatable(accord)).withStyle(ChatFormatting.LIGHT_PURPLE), true);
                // Madness rises only when an accord is newly formed by this ring.
                PrideAuthority.madden(caster, 1);
            }
        }

        if (target instanceof ServerPlayer victim) {
            victim.displayClientMessage(Component.translatable(
                            p.bound ? "reauthpride.bind.victim" : "reauthpride.bind.victim_partial",
                            caster.getDisplayName())
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), false);
            tellOrder(victim, p);
        }
    }

    private static void onBound(ServerPlayer caster, LivingEntity target, Puppet p) {
        p.boundSince = target.level().getGameTime();
        p.resisting = false;
        p.nextResist = 0;
        p.strikes = 0;
        p.piloted = false;
        p.violatingSince = -1;

        if (target instanceof Mob mob) {
            // Keeps a bound mob from despawning.
            mob.setPersistenceRequired();
            if (mob.getTarget() == caster || isOf(mob.getTarget(), caster.getUUID())) mob.setTarget(null);
            // Great or Jade-bearing puppets start out guarding; the rest follow.
            p.order = (p.great || p.has(Finger.JADE)) ? Order.GUARD : Order.FOLLOW;
            PuppetGoals.install(mob, p);
        } else {
            // Non-mobs, players among them, start with no order.
            p.order = Order.FREE;
        }
        p.orderPos = target.position();
        p.orderGiven = target.level().getGameTime();
    }

    /** The moment a target becomes bound: it turns to face its caster, is lifted and held still. */
    private static void seized(ServerPlayer caster, LivingEntity target) {
        target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                PrideSounds.SEIZE.get(), SoundSource.PLAYERS, 1.3f, 1.0f);

        Vec3 d = caster.position().subtract(target.position());
        // Converts the direction to the caster into Minecraft yaw (0 faces +z). Example: a caster
        // due +z gives atan2(1,0)=90°, minus 90, so yaw 0.
        float yaw = (float) (Math.atan2(d.z, d.x) * 180 / Math.PI) - 90;
        target.setYRot(yaw);
        target.setYHeadRot(yaw);
        target.setYBodyRot(yaw);

        target.setDeltaMovement(0, 0.3, 0);
        // Marks the entity so the upward velocity is sent to clients.
        target.hurtMarked = true;
        // Amplifier 6 is Slowness VII, which all but roots the target for the seizure.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, PrideTuning.SEIZE_TICKS.get(), 6, true, false, false));
        if (target instanceof Mob mob) mob.getNavigation().stop();

        Voice.say(caster, "bind");
        PrideAuthority.madden(caster, target instanceof Player ? 2 : 1);
    }

    /** Strip rings from a target. {@code fly}: they return to the caster as lights. {@code harm}: it hurts. */
    static void detach(LivingEntity target, int mask, boolean fly, boolean harm) {
        Puppet p = get(target);
        if (p == null) return;
        // Only rings actually on the target count. Asking for rings it lacks does nothing.
        mask &= p.mask;
        if (mask == 0) return;

        ServerPlayer caster = target.getServer() == null ? null
                : target.getServer().getPlayerList().getPlayer(p.caster);

        p.mask &= ~mask;

        // With the caster offline, only the puppet's own mask changes here; the bearer table is
        // left as is.
        if (caster != null) {
            if (fly) {
                Flights.comeHome(caster, target, mask, harm);
            } else {
                Bearer b = Bearer.of(caster);
                // Ring bits 0 to 9 map straight to bearer slots.
                for (int r = 0; r < 10; r++) if ((mask & (1 << r)) != 0) b.on[r] = null;
                b.save(caster);
                b.sync(caster);
            }
        }

        refresh(target, p);
    }

    /** Re-settle a puppet after its ring set changed. */
    private static void refresh(LivingEntity target, Puppet p) {
        if (p.mask == 0) {
            // Removed from the map and the saved tag, and not saved again. roles then sees bound
            // false and strips every modifier.
            ALL.remove(target.getUUID());
            target.getPersistentData().remove(KEY);
            p.bound = false;
            p.decalogueStart = -1;
            roles(target, p);
            if (target instanceof Mob mob) PuppetGoals.uninstall(mob, p);
            if (target instanceof ServerPlayer victim) {
                tellFree(victim);
                victim.displayClientMessage(Component.translatable("reauthpride.bind.freed")
                        .withStyle(ChatFormatting.GRAY), false);
            }
            syncVisuals(target);
            return;
        }

        boolean wasBound = p.bound;
        weigh(target, p);
        // Losing rings can drop it below the soul cost while leaving some rings on.
        if (wasBound && !p.bound) {
            // Fell below the binding cost: no longer bound.
            p.decalogueStart = -1;
            if (target instanceof Mob mob) PuppetGoals.uninstall(mob, p);
            if (target instanceof ServerPlayer victim) tellFree(victim);
        }
        roles(target, p);
        save(target, p);
        syncVisuals(target);
    }

    /** Every ring the caster holds, detached. */
    static void releaseAll(ServerPlayer caster) {
        // All ten ring bits. The fills below also clear slots whose target was not found or not
        // loaded.
        for (LivingEntity e : of(caster)) detach(e, 0b11111_11111, false, false);
        Bearer b = Bearer.of(caster);
        Arrays.fill(b.on, null);
        Arrays.fill(b.flying, false);
        Flights.dropAll(caster.getUUID());
        b.save(caster);
    }

    static void died(LivingEntity e) {
        Puppet p = get(e);
        if (p == null) return;
        // Martyr runs first because it may need the curse state that forget clears.
        if (p.bound && p.accord(Finger.AMBER, Finger.AMETHYST)) Accords.martyr(e, p);
        // Curses are forgotten only after the martyr accord has run.
        Curses.forget(e);
        // Rings fly home as lights when the wearer dies.
        detach(e, p.mask, true, false);
    }

    // ---- persistence --------------------------------------------------------------------------------

    private static void save(LivingEntity e, Puppet p) {
        CompoundTag tag = new CompoundTag();
        // The caster must be set before saving. attach always sets it first.
        tag.putUUID("caster", p.caster);
        tag.putInt("mask", p.mask);
        // Stored by ordinal, so reordering Order changes what saved puppets load as.
        tag.putInt("order", p.order.ordinal());
        if (p.orderPos != null) {
            tag.putDouble("ox", p.orderPos.x);
            tag.putDouble("oy", p.orderPos.y);
            tag.putDouble("oz", p.orderPos.z);
        }
        if (p.orderTarget != null) tag.putUUID("target", p.orderTarget);
        tag.putInt("strikes", p.strikes);
        // bound, calm and great are not stored. load recomputes them with weigh.
        tag.putLong("since", p.boundSince);
        e.getPersistentData().put(KEY, tag);
    }

    /** Rebuild a puppet from the tag saved on the entity. */
    static void load(LivingEntity e) {
        // A record still in memory keeps its live state over the tag; only the new body gets its roles,
        // and tick installs its goals on it again.
        Puppet live = ALL.get(e.getUUID());
        if (live != null) {
            live.goals = null;
            roles(e, live);
            return;
        }
        if (!e.getPersistentData().contains(KEY)) return;
        CompoundTag tag = e.getPersistentData().getCompound(KEY);
        if (!tag.hasUUID("caster")) return;
        Puppet p = new Puppet(e.getUUID());
        p.caster = tag.getUUID("caster");
        // Only the ten ring bits are meaningful.
        p.mask = tag.getInt("mask") & 0b11111_11111;
        p.order = Order.byId(tag.getInt("order"));
        if (tag.contains("ox")) p.orderPos = new Vec3(tag.getDouble("ox"), tag.getDouble("oy"), tag.getDouble("oz"));
        if (tag.hasUUID("target")) p.orderTarget = tag.getUUID("target");
        p.strikes = tag.getInt("strikes");
        p.boundSince = tag.getLong("since");
        weigh(e, p);
        // An empty mask is not registered, and its tag is left in place.
        if (p.mask == 0) return;
        ALL.put(e.getUUID(), p);
        // Attribute modifiers are transient and not saved with the entity, so they are reapplied
        // on load. Goals are reinstalled later by tick once bound.
        roles(e, p);
    }

    private static void validate(LivingEntity e, Puppet p, ServerPlayer caster) {
        // The bearer table is the record of what the caster still carries; a puppet's mask may only be a
        // subset of it.
        Bearer b = Bearer.of(caster);
        int claimed = b.maskOn(e);
        // Example: puppet mask 0b101, claimed 0b001. The mask drops to 0b001 and the puppet is
        // re-settled.
        if ((p.mask & ~claimed) == 0) return;
        p.mask &= claimed;
        refresh(e, p);
    }

    /**
     * Drop bearer entries whose target exists but no longer carries that ring for this caster, and clear
     * every in-flight flag. Targets are looked up by UUID in every level.
     */
    static void validateBearer(ServerPlayer caster) {
        Bearer b = Bearer.of(caster);
        boolean changed = false;

        for (int r = 0; r < 10; r++) {
            if (b.on[r] == null) continue;
            Entity found = null;
            for (ServerLevel level : caster.server.getAllLevels()) {
                found = level.getEntity(b.on[r]);
                if (found != null) break;
            }
            // Entries whose target is not loaded in any level are kept. Only a target that is
            // present but lacks the ring is pruned.
            if (found == null) continue;
            Puppet p = get(found);
            if (p == null || (p.mask & (1 << r)) == 0 || !caster.getUUID().equals(p.caster)) {
                b.on[r] = null;
                changed = true;
            }
        }

        Arrays.fill(b.flying, false);

        if (changed) b.save(caster);
    }

    // ---- roles --------------------------------------------------------------------------------------

    private static void roles(LivingEntity e, Puppet p) {
        // Unbound or empty puppets get no modifiers at all, so all are removed.
        boolean on = p.bound && p.mask != 0;
        modifier(e, Attributes.ARMOR, JADE_ARMOR, on && p.has(Finger.JADE),
                6.0, AttributeModifier.Operation.ADD_VALUE);
        modifier(e, Attributes.KNOCKBACK_RESISTANCE, JADE_KB, on && p.has(Finger.JADE),
                0.5, AttributeModifier.Operation.ADD_VALUE);
        modifier(e, Attributes.ATTACK_DAMAGE, AMBER_DMG, on && p.has(Finger.AMBER),
                4.0, AttributeModifier.Operation.ADD_VALUE);
        // Amber and Azure speed both scale base speed and add up. Example: base 0.25 with both
        // becomes 0.25 × 1.40 = 0.35.
        modifier(e, Attributes.MOVEMENT_SPEED, AMBER_SPEED, on && p.has(Finger.AMBER),
                0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(e, Attributes.MOVEMENT_SPEED, AZURE_SPEED, on && p.has(Finger.AZURE),
                0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        // The Rein (Jade, Amber and Azure together) doubles base health and raises damage by half.
        modifier(e, Attributes.MAX_HEALTH, REIN_HEALTH, on && p.rein(),
                1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(e, Attributes.ATTACK_DAMAGE, GUARD_DMG, on && p.rein(),
                0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        // Removing the health bonus can leave current health above the new maximum.
        if (e.getHealth() > e.getMaxHealth()) e.setHealth(e.getMaxHealth());
    }

    private static void modifier(LivingEntity e, Holder<Attribute> attribute, ResourceLocation id,
                                 boolean want, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = e.getAttribute(attribute);
        if (inst == null) return;
        boolean has = inst.getModifier(id) != null;
        // Adds only when missing, so a changed amount does not reach a modifier already applied
        // under the same id.
        if (want && !has) inst.addTransientModifier(new AttributeModifier(id, amount, op));
        else if (!want && has) inst.removeModifier(id);
    }

    // ---- the leash ------------------------------------------------------------------------------------

    /** Per-entity update. Cheap when nothing is bound. */
    static void tick(LivingEntity e) {
        // A rewound entity sheds its rot.
        if (e.getPersistentData().contains("reauthRewound")) {
            // The flag is consumed here, so the shedding happens once per rewind.
            e.getPersistentData().remove("reauthRewound");
            if (Curses.rot(e) > 0) {
                Curses.forget(e);
                syncVisuals(e);
            }
        }

        // Read before Dashes and Swell, which may release the puppet.
        Puppet p = ALL.get(e.getUUID());

        // Curses still tick on entities that carry no rings.
        if (p == null) {
            Curses.tick(e, 0, false, false, null);
            return;
        }

        MinecraftServer server = e.getServer();
        ServerPlayer caster = server == null ? null : server.getPlayerList().getPlayer(p.caster);

        long now = e.level().getGameTime();
        Dashes.tick(e);
        Swell.tick(e);

        // The puppet may have been released above.
        if (get(e) == null) return;

        // Periodically reconcile with the caster's bearer table, staggered by entity id.
        if (caster != null && now % 100 == e.getId() % 100) {
            validate(e, p, caster);
            // Validation may have freed it.
            if (get(e) == null) return;
        }

        // A player holding any authority shakes off every ring after a randomised delay.
        if (e instanceof ServerPlayer shaker
                && PrideTuning.SHAKE_EVERY.get() > 0
                && !AuthData.all(shaker).isEmpty()) {
            // 0 means no shake is scheduled yet.
            if (p.nextShake == 0) {
                p.nextShake = now + shakeDelay(e);
            } else if (now >= p.nextShake) {
                shaker.displayClientMessage(Component.translatable("reauthpride.bind.shaken")
                        .withStyle(ChatFormatting.GRAY), true);
                detach(e, 0b11111_11111, true, false);
                return;
            }
        }

        // Not yet bound: slowed while the caster is online, refreshed every second.
        if (!p.bound && caster != null && now % 20 == 0) {
            // Lasts 40 ticks and is renewed every 20, so the slow never lapses while the caster is
            // online.
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false, true));
        }

        if (caster != null) {
            // Scarlet count is 0 to 2, so a doubled Scarlet weighs double.
            Curses.tick(e, p.count(Finger.SCARLET), p.has(Finger.AMETHYST),
                    p.accord(Finger.SCARLET, Finger.AMETHYST), p.caster);
        } else {
            // The caster is offline or gone; curses tick without its rings.
            Curses.tick(e, 0, false, false, null);
        }

        // A calm mob never targets its caster or the caster's puppets.
        if (p.calm && e instanceof Mob calmed && !p.resisting) {
            LivingEntity t = calmed.getTarget();
            if (t != null && (t.getUUID().equals(p.caster) || isOf(t, p.caster))) calmed.setTarget(null);
        }

        // Everything below applies only to bound puppets.
        if (!p.bound) return;

        if (e instanceof Mob mob) {
            // Reinstall goals that went missing, but not while resisting.
            if (p.goals == null && !p.resisting) PuppetGoals.install(mob, p);
            Resistance.tick(mob, p, caster, now);
            // Outside resistance, a bound mob never targets its caster or the caster's puppets.
            LivingEntity t = mob.getTarget();
            if (!p.resisting && t != null && (t.getUUID().equals(p.caster) || isOf(t, p.caster))) {
                mob.setTarget(null);
            }
            if (p.rein() && !p.resisting) Bodyguard.tick(mob, p, caster, now);
        } else if (e instanceof ServerPlayer victim) {
            obey(victim, p, caster, now);
        }

        if (caster != null) Accords.tick(e, p, caster, now);

        Decalogue.tick(e, p, caster, now);
    }

    private static long shakeDelay(LivingEntity e) {
        // A random delay from half to one and a half times SHAKE_EVERY, never under 20 ticks.
        // Example: 1200 gives 600 to 1800.
        return Math.max(20, (long) (PrideTuning.SHAKE_EVERY.get() * (0.5 + e.getRandom().nextDouble())));
    }

    /** Strip every ring from an entity that must never be bound; true if any were removed. */
    static boolean neverBound(Entity e) {
        if (e instanceof LivingEntity l && (get(l) != null && get(l).mask != 0)) {
            detach(l, get(l).mask, false, false);
            return true;
        }
        return false;
    }

    /** Reset a bound puppet's order to its default and clear its target. False if it is not bound. */
    static boolean unorder(Entity e) {
        if (e instanceof LivingEntity l) {
            Puppet p = get(l);
            if (p == null || !p.bound) return false;
            // Same default as onBound, but applied to players here too.
            p.order = (p.great || p.has(Finger.JADE)) ? Order.GUARD : Order.FOLLOW;
            p.orderGiven = l.level().getGameTime();
            p.orderTarget = null;
            p.orderPos = l.position();
            p.violatingSince = -1;
            p.piloted = false;
            save(l, p);
            if (l instanceof Mob mob) mob.setTarget(null);
            return true;
        }
        return false;
    }

    // ---- commands -------------------------------------------------------------------------------------

    /** Gives the order to a bound puppet; false if it did not take it. */
    static boolean order(ServerPlayer caster, LivingEntity e, Order order, LivingEntity target, Vec3 point) {
        Puppet p = get(e);
        if (p == null || !p.bound) return false;

        // Great puppets take no orders.
        if (p.great) {
            caster.displayClientMessage(Component.translatable("reauthpride.order.great",
                    e.getDisplayName()).withStyle(ChatFormatting.GRAY), true);
            return false;
        }

        p.order = order;
        p.orderGiven = e.level().getGameTime();
        p.orderTarget = target == null ? null : target.getUUID();
        // Only GO uses the given point. Every other order, or GO with no point, anchors at the
        // puppet's current spot.
        p.orderPos = order == Order.GO && point != null ? point : e.position();
        p.violatingSince = -1;
        p.piloted = false;
        save(e, p);
        PrideFx.tether(e, caster, p.mask);

        if (e instanceof Mob mob) {
            // A small hop and a look toward the target or point acknowledge the order.
            if (mob.onGround()) mob.setDeltaMovement(mob.getDeltaMovement().add(0, 0.22, 0));
            Vec3 look = target != null ? target.getEyePosition() : p.orderPos;
            if (look != null) mob.getLookControl().setLookAt(look.x, look.y, look.z, 90, 90);
            mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                    SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.PLAYERS, 0.7f, 1.4f);
        }
        if (e instanceof ServerPlayer victim) {
            tellOrder(victim, p);
            victim.displayClientMessage(Component.translatable("reauthpride.order.given",
                    Component.translatable(order.key())).withStyle(ChatFormatting.DARK_PURPLE), true);
        }
        return true;
    }

    /**
     * A bound player's obedience, checked every five ticks: straying from the order starts a grace period,
     * after which the Bind takes over and adds a strike. Enough strikes kill.
     */
    private static void obey(ServerPlayer victim, Puppet p, ServerPlayer caster, long now) {
        // Paused entirely while a sacrifice prompt is active.
        if (now % 5 != 0 || SacrificeQte.active(victim)) return;

        if (p.order == Order.FREE) {
            // A free order ends any takeover or grace period.
            if (p.piloted || p.violatingSince >= 0) {
                p.piloted = false;
                p.violatingSince = -1;
                tellOrder(victim, p);
            }
            decay(victim, p, now);
            return;
        }

        double dist = goalDistance(victim, p, caster);
        boolean ok = dist <= 0;

        if (p.order == Order.GO && ok) {
            // Reaching a GO point turns it into STAY at the spot actually reached.
            p.order = Order.STAY;
            p.orderPos = victim.position();
        }
        // An attack order with no living target lapses.
        if (p.order == Order.ATTACK && target(victim, p) == null) {
            p.order = Order.FREE;
            p.piloted = false;
            p.violatingSince = -1;
            tellOrder(victim, p);
            return;
        }

        if (ok) {
            // Four compliant checks in a row (one second) end the takeover.
            if (p.piloted && ++p.compliantTicks >= 4) {
                p.piloted = false;
                p.violatingSince = -1;
                tellOrder(victim, p);
            } else if (!p.piloted && p.violatingSince >= 0) {
                p.violatingSince = -1;
                tellOrder(victim, p);
            }
            decay(victim, p, now);
            return;
        }

        // Any miss restarts the compliant run.
        p.compliantTicks = 0;

        if (p.piloted) {
            // Keep the warning refreshed while taken over.
            if (now - p.lastTell >= 20) tellOrder(victim, p);
            return;
        }

        if (p.violatingSince < 0) {
            p.violatingSince = now;
            // Grace grows with how far off the puppet is.
            p.allowance = PrideTuning.GRACE_TICKS.get() + (long) (Math.max(0, dist) * 5);
            tellOrder(victim, p);
            return;
        }

        if (now - p.violatingSince < p.allowance) {
            // Warnings refresh every 10 ticks in grace and every 20 while taken over.
            if (now - p.lastTell >= 10) tellOrder(victim, p);
            return;
        }

        // Grace spent: the Bind takes the puppet over and adds a strike.
        p.piloted = true;
        // One strike per takeover. Staying taken over adds no more until control returns.
        p.strikes++;
        p.lastStrikeChange = now;
        save(victim, p);
        PrideFx.takeover(victim, p.mask);
        victim.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                PrideSounds.SEIZE.get(), SoundSource.PLAYERS, 1.0f, 0.8f);

        if (p.strikes >= PrideTuning.STRIKES_TO_DIE.get()) {
            victim.displayClientMessage(Component.translatable("reauthpride.rebel.dies")
                    .withStyle(ChatFormatting.DARK_RED), false);
            if (caster != null) {
                caster.displayClientMessage(Component.translatable("reauthpride.rebel.died_caster",
                        victim.getDisplayName()).withStyle(ChatFormatting.DARK_RED), true);
            }
            // Clears the hurt cooldown so the kill is not absorbed by recent-damage immunity.
            victim.invulnerableTime = 0;
            Damage.kill(victim, Damage.source(victim.level(), Damage.DEFIANCE, p.caster));
            if (caster != null) {
                PrideAuthority.madden(caster, 3);
                Voice.say(caster, "defiance");
            }
            return;
        }

        victim.displayClientMessage(Component.translatable("reauthpride.rebel.taken",
                p.strikes, PrideTuning.STRIKES_TO_DIE.get()).withStyle(ChatFormatting.DARK_PURPLE), false);
        tellOrder(victim, p);
    }

    private static void decay(ServerPlayer victim, Puppet p, long now) {
        // Removes one strike per STRIKE_DECAY_TICKS. Each change resets the clock, so strikes
        // leave one at a time.
        if (p.strikes > 0 && now - p.lastStrikeChange >= PrideTuning.STRIKE_DECAY_TICKS.get()) {
            p.strikes--;
            p.lastStrikeChange = now;
            save(victim, p);
            tellOrder(victim, p);
        }
    }

    /** The living entity an attack order points at, or null. */
    static LivingEntity target(LivingEntity e, Puppet p) {
        // Looks only in the puppet's own level, so a target in another dimension counts as gone.
        if (p.orderTarget == null || !(e.level() instanceof ServerLevel level)) return null;
        Entity t = level.getEntity(p.orderTarget);
        return t instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    /** Distance from where an order needs the puppet to be. Non-positive means it is already doing as told. */
    static double goalDistance(LivingEntity e, Puppet p, ServerPlayer caster) {
        return switch (p.order) {
            case FOLLOW, GUARD -> {
                // Yields 0 when the caster is offline or in another level.
                if (caster == null || caster.level() != e.level()) {
                    // Lost the link -- uncontrollable, not disobedient.
                    yield 0;
                }
                // Example: FOLLOW at 10 blocks from the caster gives 10 - 6 = 4.
                double range = p.order == Order.FOLLOW ? 6.0 : 8.0;
                yield e.distanceTo(caster) - range;
            }
            case STAY, GO -> {
                if (p.orderPos == null) yield 0;
                double range = p.order == Order.STAY ? 3.0 : 2.5;
                yield Math.sqrt(e.distanceToSqr(p.orderPos)) - range;
            }
            case ATTACK -> {
                LivingEntity t = target(e, p);
                if (t == null) yield 0; // handled by the caller
                // A recent hit on the target counts as complying.
                if (e.getLastHurtMob() == t && e.tickCount - e.getLastHurtMobTimestamp() < 60) yield 0;
                yield e.distanceTo(t) - 3.5;
            }
            default -> 0;
        };
    }

    /** Tell the victim their order, strikes and warning state. */
    static void tellOrder(ServerPlayer victim, Puppet p) {
        p.lastTell = victim.level().getGameTime();
        MinecraftServer server = victim.getServer();
        ServerPlayer caster = server == null ? null
                : server.getPlayerList().getPlayer(p.caster);
        LivingEntity t = target(victim, p);
        int follow = switch (p.order) {
            // -1 tells the client there is no entity to point at.
            case FOLLOW, GUARD -> caster == null ? -1 : caster.getId();
            case ATTACK -> t == null ? -1 : t.getId();
            default -> -1;
        };
        // Share of grace used, clamped to 1. Example: 60 of 120 ticks gives 0.5. The max(1, ...)
        // guards against an allowance of zero.
        float warn = p.violatingSince >= 0 && !p.piloted
                ? Math.min(1.0f, (victim.level().getGameTime() - p.violatingSince)
                / (float) Math.max(1, p.allowance))
                : 0.0f;
        Vec3 pos = p.orderPos == null ? victim.position() : p.orderPos;
        PrideNetwork.to(victim, PrideNetwork.MY_ORDER, buf -> {
            buf.writeBoolean(p.bound);
            buf.writeByte(p.order.ordinal());
            // Strikes and the limit are sent as single bytes.
            buf.writeByte(p.strikes);
            buf.writeByte(PrideTuning.STRIKES_TO_DIE.get());
            buf.writeBoolean(p.piloted);
            buf.writeFloat(warn);
            buf.writeVarInt(follow);
            buf.writeDouble(pos.x);
            buf.writeDouble(pos.y);
            buf.writeDouble(pos.z);
            buf.writeUtf(caster == null ? "" : caster.getGameProfile().getName(), 32);
        });
    }

    private static void tellFree(ServerPlayer victim) {
        // Same channel as tellOrder. A lone false tells the client the player is no longer bound.
        PrideNetwork.to(victim, PrideNetwork.MY_ORDER, buf -> buf.writeBoolean(false));
    }

    /**
     * Tell every client around {@code e} what rings sit on it, whether it is bound and not resisting, its
     * curse state, its Decalogue finger, and its online caster.
     */
    static void syncVisuals(LivingEntity e) {
        Puppet p = get(e);
        int rot = Curses.rot(e);
        boolean bruise = Curses.bruised(e);
        MinecraftServer server = e.getServer();
        ServerPlayer caster = p == null || server == null ? null
                : server.getPlayerList().getPlayer(p.caster);
        PrideNetwork.around(e, PrideNetwork.PUPPET, buf -> {
            buf.writeVarInt(e.getId());
            // Ten ring bits fit in a short.
            buf.writeShort(p == null ? 0 : p.mask);
            // A resisting puppet is drawn as unbound.
            buf.writeBoolean(p != null && p.bound && !p.resisting);
            buf.writeByte(rot);
            buf.writeBoolean(bruise);
            // -1 when no Decalogue is running.
            buf.writeByte(p == null || p.decalogueStart < 0 || p.decalogueFinger == null
                    ? -1 : p.decalogueFinger.ordinal());
            buf.writeVarInt(caster == null ? -1 : caster.getId());
        });
    }

    /** Tell ONE client what rings sit on {@code e}. Same payload as {@link #syncVisuals}. */
    static void sendTo(ServerPlayer viewer, LivingEntity e) {
        Puppet p = get(e);
        // Nothing is sent for entities with neither rings nor curses. The fields below must stay
        // in the same order as syncVisuals.
        if (p == null && Curses.peek(e) == null) return;
        int rot = Curses.rot(e);
        boolean bruise = Curses.bruised(e);
        MinecraftServer server = e.getServer();
        ServerPlayer caster = p == null || server == null ? null
                : server.getPlayerList().getPlayer(p.caster);
        PrideNetwork.to(viewer, PrideNetwork.PUPPET, buf -> {
            buf.writeVarInt(e.getId());
            buf.writeShort(p == null ? 0 : p.mask);
            buf.writeBoolean(p != null && p.bound && !p.resisting);
            buf.writeByte(rot);
            buf.writeBoolean(bruise);
            buf.writeByte(p == null || p.decalogueStart < 0 || p.decalogueFinger == null
                    ? -1 : p.decalogueFinger.ordinal());
            buf.writeVarInt(caster == null ? -1 : caster.getId());
        });
    }

    /** Send the caster the list of their puppets with rings, order, strikes, distance and health. */
    static void sendRegistry(ServerPlayer caster) {
        List<LivingEntity> list = of(caster);
        PrideNetwork.to(caster, PrideNetwork.REGISTRY, buf -> {
            buf.writeVarInt(list.size());
            for (LivingEntity e : list) {
                // Non-null because of() lists only entities found in the map.
                Puppet p = get(e);
                buf.writeVarInt(e.getId());
                String name = e.getDisplayName().getString();
                buf.writeUtf(name.length() > 64 ? name.substring(0, 64) : name, 64);
                buf.writeShort(p.mask);
                buf.writeBoolean(p.bound);
                buf.writeByte(souls(e));
                buf.writeByte(p.order.ordinal());
                buf.writeByte(p.strikes);
                // -1 marks a puppet in another dimension.
                buf.writeFloat(e.level() == caster.level() ? e.distanceTo(caster) : -1);
                // Health as a fraction of max. The max(1f, ...) guards a zero maximum.
                buf.writeFloat(e.getHealth() / Math.max(1f, e.getMaxHealth()));
            }
        });
    }

    static boolean fighter(Mob mob) {
        return mob instanceof Enemy;
    }
}

package com.alvevo.pride;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Tap and hold actions of each gesture key, and the answers that come back from the wheels.
 */
final class PrideMoves {

    private PrideMoves() {
    }

    /**
     * Advances every key's tap and hold tracking for this player, once per tick.
     */
    static void tick(ServerPlayer p) {
        for (Move m : ALL){
            m.tick(p);
        }
    }

    /**
     * Drops all key state for the player. Clearing the stored aims makes a late wheel answer fall
     * back to a fresh aim instead of reusing an old one.
     */
    static void forget(ServerPlayer p) {
        for (Move m : ALL){
            m.forget(p);
        }
        ORDER_AIM.remove(p.getUUID());
        TIGHTEN_AIM.remove(p.getUUID());
    }

// HANDS
    private static void hand(ServerPlayer p, int hand) {
        // Order matters: SHIFT always means take off, a readied hand throws, and only an unreadied
        // hand loads its next ring.
        Bearer b = Bearer.of(p);
        if (p.isShiftKeyDown()){
            takeOff(p, hand);
            return;
        }
        if (b.readied[hand]){
            toss(p, hand);
            return;
        }
        int ring = b.next(hand, p.level().getGameTime());
        // A negative ring means no ring of this hand is available right now.
        if (ring < 0){
            empty(p, hand);
            return;
        }
        b.loaded[hand] = Finger.of(ring).ordinal();
        b.readied[hand] = true;
        b.save(p);
        b.sync(p);
        // Sent with a null player, so everyone nearby hears the load, including the player.
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.AMETHYST_BLOCK_STEP, SoundSource.PLAYERS, 0.7f, 1.8f);
    }

    private static void empty(ServerPlayer p, int hand) {
        p.displayClientMessage(Component.translatable("reauthpride.hand.empty", Component.translatable(hand == 0 ? "reauthpride.hand.left" : "reauthpride.hand.right")).withStyle(ChatFormatting.GRAY), true);
    }

    private static void toss(ServerPlayer p, int hand) {
        Bearer b = Bearer.of(p);
        // Unreadied before anything else, so the hand ends unreadied even when nothing is thrown.
        b.readied[hand] = false;

        int ring = b.next(hand, p.level().getGameTime());
        if (ring < 0){
            empty(p, hand);
            b.sync(p);
            return;
        }

        Flights.toss(p, ring);

        // Preloads the following ring after the throw. If none is available, loaded keeps its old
        // finger.
        int next = b.next(hand, p.level().getGameTime());
        if (next >= 0){
            b.loaded[hand] = Finger.of(next).ordinal();
        }
        b.save(p);
        b.sync(p);
    }

    /** SHIFT + a hand tap. Takes this hand's rings off the puppet under the crosshair; failing that,
     *  unreadies the hand; failing that, recalls every ring of the hand. */
    private static void takeOff(ServerPlayer p, int hand) {
        Bearer b = Bearer.of(p);
        // Ring bits: 0x1F is rings 0 to 4, which is hand 0. 0x3E0 is rings 5 to 9, which is hand
        // 1. This matches the ring range hand * 5 to hand * 5 + 4 below.
        int handMask = hand == 0 ? 0x1F : 0x3E0;

        LivingEntity e = Aim.looked(p, 64);
        Puppets.Puppet pp = e == null ? null : Puppets.get(e);
        // Only a puppet cast by this player that wears at least one ring of this hand counts;
        // other puppets fall through to the next stage.
        if (pp != null && p.getUUID().equals(pp.caster) && (pp.mask & handMask) != 0){
            Puppets.detach(e, pp.mask & handMask, true, true);
            return;
        }

        if (b.readied[hand]){
            b.readied[hand] = false;
            b.sync(p);
            return;
        }

        // n counts puppets, not rings, and is shown in the recall message.
        int n = 0;
        for (LivingEntity w : Puppets.of(p)){
            Puppets.Puppet wp = Puppets.get(w);
            if (wp == null || (wp.mask & handMask) == 0){
                continue;
            }
            Puppets.detach(w, wp.mask & handMask, true, true);
            n++;
        }

        // Clears the rings of this hand that are not in flight.
        for (int r = hand * 5; r < hand * 5 + 5; r++){
            // Rings still in flight keep their slot.
            if (!b.flying[r]){
                b.on[r] = null;
            }
        }
        b.save(p);
        b.sync(p);

        p.displayClientMessage(Component.translatable(
            "reauthpride.recall.hand",
            Component.translatable(hand == 0 ? "reauthpride.hand.left" : "reauthpride.hand.right"),
            n
        ).withStyle(ChatFormatting.GOLD), true);
    }

// WHEELS
    /** Asks the client to open the wheel of the given kind. */
    private static void wheel(ServerPlayer p, int hand) {
        // State is synced first so the wheel opens on current loaded and readied values.
        Bearer.of(p).sync(p);
        PrideNetwork.to(p, PrideNetwork.WHEEL, b -> b.writeByte(hand));
    }

    /** Loads a finger picked on the wheel; the hand is readied only if that ring is available. */
    static void load(ServerPlayer p, int hand, int finger) {
        // Values come from a client packet, so anything outside hand 0 to 1 or finger 0 to 4 is
        // ignored.
        if (hand < 0 || hand > 1 || finger < 0 || finger > 4){
            return;
        }
        Bearer b = Bearer.of(p);
        b.loaded[hand] = finger;
        // Ring index is hand * 5 + finger, for example hand 1 finger 2 is ring 7. An unavailable
        // ring leaves the finger loaded but the hand unreadied.
        b.readied[hand] = b.available(hand * 5 + finger, p.level().getGameTime());
        b.save(p);
        b.sync(p);
    }

    /**
     * Player to the puppet looked at when the tighten wheel opened. It is absent when no own
     * puppet was aimed.
     */
    static final Map<UUID, UUID> TIGHTEN_AIM = new HashMap<>();

    /** Opens the tighten wheel with the fingers on the looked-at puppet, or on all of the player's
     *  puppets, and remembers which puppet was looked at. */
    private static void tightenWheel(ServerPlayer p) {
        LivingEntity looked = Aim.looked(p, 64);
        boolean mine = looked != null && Puppets.isOf(looked, p.getUUID());
        int fingers = 0;
        if (mine){
            fingers = Puppets.get(looked).fingers();
        } else {
            for (LivingEntity e : Puppets.of(p)){
                // Union of finger bits across all of the player's puppets.
                fingers |= Puppets.get(e).fingers();
            }
        }

        if (mine){
            TIGHTEN_AIM.put(p.getUUID(), looked.getUUID());
        } else {
            TIGHTEN_AIM.remove(p.getUUID());
        }

        // Effectively final copy for the lambda.
        int shown = fingers;
        PrideNetwork.to(p, PrideNetwork.WHEEL, b -> {
            // Wheel kind 3 is tighten. Hands use 0 and 1, and orders use 2.
            b.writeByte(3);
            b.writeByte(shown);
        });
    }

    /** Gives the last order again, aimed at what is under the crosshair now. */
    private static void orderAgain(ServerPlayer p) {
        // The aim is taken now and is not the one stored for the wheel.
        OrderAim aim = aim(p);
        give(p, Bearer.of(p).lastOrder, aim);
    }

    /** Aim captured when the order wheel was opened, used once its answer arrives. */
    static final Map<UUID, OrderAim> ORDER_AIM = new HashMap<>();

    record OrderAim(UUID puppet, UUID target, Vec3 point) {
    }

    private static void orderWheel(ServerPlayer p) {
        ORDER_AIM.put(p.getUUID(), aim(p));
        PrideNetwork.to(p, PrideNetwork.WHEEL, b -> b.writeByte(2));
    }

    private static OrderAim aim(ServerPlayer p) {
        LivingEntity looked = Aim.looked(p, 64);
        // A looked-at entity is either the player's bound puppet or a target, never both. The
        // point is always captured.
        UUID puppet = looked != null && Puppets.isBoundOf(looked, p.getUUID()) ? looked.getUUID() : null;
        UUID target = looked != null && puppet == null ? looked.getUUID() : null;
        return new OrderAim(puppet, target, Aim.point(p, 64));
    }

    /** The order a wheel chose, given with the aim captured when the wheel was opened. */
    static void picked(ServerPlayer p, Order o) {
        // Removed so each captured aim is used once. If no wheel was opened, the aim is taken now.
        OrderAim aim = ORDER_AIM.remove(p.getUUID());
        give(p, o, aim == null ? aim(p) : aim);
    }

    /** Gives an order to the bound puppets, or only the aimed one, and remembers it as the last order. */
    static void give(ServerPlayer p, Order o, OrderAim aim) {
        LivingEntity target = null;
        // Only ATTACK needs a target. It falls back to the last mob the player hurt, and never
        // accepts a dead entity or one of the player's own puppets.
        if (o == Order.ATTACK){
            if (aim.target() != null && p.serverLevel().getEntity(aim.target()) instanceof LivingEntity t){
                target = t;
            }
            if (target == null){
                target = p.getLastHurtMob();
            }
            if (target == null || !target.isAlive() || Puppets.isOf(target, p.getUUID())){
                p.displayClientMessage(Component.translatable("reauthpride.order.no_target").withStyle(ChatFormatting.GRAY), true);
                // Returns before lastOrder is saved, so a failed attack does not replace the
                // repeated order.
                return;
            }
        }

        int given = 0;
        for (LivingEntity e : Puppets.of(p)){
            // Told which puppet: only that one listens. Otherwise the order goes to all of them.
            if (aim.puppet() != null && !e.getUUID().equals(aim.puppet())){
                continue;
            }
            // The target itself is never ordered, even if it is bound.
            if (!Puppets.isBoundOf(e, p.getUUID()) || e == target){
                continue;
            }
            // A great puppet refuses, and is not counted.
            if (Puppets.order(p, e, o, target, aim.point())) given++;
        }
        if (given > 0){
            Voice.say(p, "order");
        }
        Bearer b = Bearer.of(p);
        // Saved even when no puppet took the order.
        b.lastOrder = o;
        b.save(p);

        p.displayClientMessage(Component.translatable(given == 0 ? "reauthpride.order.nobody" : "reauthpride.order.done", Component.translatable(o.key()), given).withStyle(given == 0 ? ChatFormatting.GRAY : ChatFormatting.GOLD), true);
    }

// STEP
    static final Move LEFT = new Move(0, false, p -> hand(p, 1), p -> wheel(p, 1));
    /**
     * A hold time of 0 means the default 8 ticks.
     */
    static final Move RIGHT = new Move(0, false, p -> hand(p, 0), p -> wheel(p, 0));
    static final Move ORDER = new Move(0, false, PrideMoves::orderAgain, PrideMoves::orderWheel);
    static final Move TIGHTEN = new Move(0, false, Secondaries::tightenOne, PrideMoves::tightenWheel);

    // A negative hold time reads the sacrifice hold from the tuning each time.
    static final Move DECALOGUE = new Move(-1, true, Decalogue::tap, Decalogue::sacrifice);
    private static final Move[] ALL = {LEFT, RIGHT, ORDER, TIGHTEN, DECALOGUE};

    /**
     * One key with a tap action and a hold action.
     */
    static final class Move {
        private final TapHold keys;

        private final int holdAt;
        private final Consumer<ServerPlayer> tap;
        private final Consumer<ServerPlayer> hold;

        private final Set<UUID> fired = new HashSet<>();
        private final boolean showProgress;

        Move(int holdAt, boolean showProgress, Consumer<ServerPlayer> tap, Consumer<ServerPlayer> hold) {
            this.holdAt = holdAt;
            this.showProgress = showProgress;
            this.tap = tap;
            this.hold = hold;

            // Runs on release with the ticks held. A tap needs a release before 8 ticks with no
            // hold fired. A release between 8 ticks and the hold time does nothing.
            this.keys = new TapHold((p, ticks) -> {
                // Cleared on release so the next press can hold again.
                boolean wasHold = fired.remove(p.getUUID());
                if (showProgress){
                    progress(p, 0);
                }
                if (!wasHold && ticks < TapHold.HOLD){
                    tap.accept(p);
                }
            });
        }

        void press(ServerPlayer p) {
            // While Hubris.active is true, key input is ignored.
            if (Hubris.active(p)){
                return;
            }
            keys.press(p);
        }

        void held(ServerPlayer p) {
            if (Hubris.active(p)){
                return;
            }
            keys.held(p);
            int t = keys.heldFor(p);

            // Positive values are fixed, negative values are read from tuning on each call, and
            // zero becomes 8.
            int at = holdAt > 0 ? holdAt : holdAt < 0 ? PrideTuning.SACRIFICE_HOLD.get() : TapHold.HOLD;
            if (showProgress && t >= TapHold.HOLD && !fired.contains(p.getUUID())){
                // Progress runs from tick 8 to the hold time. With at = 28 and t = 18, that is 10
                // / 20 = 0.5. Math.max keeps the divisor at least 1 when at is 8 or less.
                progress(p, Math.min(1f, (t - TapHold.HOLD) / (float) Math.max(1, at - TapHold.HOLD)));
            }
            // Set.add is true only the first time, so the hold action runs once per press.
            if (t >= at && fired.add(p.getUUID())){
                if (showProgress){
                    progress(p, 0);
                }
                hold.accept(p);
            }
        }

        void tick(ServerPlayer p) {
            keys.tick(p);
        }

        void forget(ServerPlayer p) {
            keys.forget(p);
            fired.remove(p.getUUID());
        }

        private static void progress(ServerPlayer p, float f) {
            PrideNetwork.to(p, PrideNetwork.PROGRESS, b -> b.writeFloat(f));
        }
    }
}

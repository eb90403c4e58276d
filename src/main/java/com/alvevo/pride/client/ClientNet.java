/*
 * Dispatches each server packet by its type id to a handler. The handler reads the fields in a
 * fixed order and stores them in the static state of ClientPride, in its per-entity maps, or in a
 * screen it opens or refreshes. Each handler must read exactly the fields the server wrote, in the
 * same order, or every later read in that buffer is misaligned. Several handlers stamp
 * ClientPride.clock on rising edges so that animations can measure elapsed ticks. When no screen
 * can open, the wheel handler answers the server with a dismissal.
 */
package com.alvevo.pride.client;

import com.alvevo.pride.Order;
import com.alvevo.pride.PrideNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Server &rarr; client packet handlers. */
public final class ClientNet {
    private ClientNet() {}

    /**
     * Unknown types fall to the default branch and leave the buffer unread.
     */
    public static void handle(int type, FriendlyByteBuf b) {
        switch (type) {
            case PrideNetwork.STATE -> state(b);
            case PrideNetwork.PUPPET -> puppet(b);
            case PrideNetwork.FLIGHT -> flight(b);
            case PrideNetwork.FLIGHT_END -> ClientPride.FLIGHTS.remove(b.readVarInt());
            case PrideNetwork.FX -> ClientFx.handle(b);
            // Only the tightening wheel (3) carries a second byte, its total; the other wheels
            // pass 0.
            case PrideNetwork.WHEEL -> { int w = b.readByte(); wheel(w, w == 3 ? b.readByte() : 0); }
            case PrideNetwork.MY_ORDER -> myOrder(b);
            case PrideNetwork.OUTLINE -> outline(b);
            case PrideNetwork.REGISTRY -> registry(b);
            case PrideNetwork.PROGRESS -> ClientPride.progress = b.readFloat();
            case PrideNetwork.WRISTS -> wrists(b);
            case PrideNetwork.LOVED -> loved(b);
            case PrideNetwork.EYES -> Eyes.start(b.readVarInt(), b.readVarInt());
            case PrideNetwork.QTE -> qte(b);
            case PrideNetwork.VOICE -> voice(b);
            case PrideNetwork.ANIM -> PrideAnimation.play(b.readVarInt(), b.readUtf());
            default -> {}
        }
    }

    private static void state(FriendlyByteBuf b) {
        ClientPride.bearer = b.readBoolean();
        // A non-bearer packet ends here, so loaded, readied, state and wearer keep their last
        // values.
        if (!ClientPride.bearer) return;
        ClientPride.loaded[0] = b.readByte();
        ClientPride.loaded[1] = b.readByte();

        // Bit h marks hand h as raised; for example, up = 2 means only hand 1.
        int up = b.readByte();
        for (int h = 0; h < 2; h++) {
            boolean now = (up & 1 << h) != 0;
            // The timestamp is set only on a false-to-true change, so a ring held up across
            // packets keeps its original raise time for the appear pop-in.
            if (now && !ClientPride.readied[h]) ClientPride.raisedAt[h] = ClientPride.clock;
            ClientPride.readied[h] = now;
        }
        // Ten entries follow, each a state byte and then a wearer name of at most 64 characters.
        for (int r = 0; r < 10; r++) { ClientPride.state[r] = b.readByte(); ClientPride.wearer[r] = b.readUtf(64); }
    }

    /** A spoken line: its key, when it arrived, and the speaker's name unless it is us. */
    private static void voice(FriendlyByteBuf b) {
        int id = b.readVarInt();
        ClientPride.voiceKey = b.readUtf(); // the lang key
        ClientPride.voiceAt = ClientPride.clock;
        Minecraft mc = Minecraft.getInstance();
        // When no level or entity is loaded, the speaker name becomes empty, the same as when we
        // are the speaker.
        Entity e = mc.level == null ? null : mc.level.getEntity(id);
        ClientPride.voiceFrom = e == null || e == mc.player ? "" : e.getDisplayName().getString();
    }

    private static void puppet(FriendlyByteBuf b) {
        int id = b.readVarInt();
        // Only the low ten bits are kept, one per ring.
        int mask = b.readShort() & 0x3FF;
        boolean bound = b.readBoolean();
        int rot = b.readByte();
        boolean bruise = b.readBoolean();
        int dec = b.readByte();
        int caster = b.readVarInt();
        // An update with no limbs, rot 0 and no bruise drops the entry, whatever bound, decalogue
        // and caster say.
        if (mask == 0 && rot == 0 && !bruise) { ClientPride.VIS.remove(id); return; }
        ClientPride.Vis v = ClientPride.VIS.computeIfAbsent(id, k -> new ClientPride.Vis());
        // The old flag is kept so that the bruise effect fires only on the change to bruised.
        boolean bruisedBefore = v.bruise;
        // gore for each rot tier newly reached since the last update
        ClientLevel level = Minecraft.getInstance().level;
        Entity body = level == null ? null : level.getEntity(id);
        // Gore plays for each tier from the old rot up to the new one, capped at 4; old 1 and new
        // 3 play tiers 1 and 2. If the rot falls, or the body is not loaded, nothing plays, but
        // v.rot still moves.
        if (body != null) for (int i = v.rot; i < Math.min(4, rot); i++) Gore.limb(body, i);
        v.mask = mask; v.bound = bound; v.rot = rot; v.bruise = bruise;
        v.decalogue = dec; v.caster = caster;
        LocalPlayer me = Minecraft.getInstance().player;
        if (me != null && me.getId() == id && bruise && !bruisedBefore) ClientFx.bruised();
    }

    private static void flight(FriendlyByteBuf b) {
        int id = b.readVarInt(), ring = b.readByte();
        boolean home = b.readBoolean();
        Vec3 at = new Vec3(b.readDouble(), b.readDouble(), b.readDouble());
        ClientPride.Flight f = ClientPride.FLIGHTS.computeIfAbsent(id, k -> new ClientPride.Flight());
        f.ring = ring; f.home = home;
        // On the first packet prev equals cur, so interpolation starts without a jump.
        f.prev = f.cur == null ? at : f.cur;
        f.cur = at;
        // The trail holds the eight latest positions, and the oldest is dropped from the front.
        f.trail.addLast(at); while (f.trail.size() > 8) f.trail.removeFirst();
    }

    /** {@code which}: 0-1 open that ring's wheel, 2 the order wheel, 3 the tightening wheel. */
    private static void wheel(int which, int total) {
        Minecraft mc = Minecraft.getInstance();
        // if a screen can't be opened now, tell the server the choice was dismissed
        if (mc.player != null && mc.screen == null) {
            mc.setScreen(which == 2 ? new OrderWheelScreen()
                    : which == 3 ? new TightenWheelScreen(total) : new RingWheelScreen(which));
        } else {
            // The order and tightening wheels get -1 as a dismissal; the ring wheels (0 and 1) get
            // no reply.
            if (which == 2) PrideNetwork.toServer(PrideNetwork.PICK_ORDER, z -> z.writeByte(-1));
            if (which == 3) PrideNetwork.toServer(PrideNetwork.PICK_TIGHTEN, z -> z.writeByte(-1));
        }
    }

    // ─── Orders ──────────────────────────────────────────────────────────────────────────────────────────

    private static void myOrder(FriendlyByteBuf b) {
        ClientPride.puppet = b.readBoolean();
        // A non-puppet packet clears piloted and skips the rest, so the order fields keep their
        // stale values.
        if (!ClientPride.puppet) { ClientPride.piloted = false; return; }
        ClientPride.order = Order.byId(b.readByte());
        ClientPride.strikes = b.readByte();
        ClientPride.maxStrikes = b.readByte();
        ClientPride.piloted = b.readBoolean();
        ClientPride.warn = b.readFloat();
        ClientPride.follow = b.readVarInt();
        ClientPride.orderPos = new Vec3(b.readDouble(), b.readDouble(), b.readDouble());
        ClientPride.master = b.readUtf(32);
    }

    private static void outline(FriendlyByteBuf b) {
        int n = b.readVarInt();
        ClientPride.OUTLINED.clear();
        for (int i = 0; i < n; i++) ClientPride.OUTLINED.add(b.readVarInt());
        // ClientPride.outlined checks clock <= outlinedUntil, so the set shows for 15 ticks unless
        // a newer packet replaces it.
        ClientPride.outlinedUntil = ClientPride.clock + 15;
    }

    private static void registry(FriendlyByteBuf b) {
        int n = b.readVarInt();
        List<RegistryScreen.Row> rows = new ArrayList<>();
        // Java evaluates constructor arguments left to right, so the wire order is exactly the
        // order of the Row parameters.
        for (int i = 0; i < n; i++)
            rows.add(new RegistryScreen.Row(b.readVarInt(), b.readUtf(64), b.readShort() & 0x3FF,
                    b.readBoolean(), b.readByte(), Order.byId(b.readByte()), b.readByte(),
                    b.readFloat(), b.readFloat()));
        ClientPride.registry = rows;
        // refresh an open registry, or open it if no other screen is showing
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof RegistryScreen s) s.refresh();
        else if (mc.screen == null) mc.setScreen(new RegistryScreen());
    }

    private static void qte(FriendlyByteBuf b) {
        ClientPride.qte = b.readBoolean();
        if (!ClientPride.qte) return;
        ClientPride.qteKey = b.readByte();
        ClientPride.qteLeft = b.readByte();
        ClientPride.qteWindow = b.readByte();
        ClientPride.qtePrompt = b.readByte();
        ClientPride.qtePrompts = b.readByte();
        ClientPride.qteHits = b.readByte();
        ClientPride.qteNeeded = b.readByte();
        ClientPride.qteAt = ClientPride.clock;
    }

    private static void loved(FriendlyByteBuf b) {
        boolean open = b.readBoolean();
        int n = b.readVarInt();
        ClientPride.LOVED.clear();
        for (int i = 0; i < n; i++) ClientPride.LOVED.add(b.readUtf(40));
        Minecraft mc = Minecraft.getInstance();
        // The Loved screen opens only on request, and may replace an open registry but no other
        // screen.
        if (open && mc.player != null && (mc.screen == null || mc.screen instanceof RegistryScreen))
            mc.setScreen(new LovedScreen());
    }

    private static void wrists(FriendlyByteBuf b) {
        int id = b.readVarInt(), mask = b.readShort(), loadedL = b.readByte(), loadedR = b.readByte(), up = b.readByte();
        // readShort is signed, so a negative mask removes the entry, after all fields are read,
        // which keeps the buffer aligned.
        if (mask < 0) { ClientPride.WRISTS.remove(id); return; }
        ClientPride.Wrists w = ClientPride.WRISTS.computeIfAbsent(id, k -> new ClientPride.Wrists());
        w.inHand = mask & 0x3FF; w.loadedL = loadedL; w.loadedR = loadedR;
        // Bit 0 is the left wrist and bit 1 the right; each gets a timestamp on its rising edge,
        // as in state.
        boolean upL = (up & 1) != 0, upR = (up & 2) != 0;
        if (upL && !w.upL) w.upAtL = ClientPride.clock;
        if (upR && !w.upR) w.upAtR = ClientPride.clock;
        w.upL = upL; w.upR = upR;
    }
}

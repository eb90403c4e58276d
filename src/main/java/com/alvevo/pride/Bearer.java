package com.alvevo.pride;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** What one player has borne, counted. */
public final class Bearer {

	/**
	 * Ring states, as returned by state() and sent in the sync.
	 */
	public static final int IN_HAND = 0, OUT = 1, FLYING = 2;

	private Bearer() {}

	/** Each hand's loaded finger. */
	final int[] loaded = {Finger.AMETHYST.ordinal(), Finger.AMETHYST.ordinal()};

	/** Is each hand readied. Dropped in sync once the hand's loaded ring is no longer in hand. */
	final boolean[] readied = new boolean[2];

	/** What each ring holds, by stable id. */
	final UUID[] on = new UUID[10];

	/** Is each ring's phantom mid-flight. */
	final boolean[] flying = new boolean[10];

	/** The last order given. Persisted. */
	Order lastOrder = Order.FOLLOW;

	/** Set once the bearer has been synced. Not saved. */
	boolean told;

	/** Wrist cache. Not saved. */
	private int lastWrists = -1, lastUp = -1;
	/**
	 * Rings are indexed hand * 5 + finger ordinal, so ring 0-4 is hand 0 and ring 5-9 is hand 1.
	 */
	private final int[] lastLoaded = {-1, -1};

	private static final Map<UUID, Bearer> ALL = new HashMap<>();

	private static final String KEY = "ReAuthPride";

	/**
	 * Loaded from persistent data once per player id and then cached until forget() or clearAll().
	 */
	public static Bearer of(ServerPlayer player) {return ALL.computeIfAbsent(player.getUUID(), id -> load(player));}

	/** The book as it stands, without loading an empty one for a player who holds nothing. */
	static Bearer peek(UUID id) {return ALL.get(id);}

	static void forget(ServerPlayer player) {ALL.remove(player.getUUID());}

	static void clearAll() {ALL.clear();}

	int state(int ring, long now) {
		if (flying[ring]) return FLYING;
		return on[ring] != null ? OUT : IN_HAND;
	}

	/** Can this ring go, now. Only a ring that is in the hand. */
	boolean available(int ring, long now) {return state(ring, now) == IN_HAND;}

	/** The next free ring of this hand, counting from its loaded finger. -1 when none is free. */
	int next(int hand, long now) {
		for (int k = 0; k < 5; k++) {
			// The search wraps round the hand. With finger 3 loaded on hand 1, it tries rings 8,
			// 9, 5, 6 and 7.
			int finger = (loaded[hand] + k) % 5;
			int ring = hand * 5 + finger;
			if (available(ring, now)) return ring;
		}
		return -1;
	}

	int maskOn(Entity entity) {
		int mask = 0;
		for (int r = 0; r < 10; r++)
			if (entity.getUUID().equals(on[r])) mask |= 1 << r;
		return mask;
	}

	private static Bearer load(ServerPlayer player) {
		Bearer b = new Bearer();
		CompoundTag tag = player.getPersistentData().getCompound(KEY);
		// floorMod keeps a stored value in 0..4, so a stored -1 loads as 4.
		if (tag.contains("l0")) b.loaded[0] = Math.floorMod(tag.getInt("l0"), 5);
		if (tag.contains("l1")) b.loaded[1] = Math.floorMod(tag.getInt("l1"), 5);
		// Flight is not saved, so after loading each ring is either OUT or IN_HAND.
		for (int r = 0; r < 10; r++)
			if (tag.hasUUID("on" + r)) b.on[r] = tag.getUUID("on" + r);
		// The order is stored as its ordinal and read back through Order.byId, so the two must
		// agree.
		if (tag.contains("order")) b.lastOrder = Order.byId(tag.getInt("order"));
		return b;
	}

	/** Writes the book into the player's persistent data. */
	void save(ServerPlayer player) {
		CompoundTag tag = new CompoundTag();
		tag.putInt("l0", loaded[0]);
		tag.putInt("l1", loaded[1]);
		for (int r = 0; r < 10; r++)
			if (on[r] != null) tag.putUUID("on" + r, on[r]);
		tag.putInt("order", lastOrder.ordinal());
		player.getPersistentData().put(KEY, tag);
	}

	/** Carries the saved book over from one player entity to another. */
	static void copy(ServerPlayer from, ServerPlayer to) {
		// Nothing is copied when the old player has no saved book, so an existing book on the new
		// player stays.
		if (from.getPersistentData().contains(KEY))
			to.getPersistentData().put(KEY, from.getPersistentData().getCompound(KEY).copy());
	}

	/** Sends the bearer their own state, and the wrists to everyone around when they changed. */
	void sync(ServerPlayer player) {
		told = true;
		long now = player.level().getGameTime();
		int wrists = inHand(now);

		// a readied hand whose loaded ring is no longer in hand cannot stay readied
		for (int h = 0; h < 2; h++)
			if (readied[h] && !available(h * 5 + loaded[h], now)) readied[h] = false;
		int up = (readied[0] ? 1 : 0) | (readied[1] ? 2 : 0);

		// the wrists are only resent when something on them changed
		if (wrists != lastWrists || loaded[0] != lastLoaded[0] || loaded[1] != lastLoaded[1] || up != lastUp) {
			lastWrists = wrists;
			lastUp = up;
			lastLoaded[0] = loaded[0];
			lastLoaded[1] = loaded[1];
			wrists(player, null);
		}

		PrideNetwork.to(player, PrideNetwork.STATE, buf -> {
			buf.writeBoolean(true);
			buf.writeByte(loaded[0]);
			buf.writeByte(loaded[1]);
			buf.writeByte((readied[0] ? 1 : 0) | (readied[1] ? 2 : 0));
			for (int r = 0; r < 10; r++) {
				int s = state(r, now);
				buf.writeByte(s);
				Entity wearer = on[r] == null ? null : player.serverLevel().getEntity(on[r]);
				// The name is "" for an empty ring and "?" when the wearer is not found in this
				// level. It is cut to 64 characters.
				String name = wearer == null ? on[r] == null ? "" : "?" : wearer.getDisplayName().getString();
				buf.writeUtf(name.length() > 64 ? name.substring(0, 64) : name, 64);
			}
		});
	}

	/** Forgets what was sent, so the next sync starts over. */
	void hidden() {
		told = false;
		lastWrists = -1;
	}

	/** Tells the player the book is closed, and everyone around that the hands are empty. */
	static void syncGone(ServerPlayer player) {
		// A leading false on STATE tells the client the book is closed. The WRISTS message has the
		// same layout as wrists().
		PrideNetwork.to(player, PrideNetwork.STATE, buf -> buf.writeBoolean(false));
		PrideNetwork.around(player, PrideNetwork.WRISTS, buf -> {
			buf.writeVarInt(player.getId());
			buf.writeShort(-1);
			buf.writeByte(0);
			buf.writeByte(0);
			buf.writeByte(0);
		});
	}

	/** Which rings are in hand, as a bit mask. */
	int inHand(long now) {
		int mask = 0;
		for (int r = 0; r < 10; r++)
			if (state(r, now) == IN_HAND) mask |= 1 << r;
		return mask;
	}

	/** What every eye around sees upon the hands. One player or the whole area. */
	void wrists(ServerPlayer player, ServerPlayer only) {
		int mask = inHand(player.level().getGameTime());
		Consumer<FriendlyByteBuf> body = buf -> {
			buf.writeVarInt(player.getId());
			buf.writeShort(mask);
			buf.writeByte(loaded[0]);
			buf.writeByte(loaded[1]);
			buf.writeByte((readied[0] ? 1 : 0) | (readied[1] ? 2 : 0));
		};
		if (only != null) PrideNetwork.to(only, PrideNetwork.WRISTS, body);
		else PrideNetwork.around(player, PrideNetwork.WRISTS, body);
	}
}

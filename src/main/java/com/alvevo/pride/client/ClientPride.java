package com.alvevo.pride.client;

import com.alvevo.pride.Order;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.phys.Vec3;

/** Client-side mirror of what the server tells us. */
public final class ClientPride {
    private ClientPride() {}

    /** Whether we bear the rings, and whether a quick-time prompt is live. */
    static boolean bearer, qte;
    /** Which hand has its ring raised. */
    static final boolean[] readied = new boolean[2];
    /** Progress 0-1 reported by the server. */
    static float progress;

    /**
     * Pop-in for a freshly raised ring: returns {scale, boost}, the scale overshooting slightly before it settles.
     */
    static float[] appear(long since, float partialTick) {
        // t runs from 0 to 1 over APPEAR ticks, using partialTick for smooth frames. Scale is 0 at
        // t=0 and 1 at t=1, overshooting in between. Boost falls from 1 to 0 as (1-t)².
        float t = Math.min(1, (clock - since + partialTick) / APPEAR);
        float c = 1.70158f, u = t - 1;
        float scale = 1 + (c + 1) * u * u * u + c * u * u;  // back-out: lands firm, a touch proud
        // The clamp keeps float error near t=0 from producing a negative scale.
        return new float[]{Math.max(0, scale), (1 - t) * (1 - t)};
    }

    static final float APPEAR = 7;

    static final int[] loaded = new int[2];
    /**
     * Starting far in the past makes appear() report a fully settled ring before any raise has
     * been seen.
     */
    static final long[] raisedAt = {-1000, -1000};

    /** Per-ring state for the ten rings. */
    static final int[] state = new int[10];

    /** Client-side tick counter. */
    static long clock;

    static final class Vis {
        int mask; boolean bound; int rot; boolean bruise;

        /** Decalogue index, or {@code -1}. */
        int decalogue = -1;
        /** Entity id of the caster, or {@code -1}. */
        int caster = -1;

        long flareAt = -1000;

        /** Swelling: when it started, how long it lasts, and which parts. */
        long swellAt; int swellTicks, swellMask;
    }

    static final String[] wearer = new String[10];

    /** Limb mask + rot tier + bruise flag per entity, for third-person models. */
    static final Map<Integer, Vis> VIS = new HashMap<>();

    static final class Wrists {
        int inHand, loadedL, loadedR; boolean upL, upR;
        long upAtL = -1000, upAtR = -1000;
    }
    static final Map<Integer, Wrists> WRISTS = new HashMap<>();

    static final class Flight {
        int ring; boolean home;
        Vec3 prev, cur;
        final ArrayDeque<Vec3> trail = new ArrayDeque<>();
    }
    static final Map<Integer, Flight> FLIGHTS = new HashMap<>();

    static void clear() {
        // Resets only the live state listed here. order, strikes, the registry, LOVED and the
        // voice fields keep their values.
        bearer = puppet = qte = false;
        readied[0] = readied[1] = false;
        Eyes.stop();
        piloted = false;
        progress = 0;
        VIS.clear(); WRISTS.clear(); FLIGHTS.clear();
        Gore.clear();
        OUTLINED.clear();
    }

    /** Whether we are a puppet under orders. */
    static boolean puppet;
    static Order order = Order.FREE;
    /**
     * Stays at 3 until the first order packet sets it.
     */
    static int strikes, maxStrikes = 3;
    /** Whether the puppet is being piloted. */
    static boolean piloted;
    static float warn;
    static int follow = -1;
    static Vec3 orderPos = Vec3.ZERO;
    static String master = "";
    static final Set<Integer> OUTLINED = new HashSet<>();
    static long outlinedUntil;

    /** Whether the entity is in the outline set and the outline hasn't expired. */
    public static boolean outlined(int id) { return clock <= outlinedUntil && OUTLINED.contains(id); }

    static Vis vis(int id) { return VIS.get(id); }

    /**
     * A piloted flag left over from an earlier packet counts only while puppet is set.
     */
    public static boolean piloted() { return puppet && piloted; }

    static List<RegistryScreen.Row> registry = List.of();

    static int  eyesOf = -1;
    static long eyesUntil;

    /** Quick-time event state sent by the server. */
    static int  qteKey = -1, qteLeft, qteWindow, qtePrompt, qtePrompts, qteHits, qteNeeded;
    static long qteAt;

    /** Names listed on the Loved screen. */
    static final Set<String> LOVED = new HashSet<>();
    /** Last voice line: its key, the speaker's name, and when it arrived. */
    static String voiceKey;
    static String voiceFrom = "";
    static long   voiceAt = -1000;

}

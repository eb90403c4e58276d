package com.alvevo.pride.client;

/** What the client was told, for tests outside the client package. */
public final class Seen {
    private Seen() {
    }

    public static boolean bearer() {
        return ClientPride.bearer;
    }

    public static boolean readied(int hand) {
        return ClientPride.readied[hand];
    }

    public static int loaded(int hand) {
        return ClientPride.loaded[hand];
    }

    /** 0 in hand, 1 on a wearer, 2 flying. */
    public static int ring(int ring) {
        return ClientPride.state[ring];
    }

    public static String voice() {
        return ClientPride.voiceKey;
    }

    /** Where the client last saw a ring in flight, or null. */
    public static net.minecraft.world.phys.Vec3 flight() {
        return ClientPride.FLIGHTS.values().stream().findFirst().map(f -> f.cur).orElse(null);
    }

    public static boolean wrists(int entity) {
        return ClientPride.WRISTS.containsKey(entity);
    }
}

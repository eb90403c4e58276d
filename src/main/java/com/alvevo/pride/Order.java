package com.alvevo.pride;

/**
 * Orders a puppet can be given.
 */
public enum Order {

    FOLLOW("follow"),
    STAY("stay"),
    GUARD("guard"),
    ATTACK("attack"),
    GO("go"),
    FREE("free");

    /**
     * Constant order is the ordinal sent to clients, so new orders belong at the end.
     */
    public static final Order[] ALL = values();

    public final String id;

    Order(String id) {
        this.id = id;
    }

    public static Order byId(int i) {
        // Any int wraps onto the six orders: byId(-1) is FREE and byId(6) is FOLLOW.
        return ALL[Math.floorMod(i, ALL.length)];
    }

    /** Looks an order up by its id, ignoring case; null if none matches. */
    public static Order byName(String name) {
        for (Order o : ALL) {
            if (o.id.equalsIgnoreCase(name)) {
                return o;
            }
        }
        return null;
    }

    public String key() {
        return "reauthpride.order." + id;
    }
}

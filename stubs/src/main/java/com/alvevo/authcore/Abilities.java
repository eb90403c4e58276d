// Stand-in for the core mod's com.alvevo.authcore.Abilities: binds the active authority's abilities to the slot keys, and keeps charges and cooldowns.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.Variant;
import com.alvevo.authcore.client.Keybinds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class Abilities {
    /** Per player and ability: charges spent, and the game time their cooldown ends. */
    private static final Map<UUID, Map<ResourceLocation, long[]>> CHARGES = new HashMap<>();
    /** Which slot keys the client saw down last tick. */
    private static final boolean[] DOWN = new boolean[Keybinds.SLOTS.length];

    private Abilities() {
    }

    /** The selected authority's index on the player's wheel. */
    public static int activeIndex(Player p) {
        return AuthData.data(p).getInt("active");
    }

    public static void setActiveIndex(Player p, int index) {
        AuthData.data(p).putInt("active", index);
    }

    /** Spends n charges; once all are spent the ability rests for the given ticks, refusing presses. */
    public static void charge(ServerPlayer p, Ability a, int ticks, int n) {
        long[] c = CHARGES.computeIfAbsent(p.getUUID(), k -> new HashMap<>()).computeIfAbsent(a.id(), k -> new long[2]);
        long now = p.level().getGameTime();
        if (now >= c[1]) c[0] = 0;
        c[0] += n;
        c[1] = Math.max(c[1], now + ticks);
    }

    /** Whether a press is taken: a cooldown over refills every charge. */
    public static boolean ready(ServerPlayer p, Ability a) {
        long[] c = CHARGES.getOrDefault(p.getUUID(), Map.of()).get(a.id());
        return c == null || p.level().getGameTime() >= c[1] || c[0] < a.charges();
    }

    private static Ability slot(ServerPlayer p, int slot, Variant[] variant) {
        if (AuthData.suppressed(p)) return null;
        List<Authority> wheel = AuthData.wheel(p);
        int i = activeIndex(p);
        if (wheel.isEmpty() || i >= wheel.size() || wheel.get(i).variants().isEmpty()) return null;
        variant[0] = wheel.get(i).variants().get(0);
        return slot < variant[0].abilities().size() ? variant[0].abilities().get(slot) : null;
    }

    /** A slot key went down: the ability's press handler runs, unless it is resting. */
    public static void press(ServerPlayer p, int slot) {
        Variant[] v = new Variant[1];
        Ability a = slot(p, slot, v);
        if (a != null && a.press() != null && ready(p, a)) a.press().run(p, v[0]);
    }

    /** The slot key is still down this tick: the ability's held handler runs. */
    public static void held(ServerPlayer p, int slot) {
        Variant[] v = new Variant[1];
        Ability a = slot(p, slot, v);
        if (a != null && a.held() != null && ready(p, a)) a.held().run(p, v[0]);
    }

    /** Once a client tick: each slot key that is down tells the server it was pressed, or is still held. */
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.getConnection() == null) return;
        MinecraftServer server = mc.getConnection().server();
        UUID me = mc.player.getUUID();
        for (int i = 0; i < DOWN.length; i++) {
            boolean down = Keybinds.SLOTS[i].isDown();
            if (down) {
                int slot = i;
                boolean first = !DOWN[i];
                server.execute(() -> {
                    ServerPlayer sp = server.getPlayerList().getPlayer(me);
                    if (sp == null) return;
                    if (first) press(sp, slot);
                    else held(sp, slot);
                });
            }
            DOWN[i] = down;
        }
    }
}

/*
 * Shows a wheel for the five rings of one hand, taken from ClientPride arrays indexed as hand * 5
 * + slot, and sends a LOAD request with the hand and the picked slot when one is chosen. A slot
 * whose state is 0 counts as present, and the hand's loaded entry marks the current choice.
 */
package com.alvevo.pride.client;

import com.alvevo.pride.PrideNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * The per-hand wheel: picks which ring of that hand to load.
 */
final class RingWheelScreen extends HandWheelScreen {

    private final int hand;

    RingWheelScreen(int hand) {
        this.hand = hand;
    }

    @Override int hand() { return this.hand; }

    /**
     * Hand 1, slot 2 reads state[7]; only state 0 counts as present.
     */
    @Override boolean there(int i) { return ClientPride.state[this.hand * 5 + i] == 0; }

    @Override int chosen() { return ClientPride.loaded[this.hand]; }

    @Override
    void choose(int i) {
        // The payload is two bytes, hand first, then slot.
        PrideNetwork.toServer(PrideNetwork.LOAD, b -> { b.writeByte(this.hand); b.writeByte(i); });
    }

    @Override
    Component hint() {
        return Component.translatable(this.hand == 0 ? "reauthpride.wheel.left" : "reauthpride.wheel.right");
    }

    @Override
    Component state(int i) {
        // Any state other than 0 or 1 falls to the flying text; state 1 also names the entry in
        // wearer.
        return switch (ClientPride.state[this.hand * 5 + i]) {
            case 0 -> Component.translatable("reauthpride.ring.in_hand").withStyle(ChatFormatting.WHITE);
            case 1 -> Component.translatable("reauthpride.ring.on", ClientPride.wearer[this.hand * 5 + i])
                    .withStyle(ChatFormatting.LIGHT_PURPLE);
            default -> Component.translatable("reauthpride.ring.flying").withStyle(ChatFormatting.AQUA);
        };
    }
}

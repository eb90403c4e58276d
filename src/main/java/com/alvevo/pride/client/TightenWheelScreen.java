/*
 * Offers the five finger slots of one hand for tightening, marking as selectable only those whose
 * bit is set in the given finger mask. A pick sends PICK_TIGHTEN with the finger index, or -1 for
 * an unworn slot, and dismissing without any pick also sends -1, so the server gets exactly one
 * answer per pick or dismissal.
 */
package com.alvevo.pride.client;

import com.alvevo.pride.PrideNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Picks one of the worn fingers to tighten; dismissing the wheel without a pick sends -1.
 */
final class TightenWheelScreen extends HandWheelScreen {

    /**
     * Bit i set means finger slot i is worn; bits above 4 are never read by the wheel.
     */
    private final int fingers;
    /**
     * Set on any pick so a later cancellation does not send a second reply.
     */
    private boolean picked;

    TightenWheelScreen(int fingers) {
        this.fingers = fingers;
    }

    private boolean worn(int i) { return (this.fingers & (1 << i)) != 0; }

    /**
     * Always drawn as hand 1, whatever the mask.
     */
    @Override int hand() { return 1; }

    @Override boolean there(int i) { return worn(i); }

    /**
     * Nothing is preselected on this wheel.
     */
    @Override int chosen() { return -1; }

    @Override
    void choose(int i) {
        this.picked = true;
        // Picking an unworn slot is reported the same way as declining, with -1.
        int f = worn(i) ? i : -1;
        PrideNetwork.toServer(PrideNetwork.PICK_TIGHTEN, b -> b.writeByte(f));
    }

    @Override
    void cancelled() {
        if (!this.picked) PrideNetwork.toServer(PrideNetwork.PICK_TIGHTEN, b -> b.writeByte(-1));
    }

    @Override
    Component hint() { return Component.translatable("reauthpride.wheel.tighten"); }

    @Override
    Component state(int i) {
        return Component.translatable(worn(i) ? "reauthpride.tighten.can" : "reauthpride.tighten.none")
                .withStyle(worn(i) ? ChatFormatting.WHITE : ChatFormatting.GRAY);
    }
}

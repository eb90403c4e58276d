package com.alvevo.pride.client;

import com.alvevo.authcore.client.RadialRing;
import com.alvevo.pride.Order;
import com.alvevo.pride.PrideNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The order wheel: one coloured slot per order. Closing it without a pick
 *  sends an empty order to the server. */
final class OrderWheelScreen extends WheelScreen {

    /** One colour per order slot. */
    private static final int[] COLOURS = {
            0xFFE0B050, 0xFF8A8AA0, 0xFF4FCB97, 0xFFE8473A, 0xFF8FD3F4, 0xFF6A6A6A
    };
    /**
     * Set by a pick so that closing the wheel afterwards does not also send the empty order.
     */
    private boolean picked;

    @Override int count() {
        return Order.ALL.length;
    }

    @Override int colour(int i) {
        // COLOURS has six entries, so this throws if count() ever exceeds six.
        return COLOURS[i];
    }

    @Override int chosen() {
        /* no order is shown as preselected */
        return -1;
    }

    @Override void choose(int idx) {
        picked = true;
        // The index travels as a single byte, which is why cancelled() can send -1 as "no order".
        PrideNetwork.toServer(PrideNetwork.PICK_ORDER, b -> b.writeByte(idx));
    }

    /** Closing without a pick sends -1 (no order). */
    @Override void cancelled() {
        // choose() sets picked first, so a pick followed by closing sends exactly one packet.
        if (!picked) {
            PrideNetwork.toServer(PrideNetwork.PICK_ORDER, b -> b.writeByte(-1));
        }
    }

    @Override Component hint() {
        return Component.translatable("reauthpride.wheel.orders");
    }

    @Override Component describe(int idx) {
        return Component.translatable(Order.ALL[idx].key() + ".desc");
    }

    @Override Component name(int idx) {
        return Component.translatable(Order.ALL[idx].key());
    }

    /* the ring is drawn 14 pixels above the centre, so the pointer is shifted
       down by the same amount before picking. */
    @Override int pick(double mx, double my) {
        return RadialRing.pick(count(), mx, my - WheelAtlas.ORDERS_Y, 0, 0, 26);
    }

    @Override int plateY() {
        return 92;
    }

    @Override void wheel(GuiGraphics g, int cx, int cy) {
        blit(g, WheelAtlas.ORDERS, cx, cy);
        /* the hovered order gets its highlight overlay. */
        if (hovered >= 0) {
            // STONE is indexed by slot, so it needs at least count() entries.
            blit(g, WheelAtlas.STONE[hovered], cx, cy);
        }
        // Same 14-pixel lift as in pick(), so the numbers and the plate line up with the hit
        // areas.
        int ringY = cy + WheelAtlas.ORDERS_Y;
        for (int i = 0; i < count(); i++) {
            double ang = RadialRing.angleOf(i, count());
            int x = cx + (int) Math.round(Math.cos(ang) * WheelAtlas.ORDERS_R) - 3;
            int y = ringY + (int) Math.round(Math.sin(ang) * WheelAtlas.ORDERS_R) - 4;
            String n = String.valueOf(i + 1);
            // Dark copy one pixel down and right first, then the light text on top of it, giving a
            // drop shadow.
            g.drawString(font, n, x + 1, y + 1, 0xFF141218, false);
            g.drawString(font, n, x, y, CoatArt.WHITE, false);
        }
        if (hovered >= 0) {
            plate(g, cx, ringY - 8, colour(hovered), name(hovered));
        }
    }
}

package com.alvevo.pride.client;

import com.alvevo.pride.Finger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Selection wheel drawn as one hand, one entry per finger.
 */
abstract class HandWheelScreen extends WheelScreen {

    abstract int hand();
    abstract boolean there(int finger);
    abstract Component state(int finger);

    @Override int count() { return 5; }

    @Override Component name(int i) {
        return Component.translatable("reauthpride.ring." + Finger.ALL[i].id);
    }

    @Override int colour(int i) {
        return 0xff000000 | Finger.ALL[i].glow;
    }

    @Override Component describe(int i) {
        return Component.translatable("reauthpride.ring." + Finger.ALL[i].id + ".desc");
    }

    /**
     * The cursor is measured from the palm centre. The result is -1 inside the dead zone,
     * otherwise the finger whose bone segment lies nearest.
     */
    @Override int pick(double mx, double my) {
        // Nothing is picked near the palm centre.
        if (mx * mx + my * my < DEAD_ZONE * DEAD_ZONE) return -1;
        int best = -1;
        double least = Double.MAX_VALUE;
        for (int i = 0; i < 5; i++) {
            int[] b = WheelAtlas.BONE[hand()][i];
            // Squared distance from the cursor to the finger's bone segment.
            double vx = b[2] - b[0], vy = b[3] - b[1];
            // The projection is clamped to 0..1 so the distance is measured to the segment ends,
            // not to the infinite line.
            double t = Math.max(0, Math.min(1, ((mx - b[0]) * vx + (my - b[1]) * vy) / (vx * vx + vy * vy)));
            double dx = b[0] + vx * t - mx, dy = b[1] + vy * t - my;
            double d = dx * dx + dy * dy;
            // The comparison is strict, so on a tie the lower finger index wins.
            if (d < least) { least = d; best = i; }
        }
        return best;
    }

    /** Radius around the palm centre in which no finger is picked. */
    private static final int DEAD_ZONE = 24;

    @Override void wheel(GuiGraphics g, int cx, int cy) {
        int h = hand();
        blit(g, WheelAtlas.HAND[h], cx, cy);
        // The hover rim is drawn before the finger sprites so they sit on top of it.
        if (hovered >= 0) blit(g, WheelAtlas.RIM[h][hovered], cx, cy);
        for (int i = 0; i < 5; i++) {
            // Missing fingers get a mark, the chosen one is lit, the rest show a plain ring.
            blit(g, (!there(i) ? WheelAtlas.MARK : i == chosen() ? WheelAtlas.LIT : WheelAtlas.RING)[h][i], cx, cy);
        }
        if (hovered >= 0) {
            // Label placed by the hovered finger, nudged outward on the far sides.
            int[] at = WheelAtlas.LABEL[h][hovered];
            // Labels past 12 shift right and those past -26 shift left, by half the plate width
            // minus 16. For example, an 80-wide plate moves 24.
            int side = at[0] > 12 ? 1 : at[0] < -26 ? -1 : 0;
            plate(g, cx + at[0] + side * (plateWidth(name(hovered)) / 2 - 16),
                    cy + at[1] - 12, colour(hovered), name(hovered));
        }
    }

    @Override int plateY() {
        return 56;
    }

    @Override List<FormattedCharSequence> under(int i) {
        // The finger's state is wrapped to TIP_WIDTH and placed before the base screen's lines.
        List<FormattedCharSequence> out = new ArrayList<>(font.split(state(i), TIP_WIDTH));
        out.addAll(super.under(i));
        return out;
    }

}

// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier: blends a new animation in over some ticks.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier {
    private final int length;
    private int tick;

    protected AbstractFadeModifier(int length) {
        this.length = length;
    }

    /** A fade whose weight follows the ease from 0 to 1 over length ticks. */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
            @Override
            public float weight() {
                return ease.invoke(progress());
            }
        };
    }

    /** How far the fade has run, 0 to 1. */
    protected float progress() {
        return length <= 0 ? 1 : Math.min(1f, (float) tick / length);
    }

    /** The new animation's share, 0 to 1. */
    public abstract float weight();

    /** Advances one tick; false once the fade is complete. */
    public boolean tick() {
        return ++tick < length;
    }
}

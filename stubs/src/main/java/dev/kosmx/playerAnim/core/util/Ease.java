// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.core.util.Ease: easing curves over 0-1.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    /** Half a cosine wave: slow at both ends. */
    INOUTSINE;

    public float invoke(float t) {
        return (float) (1 - Math.cos(Math.PI * t)) / 2;
    }
}

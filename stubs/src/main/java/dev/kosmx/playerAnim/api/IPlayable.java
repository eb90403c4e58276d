// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.IPlayable: what the animation registry holds.
package dev.kosmx.playerAnim.api;

public interface IPlayable {
    /** Ticks one run lasts. */
    int getLength();
}

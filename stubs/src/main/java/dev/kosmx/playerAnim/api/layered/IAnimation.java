// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.layered.IAnimation: something a player's animation layer plays.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

public interface IAnimation {
    boolean isActive();

    /** Advances one client tick. */
    void tick();

    default FirstPersonMode getFirstPersonMode() {
        return FirstPersonMode.DISABLED;
    }
}

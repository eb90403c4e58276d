// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.layered.IActualAnimation: an animation with its own first-person settings.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

public interface IActualAnimation extends IAnimation {
    IActualAnimation setFirstPersonMode(FirstPersonMode mode);

    IActualAnimation setFirstPersonConfiguration(FirstPersonConfiguration configuration);
}

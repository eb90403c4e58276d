// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.layered.ModifierLayer: a layer holding one animation, with a fade.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private AbstractFadeModifier fade;

    public T getAnimation() {
        return animation;
    }

    /** Puts the animation in place of the current one, fading over the fade's length. */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
        this.fade = fade;
        this.animation = animation;
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }

    @Override
    public void tick() {
        if (fade != null && !fade.tick()) fade = null;
        if (animation != null) animation.tick();
    }

    @Override
    public FirstPersonMode getFirstPersonMode() {
        return isActive() ? animation.getFirstPersonMode() : FirstPersonMode.DISABLED;
    }
}

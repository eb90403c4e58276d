// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer: plays one keyframe animation tick by tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IActualAnimation {
    private final KeyframeAnimation data;
    private int tick;
    private boolean running = true;
    private FirstPersonMode firstPersonMode = FirstPersonMode.DISABLED;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    /** At the end a looping animation goes back to its return tick; any other stops. */
    @Override
    public void tick() {
        // Only the tick count moves here, whereas the library's player also computes each body
        // part's transform from the keyframes.
        if (!running) return;
        if (++tick >= data.getLength()) {
            if (data.isLoop) tick = data.returnTick;
            else running = false;
        }
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public IActualAnimation setFirstPersonMode(FirstPersonMode mode) {
        firstPersonMode = mode;
        return this;
    }

    @Override
    public FirstPersonMode getFirstPersonMode() {
        return firstPersonMode;
    }

    @Override
    public IActualAnimation setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        firstPersonConfiguration = configuration;
        return this;
    }
}

// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.core.data.KeyframeAnimation: an animation as read from its JSON file.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.IPlayable;

public final class KeyframeAnimation implements IPlayable {
    public final String name;
    /** The emote's endTick. */
    public final int length;
    public final boolean isLoop;
    /** Where a loop starts again. */
    public final int returnTick;

    public KeyframeAnimation(String name, int length, boolean isLoop, int returnTick) {
        this.name = name;
        this.length = length;
        this.isLoop = isLoop;
        this.returnTick = returnTick;
    }

    @Override
    public int getLength() {
        return length;
    }
}

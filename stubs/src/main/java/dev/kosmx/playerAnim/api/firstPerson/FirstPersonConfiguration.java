// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration: which arms show in first person.
package dev.kosmx.playerAnim.api.firstPerson;

/**
 * The library's class also controls whether each hand's item shows, which this stub leaves out.
 */
public class FirstPersonConfiguration {
    private boolean showRightArm, showLeftArm;

    public FirstPersonConfiguration setShowRightArm(boolean show) {
        showRightArm = show;
        return this;
    }

    public FirstPersonConfiguration setShowLeftArm(boolean show) {
        showLeftArm = show;
        return this;
    }

    public boolean isShowRightArm() {
        return showRightArm;
    }

    public boolean isShowLeftArm() {
        return showLeftArm;
    }
}

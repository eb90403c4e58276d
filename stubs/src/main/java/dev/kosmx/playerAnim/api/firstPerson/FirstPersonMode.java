// Stand-in for PlayerAnimator's dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode: how an animation shows in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    /** The third-person body is drawn in first person while the animation plays. */
    THIRD_PERSON_MODEL,
    /** First person is left as it is. */
    DISABLED
}

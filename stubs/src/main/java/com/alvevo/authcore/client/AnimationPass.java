// Stand-in for the core mod's com.alvevo.authcore.client.AnimationPass: whether the body being drawn is the viewer's own, seen in first person.
package com.alvevo.authcore.client;

public final class AnimationPass {
    private static boolean firstPerson;

    private AnimationPass() {
    }

    public static boolean firstPerson() {
        return firstPerson;
    }

    /** The renderer marks the start and the end of drawing the viewer's own body in first person. */
    public static void setFirstPerson(boolean on) {
        firstPerson = on;
    }
}

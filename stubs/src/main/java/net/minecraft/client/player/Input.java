// Stand-in for Minecraft's net.minecraft.client.player.Input (1.21.1): this tick's movement keys as impulses.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
}

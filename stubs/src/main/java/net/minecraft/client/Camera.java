// Stand-in for Minecraft's net.minecraft.client.Camera (1.21.1): where the frame is seen from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;

    public Camera(Vec3 position) {
        this.position = position;
    }

    public Vec3 getPosition() {
        return position;
    }
}

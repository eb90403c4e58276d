// Stand-in for Minecraft's net.minecraft.client.DeltaTracker (1.21.1): how far the frame is between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker of(float partial) {
        return runsNormally -> partial;
    }
}

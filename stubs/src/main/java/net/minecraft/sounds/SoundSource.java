// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (1.21.1): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, NEUTRAL, PLAYERS
}

// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    MUSIC,
    RECORDS,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT,
    VOICE
}

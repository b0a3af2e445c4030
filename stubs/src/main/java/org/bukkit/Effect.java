// Stand-in for the Bukkit API type Effect, for the stand-in server; not the real API.
package org.bukkit;

public enum Effect {
    CLICK1, CLICK2, BOW_FIRE, DOOR_TOGGLE, EXTINGUISH, RECORD_PLAY, GHAST_SHRIEK, GHAST_SHOOT, BLAZE_SHOOT,
    SMOKE, STEP_SOUND, POTION_BREAK, ENDER_SIGNAL, MOBSPAWNER_FLAMES
}

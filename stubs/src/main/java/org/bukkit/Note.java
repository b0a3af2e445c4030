// Stand-in for the Bukkit API type Note, for the stand-in server; not the real API.
package org.bukkit;

public class Note {
    public enum Tone { G, A, B, C, D, E, F }

    private final int octave;
    private final Tone tone;
    private final boolean sharped;

    public Note(int octave, Tone tone, boolean sharped) { this.octave = octave; this.tone = tone; this.sharped = sharped; }

    public static Note natural(int octave, Tone tone) { return new Note(octave, tone, false); }
    public static Note sharp(int octave, Tone tone) { return new Note(octave, tone, true); }
    public static Note flat(int octave, Tone tone) { return new Note(octave, tone, false); }

    public int getOctave() { return octave; }
    public Tone getTone() { return tone; }
    public boolean isSharped() { return sharped; }
}

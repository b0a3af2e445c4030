// Stand-in for the Bukkit API type FireworkEffect, for the stand-in server; not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final boolean flicker, trail;
    private final List<Color> colors, fadeColors;
    private final Type type;

    FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
        this.flicker = flicker; this.trail = trail; this.colors = colors; this.fadeColors = fadeColors; this.type = type;
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasFlicker() { return flicker; }
    public boolean hasTrail() { return trail; }
    /**
     * Returns the mutable copy made by build; the Bukkit API hands back an immutable list.
     */
    public List<Color> getColors() { return colors; }
    public List<Color> getFadeColors() { return fadeColors; }
    public Type getType() { return type; }

    @Override public boolean equals(Object o) {
        if (!(o instanceof FireworkEffect)) return false;
        FireworkEffect e = (FireworkEffect) o;
        return flicker == e.flicker && trail == e.trail && type == e.type && colors.equals(e.colors) && fadeColors.equals(e.fadeColors);
    }
    @Override public int hashCode() { return colors.hashCode() * 31 + type.hashCode(); }

    public static final class Builder {
        private boolean flicker, trail;
        private final List<Color> colors = new ArrayList<>(), fadeColors = new ArrayList<>();
        private Type type = Type.BALL;

        Builder() {}

        public Builder with(Type type) { this.type = type; return this; }
        public Builder withFlicker() { flicker = true; return this; }
        public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }
        public Builder withTrail() { trail = true; return this; }
        public Builder trail(boolean trail) { this.trail = trail; return this; }
        public Builder withColor(Color... c) { for (Color x : c) colors.add(x); return this; }
        public Builder withFade(Color... c) { for (Color x : c) fadeColors.add(x); return this; }

        public FireworkEffect build() {
            // No colours throws IllegalStateException here; the Bukkit API throws
            // IllegalArgumentException.
            if (colors.isEmpty()) throw new IllegalStateException("Cannot make FireworkEffect without any color");
            return new FireworkEffect(flicker, trail, new ArrayList<>(colors), new ArrayList<>(fadeColors), type);
        }
    }
}

// Stand-in for the HolographicDisplays API type TextLine, for the stand-in server; not HolographicDisplays.
package com.gmail.filoghost.holographicdisplays.api.line;

/** One line of a hologram. */
public interface TextLine {

    String getText();
}

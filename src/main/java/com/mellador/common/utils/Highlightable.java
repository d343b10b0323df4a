package com.mellador.common.utils;

/**
 * A span that draws a pressed state.
 */
public interface Highlightable {
    /**
     * Sets the pressed state that isHighlighted then reports.
     */
    void setHighlighted(boolean highlighted);

    boolean isHighlighted();
}

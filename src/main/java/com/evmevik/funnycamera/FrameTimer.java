/*
 * Keeps one shared FpsCounter and counts a frame by calling getFps, discarding the value it
 * returns.
 */
package com.evmevik.funnycamera;

import app.gl.FpsCounter;

public class FrameTimer {
    public static final FpsCounter counter = new FpsCounter();

    /**
     * Counts one drawn frame.
     */
    public static void tick() {
        counter.getFps();
    }
}

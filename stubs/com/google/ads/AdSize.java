/*
 * Stand-in for the legacy ad SDK's banner size: only the smart banner that MainActivity asks for.
 */
package com.google.ads;

public class AdSize {
    /**
     * Fixed at 50 dp in this stub, while the ad SDK's smart banner picks its height from the
     * screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    /** Height in density-independent pixels. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}

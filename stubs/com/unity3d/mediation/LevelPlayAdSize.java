// Stand-in for the Unity LevelPlay SDK (banner size): no ad service here.
package com.unity3d.mediation;

public class LevelPlayAdSize {
    /**
     * Only BANNER exists here, with no dimensions; LevelPlay offers further sizes.
     */
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize();

    private LevelPlayAdSize() {
    }
}

package com.altador.widgets;

import com.altador.widgets.world.SlimeChunkWidget;

/** World seeds whose chunk 0, 0 is, or is not, a slime chunk. */
public final class SeedsAt {

    private SeedsAt() {
    }

    public static long slimeAtOrigin(boolean slime) {
        // Counts up from seed 1 and never returns if no seed gives the wanted answer.
        long seed = 1;
        while (SlimeChunkWidget.isSlimeChunk(seed, 0, 0) != slime) seed++;
        return seed;
    }
}

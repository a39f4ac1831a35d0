/*
 * Holds frame-rate, chunk, heap and GPU memory readings. The fraction helpers return 0 when the
 * total is zero or negative and cap the result at 1.
 */
package com.altador.platform.data;

public final class PerfInfo {

    public int fps;
    public int chunkUpdates;
    public int queuedChunkUpdates;
    public int renderedChunks;
    public int totalChunks;

    public long usedMemory;
    public long allocatedMemory;
    public long maxMemory;

    /** True when a GPU memory query succeeded at all. */
    public boolean gpuMemoryAvailable;
    public long gpuUsedMemory;
    public long gpuTotalMemory;
    /** The GL renderer string. */
    public String gpuName = "";

    public float memoryFraction() {
        // For example, 3 GiB used of a 4 GiB maximum gives 0.75.
        return maxMemory <= 0 ? 0f : Math.min(1f, (float) usedMemory / maxMemory);
    }

    public float gpuMemoryFraction() {
        return gpuTotalMemory <= 0 ? 0f : Math.min(1f, (float) gpuUsedMemory / gpuTotalMemory);
    }
}

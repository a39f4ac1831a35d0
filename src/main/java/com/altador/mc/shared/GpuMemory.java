package com.altador.mc.shared;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLCapabilities;

/**
 * Queries GPU memory through the {@code GL_NVX_gpu_memory_info} extension. Where the driver does
 * not expose the extension, the memory readings stay unavailable.
 *
 * <p>Queries need a current GL context.
 */
public final class GpuMemory {

    /**
     * The NVX extension's query enums; both return kilobytes.
     */
    private static final int GPU_MEMORY_INFO_TOTAL_AVAILABLE_MEMORY_NVX = 0x9048;
    private static final int GPU_MEMORY_INFO_CURRENT_AVAILABLE_VIDMEM_NVX = 0x9049;

    private static boolean probed;
    private static boolean nvxSupported;
    private static String adapterName = "";
    private static long totalBytes;
    private static long usedBytes;

    private GpuMemory() {
    }

    /** Refreshes the memory readings from the driver. */
    public static void refresh() {
        if (!probed) {
            probe();
        }
        if (!nvxSupported) {
            return;
        }
        try {
            // The NVX query is in kilobytes.
            int totalKb = GL11.glGetInteger(GPU_MEMORY_INFO_TOTAL_AVAILABLE_MEMORY_NVX);
            int freeKb = GL11.glGetInteger(GPU_MEMORY_INFO_CURRENT_AVAILABLE_VIDMEM_NVX);
            if (totalKb > 0 && freeKb >= 0) {
                // Multiplying by 1024L widens to long, so large kilobyte totals do not overflow
                // int.
                totalBytes = totalKb * 1024L;
                usedBytes = Math.max(0L, (totalKb - freeKb) * 1024L);
            }
        } catch (RuntimeException ignored) {
            // Query failed; treat the extension as unavailable from now on.
            nvxSupported = false;
        }
    }

    /**
     * Runs at most once. LinkageError is caught as well, which covers the LWJGL GL classes failing
     * to load.
     */
    private static void probe() {
        probed = true;
        try {
            GLCapabilities caps = GL.getCapabilities();
            nvxSupported = caps.GL_NVX_gpu_memory_info;
            String renderer = GL11.glGetString(GL11.GL_RENDERER);
            adapterName = renderer == null ? "" : renderer;
        } catch (RuntimeException | LinkageError ignored) {
            nvxSupported = false;
            adapterName = "";
        }
    }

    /**
     * False until one refresh has read a positive total.
     */
    public static boolean isAvailable() {
        return nvxSupported && totalBytes > 0L;
    }

    public static long usedBytes() {
        return usedBytes;
    }

    public static long totalBytes() {
        return totalBytes;
    }

    /** The GL renderer string; empty if it could not be read. */
    public static String adapterName() {
        if (!probed) {
            probe();
        }
        return adapterName;
    }
}

// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package com.mojang.blaze3d.pipeline;

/** A named draw state; the stand-in only carries the name. */
public record RenderPipeline(String name) {
}

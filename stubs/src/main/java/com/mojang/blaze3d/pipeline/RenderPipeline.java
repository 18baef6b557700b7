// Stand-in for the game's render pipeline: only a name, as drawing is recorded, not rasterised.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}

// Stand-in for the game's render type: the name of a way to draw geometry.
package net.minecraft.client.renderer;

public record RenderType(String name) {
}

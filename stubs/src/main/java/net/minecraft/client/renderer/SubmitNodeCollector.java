// Stand-in for the game's level submit collector; its geometry calls come with the game's stand-in.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}

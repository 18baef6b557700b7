// Stand-in for Fabric API's level extraction context (the game implements it); the mod reads nothing from it.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public interface LevelExtractionContext {
}

// Stand-in for the game's frame timer; the HUD hands it on, the mod reads nothing from it.
package net.minecraft.client;

public interface DeltaTracker {
}

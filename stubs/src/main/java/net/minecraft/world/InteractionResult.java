// Stand-in for the game's interaction result.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS, FAIL
}

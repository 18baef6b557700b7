// Stand-in for Fabric API's ids of the game's own HUD layers (the one the mod anchors to).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    public static final Identifier CROSSHAIR = Identifier.fromNamespaceAndPath("minecraft", "crosshair");

    private VanillaHudElements() {
    }
}

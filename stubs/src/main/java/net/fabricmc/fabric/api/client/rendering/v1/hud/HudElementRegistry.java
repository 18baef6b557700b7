// Stand-in for Fabric API's HUD element registry: an ordered list of HUD layers; the game's own layers are
// placeholders (the game draws them), mod layers are drawn by extractAll in layer order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Identifier> LAYERS = new ArrayList<>(List.of(VanillaHudElements.CROSSHAIR));
    private static final Map<Identifier, HudElement> ELEMENTS = new HashMap<>();

    private HudElementRegistry() {
    }

    public static synchronized void attachElementAfter(Identifier anchor, Identifier id, HudElement element) {
        int at = LAYERS.indexOf(anchor);
        if (at < 0) {
            throw new IllegalArgumentException("Unknown HUD element " + anchor);
        }
        if (LAYERS.contains(id)) {
            throw new IllegalArgumentException("HUD element " + id + " already registered");
        }
        LAYERS.add(at + 1, id);
        ELEMENTS.put(id, element);
    }

    /** Called by the game's Gui for the HUD: draws the mods' elements in layer order. */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        List<HudElement> elements;
        synchronized (HudElementRegistry.class) {
            elements = LAYERS.stream().map(ELEMENTS::get).filter(e -> e != null).toList();
        }
        elements.forEach(e -> e.extractRenderState(graphics, deltaTracker));
    }

    /** Ids of the mods' elements in layer order. */
    public static synchronized List<Identifier> registered() {
        return LAYERS.stream().filter(ELEMENTS::containsKey).toList();
    }
}

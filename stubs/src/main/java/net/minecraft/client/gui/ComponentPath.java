// Stand-in for the game's focus path: the focused element at its end.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.events.GuiEventListener;

public record ComponentPath(GuiEventListener leaf) {
}

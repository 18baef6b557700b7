// Stand-in for the game's GUI drawing; its recorded draw operations come with the game's stand-in.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
}

// Stand-in for the game's client; the game's loop comes with the game's stand-in.
package net.minecraft.client;

public class Minecraft {
}

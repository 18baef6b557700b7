// Stand-in for the game's packet listener; its packet handlers come with the game's stand-in.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}

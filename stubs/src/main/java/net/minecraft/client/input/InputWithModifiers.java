// Stand-in for the game's input event type: a key or mouse button event handed to a press.
package net.minecraft.client.input;

public interface InputWithModifiers {
}

// Stand-in for the game's mouse button event: the pointer in GUI coordinates and the button (0 is left).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) implements InputWithModifiers {
}

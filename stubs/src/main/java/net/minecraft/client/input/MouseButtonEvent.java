// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}

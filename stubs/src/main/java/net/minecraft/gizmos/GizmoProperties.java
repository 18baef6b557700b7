// Stand-in for the game's gizmo properties: how one emitted gizmo is drawn.
package net.minecraft.gizmos;

public final class GizmoProperties {
    private final String shape;
    private boolean alwaysOnTop;

    GizmoProperties(String shape) {
        this.shape = shape;
    }

    public GizmoProperties setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }

    @Override
    public String toString() {
        return "gizmo " + shape + (alwaysOnTop ? " on-top" : "");
    }
}

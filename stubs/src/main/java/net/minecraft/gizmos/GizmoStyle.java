// Stand-in for the game's gizmo style: stroke and fill colours.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float strokeWidth, int fill) {
    public static GizmoStyle strokeAndFill(int stroke, float strokeWidth, int fill) {
        return new GizmoStyle(stroke, strokeWidth, fill);
    }

    public static GizmoStyle fill(int fill) {
        return new GizmoStyle(0, 0, fill);
    }
}

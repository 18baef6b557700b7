// Stand-in for the game's debug gizmos: shapes emitted during a frame's extraction, recorded for that frame.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private static final List<GizmoProperties> EMITTED = new ArrayList<>();

    private Gizmos() {
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        GizmoProperties gizmo = new GizmoProperties("cuboid " + box + " " + style);
        EMITTED.add(gizmo);
        return gizmo;
    }

    /** Takes the gizmos emitted since the last call (the game does this once per frame). */
    public static List<GizmoProperties> drain() {
        List<GizmoProperties> all = List.copyOf(EMITTED);
        EMITTED.clear();
        return all;
    }
}

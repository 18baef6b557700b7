// Stand-in for the game's level submit collector: records each submission with the vertices it emits.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<String> ops = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        StringBuilder vertices = new StringBuilder();
        PoseStack.Pose pose = new PoseStack.Pose(new Matrix4f(poseStack.last().pose()));
        // The renderer runs at once and its vertices are written as text, dropping normals and
        // line widths, while the game queues the submission to draw later.
        renderer.render(pose, new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
                Vector3f v = m.transformPosition(new Vector3f(x, y, z));
                vertices.append(String.format(" (%.2f %.2f %.2f)", v.x, v.y, v.z));
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                vertices.append(String.format("#%08x", argb));
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }

            @Override
            public VertexConsumer setLineWidth(float width) {
                return this;
            }
        });
        ops.add("geometry " + renderType.name() + vertices);
    }

    /** The recorded submissions, one line each. */
    public List<String> ops() {
        return ops;
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}

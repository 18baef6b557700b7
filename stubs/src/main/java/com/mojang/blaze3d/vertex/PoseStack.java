// Stand-in for the game's pose stack: nested 4x4 transforms for level drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose())));
    }

    public void popPose() {
        if (stack.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        stack.peek().pose().translate((float) x, (float) y, (float) z);
    }

    public Pose last() {
        return stack.peek();
    }

    /** Depth of the stack; 1 when every push was popped. */
    public int depth() {
        return stack.size();
    }

    public record Pose(Matrix4f pose) {
    }
}

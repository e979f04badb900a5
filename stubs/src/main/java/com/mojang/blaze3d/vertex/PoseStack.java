// Stand-in for the Minecraft 1.21.1 host (com.mojang.blaze3d): a stack of 4x4 model matrices (translate, scale, rotate).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}));
    }

    public void pushPose() {
        poses.push(new Pose(last().m.clone()));
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("PoseStack underflow");
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        last().mul(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, (float) x, (float) y, (float) z, 1});
    }

    public void translate(float x, float y, float z) {
        translate((double) x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().mul(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    /** Rotation by Euler angles (radians) applied Z then Y then X, as ModelPart does. */
    public void rotateZYX(float z, float y, float x) {
        float sx = (float) Math.sin(x), cx = (float) Math.cos(x);
        float sy = (float) Math.sin(y), cy = (float) Math.cos(y);
        float sz = (float) Math.sin(z), cz = (float) Math.cos(z);
        if (z != 0) last().mul(new float[] {cz, sz, 0, 0, -sz, cz, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
        if (y != 0) last().mul(new float[] {cy, 0, -sy, 0, 0, 1, 0, 0, sy, 0, cy, 0, 0, 0, 0, 1});
        if (x != 0) last().mul(new float[] {1, 0, 0, 0, 0, cx, sx, 0, 0, -sx, cx, 0, 0, 0, 0, 1});
    }

    /** One entry: a column-major 4x4 matrix. */
    public static final class Pose {
        final float[] m;

        Pose(float[] m) {
            this.m = m;
        }

        void mul(float[] b) {
            float[] r = new float[16];
            for (int c = 0; c < 4; c++) {
                for (int row = 0; row < 4; row++) {
                    float s = 0;
                    for (int k = 0; k < 4; k++) s += m[k * 4 + row] * b[c * 4 + k];
                    r[c * 4 + row] = s;
                }
            }
            System.arraycopy(r, 0, m, 0, 16);
        }

        /** Matrix element at row, column. */
        public float get(int row, int column) {
            return m[column * 4 + row];
        }

        /** Length of the transformed x axis: the uniform scale this pose applies. */
        public float scaleFactor() {
            return (float) Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]);
        }
    }
}

// Stand-in for the Minecraft 1.21.1 host (net.minecraft): math helpers (degrees, clamping, lerp, floor).
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;

    private Mth() {
    }

    /**
     * Computes the exact cosine, whereas Minecraft's Mth.cos looks up a precomputed sine table, so
     * results can differ slightly.
     */
    public static float cos(float v) {
        return (float) Math.cos(v);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float degreesDifference(float from, float to) {
        return wrapDegrees(to - from);
    }

    public static float degreesDifferenceAbs(float a, float b) {
        return Math.abs(degreesDifference(a, b));
    }

    public static float rotLerp(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }
}

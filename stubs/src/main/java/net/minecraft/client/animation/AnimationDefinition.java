// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a keyframe animation of a model's parts. The stand-in keeps
// only its length: it draws no poses, so keyframes would have nothing to move.
package net.minecraft.client.animation;

public record AnimationDefinition(float lengthInSeconds) {

    public static class Builder {
        private final float length;

        private Builder(float length) {
            this.length = length;
        }

        public static Builder withLength(float lengthInSeconds) {
            return new Builder(lengthInSeconds);
        }

        public AnimationDefinition build() {
            return new AnimationDefinition(length);
        }
    }
}

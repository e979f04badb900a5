// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a client particle with position, velocity, gravity, age and lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    /**
     * Keeps the given velocity exactly in this stub; Minecraft adds a random spread to each
     * component, rescales the result and adds 0.1 upward on y.
     */
    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves, stopping on top of a block that blocks motion when falling into it. */
    public void move(double dx, double dy, double dz) {
        double ny = y + dy;
        onGround = false;
        if (hasPhysics && dy < 0 && level.getBlockState(BlockPos.containing(x + dx, ny, z + dz)).blocksMotion()) {
            ny = Math.floor(ny) + 1.0;
            yd = 0;
            onGround = true;
        }
        setPos(x + dx, ny, z + dz);
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public abstract ParticleRenderType getRenderType();
}

// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a flat world of blocks, block entities and entities, with time and random.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelReader {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime;

    private record ScheduledTick(BlockPos pos, Block block, long time) {
    }

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        // This is always an empty registry access, whereas a Minecraft level gives its server's
        // registries.
        return RegistryAccess.EMPTY;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    // ---- blocks: grass at y = -1, dirt below, air from y = 0 up, unless set ----

    private static BlockState ground(int y) {
        return (y >= 0 ? Blocks.AIR : y == -1 ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : ground(pos.getY());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /**
     * This setBlock ignores flags and starts no neighbour or shape updates, where Minecraft uses
     * flags to choose those updates and client sync.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state == ground(pos.getY())) blocks.remove(pos);
        else blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) {
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            be = entityBlock.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        state.onPlace(this, pos, old, false);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    // Breaks the block: a player breaking it first gets playerWillDestroy; the break sound; drops when asked.
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Minecraft's Level.destroyBlock does not call playerWillDestroy (the player's game mode
        // does) and sends level event 2001 for sound and particles instead of playing the sound
        // itself.
        if (entity instanceof Player player) state = state.getBlock().playerWillDestroy(this, pos, state, player);
        FluidState fluid = getFluidState(pos);
        if (!state.liquid()) playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, net.minecraft.world.item.ItemStack.EMPTY);
        boolean changed = setBlock(pos, fluid.createLegacyBlock(), 3);
        if (changed) gameEvent(entity, GameEvent.BLOCK_DESTROY, pos);
        return changed;
    }

    /**
     * This does nothing here; in Minecraft it shows the crack stage to other players.
     */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    // ---- block entities ----

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        if (!(getBlockState(pos).getBlock() instanceof EntityBlock)) return;
        blockEntity.setLevel(this);
        BlockEntity old = blockEntities.put(pos, blockEntity);
    }

    /**
     * Unlike Minecraft, setRemoved is not called on the removed block entity.
     */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
    }

    // Called by BlockEntity.setChanged(); the server level copies the data to the client level.
    public void blockEntityChanged(BlockPos pos) {
    }

    // ---- events, sounds, particles ----

    public void blockEvent(BlockPos pos, Block block, int eventId, int eventParam) {
    }

    /**
     * No listener hears game events here; in Minecraft, sculk sensors and other listeners react to
     * them.
     */
    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    // 1010/1011: a jukebox starts/stops playing; living entities around it hear it (on the client, as in Minecraft).
    public void levelEvent(int type, BlockPos pos, int data) {
        // Every other event type, and any event on a server level, does nothing here; a Minecraft
        // server level sends events to nearby clients.
        if (isClientSide && (type == 1010 || type == 1011)) {
            for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(3.0))) {
                e.setRecordPlayingNearby(pos, type == 1010);
            }
        }
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(player, pos, sound, source, 1.0F, 1.0F);
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Entity entity, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        printSound(sound, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        printSound(sound, x, y, z);
    }

    protected void printSound(SoundEvent sound, double x, double y, double z) {
        System.out.println((isClientSide ? "[client sound] " : "[sound] ") + sound.getLocation() + " at " + fmt(x) + " " + fmt(y) + " " + fmt(z));
    }

    protected static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // An entity already in the list is not added again but still gives true, whereas
        // Minecraft's server level returns false for a duplicate UUID.
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(e -> !e.isRemoved()).toList();
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !e.isRemoved()) list.add(p);
        return list;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) list.add(e);
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) list.add(t);
            }
        }
        return list;
    }

    public <T extends LivingEntity> List<T> getNearbyEntities(Class<T> type, TargetingConditions conditions, LivingEntity source, AABB box) {
        return getEntitiesOfClass(type, box, e -> e != source && conditions.test(source, e));
    }

    public List<Player> getNearbyPlayers(TargetingConditions conditions, LivingEntity source, AABB box) {
        List<Player> list = new ArrayList<>();
        for (Player p : players()) {
            if (p != source && box.contains(p.getX(), p.getY(), p.getZ()) && conditions.test(source, p)) list.add(p);
        }
        return list;
    }

    // ---- ticking ----

    // One game tick: time, due block ticks, random block ticks (3 per 4096 blocks, as Minecraft), then every entity.
    public void tick() {
        // dayTime always advances here, whereas Minecraft stops it when the doDaylightCycle game
        // rule is off.
        gameTime++;
        dayTime++;
        if (this instanceof ServerLevel server) {
            for (Iterator<ScheduledTick> it = List.copyOf(scheduledTicks).iterator(); it.hasNext(); ) {
                ScheduledTick t = it.next();
                if (t.time() > gameTime) continue;
                scheduledTicks.remove(t);
                BlockState state = getBlockState(t.pos());
                if (state.is(t.block())) state.tick(server, t.pos(), random);
            }
            // Only blocks set in the map get random ticks, so the default grass and dirt ground
            // never does, unlike in a Minecraft world.
            for (Map.Entry<BlockPos, BlockState> e : List.copyOf(blocks.entrySet())) {
                if (e.getValue().isRandomlyTicking() && random.nextInt(4096) < 3 && getBlockState(e.getKey()) == e.getValue()) {
                    e.getValue().randomTick(server, e.getKey(), random);
                }
            }
        }
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}

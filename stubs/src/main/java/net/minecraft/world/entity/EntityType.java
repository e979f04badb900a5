// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an entity kind: its factory, size and registry id.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.entity.vehicle.MinecartTNT;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Registers each listed vanilla entity type under the default namespace as the class loads; unlike
 * Minecraft, this stub also fills the default-attribute table from its static block, and its types
 * keep only a factory, width, height, eye height and riding offset, with no spawn category or
 * tracking range.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));

    // The other vanilla entity types.
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<PrimedTnt> TNT = register("tnt",
            Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand",
            Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame",
            Builder.<ItemFrame>of(ItemFrame::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Creeper> CREEPER = register("creeper",
            Builder.<Creeper>of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Slime> SLIME = register("slime",
            Builder.<Slime>of(Slime::new, MobCategory.MONSTER).sized(0.52F, 0.52F));
    public static final EntityType<Pig> PIG = register("pig",
            Builder.<Pig>of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<Cow> COW = register("cow",
            Builder.<Cow>of(Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Sheep> SHEEP = register("sheep",
            Builder.<Sheep>of(Sheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Chicken> CHICKEN = register("chicken",
            Builder.<Chicken>of(Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<Snowball> SNOWBALL = register("snowball",
            Builder.<Snowball>of(Snowball::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<LargeFireball> FIREBALL = register("fireball",
            Builder.<LargeFireball>of(LargeFireball::new, MobCategory.MISC).sized(1.0F, 1.0F));
    public static final EntityType<WitherSkull> WITHER_SKULL = register("wither_skull",
            Builder.<WitherSkull>of(WitherSkull::new, MobCategory.MISC).sized(0.3125F, 0.3125F));
    public static final EntityType<MinecartTNT> TNT_MINECART = register("tnt_minecart",
            Builder.<MinecartTNT>of(MinecartTNT::new, MobCategory.MISC).sized(0.98F, 0.7F));

    static {
        DefaultAttributes.put(ARMOR_STAND, ArmorStand.createAttributes().build());
        DefaultAttributes.put(CREEPER, Creeper.createAttributes().build());
        DefaultAttributes.put(SLIME, Slime.createAttributes().build());
        DefaultAttributes.put(PIG, Pig.createAttributes().build());
        DefaultAttributes.put(COW, Cow.createAttributes().build());
        DefaultAttributes.put(SHEEP, Sheep.createAttributes().build());
        DefaultAttributes.put(CHICKEN, Chicken.createAttributes().build());
    }

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final float ridingOffset;
    @Nullable
    private String descriptionId;

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    public EntityType(EntityFactory<T> factory, float width, float height, float eyeHeight,
                      float ridingOffset) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.ridingOffset = ridingOffset;
    }

    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Creates the entity at the bottom centre of pos facing a random way and adds it to the level (spawn eggs). */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) {
        // Unlike Minecraft's spawn, no mob spawn finalisation or spawn-egg data is applied, and
        // the random facing is given to any living entity rather than only to mobs.
        T entity = create(level);
        if (entity == null) return null;
        float yRot = level.getRandom().nextFloat() * 360.0F;
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        if (entity instanceof LivingEntity living) {
            living.yHeadRot = yRot;
            living.yBodyRot = yRot;
        }
        level.addFreshEntity(entity);
        return entity.isRemoved() ? null : entity;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public float getRidingOffset() {
        return ridingOffset;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered_sadface" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, this);
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
            private float width = 0.6F;
        private float height = 1.8F;
        private float eyeHeight = -1.0F;
        private float ridingOffset = 0.0F;

        // The spawn category only matters for natural spawning, which the stand-in does not do.
        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> ridingOffset(float ridingOffset) {
            this.ridingOffset = ridingOffset;
            return this;
        }

        /**
         * The range is ignored here, while Minecraft's builder stores it for the type.
         */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public EntityType<T> build(String id) {
            float eye = eyeHeight < 0 ? height * 0.85F : eyeHeight;
            return new EntityType<>(factory, width, height, eye, ridingOffset);
        }
    }
}

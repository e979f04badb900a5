// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a living entity with goals, navigation, move/look/jump controls,
// target goals, a home restriction, and hand/armour items saved with it.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private static final EquipmentSlot[] HANDS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    public final GoalSelector goalSelector;
    public final GoalSelector targetSelector;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    private boolean noAi;
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.goalSelector = new GoalSelector();
        this.targetSelector = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    @Override
    protected void serverAiStep() {
        // Unlike Minecraft's Mob, this step never advances the idle-time counter and runs no
        // customServerAiStep hook between the navigation and the move control.
        sensing.tick();
        // goals are chosen every other tick; in between only the goals that ask for it are ticked (as Minecraft 1.21)
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    @Override
    public boolean isEffectiveAi() {
        return super.isEffectiveAi() && !isNoAi();
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public int getMaxHeadYRot() {
        return 75;
    }

    public int getHeadRotSpeed() {
        return 10;
    }

    // ---- flags ----

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        // The flag is kept in a plain field here, whereas Minecraft stores it as a bit of the
        // mob's synced entity data so that clients see it.
        this.noAi = noAi;
    }

    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    // ---- home restriction ----

    public boolean isWithinRestriction(BlockPos pos) {
        return restrictRadius == -1.0F || restrictCenter.distSqr(pos) < (double) (restrictRadius * restrictRadius);
    }

    public void restrictTo(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }

    public void clearRestriction() {
        restrictRadius = -1.0F;
    }

    // ---- interaction ----

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // Minecraft first handles a held lead and the important interactions such as leads and
        // spawn eggs, then fires an entity-interact game event on success, while this stub goes
        // straight to mobInteract.
        if (!isAlive()) return InteractionResult.PASS;
        InteractionResult result = mobInteract(player, hand);
        if (result.consumesAction()) return result;
        return super.interact(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- save and load ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only the equipment and NoAI are written here, whereas Minecraft also saves drop chances,
        // CanPickUpLoot, PersistenceRequired, LeftHanded and the leash.
        super.addAdditionalSaveData(tag);
        tag.put("ArmorItems", saveItems(ARMOR));
        tag.put("HandItems", saveItems(HANDS));
        if (noAi) tag.putBoolean("NoAI", true);
    }

    private ListTag saveItems(EquipmentSlot[] slots) {
        ListTag list = new ListTag();
        for (EquipmentSlot slot : slots) list.add(getItemBySlot(slot).saveOptional(registryAccess()));
        return list;
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        loadItems(tag, "ArmorItems", ARMOR);
        loadItems(tag, "HandItems", HANDS);
        setNoAi(tag.getBoolean("NoAI"));
    }

    private void loadItems(CompoundTag tag, String key, EquipmentSlot[] slots) {
        if (!tag.contains(key, Tag.TAG_LIST)) return;
        ListTag list = tag.getList(key, Tag.TAG_COMPOUND);
        for (int i = 0; i < slots.length && i < list.size(); i++) {
            setItemSlot(slots[i], ItemStack.parseOptional(registryAccess(), list.getCompound(i)));
        }
    }
}

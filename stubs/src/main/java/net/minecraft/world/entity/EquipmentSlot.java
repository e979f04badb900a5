// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the hand and armour slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0, "mainhand"),
    OFFHAND(1, "offhand"),
    FEET(0, "feet"),
    LEGS(1, "legs"),
    CHEST(2, "chest"),
    HEAD(3, "head"),
    BODY(0, "body");

    private final int index;
    private final String name;

    EquipmentSlot(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}

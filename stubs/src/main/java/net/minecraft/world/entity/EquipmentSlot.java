// Stand-in for Minecraft's equipment slots; the stand-in has a main hand only.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}

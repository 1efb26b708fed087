/*
 * Holds one weapon pick: its inventory slot, its stack, its kind, and a nullable gun index, whose
 * absence makes the gun path reselect.
 */
package compat.humancompanions.tacz.combat;

import com.tacz.guns.resource.index.CommonGunIndex;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

public record WeaponChoice(
        int inventorySlot,
        ItemStack stack,
        Kind kind,
        @Nullable CommonGunIndex gunIndex
) {
    public enum Kind {
        GUN,
        MELEE
    }
}

// Stand-in for LR Tactical's melee weapon interface.
package me.xjqsh.lrtactical.api.item;

import me.xjqsh.lrtactical.api.melee.MeleeAction;

import net.minecraft.world.item.ItemStack;

public interface IMeleeWeapon {
    static IMeleeWeapon of(ItemStack stack) {
        return stack.m_41720_() instanceof IMeleeWeapon weapon ? weapon : null;
    }

    int getAttackCoolDown(ItemStack stack, MeleeAction action);
}

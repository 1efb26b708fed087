// Stand-in for LR Tactical's melee weapon index.
package me.xjqsh.lrtactical.item.index;

import me.xjqsh.lrtactical.item.MeleeWeaponItem;
import me.xjqsh.lrtactical.resource.MeleeWeaponData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class MeleeWeaponIndex {
    private final ResourceLocation id;
    private final MeleeWeaponData data;

    public MeleeWeaponIndex(ResourceLocation id, MeleeWeaponData data) {
        this.id = id;
        this.data = data;
    }

    public ResourceLocation getId() {
        return id;
    }

    public MeleeWeaponData getData() {
        return data;
    }

    public ItemStack createItemStack() {
        ItemStack stack = new ItemStack(MeleeWeaponItem.INSTANCE, 1);
        stack.tag.put("MeleeId", id);
        return stack;
    }
}

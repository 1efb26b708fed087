// Stand-in for LR Tactical's melee weapon item; each stack takes damage, durability and cooldown from its registered index.
package me.xjqsh.lrtactical.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import me.xjqsh.lrtactical.api.LrTacticalAPI;
import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.resource.MeleeWeaponData;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MeleeWeaponItem extends Item implements IMeleeWeapon {
    public static final MeleeWeaponItem INSTANCE = new MeleeWeaponItem();

    private MeleeWeaponItem() {
    }

    @Override
    public int getAttackCoolDown(ItemStack stack, MeleeAction action) {
        return data(stack).getAttackInfo().getAttackInfo(action).cooldown;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return ImmutableMultimap.of(Attributes.f_22281_,
                new AttributeModifier(data(stack).damage, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return data(stack).durability;
    }

    private static MeleeWeaponData data(ItemStack stack) {
        return LrTacticalAPI.getMeleeIndex(stack).orElseThrow().getData();
    }
}

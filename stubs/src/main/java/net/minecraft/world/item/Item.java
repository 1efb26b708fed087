// Stand-in for Minecraft's item: main-hand attribute modifiers and durability.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Item {
    private final Multimap<Attribute, AttributeModifier> modifiers;
    private final int maxDamage;

    public Item() {
        this(ImmutableMultimap.of(), 0);
    }

    public Item(Multimap<Attribute, AttributeModifier> modifiers, int maxDamage) {
        this.modifiers = modifiers;
        this.maxDamage = maxDamage;
    }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Every slot gets this map; Minecraft tools grant theirs only in the main hand.
        return modifiers;
    }

    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }
}

// Stand-in for Minecraft's SwordItem.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SwordItem extends TieredItem {
    /**
     * This stub takes ready modifiers and durability, unlike Minecraft, whose constructor takes a
     * tier, damage, speed and properties.
     */
    public SwordItem(Multimap<Attribute, AttributeModifier> modifiers, int maxDamage) {
        super(modifiers, maxDamage);
    }
}

// Stand-in for Minecraft's TieredItem.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class TieredItem extends Item {
    public TieredItem(Multimap<Attribute, AttributeModifier> modifiers, int maxDamage) {
        // Minecraft derives these from a Tier.
        super(modifiers, maxDamage);
    }
}

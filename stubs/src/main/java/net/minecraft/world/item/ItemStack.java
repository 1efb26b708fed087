// Stand-in for Minecraft's item stack; its data map stands in for the stack's tag.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    public final Map<String, Object> tag = new HashMap<>();
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return first.item == second.item && first.tag.equals(second.tag);
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean m_41763_() {
        return item != null && item.getMaxDamage(this) > 0;
    }

    public int m_41773_() {
        return damage;
    }

    /** Wears a damageable stack; it is used up when its damage reaches the item's durability. */
    public void wear(int amount) {
        if (m_41763_() && (damage += amount) >= item.getMaxDamage(this)) {
            // The whole stack empties; Minecraft's breaking removes one item and resets damage.
            count = 0;
        }
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return item == null ? ImmutableMultimap.of() : item.getAttributeModifiers(slot, this);
    }
}

// Stand-in for Minecraft's living entity: attributes, health, hurt and death, main hand and capabilities.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20885_;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_;
    private float health;

    public LivingEntity(Level level) {
        super(level);
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).value();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** Takes the damage; at no health left the entity dies and is removed. */
    public boolean hurt(float amount) {
        if (!m_6084_()) {
            return false;
        }
        m_21153_(health - amount);
        if (health <= 0.0F) {
            // Removed at once; Minecraft keeps a dead entity a while for its death animation.
            m_146870_();
        }
        return true;
    }

    public boolean m_6779_(LivingEntity target) {
        return true;
    }

    public boolean m_142582_(Entity other) {
        // Being in the same level counts as sight here; Minecraft also traces a ray through
        // blocks.
        return other.m_9236_() == m_9236_();
    }

    public void m_6674_(InteractionHand hand) {
        // The swing is an animation for clients; a dedicated server has none to show it to.
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        mainHand = stack;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction facing) {
        // Always empty; Forge's living entities expose their equipment as item handlers.
        return LazyOptional.empty();
    }
}

/*
 * Decides whether a stack counts as a melee weapon and works out its reach, attack cooldown and
 * damage score. When lrtactical is loaded and the stack is one of its weapons, reach and cooldown
 * come from LrTacticalMeleeBridge. Otherwise they come from fixed defaults and the stack's
 * main-hand attribute modifiers. TaczCombatGoal uses isMeleeWeapon, reach and cooldownTicks. The
 * damage score sums additive damage only.
 */
package compat.humancompanions.tacz.combat;

import com.google.common.collect.Multimap;
import com.tacz.guns.api.item.IGun;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraftforge.fml.ModList;

public final class MeleeSupport {
    /**
     * The loaded check runs once, at class initialization, and keeps every bridge call behind it.
     */
    private static final boolean LR_TACTICAL_LOADED = ModList.get().isLoaded("lrtactical");

    private MeleeSupport() {
    }

    public static boolean isMeleeWeapon(ItemStack stack) {
        // Empty stacks and any TaCZ gun are never melee, even if the gun carries damage modifiers.
        if (stack.m_41619_() || stack.m_41720_() instanceof IGun) {
            return false;
        }
        if (LR_TACTICAL_LOADED && LrTacticalMeleeBridge.isMeleeWeapon(stack)) {
            return true;
        }
        // Without the bridge, a stack qualifies if it is a sword, axe or tiered item, or if it has
        // any main-hand attack damage modifier.
        return stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TieredItem
                || !stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).isEmpty();
    }

    public static int cooldownTicks(ItemStack stack) {
        if (LR_TACTICAL_LOADED && LrTacticalMeleeBridge.isMeleeWeapon(stack)) {
            return LrTacticalMeleeBridge.cooldownTicks(stack);
        }
        return CombatMath.attackCooldownTicks(attackSpeed(stack));
    }

    public static double reach(ItemStack stack) {
        if (LR_TACTICAL_LOADED && LrTacticalMeleeBridge.isMeleeWeapon(stack)) {
            return LrTacticalMeleeBridge.reach(stack);
        }
        // Vanilla melee items all get this fixed reach.
        return 2.5;
    }

    public static double attackDamageScore(ItemStack stack) {
        double base = 0.0;
        for (AttributeModifier modifier
                : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            // Only ADDITION modifiers count, and multiplying modifiers are ignored, so a stack
            // with no modifiers scores 0.
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += modifier.m_22218_();
            }
        }
        return base;
    }

    private static double attackSpeed(ItemStack stack) {
        // Starts from 4.0 and applies the modifiers in three passes. Additions come first, then
        // each MULTIPLY_BASE adds 4.0 times its amount, then each MULTIPLY_TOTAL multiplies the
        // running value. One addition of -2.4 gives 1.6, which CombatMath turns into 13 ticks.
        double speed = 4.0;
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
        for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                speed += modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                speed += 4.0 * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                speed *= 1.0 + modifier.m_22218_();
            }
        }
        return speed;
    }
}

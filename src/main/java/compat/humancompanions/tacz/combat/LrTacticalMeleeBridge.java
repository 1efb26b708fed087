/*
 * Reads melee data through the LR Tactical API: whether a stack is one of its melee weapons, the
 * left-action cooldown, the hitbox reach, and stacks built from its registered melee indexes.
 * MeleeSupport calls into it only after checking that the lrtactical mod is loaded. Each lookup
 * returns a fixed default when data is missing, and each stack builder returns the empty stack
 * when nothing is registered.
 */
package compat.humancompanions.tacz.combat;

import me.xjqsh.lrtactical.api.LrTacticalAPI;
import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.item.index.MeleeWeaponIndex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LrTacticalMeleeBridge {
    private LrTacticalMeleeBridge() {
    }

    public static boolean isMeleeWeapon(ItemStack stack) {
        // The stack counts only if its item implements IMeleeWeapon and the API also has a melee
        // index for it.
        return stack.m_41720_() instanceof IMeleeWeapon && LrTacticalAPI.getMeleeIndex(stack).isPresent();
    }

    public static int cooldownTicks(ItemStack stack) {
        IMeleeWeapon weapon = IMeleeWeapon.of(stack);
        if (weapon == null) {
            return 20;
        }
        // Uses the LEFT action's cooldown, raised to at least 1 tick. A stack with no IMeleeWeapon
        // gets 20.
        return Math.max(1, weapon.getAttackCoolDown(stack, MeleeAction.LEFT));
    }

    public static double reach(ItemStack stack) {
        // Takes the max range of the LEFT attack hitbox, floored at 2.0: 1.5 becomes 2.0 and 3.2
        // stays 3.2. If any step yields nothing, the reach is 2.5.
        return LrTacticalAPI.getMeleeIndex(stack)
                .map(index -> index.getData().getAttackInfo())
                .map(info -> info.getAttackInfo(MeleeAction.LEFT))
                .map(action -> Math.max(2.0, action.getHitbox().getMaxRange()))
                .orElse(2.5);
    }

    public static ItemStack firstRegisteredMeleeWeapon() {
        // Returns the first index in the stream order of the registered collection.
        return LrTacticalAPI.getMeleeIndexes()
                .stream()
                .findFirst()
                .map(MeleeWeaponIndex::createItemStack)
                .orElse(ItemStack.f_41583_);
    }

    public static ItemStack firstRegisteredMeleeWeapon(String namespace) {
        // Matches on the namespace part of each index id.
        return LrTacticalAPI.getMeleeIndexes()
                .stream()
                .filter(index -> index.getId().m_135827_().equals(namespace))
                .findFirst()
                .map(MeleeWeaponIndex::createItemStack)
                .orElse(ItemStack.f_41583_);
    }

    public static ItemStack registeredMeleeWeapon(ResourceLocation id) {
        // Requires an exact match on the full id.
        return LrTacticalAPI.getMeleeIndexes()
                .stream()
                .filter(index -> index.getId().equals(id))
                .findFirst()
                .map(MeleeWeaponIndex::createItemStack)
                .orElse(ItemStack.f_41583_);
    }
}

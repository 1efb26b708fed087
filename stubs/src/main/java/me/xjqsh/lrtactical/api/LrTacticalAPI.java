// Stand-in for LR Tactical's API over its registered, data-driven melee weapons.
package me.xjqsh.lrtactical.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import me.xjqsh.lrtactical.item.index.MeleeWeaponIndex;
import me.xjqsh.lrtactical.resource.MeleeWeaponData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LrTacticalAPI {
    private static final Map<ResourceLocation, MeleeWeaponIndex> MELEE = new LinkedHashMap<>();

    static {
        melee("lrtactical:fire_axe", new MeleeWeaponData(7.0F, 250, 24, 3.0));
        melee("lrtactical:combat_knife", new MeleeWeaponData(4.0F, 200, 10, 1.5));
        melee("arsenal:machete", new MeleeWeaponData(6.0F, 300, 16, 2.5));
    }

    private LrTacticalAPI() {
    }

    private static void melee(String id, MeleeWeaponData data) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        MELEE.put(location, new MeleeWeaponIndex(location, data));
    }

    public static Optional<MeleeWeaponIndex> getMeleeIndex(ItemStack stack) {
        return Optional.ofNullable(stack.tag.get("MeleeId")).map(MELEE::get);
    }

    public static Collection<MeleeWeaponIndex> getMeleeIndexes() {
        return MELEE.values();
    }
}

// Stand-in for TaCZ's gun stack builder.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private static final AbstractGunItem GUN = new AbstractGunItem() {
    };
    private final ItemStack stack = new ItemStack(GUN, 1);

    public static GunItemBuilder create() {
        return new GunItemBuilder();
    }

    public GunItemBuilder setId(ResourceLocation id) {
        stack.tag.put("GunId", id);
        return this;
    }

    public GunItemBuilder setFireMode(FireMode mode) {
        GUN.setFireMode(stack, mode);
        return this;
    }

    public GunItemBuilder setAmmoCount(int count) {
        GUN.setCurrentAmmoCount(stack, count);
        return this;
    }

    public ItemStack build() {
        return stack;
    }
}

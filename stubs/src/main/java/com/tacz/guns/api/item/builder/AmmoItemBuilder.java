// Stand-in for TaCZ's ammo stack builder.
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AmmoItemBuilder {
    public static final Item AMMO = new Item();
    private ResourceLocation id;
    private int count = 1;

    public static AmmoItemBuilder create() {
        return new AmmoItemBuilder();
    }

    public AmmoItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public AmmoItemBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public ItemStack build() {
        ItemStack stack = new ItemStack(AMMO, count);
        stack.tag.put("AmmoId", id);
        return stack;
    }
}

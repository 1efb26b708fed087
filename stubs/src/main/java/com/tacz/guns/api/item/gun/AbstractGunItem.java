// Stand-in for TaCZ's gun item: the gun's id, fire mode, loaded rounds and barrel are kept on its stack; its ammo is found through the shooter's item-handler capability.
package com.tacz.guns.api.item.gun;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public abstract class AbstractGunItem extends Item implements IGun {
    @Override
    public ResourceLocation getGunId(ItemStack gun) {
        return (ResourceLocation) gun.tag.get("GunId");
    }

    @Override
    public boolean hasBulletInBarrel(ItemStack gun) {
        return Boolean.TRUE.equals(gun.tag.get("Barrel"));
    }

    public void setBulletInBarrel(ItemStack gun, boolean loaded) {
        gun.tag.put("Barrel", loaded);
    }

    @Override
    public int getCurrentAmmoCount(ItemStack gun) {
        return (int) gun.tag.getOrDefault("Ammo", 0);
    }

    public void setCurrentAmmoCount(ItemStack gun, int count) {
        gun.tag.put("Ammo", count);
    }

    @Override
    public boolean useInventoryAmmo(ItemStack gun) {
        return true;
    }

    @Override
    public boolean hasInventoryAmmo(LivingEntity shooter, ItemStack gun, boolean needCheckAmmo) {
        return takeAmmo(shooter, gun, 1, true) > 0;
    }

    @Override
    public FireMode getFireMode(ItemStack gun) {
        return (FireMode) gun.tag.get("FireMode");
    }

    @Override
    public void setFireMode(ItemStack gun, FireMode mode) {
        gun.tag.put("FireMode", mode);
    }

    public boolean canReload(LivingEntity shooter, ItemStack gun) {
        return getCurrentAmmoCount(gun) < data(gun).magazineSize && hasInventoryAmmo(shooter, gun, true);
    }

    /** Counts, or takes, up to amount rounds of the gun's ammo out of the shooter's item handler. */
    public int takeAmmo(LivingEntity shooter, ItemStack gun, int amount, boolean simulate) {
        ResourceLocation ammoId = data(gun).getAmmoId();
        return shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null).map(handler -> {
            int found = 0;
            for (int slot = 0; slot < handler.getSlots() && found < amount; slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (stack.m_41720_() == AmmoItemBuilder.AMMO && ammoId.equals(stack.tag.get("AmmoId"))) {
                    found += handler.extractItem(slot, amount - found, simulate).m_41613_();
                }
            }
            return found;
        }).orElse(0);
    }

    public GunData data(ItemStack gun) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).orElseThrow().getGunData();
    }
}

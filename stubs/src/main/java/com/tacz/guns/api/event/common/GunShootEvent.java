// Stand-in for TaCZ's shot event; canceling it stops the shot.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class GunShootEvent extends Event {
    private final LivingEntity shooter;
    private final ItemStack gun;
    private final LogicalSide side;

    public GunShootEvent(LivingEntity shooter, ItemStack gun, LogicalSide side) {
        this.shooter = shooter;
        this.gun = gun;
        this.side = side;
    }

    public LivingEntity getShooter() {
        return shooter;
    }

    public ItemStack getGunItemStack() {
        return gun;
    }

    public LogicalSide getLogicalSide() {
        return side;
    }
}

// Stand-in for TaCZ's per-entity gun operator: draws, aims, reloads from the shooter's item handler, bolts and shoots the main-hand gun.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;

public final class IGunOperator {
    private static final Map<LivingEntity, IGunOperator> OPERATORS = new WeakHashMap<>();
    private final LivingEntity shooter;
    private ItemStack drawn = ItemStack.f_41583_;
    private boolean aiming;
    private ItemStack reloading;
    private int reloadingRounds;
    private long reloadEndTick;

    private IGunOperator(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public static synchronized IGunOperator fromLivingEntity(LivingEntity entity) {
        return OPERATORS.computeIfAbsent(entity, IGunOperator::new);
    }

    public void draw(Supplier<ItemStack> gun) {
        drawn = gun.get();
    }

    /**
     * Only stores the flag, which nothing in this stub reads, whereas TaCZ's aim drives an aiming
     * progress.
     */
    public void aim(boolean aim) {
        aiming = aim;
    }

    public ReloadState getSynReloadState() {
        finishReload();
        return new ReloadState(reloading == null ? ReloadState.StateType.NOT_RELOADING : ReloadState.StateType.RELOADING);
    }

    /** Takes matching ammo from the shooter's inventory; the rounds are loaded once the gun's reload time has passed. */
    public void reload() {
        ItemStack gun = shooter.m_21205_();
        finishReload();
        if (reloading != null || !(gun.m_41720_() instanceof AbstractGunItem item) || !item.canReload(shooter, gun)) {
            return;
        }
        GunData data = item.data(gun);
        reloadingRounds = item.takeAmmo(shooter, gun, data.magazineSize - item.getCurrentAmmoCount(gun), false);
        reloading = gun;
        reloadEndTick = shooter.m_9236_().m_46467_() + data.reloadTicks;
    }

    public void bolt() {
        ItemStack gun = shooter.m_21205_();
        if (gun.m_41720_() instanceof AbstractGunItem item && !item.hasBulletInBarrel(gun)
                && item.getCurrentAmmoCount(gun) > 0) {
            item.setCurrentAmmoCount(gun, item.getCurrentAmmoCount(gun) - 1);
            item.setBulletInBarrel(gun, true);
        }
    }

    /**
     * Checks only the drawn stack, ammo and bolt. Unlike TaCZ there is no draw time or fire-rate
     * cooldown, so a shot can follow a draw or another shot in the same tick.
     */
    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
        finishReload();
        ItemStack gun = shooter.m_21205_();
        if (gun != drawn || !(gun.m_41720_() instanceof AbstractGunItem item)) {
            return ShootResult.NOT_DRAW;
        }
        CommonGunIndex index = TimelessAPI.getCommonGunIndex(item.getGunId(gun)).orElseThrow();
        boolean manualBolt = index.getGunData().manualBolt;
        int rounds = item.getCurrentAmmoCount(gun);
        if (manualBolt ? !item.hasBulletInBarrel(gun) : rounds == 0) {
            return manualBolt && rounds > 0 ? ShootResult.NEED_BOLT : ShootResult.NO_AMMO;
        }
        LogicalSide side = shooter.m_9236_().m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER;
        if (MinecraftForge.post(new GunShootEvent(shooter, gun, side)).isCanceled()) {
            return ShootResult.CANCELED;
        }
        if (manualBolt) {
            item.setBulletInBarrel(gun, false);
        } else {
            item.setCurrentAmmoCount(gun, rounds - 1);
        }
        if (!MinecraftForge.post(new GunFireEvent(shooter, gun, side)).isCanceled()) {
            shooter.m_9236_().m_7967_(new EntityKineticBullet(shooter, item.getGunId(gun),
                    index.getBulletData().damage, pitch.get(), yaw.get()));
        }
        return ShootResult.SUCCESS;
    }

    private void finishReload() {
        if (reloading != null && shooter.m_9236_().m_46467_() >= reloadEndTick) {
            AbstractGunItem item = (AbstractGunItem) reloading.m_41720_();
            item.setCurrentAmmoCount(reloading, item.getCurrentAmmoCount(reloading) + reloadingRounds);
            reloading = null;
        }
    }
}

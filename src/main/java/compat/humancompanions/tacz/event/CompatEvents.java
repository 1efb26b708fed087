/*
 * Adds a TaczCombatGoal to each human companion that joins a level for which m_5776_() is false,
 * and keeps a weak per-entity registry so the goal is added once until the entity leaves. Leaving
 * drops that registry entry and invalidates the companion's cached item handler. Two
 * highest-priority listeners cancel server-side shoot and fire events when a companion's gun maps
 * to a weapon profile flagged explosive.
 */
package compat.humancompanions.tacz.event;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;

import compat.humancompanions.tacz.HumanCompanionsTaczCompat;
import compat.humancompanions.tacz.ai.TaczCombatGoal;
import compat.humancompanions.tacz.combat.WeaponProfile;
import compat.humancompanions.tacz.combat.WeaponSelector;
import compat.humancompanions.tacz.inventory.CompanionInventoryAccess;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "humancompanions_tacz_compat")
public final class CompatEvents {
  /**
   * Weak keys let unloaded companions be collected, and the synchronized wrapper makes each
   * putIfAbsent and remove atomic.
   */
  private static final Map<AbstractHumanCompanionEntity, Boolean> INSTALLED_GOALS =
      Collections.synchronizedMap(new WeakHashMap<>());

  private CompatEvents() {}

  @SubscribeEvent
  public static void addCompatCombatGoal(EntityJoinLevelEvent event) {
    if (event.getLevel().m_5776_() || !(event.getEntity() instanceof AbstractHumanCompanionEntity entity)) {
      return;
    }
    // putIfAbsent returns null only on the first join, so repeated joins without a leave add no
    // second goal.
    if (INSTALLED_GOALS.putIfAbsent(entity, Boolean.TRUE) != null) {
      return;
    }
    entity.f_21345_.m_25352_(0, new TaczCombatGoal(entity));
    // Boolean.getBoolean reads a JVM system property, so this log appears only when that property
    // is set to true.
    if (Boolean.getBoolean("humancompanions_tacz_compat.selfTest")) {
      HumanCompanionsTaczCompat.LOGGER.info(
          "[SELFTEST] Installed compatibility combat goal on {}", entity.m_6095_());
    }
  }

  @SubscribeEvent
  public static void releaseInventoryCapability(EntityLeaveLevelEvent event) {
    if (event.getEntity() instanceof AbstractHumanCompanionEntity entity) {
      CompanionInventoryAccess.invalidate(entity);
      // Dropping the entry lets the goal be added again if this entity rejoins.
      INSTALLED_GOALS.remove(entity);
    }
  }

  // Companions are not allowed to fire explosive guns on the server
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void blockExplosiveShoot(GunShootEvent event) {
    // HIGHEST priority makes the cancellation happen before lower-priority listeners run.
    if (event.getLogicalSide() == LogicalSide.SERVER
        && event.getShooter() instanceof AbstractHumanCompanionEntity
        && isExplosiveGun(event.getGunItemStack())) {
      event.setCanceled(true);
    }
  }

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void blockExplosiveFire(GunFireEvent event) {
    if (event.getLogicalSide() == LogicalSide.SERVER
        && event.getShooter() instanceof AbstractHumanCompanionEntity
        && isExplosiveGun(event.getGunItemStack())) {
      event.setCanceled(true);
    }
  }

  /**
   * Returns false for non-IGun items and for gun ids with no common index, and otherwise returns
   * the profile's explosive flag.
   */
  private static boolean isExplosiveGun(ItemStack stack) {
    if (!(stack.m_41720_() instanceof IGun gun)) {
      return false;
    }
    return TimelessAPI.getCommonGunIndex(gun.getGunId(stack))
        .map(WeaponSelector::profile)
        .map(WeaponProfile::explosive)
        .orElse(false);
  }
}

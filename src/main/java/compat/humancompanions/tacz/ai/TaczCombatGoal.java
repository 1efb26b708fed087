/*
 * Runs combat for a companion using either a TaCZ gun or a melee item. The start check picks a
 * weapon through WeaponSelector, and the start hook puts that stack into the main hand and draws
 * it. Each tick first checks whether the chosen stack is still valid, reselecting if not, and then
 * hands off to the gun path or the melee path. The gun path positions the companion for the
 * profile's ranges and checks line of fire. It also handles ammo, reload, bolt and draw, and
 * spaces out shots. The shared fields weapon, currentSlot and the tick deadlines carry state
 * between hooks; once weapon is null, the goal ends.
 */
package compat.humancompanions.tacz.ai;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;

import compat.humancompanions.tacz.HumanCompanionsTaczCompat;
import compat.humancompanions.tacz.combat.MeleeSupport;
import compat.humancompanions.tacz.combat.SafetyChecks;
import compat.humancompanions.tacz.combat.WeaponChoice;
import compat.humancompanions.tacz.combat.WeaponProfile;
import compat.humancompanions.tacz.combat.WeaponSelector;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class TaczCombatGoal extends Goal {
    /**
     * Delay in ticks added after an ordinary selection or an equip, before a tick may ask whether
     * the weapon can continue. A selection made from the start check uses 0 here, but equipping
     * afterwards resets the delay to 40.
     */
    private static final int NORMAL_RESELECT_DELAY = 40;
    /**
     * Gap enforced between successful shots, whatever the gun's own fire rate: a shot at tick 100
     * allows the next one at tick 130 at the earliest.
     */
    private static final int MINIMUM_GUN_SHOT_INTERVAL_TICKS = 30;

    private final AbstractHumanCompanionEntity companion;
    private final IGunOperator gunOperator;

    /**
     * A null value makes the continue check fail and the tick return early, so every path that
     * clears this ends the goal.
     */
    private WeaponChoice weapon;
    /**
     * Passed to WeaponSelector.choose as the current slot. It is -1 until the first choice and is
     * not reset when the goal stops.
     */
    private int currentSlot = -1;
    private long nextReselectTick;
    private long nextMeleeAttackTick;
    private long nextGunShotTick;
    /**
     * Keeps the self-test log to one line per goal instance.
     */
    private boolean selfTestCanUseLogged;

    public TaczCombatGoal(AbstractHumanCompanionEntity companion) {
        this.companion = companion;
        this.gunOperator = IGunOperator.fromLivingEntity(companion);
        // Claims MOVE and LOOK because this goal drives both navigation and the look controller.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = companion.m_5448_();
        boolean canUse = companion.m_21824_()
                && !companion.m_21827_()
                && target != null
                && SafetyChecks.isValidEnemy(companion, target)
                && selectWeapon(target, true);
        // Boolean.getBoolean reads a JVM system property, so the log appears only when that
        // property is "true" and a target exists.
        if (!selfTestCanUseLogged
                && target != null
                && Boolean.getBoolean("humancompanions_tacz_compat.selfTest")) {
            selfTestCanUseLogged = true;
            HumanCompanionsTaczCompat.LOGGER.info(
                    "[SELFTEST] Goal canUse: tame={}, sitting={}, validEnemy={}, selected={}",
                    companion.m_21824_(),
                    companion.m_21827_(),
                    SafetyChecks.isValidEnemy(companion, target),
                    canUse
            );
        }
        return canUse;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = companion.m_5448_();
        return companion.m_21824_()
                && !companion.m_21827_()
                && target != null
                && SafetyChecks.isValidEnemy(companion, target)
                && weapon != null;
    }

    @Override
    public void m_8056_() {
        equipSelectedWeapon();
    }

    @Override
    public void m_8041_() {
        companion.m_21573_().m_26573_();
        gunOperator.aim(false);
        weapon = null;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = companion.m_5448_();
        if (target == null || weapon == null) {
            return;
        }

        // Reselects at once if the slot no longer holds the chosen stack. Otherwise it reselects
        // only after the delay has passed and the weapon can no longer continue. A failed
        // selection clears weapon and ends the goal.
        if (!selectedInventoryStackMatches()
                || (companion.m_9236_().m_46467_() >= nextReselectTick && !selectedWeaponCanContinue())) {
            if (!selectWeapon(target, false)) {
                weapon = null;
                return;
            }
            equipSelectedWeapon();
        }

        // Runs before the branch, so both paths keep facing the target.
        companion.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (weapon.kind() == WeaponChoice.Kind.GUN) {
            tickGun(target);
        } else {
            tickMelee(target);
        }
    }

    private void tickGun(LivingEntity target) {
        ItemStack gunStack = weapon.stack();
        // A stack that is not an IGun, or a choice without a gun index, cannot use the gun path,
        // so another weapon is picked.
        if (!(gunStack.m_41720_() instanceof IGun iGun) || weapon.gunIndex() == null) {
            forceReselect(target);
            return;
        }

        WeaponProfile profile = WeaponSelector.profile(weapon.gunIndex());
        // Explosive weapons are not fired; switch to another weapon instead.
        if (profile.explosive()) {
            forceReselect(target);
            return;
        }

        // Positioning and aiming happen on every tick, even on ticks where the guards below then
        // skip the shot.
        double distance = companion.m_20270_(target);
        positionForRange(target, profile, distance);
        gunOperator.aim(true);

        boolean reloading = gunOperator.getSynReloadState().getStateType().isReloading();
        // The order of the guards matters. The companion waits while reloading, when beyond
        // maximumRange, or when its sensing check on the target fails. It then waits if a player
        // or friendly stands near the line of fire.
        if (reloading || distance > profile.maximumRange() || !companion.m_21574_().m_148306_(target)) {
            return;
        }

        if (!SafetyChecks.clearFriendlyLine(companion, target, profile.explosive() ? 1.5 : 0.8)) {
            return;
        }

        ExplosionData explosion = weapon.gunIndex().getBulletData().getExplosionData();
        if (profile.explosive() && explosion != null
                && !SafetyChecks.explosiveShotIsSafe(companion, target, explosion.getRadius(), profile.minimumRange())) {
            return;
        }

        // The gun counts as loaded if there is a round in the barrel, ammo in the magazine, or
        // usable inventory ammo for guns that draw from the inventory.
        boolean hasAmmo = iGun.hasBulletInBarrel(gunStack)
                || iGun.getCurrentAmmoCount(gunStack) > 0
                || (iGun.useInventoryAmmo(gunStack) && iGun.hasInventoryAmmo(companion, gunStack, true));
        // Only AbstractGunItem guns get this early reload. Other guns go on to shoot, and a
        // NO_AMMO result is handled below.
        if (!hasAmmo && gunStack.m_41720_() instanceof AbstractGunItem abstractGun) {
            if (abstractGun.canReload(companion, gunStack)) {
                gunOperator.reload();
            } else {
                forceReselect(target);
            }
            return;
        }

        // Switches the mode before firing, so a BURST gun fires in SEMI or AUTO under this goal's
        // own spacing.
        enforceSingleShotMode(iGun, gunStack);
        long currentTick = companion.m_9236_().m_46467_();
        if (currentTick < nextGunShotTick) {
            return;
        }

        Aim aim = aimAt(target);
        // The suppliers return the pitch and yaw from this tick's aimAt.
        ShootResult result = gunOperator.shoot(() -> aim.pitch, () -> aim.yaw);
        // Only a successful shot sets the deadline. Any other result leads to reload, bolt or
        // draw, and firing is tried again on a later tick.
        if (result == ShootResult.SUCCESS) {
            nextGunShotTick = currentTick + MINIMUM_GUN_SHOT_INTERVAL_TICKS;
        } else if (result == ShootResult.NO_AMMO) {
            if (gunStack.m_41720_() instanceof AbstractGunItem abstractGun && abstractGun.canReload(companion, gunStack)) {
                gunOperator.reload();
            } else {
                forceReselect(target);
            }
        } else if (result == ShootResult.NEED_BOLT) {
            gunOperator.bolt();
        } else if (result == ShootResult.NOT_DRAW) {
            gunOperator.draw(companion::m_21205_);
        }
    }

    /**
     * Only BURST is changed: it becomes SEMI if the gun's fire-mode set includes it, and AUTO
     * otherwise. The guard avoids dereferencing a null gun index.
     */
    private void enforceSingleShotMode(IGun iGun, ItemStack gunStack) {
        if (iGun.getFireMode(gunStack) != FireMode.BURST || weapon.gunIndex() == null) {
            return;
        }
        iGun.setFireMode(
                gunStack,
                weapon.gunIndex().getGunData().getFireModeSet().contains(FireMode.SEMI)
                        ? FireMode.SEMI
                        : FireMode.AUTO
        );
    }

    private void tickMelee(LivingEntity target) {
        gunOperator.aim(false);
        // Distances are compared as squares. A reach of 2.5 gives 6.25, so a target at squared
        // distance 9 is chased at speed 1.15.
        double reach = MeleeSupport.reach(weapon.stack());
        if (companion.m_20280_(target) > reach * reach) {
            companion.m_21573_().m_5624_(target, 1.15);
            return;
        }

        // Inside reach, the companion stops moving. It then swings and strikes only when the
        // cooldown has passed and the m_142582_ check on the target holds.
        companion.m_21573_().m_26573_();
        long currentTick = companion.m_9236_().m_46467_();
        if (currentTick < nextMeleeAttackTick || !companion.m_142582_(target)) {
            return;
        }

        companion.m_6674_(InteractionHand.MAIN_HAND);
        companion.m_7327_(target);
        nextMeleeAttackTick = currentTick + MeleeSupport.cooldownTicks(weapon.stack());
        // The stack can turn empty after the hit, for example when it breaks. In that case another
        // weapon is chosen at once.
        if (weapon.stack().m_41619_()) {
            forceReselect(target);
        }
    }

    private void positionForRange(LivingEntity target, WeaponProfile profile, double distance) {
        // There are three bands, worked here with a pistol profile (5, 12, 24). At distance 15,
        // which is past 12 + 2, the companion closes in. At distance 3, which is under 5, it
        // retreats. At distance 8 it stands still. maximumRange plays no part here.
        if (distance > profile.preferredRange() + 2.0) {
            companion.m_21573_().m_5624_(target, 1.1);
            return;
        }
        if (distance < profile.minimumRange()) {
            Vec3 away = companion.m_20182_().m_82546_(target.m_20182_());
            // When the two positions almost coincide there is no direction to normalize, so the
            // companion makes no retreat step.
            if (away.m_82556_() > 0.0001) {
                // The retreat point is six blocks from the companion, straight away from the
                // target, walked at speed 1.2.
                Vec3 retreatPosition = companion.m_20182_()
                        .m_82549_(away.m_82541_().m_82490_(6.0));
                companion.m_21573_().m_26519_(
                        retreatPosition.f_82479_,
                        retreatPosition.f_82480_,
                        retreatPosition.f_82481_,
                        1.2
                );
            }
            return;
        }
        companion.m_21573_().m_26573_();
    }

    // Aims slightly ahead of the target based on its current motion.
    private Aim aimAt(LivingEntity target) {
        Vec3 eye = companion.m_146892_();
        // The lead adds a quarter of the target's motion vector to its eye position.
        Vec3 targetPoint = target.m_146892_().m_82549_(target.m_20184_().m_82490_(0.25));
        Vec3 delta = targetPoint.m_82546_(eye);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // Yaw comes from atan2 of the z and x offsets, scaled and shifted by 90. Pitch is negated,
        // so a target above the eye gives a negative pitch.
        float yaw = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 57.2957763671875) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(delta.f_82480_, horizontal) * 57.2957763671875);
        // The same angles are written onto the entity, so its facing matches the shot it is about
        // to fire.
        companion.m_146922_(yaw);
        companion.m_146926_(pitch);
        companion.f_20883_ = yaw;
        companion.f_20885_ = yaw;
        return new Aim(pitch, yaw);
    }

    /**
     * If no choice exists, weapon becomes null but currentSlot keeps its old value. When
     * unrestrictedSwitch is false, the next re-evaluation waits NORMAL_RESELECT_DELAY ticks.
     */
    private boolean selectWeapon(LivingEntity target, boolean unrestrictedSwitch) {
        Optional<WeaponChoice> choice = WeaponSelector.choose(companion, target, currentSlot);
        if (choice.isEmpty()) {
            weapon = null;
            return false;
        }
        weapon = choice.get();
        currentSlot = weapon.inventorySlot();
        nextReselectTick = companion.m_9236_().m_46467_() + (unrestrictedSwitch ? 0 : NORMAL_RESELECT_DELAY);
        return true;
    }

    private void equipSelectedWeapon() {
        if (weapon == null) {
            return;
        }
        // Reads the slot at call time rather than reusing weapon.stack(). The main hand then holds
        // whatever the inventory has now, and an empty slot cancels the choice.
        ItemStack inventoryStack = companion.inventory.m_8020_(weapon.inventorySlot());
        if (inventoryStack.m_41619_()) {
            weapon = null;
            return;
        }
        companion.m_8061_(EquipmentSlot.MAINHAND, inventoryStack);
        gunOperator.draw(companion::m_21205_);
        nextReselectTick = companion.m_9236_().m_46467_() + NORMAL_RESELECT_DELAY;
    }

    private boolean selectedInventoryStackMatches() {
        // A slot outside the inventory counts as a mismatch, which forces a reselect on the next
        // tick.
        if (weapon == null || weapon.inventorySlot() < 0 || weapon.inventorySlot() >= companion.inventory.m_6643_()) {
            return false;
        }
        ItemStack current = companion.inventory.m_8020_(weapon.inventorySlot());
        // The stack matches if it is the very same instance or if ItemStack.m_150942_ accepts the
        // pair.
        return !current.m_41619_() && (current == weapon.stack() || ItemStack.m_150942_(current, weapon.stack()));
    }

    private boolean selectedWeaponCanContinue() {
        if (weapon == null || weapon.stack().m_41619_()) {
            return false;
        }
        // Guns defer to WeaponSelector.gunCanContinue. Melee choices only need to still count as
        // melee weapons.
        if (weapon.kind() == WeaponChoice.Kind.GUN) {
            return WeaponSelector.gunCanContinue(companion, weapon.stack());
        }
        return MeleeSupport.isMeleeWeapon(weapon.stack());
    }

    private void forceReselect(LivingEntity target) {
        // The zeroed deadline survives only if selection fails. On success, selectWeapon and the
        // equip set it again to 40 ticks ahead.
        nextReselectTick = 0L;
        if (selectWeapon(target, false)) {
            equipSelectedWeapon();
        } else {
            weapon = null;
        }
    }

    /**
     * Holds the angles captured by the shoot suppliers.
     */
    private record Aim(float pitch, float yaw) {
    }
}

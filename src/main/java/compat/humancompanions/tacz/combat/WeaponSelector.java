package compat.humancompanions.tacz.combat;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class WeaponSelector {
    private WeaponSelector() {
    }

    /**
     * Explosive when the bullet data has explosion data; the radius is 0 without it.
     */
    public static WeaponProfile profile(CommonGunIndex index) {
        ExplosionData explosion = index.getBulletData().getExplosionData();
        return WeaponProfile.fromType(index.getType(), explosion != null, explosion == null ? 0.0F : explosion.getRadius());
    }

    /**
     * A gun with a TaCZ common index that is not explosive and has ammo by the same rule as the
     * goal's hasAmmo.
     */
    public static boolean gunCanContinue(AbstractHumanCompanionEntity companion, ItemStack stack) {
        if (!(stack.m_41720_() instanceof IGun gun)) {
            return false;
        }
        return TimelessAPI.getCommonGunIndex(gun.getGunId(stack))
                .filter(index -> !profile(index).explosive())
                .isPresent()
                && (gun.hasBulletInBarrel(stack)
                || gun.getCurrentAmmoCount(stack) > 0
                || (gun.useInventoryAmmo(stack) && gun.hasInventoryAmmo(companion, stack, true)));
    }

    /**
     * The best gun is currentSlot when it qualifies, else the first; the best melee weapon has the
     * highest damage score, currentSlot winning a tie. Melee is chosen when there is no gun, or when
     * the target already stands within its reach.
     */
    public static Optional<WeaponChoice> choose(
            AbstractHumanCompanionEntity companion,
            LivingEntity target,
            int currentSlot
    ) {
        WeaponChoice gun = null;
        WeaponChoice melee = null;
        double bestScore = 0.0;
        for (int slot = 0; slot < companion.inventory.m_6643_(); slot++) {
            ItemStack stack = companion.inventory.m_8020_(slot);
            if (gunCanContinue(companion, stack)) {
                if (gun == null || slot == currentSlot) {
                    CommonGunIndex index = TimelessAPI.getCommonGunIndex(((IGun) stack.m_41720_()).getGunId(stack))
                            .orElse(null);
                    gun = new WeaponChoice(slot, stack, WeaponChoice.Kind.GUN, index);
                }
            } else if (MeleeSupport.isMeleeWeapon(stack)) {
                double score = MeleeSupport.attackDamageScore(stack);
                if (melee == null || score > bestScore || (score == bestScore && slot == currentSlot)) {
                    melee = new WeaponChoice(slot, stack, WeaponChoice.Kind.MELEE, null);
                    bestScore = score;
                }
            }
        }
        if (melee != null && (gun == null
                || companion.m_20280_(target) <= MeleeSupport.reach(melee.stack()) * MeleeSupport.reach(melee.stack()))) {
            return Optional.of(melee);
        }
        return Optional.ofNullable(gun);
    }
}

package compat.humancompanions.tacz.combat;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;

import java.util.Optional;

import javax.annotation.Nullable;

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
        return usableGunIndex(companion, stack) != null;
    }

    /**
     * The common index of a gun that passes gunCanContinue, else null.
     */
    @Nullable
    private static CommonGunIndex usableGunIndex(AbstractHumanCompanionEntity companion, ItemStack stack) {
        if (!(stack.m_41720_() instanceof IGun gun)) {
            return null;
        }
        return TimelessAPI.getCommonGunIndex(gun.getGunId(stack))
                .filter(index -> !profile(index).explosive())
                .filter(index -> gun.hasBulletInBarrel(stack)
                        || gun.getCurrentAmmoCount(stack) > 0
                        || (gun.useInventoryAmmo(stack) && gun.hasInventoryAmmo(companion, stack, true)))
                .orElse(null);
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
            CommonGunIndex index = usableGunIndex(companion, stack);
            if (index != null) {
                if (gun == null || slot == currentSlot) {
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
        if (melee != null) {
            double reach = MeleeSupport.reach(melee.stack());
            if (gun == null || companion.m_20280_(target) <= reach * reach) {
                return Optional.of(melee);
            }
        }
        return Optional.ofNullable(gun);
    }
}

/*
 * Decides who may be attacked and whether firing is safe. isValidEnemy filters targets.
 * clearFriendlyLine blocks a shot when a player or friendly is near the eye-to-eye line.
 * explosiveShotIsSafe blocks it when the target is too close or anyone protected is near the
 * target. All three share isFriendly. Players are never valid enemies, and any player in the way
 * blocks a shot whether friendly or not.
 */
package compat.humancompanions.tacz.combat;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SafetyChecks {
    private SafetyChecks() {
    }

    public static boolean isValidEnemy(AbstractHumanCompanionEntity companion, LivingEntity candidate) {
        // Any companion entity is excluded, even one with a different owner. The last condition is
        // the companion's own m_6779_ test.
        return candidate.m_6084_()
                && candidate != companion
                && !(candidate instanceof Player)
                && !(candidate instanceof AbstractHumanCompanionEntity)
                && !isFriendly(companion, candidate)
                && companion.m_6779_(candidate);
    }

    public static boolean clearFriendlyLine(
            AbstractHumanCompanionEntity companion,
            LivingEntity target,
            double clearance
    ) {
        Vec3 start = companion.m_146892_();
        Vec3 end = target.m_146892_();
        // The box spanning both eye points, grown by the clearance, is only a coarse filter. Each
        // entity found is then tested by its exact squared distance to the segment.
        AABB searchBox = new AABB(start, end).m_82400_(clearance);
        List<LivingEntity> nearbyEntities = companion.m_9236_().m_45976_(LivingEntity.class, searchBox);

        for (LivingEntity entity : nearbyEntities) {
            // With clearance 0.8, a player whose eye lies 0.7 from the line gives 0.49 ≤ 0.64,
            // which blocks the shot.
            if (entity != companion && entity != target && entity.m_6084_()
                    && (entity instanceof Player || isFriendly(companion, entity))
                    && CombatMath.distanceToSegmentSqr(entity.m_146892_(), start, end)
                    <= clearance * clearance) {
                return false;
            }
        }
        return true;
    }

    public static boolean explosiveShotIsSafe(
            AbstractHumanCompanionEntity companion,
            LivingEntity target,
            float explosionRadius,
            double minimumRange
    ) {
        // The margin is max(radius, 1) + 2: radius 3 gives 5, and radius 0.5 gives 3.
        double margin = Math.max(explosionRadius, 1.0F) + 2.0;
        if (companion.m_20280_(target) < minimumRange * minimumRange) {
            return false;
        }

        // The companion itself counts as endangered if it stands within the margin around the
        // target.
        AABB danger = target.m_20191_().m_82400_(margin);
        List<LivingEntity> nearbyEntities = companion.m_9236_().m_45976_(LivingEntity.class, danger);

        for (LivingEntity entity : nearbyEntities) {
            if (entity != target && entity.m_6084_()
                    && (entity == companion || entity instanceof Player || isFriendly(companion, entity))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFriendly(AbstractHumanCompanionEntity companion, LivingEntity candidate) {
        // The m_7307_ relation is checked in both directions, because either side may report the
        // link.
        if (companion.m_7307_(candidate) || candidate.m_7307_(companion)) {
            return true;
        }
        if (candidate == companion.m_269323_()) {
            return true;
        }

        if (candidate instanceof AbstractHumanCompanionEntity otherCompanion) {
            // Two companions are friendly by owner only if this companion has a non-null owner id
            // equal to the other's.
            UUID ownerId = companion.m_21805_();
            return ownerId != null && ownerId.equals(otherCompanion.m_21805_());
        }
        return false;
    }
}

/*
 * Holds stateless helpers: the squared distance from a point to a segment, which SafetyChecks uses
 * for line-of-fire tests, and the conversion of an attack rate into cooldown ticks, which
 * MeleeSupport uses.
 */
package compat.humancompanions.tacz.combat;

import net.minecraft.world.phys.Vec3;

public final class CombatMath {
    private CombatMath() {
    }

    public static double distanceToSegmentSqr(Vec3 point, Vec3 segmentStart, Vec3 segmentEnd) {
        Vec3 segment = segmentEnd.m_82546_(segmentStart);
        double lengthSq = segment.m_82556_();
        // A segment of near-zero length is treated as the point segmentStart.
        if (lengthSq < 1.0e-7) {
            return point.m_82557_(segmentStart);
        }
        double projection = point.m_82546_(segmentStart).m_82526_(segment) / lengthSq;
        // Clamping the projection to 0..1 measures to the nearest endpoint when the point lies
        // beyond either end.
        double clamped = Math.max(0.0, Math.min(1.0, projection));
        return point.m_82557_(segmentStart.m_82549_(segment.m_82490_(clamped)));
    }

    public static int attackCooldownTicks(double attacksPerSecond) {
        // A rate that is non-finite or not positive falls back to 20 ticks. Otherwise a rate of
        // 1.6 gives ceil(12.5) = 13 ticks, never less than 1.
        if (!Double.isFinite(attacksPerSecond) || attacksPerSecond <= 0.0) {
            return 20;
        }
        return Math.max(1, (int) Math.ceil(20.0 / attacksPerSecond));
    }
}

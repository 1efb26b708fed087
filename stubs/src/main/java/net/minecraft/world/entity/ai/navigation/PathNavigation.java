// Stand-in for Minecraft's navigation: walks the mob in a straight line toward a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Blocks a tick at speed 1. */
    private static final double PACE = 0.25;
    private final Mob mob;
    private Entity chased;
    private Vec3 point;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_5624_(Entity entity, double speed) {
        chased = entity;
        point = null;
        this.speed = speed;
        // Always true; Minecraft returns false when no path is found.
        return true;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        chased = null;
        point = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void m_26573_() {
        chased = null;
        point = null;
    }

    public void tick() {
        Vec3 goal = chased != null ? chased.m_20182_() : point;
        Vec3 delta = goal == null ? new Vec3(0, 0, 0) : goal.m_82546_(mob.m_20182_());
        double step = PACE * speed;
        if (delta.m_82556_() <= step * step) {
            point = null;
            mob.setMotion(delta);
        } else {
            mob.setMotion(delta.m_82541_().m_82490_(step));
        }
    }
}

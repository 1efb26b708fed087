// Stand-in for Minecraft's look control: turns the mob's head toward an entity's eye.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        Vec3 delta = entity.m_146892_().m_82546_(mob.m_146892_());
        mob.f_20885_ = (float) Math.toDegrees(Mth.m_14136_(delta.f_82481_, delta.f_82479_)) - 90.0F;
    }
}

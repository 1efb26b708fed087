// Stand-in for TaCZ's bullet: flies from the shooter's eye along the pitch and yaw it was fired at, and hurts the first living entity it meets by the gun's damage.
package com.tacz.guns.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityKineticBullet extends Entity {
    private static final double SPEED = 5.0;
    private static final int LIFETIME_TICKS = 40;
    private final LivingEntity owner;
    private final ResourceLocation gunId;
    private final float damage;
    private int age;

    public EntityKineticBullet(LivingEntity owner, ResourceLocation gunId, float damage, float pitch, float yaw) {
        super(owner.m_9236_());
        this.owner = owner;
        this.gunId = gunId;
        this.damage = damage;
        width = 0.0F;
        height = 0.0F;
        eyeHeight = 0.0F;
        Vec3 eye = owner.m_146892_();
        m_7678_(eye.f_82479_, eye.f_82480_, eye.f_82481_, yaw, pitch);
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        motion = new Vec3(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians),
                Math.cos(yawRadians) * Math.cos(pitchRadians)).m_82490_(SPEED);
    }

    public Entity m_19749_() {
        return owner;
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    @Override
    public void tick() {
        Vec3 from = m_20182_();
        super.tick();
        for (int step = 1; step <= 10 && !isRemoved(); step++) {
            Vec3 point = from.m_82549_(motion.m_82490_(step / 10.0));
            for (LivingEntity entity : m_9236_().m_45976_(LivingEntity.class, new AABB(point, point))) {
                if (entity != owner && entity.hurt(damage)) {
                    m_146870_();
                    break;
                }
            }
        }
        if (++age >= LIFETIME_TICKS) {
            m_146870_();
        }
    }
}

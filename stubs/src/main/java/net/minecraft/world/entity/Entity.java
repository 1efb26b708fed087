// Stand-in for Minecraft's entity: position, motion, rotation, box and removal, with no terrain physics.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public final UUID uuid = UUID.randomUUID();
    protected Vec3 motion = new Vec3(0, 0, 0);
    protected float width = 0.6F;
    protected float height = 1.8F;
    protected float eyeHeight = 1.62F;
    EntityType<?> type;
    private final Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private boolean removed;

    public Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Vec3 m_146892_() {
        return position.m_82549_(new Vec3(0, eyeHeight, 0));
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void setMotion(Vec3 motion) {
        this.motion = motion;
    }

    public void m_146922_(float yaw) {
        yRot = yaw;
    }

    public void m_146926_(float pitch) {
        xRot = pitch;
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        position = new Vec3(x, y, z);
        yRot = yaw;
        xRot = pitch;
    }

    public AABB m_20191_() {
        return new AABB(position.f_82479_ - width / 2, position.f_82480_, position.f_82481_ - width / 2,
                position.f_82479_ + width / 2, position.f_82480_ + height, position.f_82481_ + width / 2);
    }

    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_7307_(Entity other) {
        // Never allied here; Minecraft compares teams.
        return false;
    }

    public void m_146870_() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void tick() {
        // Motion is added straight to the position each tick; Minecraft's base entity tick does
        // not move the entity by itself.
        position = position.m_82549_(motion);
    }
}

// Stand-in for LR Tactical's data-driven melee weapon data: damage, durability and the left attack.
package me.xjqsh.lrtactical.resource;

import java.util.Map;

import me.xjqsh.lrtactical.api.melee.MeleeAction;

public class MeleeWeaponData {
    public final float damage;
    public final int durability;
    private final AttackInfo attackInfo;

    public MeleeWeaponData(float damage, int durability, int leftCooldown, double leftRange) {
        this.damage = damage;
        this.durability = durability;
        this.attackInfo = new AttackInfo(Map.of(MeleeAction.LEFT, new Attack(leftCooldown, new Hitbox(leftRange))));
    }

    public AttackInfo getAttackInfo() {
        return attackInfo;
    }

    public static class AttackInfo {
        private final Map<MeleeAction, Attack> attacks;

        AttackInfo(Map<MeleeAction, Attack> attacks) {
            this.attacks = attacks;
        }

        public Attack getAttackInfo(MeleeAction action) {
            return attacks.get(action);
        }
    }

    public static class Attack {
        public final int cooldown;
        private final Hitbox hitbox;

        Attack(int cooldown, Hitbox hitbox) {
            this.cooldown = cooldown;
            this.hitbox = hitbox;
        }

        public Hitbox getHitbox() {
            return hitbox;
        }
    }

    public static class Hitbox {
        private final double maxRange;

        Hitbox(double maxRange) {
            this.maxRange = maxRange;
        }

        public double getMaxRange() {
            return maxRange;
        }
    }
}

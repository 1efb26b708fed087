/*
 * Drives TaczCombatGoal by ticking a fresh server level and checks what it leaves behind: the
 * companion's position, the fire mode on its main-hand gun, and the ammo and body yaw after a
 * sniper shot. Every scenario is built by fight. It places an owned archer at x = 10 with one
 * five-round gun in inventory slot 3, adds only the goal under test and hands it a zombie as
 * target, so the goal must find and draw the gun itself.
 */
package compat.humancompanions.tacz.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.justinwon777.humancompanions.core.EntityInit;
import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TaczCombatGoalTest {
    @Test
    void closesInBacksOffOrStandsByRange() {
        // With the pistol bands 5, 12 and 24 from CombatRulesTest, a zombie 30 away lies beyond 24
        // and the companion steps 0.275 toward it in one tick. At 3 it is under 5, and the
        // companion steps 0.3 back. At 10 it is between 5 and 12, and the companion stays at x =
        // 10.
        assertEquals(10.275, fight("tacz:pistol", FireMode.SEMI, 30, 1).m_20182_().f_82479_, 1.0E-6);
        assertEquals(9.7, fight("tacz:pistol", FireMode.SEMI, 3, 1).m_20182_().f_82479_, 1.0E-6);
        assertEquals(10.0, fight("tacz:pistol", FireMode.SEMI, 10, 1).m_20182_().f_82479_, 1.0E-6);
    }

    @Test
    void burstBecomesSemiOrElseAuto() {
        // TimelessAPI gives the rifle BURST, SEMI and AUTO, so burst gives way to SEMI; the smg
        // has only BURST and AUTO, so it ends on AUTO.
        assertEquals(FireMode.SEMI, mode(fight("tacz:rifle", FireMode.BURST, 20, 1)));
        assertEquals(FireMode.AUTO, mode(fight("daffas_arsenal:smg", FireMode.BURST, 20, 1)));
    }

    @Test
    void redrawsBoltsAndShootsAheadOfAMovingTarget() {
        Archer companion = fight("tacz:sniper", FireMode.SEMI, 30, 1);
        // Drawing the empty stack undoes the goal's draw, and IGunOperator.shoot answers NOT_DRAW
        // until the goal draws the gun again.
        IGunOperator.fromLivingEntity(companion).draw(() -> ItemStack.f_41583_);
        Zombie target = (Zombie) companion.m_5448_();
        target.setMotion(new Vec3(0, 0, 0.2));
        ItemStack gun = companion.m_21205_();
        IGun iGun = (IGun) gun.m_41720_();
        // The sniper needs a manual bolt, so the loop runs until it is bolted (five rounds become
        // four, one in the barrel) and then fired (barrel cleared), with ten ticks as the limit.
        for (int tick = 0; tick < 10 && (iGun.getCurrentAmmoCount(gun) == 5 || iGun.hasBulletInBarrel(gun)); tick++) {
            companion.m_9236_().tick();
        }
        assertEquals(4, iGun.getCurrentAmmoCount(gun));
        assertFalse(iGun.hasBulletInBarrel(gun));
        // The target moved once after the shot, and was led by a quarter of its motion.
        Vec3 aimed = target.m_146892_().m_82546_(target.m_20184_().m_82490_(0.75)).m_82546_(companion.m_146892_());
        // With a z motion of 0.2, the aimed point lies 0.15 behind the target's current one on z.
        assertEquals(Math.toDegrees(Math.atan2(aimed.f_82481_, aimed.f_82479_)) - 90.0, companion.f_20883_, 1.0E-3);
    }

    /** A companion at x = 10 with one gun and a zombie at x = 10 + distance, in a level of their own. */
    private static Archer fight(String gunId, FireMode mode, double distance, int ticks) {
        ServerLevel level = new MinecraftServer().m_129783_();
        Archer companion = EntityInit.Archer.get().m_20615_(level);
        companion.m_7678_(10, 0, 0, 0, 0);
        companion.m_21828_(new Player(level));
        // The stub companion has no combat goal of its own, so all movement and firing here comes
        // from this goal.
        companion.f_21345_.m_25352_(0, new TaczCombatGoal(companion));
        companion.inventory.m_6836_(3, GunItemBuilder.create().setId(ResourceLocation.m_135820_(gunId))
                .setFireMode(mode).setAmmoCount(5).build());
        Zombie zombie = new Zombie(level);
        zombie.m_7678_(10 + distance, 0, 0, 0, 0);
        zombie.m_21557_(true);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(1000.0);
        zombie.m_21153_(1000.0F);
        level.m_7967_(companion);
        level.m_7967_(zombie);
        // The target is set through m_6710_, the call the stub's alert goal makes, so neither a
        // target goal nor the alert flag is needed.
        companion.m_6710_(zombie);
        for (int tick = 0; tick < ticks; tick++) {
            level.tick();
        }
        return companion;
    }

    private static FireMode mode(Archer companion) {
        // Reads the mode of the m_21205_ stack, which is the stack IGunOperator.shoot fires.
        return ((IGun) companion.m_21205_().m_41720_()).getFireMode(companion.m_21205_());
    }
}

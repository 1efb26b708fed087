/*
 * Checks SafetyChecks and WeaponSelector against entities placed along the x axis of one server
 * level, with companions sharing one owner. SafetyChecks is tested on who counts as enemy or
 * friend, when a bystander blocks the line to a target, and when an explosive shot is allowed.
 * WeaponSelector is tested on skipping unusable guns and on weighing melee reach and the current
 * slot. JUnit builds a new instance per test, so each test gets its own level and owner.
 */
package compat.humancompanions.tacz.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.justinwon777.humancompanions.core.EntityInit;
import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CompanionRulesTest {
    private final ServerLevel level = new MinecraftServer().m_129783_();
    private final Player owner = new Player(level);

    @Test
    void playersCompanionsAndAlliesAreNeverEnemies() {
        Archer companion = companion(0);
        Archer untamed = EntityInit.Archer.get().m_20615_(level);
        Zombie alliedToCompanion = new Zombie(level) {
            @Override
            public boolean m_7307_(Entity other) {
                return other == companion;
            }
        };
        Archer alliedToZombie = new Archer(level) {
            @Override
            public boolean m_7307_(Entity other) {
                return other instanceof Zombie;
            }
        };
        // None of these is an enemy: the owner, any player, a same-owner companion, an unowned
        // companion, a zombie allied to the companion, and any zombie when the companion is allied
        // to zombies. Only a plain zombie is an enemy.
        assertFalse(SafetyChecks.isValidEnemy(companion, owner));
        assertFalse(SafetyChecks.isValidEnemy(companion, new Player(level)));
        assertFalse(SafetyChecks.isValidEnemy(companion, companion(2)));
        assertFalse(SafetyChecks.isValidEnemy(companion, untamed));
        assertFalse(SafetyChecks.isValidEnemy(companion, alliedToCompanion));
        assertFalse(SafetyChecks.isValidEnemy(alliedToZombie, new Zombie(level)));
        assertTrue(SafetyChecks.isValidEnemy(companion, new Zombie(level)));
        // Friendliness covers the owner and same-owner companions, but not the unowned companion,
        // even though that one is no enemy either.
        assertTrue(SafetyChecks.isFriendly(companion, owner));
        assertTrue(SafetyChecks.isFriendly(companion, companion(2)));
        assertFalse(SafetyChecks.isFriendly(companion, untamed));
    }

    @Test
    void bystandersBlockTheLineAndExplosiveShots() {
        Archer companion = companion(0);
        Zombie target = spawn(new Zombie(level), 12, 0);
        // The target stands 12 out on z = 0. A player at x = 6 is 0.7 off that line, inside the
        // 0.8 width, so it blocks the line; at 0.9 it no longer does.
        assertTrue(SafetyChecks.clearFriendlyLine(companion, target, 0.8));
        Player bystander = spawn(new Player(level), 6, 0.7);
        assertFalse(SafetyChecks.clearFriendlyLine(companion, target, 0.8));
        bystander.m_7678_(6, 0, 0.9, 0, 0);
        assertTrue(SafetyChecks.clearFriendlyLine(companion, target, 0.8));

        // With radius 3 and this target, a last argument of 10 is accepted and 13 refused. A
        // target only 4 from the companion is refused with 0.
        assertTrue(SafetyChecks.explosiveShotIsSafe(companion, target, 3.0F, 10.0));
        assertFalse(SafetyChecks.explosiveShotIsSafe(companion, target, 3.0F, 13.0));
        assertFalse(SafetyChecks.explosiveShotIsSafe(companion, spawn(new Zombie(level), 4, 0), 3.0F, 0.0));
        // A player at x = 16, 4 past the target, makes the shot unsafe. After that player gets
        // m_146870_, a same-owner companion on the same spot does the same.
        LivingEntity nearTarget = spawn(new Player(level), 16, 0);
        assertFalse(SafetyChecks.explosiveShotIsSafe(companion, target, 3.0F, 10.0));
        nearTarget.m_146870_();
        companion(16);
        assertFalse(SafetyChecks.explosiveShotIsSafe(companion, target, 3.0F, 10.0));
    }

    @Test
    void selectorSkipsUnusableGunsAndWeighsReachAndSlot() {
        Archer companion = companion(0);
        Zombie target = spawn(new Zombie(level), 10, 0);
        // An empty inventory gives no choice, and so does one holding only an explosive rpg7 and a
        // pistol with 0 rounds.
        assertTrue(WeaponSelector.choose(companion, target, -1).isEmpty());
        companion.inventory.m_6836_(0, gun("tacz:rpg7", 1));
        companion.inventory.m_6836_(1, gun("tacz:pistol", 0));
        assertTrue(WeaponSelector.choose(companion, target, -1).isEmpty());

        ResourceLocation fireAxe = ResourceLocation.m_135820_("lrtactical:fire_axe");
        companion.inventory.m_6836_(2, LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:combat_knife")));
        companion.inventory.m_6836_(3, LrTacticalMeleeBridge.registeredMeleeWeapon(fireAxe));
        companion.inventory.m_6836_(5, gun("tacz:pistol", 5));
        companion.inventory.m_6836_(7, gun("tacz:rifle", 5));
        companion.inventory.m_6836_(9, LrTacticalMeleeBridge.registeredMeleeWeapon(fireAxe));
        // The zombie 10 away is beyond the fire axe's reach of 3, so a gun wins: slot 5 as the
        // first usable gun, or slot 7 when that is the current slot.
        assertChoice(companion, target, -1, WeaponChoice.Kind.GUN, 5);
        assertChoice(companion, target, 7, WeaponChoice.Kind.GUN, 7);
        target.m_7678_(2.5, 0, 0, 0, 0);
        // At 2.5 the squared distance 6.25 is within 3 squared, so melee wins. The fire axe in
        // slot 3 replaces the earlier knife on a higher score, and its twin in slot 9 wins the tie
        // only as the current slot.
        assertChoice(companion, target, -1, WeaponChoice.Kind.MELEE, 3);
        assertChoice(companion, target, 9, WeaponChoice.Kind.MELEE, 9);
    }

    private static void assertChoice(Archer companion, Zombie target, int currentSlot, WeaponChoice.Kind kind, int slot) {
        WeaponChoice choice = WeaponSelector.choose(companion, target, currentSlot).orElseThrow();
        assertEquals(kind, choice.kind());
        assertEquals(slot, choice.inventorySlot());
        // Only gun choices carry a gun index.
        assertEquals(kind == WeaponChoice.Kind.GUN, choice.gunIndex() != null);
    }

    private static ItemStack gun(String id, int rounds) {
        return GunItemBuilder.create().setId(ResourceLocation.m_135820_(id)).setFireMode(FireMode.SEMI)
                .setAmmoCount(rounds).build();
    }

    private Archer companion(double x) {
        Archer companion = spawn(EntityInit.Archer.get().m_20615_(level), x, 0);
        companion.m_21828_(owner);
        return companion;
    }

    private <T extends LivingEntity> T spawn(T entity, double x, double z) {
        entity.m_7678_(x, 0, z, 0, 0);
        level.m_7967_(entity);
        return entity;
    }
}

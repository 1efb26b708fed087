/*
 * Unit checks on the combat rules that need no level: the range bands WeaponProfile.fromType gives
 * per gun type and explosive flag, and CombatMath's point-to-segment distance and attack cooldown.
 * It also checks MeleeSupport's melee test, cooldown, damage score and reach, and
 * LrTacticalMeleeBridge's lookups of registered melee weapons. Each assertion calls a static
 * method directly.
 */
package compat.humancompanions.tacz.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMultimap;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;

import me.xjqsh.lrtactical.api.LrTacticalAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CombatRulesTest {
    @Test
    void profilesFollowTheTypeBands() {
        // An explosive pistol with radius 3 gets the bands 10/24/48. Rocket_Launcher comes out
        // explosive with bands 25/33/48 even though its flag is false, so here something other
        // than the flag marks it.
        assertEquals(new WeaponProfile(10.0, 24.0, 48.0, true), WeaponProfile.fromType("pistol", true, 3.0F));
        assertEquals(new WeaponProfile(25.0, 33.0, 48.0, true), WeaponProfile.fromType("Rocket_Launcher", false, 20.0F));
        assertEquals(new WeaponProfile(12.0, 28.0, 48.0, false), WeaponProfile.fromType("sniper", false, 0.0F));
        assertEquals(new WeaponProfile(4.0, 8.0, 16.0, false), WeaponProfile.fromType("shotgun", false, 0.0F));
        assertEquals(new WeaponProfile(5.0, 12.0, 24.0, false), WeaponProfile.fromType("pistol", false, 0.0F));
        assertEquals(new WeaponProfile(5.0, 13.0, 26.0, false), WeaponProfile.fromType("machine_pistol", false, 0.0F));
        assertEquals(new WeaponProfile(8.0, 20.0, 38.0, false), WeaponProfile.fromType("lmg", false, 0.0F));
        assertEquals(new WeaponProfile(7.0, 18.0, 36.0, false), WeaponProfile.fromType("rifle", false, 0.0F));
        // A null type falls back to the rifle bands 7/18/36.
        assertEquals(new WeaponProfile(7.0, 18.0, 36.0, false), WeaponProfile.fromType(null, false, 0.0F));
    }

    @Test
    void segmentDistanceIsClampedAndCooldownRoundsUp() {
        Vec3 start = new Vec3(0, 0, 0);
        Vec3 end = new Vec3(10, 0, 0);
        // (5, 2, 0) projects inside the segment 2 off it, giving 4. (-3, 1, 0) clamps to the
        // start, 9 + 1 = 10. (13, 0, 4) clamps to the end, 9 + 16 = 25.
        assertEquals(4.0, CombatMath.distanceToSegmentSqr(new Vec3(5, 2, 0), start, end), 1.0E-9);
        assertEquals(10.0, CombatMath.distanceToSegmentSqr(new Vec3(-3, 1, 0), start, end), 1.0E-9);
        assertEquals(25.0, CombatMath.distanceToSegmentSqr(new Vec3(13, 0, 4), start, end), 1.0E-9);
        // A zero-length segment reduces to the plain distance to that point: 9 + 16 = 25.
        assertEquals(25.0, CombatMath.distanceToSegmentSqr(new Vec3(3, 4, 0), start, start), 1.0E-9);
        // 1.6 attacks a second is 20 / 1.6 = 12.5 ticks, rounded up to 13.
        assertEquals(13, CombatMath.attackCooldownTicks(1.6));
        // Zero, negative, NaN and infinite rates all give the 20-tick fallback.
        for (double rate : new double[] {0.0, -1.0, Double.NaN, Double.POSITIVE_INFINITY}) {
            assertEquals(20, CombatMath.attackCooldownTicks(rate));
        }
    }

    @Test
    void meleeWeaponsTheirCooldownScoreAndReach() {
        ItemStack gun = GunItemBuilder.create().setId(ResourceLocation.m_135820_("tacz:pistol"))
                .setFireMode(FireMode.SEMI).setAmmoCount(1).build();
        // A TaCZ gun is not melee, nor is a plain item without modifiers, while a sword counts
        // even with none.
        assertFalse(MeleeSupport.isMeleeWeapon(gun));
        assertFalse(MeleeSupport.isMeleeWeapon(new ItemStack(new Item(), 1)));
        assertTrue(MeleeSupport.isMeleeWeapon(new ItemStack(new SwordItem(ImmutableMultimap.of(), 0), 1)));

        // Speed: 4 - 2.4, plus 4 * 0.25, then halved: 1.3 attacks a second, 16 ticks.
        ItemStack club = new ItemStack(new Item(ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(5.0, Operation.ADDITION),
                Attributes.f_22281_, new AttributeModifier(1.0, Operation.MULTIPLY_TOTAL),
                Attributes.f_22283_, new AttributeModifier(-2.4, Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(0.25, Operation.MULTIPLY_BASE),
                Attributes.f_22283_, new AttributeModifier(-0.5, Operation.MULTIPLY_TOTAL)), 0), 1);
        assertTrue(MeleeSupport.isMeleeWeapon(club));
        assertEquals(16, MeleeSupport.cooldownTicks(club));
        // The score is the 5.0 ADDITION alone, since the 1.0 MULTIPLY_TOTAL does not raise it. 16
        // ticks is 20 / 1.3 = 15.4 rounded up. With no reach modifier on the item, reach is 2.5.
        assertEquals(5.0, MeleeSupport.attackDamageScore(club));
        assertEquals(2.5, MeleeSupport.reach(club));

        ItemStack fireAxe = LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:fire_axe"));
        ItemStack knife = LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:combat_knife"));
        assertTrue(MeleeSupport.isMeleeWeapon(fireAxe));
        // Registered LrTactical weapons carry their own values: the fire axe has 24 ticks and
        // reach 3, the combat knife reach 2.
        assertEquals(24, MeleeSupport.cooldownTicks(fireAxe));
        assertEquals(3.0, MeleeSupport.reach(fireAxe));
        assertEquals(2.0, MeleeSupport.reach(knife));
    }

    @Test
    void lrTacticalLookupsGiveNewStacksOrEmpty() {
        // With no namespace the first registered melee weapon is lrtactical:fire_axe; with arsenal
        // it is arsenal:machete.
        assertEquals("lrtactical:fire_axe", id(LrTacticalMeleeBridge.firstRegisteredMeleeWeapon()));
        assertEquals("arsenal:machete", id(LrTacticalMeleeBridge.firstRegisteredMeleeWeapon("arsenal")));
        ResourceLocation knife = ResourceLocation.m_135820_("lrtactical:combat_knife");
        assertEquals(knife.toString(), id(LrTacticalMeleeBridge.registeredMeleeWeapon(knife)));
        // Each lookup builds a new stack.
        assertNotSame(LrTacticalMeleeBridge.registeredMeleeWeapon(knife), LrTacticalMeleeBridge.registeredMeleeWeapon(knife));
        // A lookup that finds nothing, whether by unknown namespace or unknown id, gives a stack
        // for which m_41619_ is true instead of throwing.
        assertTrue(LrTacticalMeleeBridge.firstRegisteredMeleeWeapon("nothing").m_41619_());
        assertTrue(LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:nothing")).m_41619_());
    }

    private static String id(ItemStack stack) {
        // orElseThrow fails the test when the stack has no LrTactical melee index.
        return LrTacticalAPI.getMeleeIndex(stack).orElseThrow().getId().toString();
    }
}

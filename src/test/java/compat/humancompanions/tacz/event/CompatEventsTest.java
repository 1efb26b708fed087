/*
 * Posts Forge events to the CompatEvents handlers and checks their effect on companions. Each
 * server-side join adds one TaczCombatGoal; removing the companion invalidates its inventory
 * access, and a later join adds another goal. Client-side companions and other mobs get no goal.
 * Explosive TaCZ shots by companions are canceled on the server only, at both the shoot and fire
 * events.
 */
package compat.humancompanions.tacz.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.justinwon777.humancompanions.core.EntityInit;
import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;

import compat.humancompanions.tacz.ai.TaczCombatGoal;
import compat.humancompanions.tacz.inventory.CompanionInventoryAccess;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CompatEventsTest {
    private final ServerLevel level = new MinecraftServer().m_129783_();

    @BeforeAll
    static void register() {
        // Registered once for the class, so every test posts to the same handlers.
        MinecraftForge.register(CompatEvents.class);
    }

    @Test
    void combatGoalOncePerJoinAgainAfterLeaveNeverOnClients() {
        Archer companion = EntityInit.Archer.get().m_20615_(level);
        level.m_7967_(companion);
        MinecraftForge.post(new EntityJoinLevelEvent(companion, level));
        assertEquals(1, combatGoals(companion));

        // Taken before removal; after m_146870_ and one tick the handle is no longer present.
        LazyOptional<IItemHandler> handler = CompanionInventoryAccess.get(companion);
        companion.m_146870_();
        level.tick();
        assertFalse(handler.isPresent());
        // The same entity joining again gets a second goal beside the first.
        MinecraftForge.post(new EntityJoinLevelEvent(companion, level));
        assertEquals(2, combatGoals(companion));

        Level client = new Level(true);
        Archer clientCompanion = EntityInit.Archer.get().m_20615_(client);
        client.m_7967_(clientCompanion);
        Zombie zombie = new Zombie(level);
        level.m_7967_(zombie);
        // A companion on a client-side level and a zombie on the server both get no goal.
        assertEquals(0, combatGoals(clientCompanion));
        assertEquals(0, combatGoals(zombie));
    }

    @Test
    void explosiveShotsAreCanceledOnlyForCompanionsOnTheServer() {
        Archer companion = EntityInit.Archer.get().m_20615_(level);
        ItemStack rpg = gun("tacz:rpg7");
        // In IGunOperator.shoot, a canceled GunShootEvent returns CANCELED before any round is
        // spent. A canceled GunFireEvent still spends the round and only skips spawning the
        // bullet.
        assertTrue(MinecraftForge.post(new GunShootEvent(companion, rpg, LogicalSide.SERVER)).isCanceled());
        assertTrue(MinecraftForge.post(new GunFireEvent(companion, rpg, LogicalSide.SERVER)).isCanceled());
        assertFalse(MinecraftForge.post(new GunShootEvent(companion, rpg, LogicalSide.CLIENT)).isCanceled());
        assertFalse(MinecraftForge.post(new GunFireEvent(new Zombie(level), rpg, LogicalSide.SERVER)).isCanceled());
        // A non-explosive pistol, a gun id with no TaCZ index and a plain item are never canceled.
        for (ItemStack other : new ItemStack[] {gun("tacz:pistol"), gun("tacz:unknown"), new ItemStack(new Item(), 1)}) {
            assertFalse(MinecraftForge.post(new GunShootEvent(companion, other, LogicalSide.SERVER)).isCanceled());
            assertFalse(MinecraftForge.post(new GunFireEvent(companion, other, LogicalSide.SERVER)).isCanceled());
        }
    }

    private static long combatGoals(Mob mob) {
        // Counts entries whose m_26015_() is a TaczCombatGoal, so a second registration shows as
        // 2.
        return mob.f_21345_.goals.stream().filter(goal -> goal.m_26015_() instanceof TaczCombatGoal).count();
    }

    private static ItemStack gun(String id) {
        return GunItemBuilder.create().setId(ResourceLocation.m_135820_(id)).setFireMode(FireMode.SEMI).setAmmoCount(1).build();
    }
}

/*
 * Runs an opt-in integration suite inside a running server, checking how companions use TaCZ guns
 * and melee weapons. When the system property is set at server start, a Runner builds a test range
 * and defines scenarios. It then runs one scenario at a time from server END ticks: setup spawns a
 * companion (Archer) and usually a zombie and equips items, and after a set tick count a predicate
 * checks health, ammo and recorded events. Static event handlers forward gun shoot, gun fire and
 * bullet-join events to the runner, which stores them in the current State. The static runner
 * field gates every handler, and the suite ends by throwing if any scenario failed.
 */
package compat.humancompanions.tacz.test;

import com.github.justinwon777.humancompanions.core.EntityInit;
import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;

import compat.humancompanions.tacz.HumanCompanionsTaczCompat;
import compat.humancompanions.tacz.combat.LrTacticalMeleeBridge;
import compat.humancompanions.tacz.combat.MeleeSupport;
import compat.humancompanions.tacz.combat.SafetyChecks;
import compat.humancompanions.tacz.combat.WeaponSelector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "humancompanions_tacz_compat")
public final class DedicatedCompatSelfTest {
    /**
     * Boolean.getBoolean reads this system property, so the suite starts only when the JVM was
     * launched with it set to "true".
     */
    private static final String ENABLE_PROPERTY = "humancompanions_tacz_compat.selfTest";
    /**
     * Active suite. It is null before start, after finishSuite, and when the Runner constructor
     * threw because no scenario matched the filter; every handler checks it first.
     */
    private static Runner runner;

    private DedicatedCompatSelfTest() {
    }

    @SubscribeEvent
    public static void serverStarted(ServerStartedEvent event) {
        // If the Runner constructor throws, the assignment never happens and the exception leaves
        // this handler, so runner stays null.
        if (!Boolean.getBoolean(ENABLE_PROPERTY)) return;
        runner = new Runner(event.getServer());
        HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] Starting dedicated integration suite");
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Only the END phase advances the runner, so each server tick is counted once.
        if (event.phase == TickEvent.Phase.END && runner != null) runner.tick();
    }

    @SubscribeEvent
    public static void gunShot(GunShootEvent event) {
        // Only server-side shoot events go on; Runner then filters further by shooter and by
        // trackGunShots.
        if (runner != null && event.getLogicalSide() == LogicalSide.SERVER) runner.recordGunShot(event);
    }

    @SubscribeEvent
    public static void gunFire(GunFireEvent event) {
        // Fire events are recorded in every scenario, not just the interval one, because no
        // trackGunShots check applies here.
        if (runner != null && event.getLogicalSide() == LogicalSide.SERVER) runner.recordGunFire(event);
    }

    @SubscribeEvent
    public static void entityJoin(EntityJoinLevelEvent event) {
        // Every kinetic bullet joining any level reaches recordProjectile, which filters it by
        // level and owner.
        if (runner != null && event.getEntity() instanceof EntityKineticBullet bullet) {
            runner.recordProjectile(bullet);
        }
    }

    /**
     * Steps through the scenarios in list order. It owns the forced chunks and at most one State
     * at a time.
     */
    private static final class Runner {
        private final MinecraftServer server;
        private final ServerLevel level;
        private final FakePlayer owner;
        private final BlockPos origin;
        /**
         * Exactly the chunk positions forced by forceRangeChunks, kept so releaseRangeChunks
         * undoes those and no others.
         */
        private final Set<ChunkPos> forcedTestChunks = new HashSet<>();
        private final List<Scenario> scenarios = new ArrayList<>();
        private State state;
        /**
         * Starts at -1 so that the first startNext increments it to index 0.
         */
        private int scenarioIndex = -1;
        /**
         * Server END ticks since the last reset. It is reset to 0 when a scenario starts and when
         * it finishes, so one counter covers both the wait between scenarios and the scenario run.
         */
        private int ticks;
        /**
         * Each scenario adds at most one failure: a setup failure skips verification, and
         * verification fails at most once.
         */
        private int failures;

        private Runner(MinecraftServer server) {
            this.server = server;
            this.level = server.m_129783_();
            this.owner = FakePlayerFactory.getMinecraft(level);
            // The test range is built high above the world spawn
            BlockPos spawn = level.m_220360_();
            this.origin = spawn.m_7918_(0, 160, 0);
            // Chunks are forced before prepareRange writes blocks into them. They stay forced
            // until finishSuite releases them, or until the filter below matches nothing.
            forceRangeChunks();
            prepareRange();
            // Must come before the filter below, which removes entries from the list this fills.
            defineScenarios();
            // The filter is a case-insensitive substring of scenario names, and blank means run
            // all. A filter matching nothing releases the chunks and throws before runner is
            // assigned, so no suite starts.
            String property = System.getProperty("humancompanions_tacz_compat.selfTestFilter", "");
            if (!property.isBlank()) {
                String filter = property.toLowerCase(Locale.ROOT);
                // Example: the property "RIFLE" becomes "rifle" and keeps only the rifle reload
                // scenario, because no other scenario name contains that substring.
                scenarios.removeIf(scenario -> !scenario.name().toLowerCase(Locale.ROOT).contains(filter));
                if (scenarios.isEmpty()) {
                    releaseRangeChunks();
                    throw new IllegalArgumentException("No self-test scenario matches: " + property);
                }
            }
        }

        /**
         * Trace: ticks++ returns the old value, so the first 20 calls only count. On the 21st call
         * ticks is 21 and work proceeds: with no state the next scenario starts, which resets
         * ticks to 0.
         */
        private void tick() {
            if (ticks++ < 20) return;
            if (state == null) {
                startNext();
                return;
            }
            // By this point ticks is at least 21, so a scenario runs max(21, durationTicks) END
            // ticks after setup. A 10-tick scenario is verified on the 21st tick and a 150-tick
            // one on the 150th.
            if (ticks < state.scenario.durationTicks()) return;
            finishCurrent();
        }

        private void recordGunShot(GunShootEvent event) {
            // Only the current companion counts, compared by reference, so a friend's shots are
            // ignored. Each accepted shot appends the level's m_46467_ value, which
            // hasMinimumGunShotSpacing compares.
            if (state != null && state.trackGunShots && event.getShooter() == state.companion) {
                state.observedShotTicks.add(level.m_46467_());
            }
        }

        private void recordGunFire(GunFireEvent event) {
            if (state == null || event.getShooter() != state.companion) return;
            // The gun id is recorded only when the fired stack's item is an IGun.
            // usedOnlyNormalProjectiles then checks every recorded id.
            if (event.getGunItemStack().m_41720_() instanceof IGun gun) {
                state.observedFireGunIds.add(gun.getGunId(event.getGunItemStack()));
            }
        }

        private void recordProjectile(EntityKineticBullet bullet) {
            // Between scenarios state is null, so stray bullets are dropped. Bullets from other
            // levels, or whose m_19749_ is not the current companion, are ignored as well.
            if (state == null || bullet.m_9236_() != level || bullet.m_19749_() != state.companion) return;
            // Null ids are skipped, so the allMatch checks in usedOnlyNormalProjectiles never
            // compare against null.
            if (bullet.getGunId() != null) state.observedProjectileGunIds.add(bullet.getGunId());
        }

        /**
         * Moves to the next scenario, or ends the suite once the index passes the last one.
         */
        private void startNext() {
            scenarioIndex++;
            if (scenarioIndex >= scenarios.size()) {
                finishSuite();
                return;
            }
            // Resetting here makes the scenario's duration count from its setup.
            ticks = 0;
            state = new State(scenarios.get(scenarioIndex));
            try {
                // Setup throws for a missing mod or gun index, and that counts as a failure.
                // Whatever was spawned so far is removed and state is cleared, so the next tick
                // cycle starts the following scenario instead of verifying this one. RUN is logged
                // only after setup succeeds.
                state.scenario.setup().accept(state);
                HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] RUN {}", state.scenario.name());
            } catch (Throwable throwable) {
                fail(state.scenario.name(), "setup failed", throwable);
                cleanup();
                // scenarioIndex is not rewound, so a failed setup is never retried.
                state = null;
            }
        }

        /**
         * Ends the running scenario. A false predicate logs the failure message with diagnostics;
         * a throwing predicate also counts as one failure.
         */
        private void finishCurrent() {
            try {
                if (state.scenario.verify().test(state)) {
                    HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] PASS {}", state.scenario.name());
                } else {
                    fail(state.scenario.name(), state.scenario.failureMessage() + "; " + state.diagnostics(), null);
                }
            } catch (Throwable throwable) {
                fail(state.scenario.name(), "verification threw", throwable);
            }
            // Runs whatever the outcome, so no entity from this scenario stays behind to disturb
            // the next one.
            cleanup();
            state = null;
            // Restarts the 20-tick wait before the next scenario.
            ticks = 0;
        }

        private void finishSuite() {
            // Passed is derived, not counted. With the 15 defined scenarios and 2 failures, this
            // logs passed=13 failed=2; a filter lowers the total.
            HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] RESULT passed={} failed={}", scenarios.size() - failures, failures);
            // Chunks are released and runner is cleared before the outcome is acted on, so the
            // handlers go quiet even when this method throws.
            releaseRangeChunks();
            DedicatedCompatSelfTest.runner = null;
            // With zero failures the server's m_7570_ is called with false. Otherwise the
            // exception propagates out through tick() and the tick handler.
            if (failures == 0) server.m_7570_(false);
            else throw new IllegalStateException("Compat self-test failures: " + failures);
        }

        /**
         * Counts one failure and logs it. When a throwable is present, it is passed as an extra
         * argument after the two placeholder values.
         */
        private void fail(String scenarioName, String message, Throwable throwable) {
            failures++;
            if (throwable == null) {
                HumanCompanionsTaczCompat.LOGGER.error("[SELFTEST] FAIL {}: {}", scenarioName, message);
            } else {
                HumanCompanionsTaczCompat.LOGGER.error("[SELFTEST] FAIL {}: {}", scenarioName, message, throwable);
            }
        }

        /**
         * Calls m_146870_ on each entity this scenario spawned. Fields that setup never reached
         * are still null and are skipped.
         */
        private void cleanup() {
            if (state == null) return;
            if (state.companion != null) state.companion.m_146870_();
            if (state.friend != null) state.friend.m_146870_();
            if (state.zombie != null) state.zombie.m_146870_();
        }

        /**
         * Edits a box spanning x -4..56 and z -3..3 around origin, the same bounds
         * forceRangeChunks covers. One block state goes on the layer below origin and another on
         * the five layers 0..4 above it. Every position(offset) used by the scenarios (offsets 0
         * to 20) lies inside this box.
         */
        private void prepareRange() {
            level.m_8615_(18000L);
            for (int x = -4; x <= 56; x++) {
                for (int z = -3; z <= 3; z++) {
                    level.m_46597_(origin.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_());
                    for (int y = 0; y <= 4; y++) {
                        level.m_46597_(origin.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }

        private void forceRangeChunks() {
            // Subtraction binds tighter than >>, so each bound is (block coordinate ± margin) >>
            // 4, a floor division by 16 that also holds for negatives. Example: an origin x of 10
            // gives 6>>4 = 0 and 66>>4 = 4, so five chunk columns.
            int minChunkX = origin.m_123341_() - 4 >> 4;
            int maxChunkX = origin.m_123341_() + 56 >> 4;
            int minChunkZ = origin.m_123343_() - 3 >> 4;
            int maxChunkZ = origin.m_123343_() + 3 >> 4;
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                    // Every pair passed to m_8602_ with true is remembered, so release later
                    // repeats the same call with false.
                    level.m_8602_(chunkX, chunkZ, true);
                    forcedTestChunks.add(new ChunkPos(chunkX, chunkZ));
                }
            }
        }

        private void releaseRangeChunks() {
            for (ChunkPos pos : forcedTestChunks) {
                level.m_8602_(pos.f_45578_, pos.f_45579_, false);
            }
            // Clearing makes a second release call do nothing.
            forcedTestChunks.clear();
        }

        /**
         * List order is run order. Each Scenario carries a name, a duration in ticks, a setup, a
         * verify predicate and a failure message.
         */
        private void defineScenarios() {
            // Only a companion is needed. A 10-tick duration still verifies after 21 ticks because
            // of the wait in tick().
            scenarios.add(new Scenario("inventory capability exposes real 27-slot inventory", 10,
                    state -> state.companion = spawnCompanion(0), this::hasRealInventoryCapability,
                    "TaCZ cannot see the companion inventory"));

            // The pistol and rifle cases differ only in the gun type substring, the zombie
            // distance (12 vs 18) and the duration.
            scenarios.add(gunScenario("TaCZ pistol reloads, consumes matching ammo and shoots zombie", "pistol", "tacz", 12, 150));
            scenarios.add(gunScenario("TaCZ rifle reloads, consumes matching ammo and shoots zombie", "rifle", "tacz", 18, 170));

            // The 500-health zombie survives many hits so the companion keeps firing for the whole
            // run. Passing needs at least two recorded shots, each at least 30 ticks after the
            // previous one.
            scenarios.add(new Scenario("all guns enforce a 1.5-second interval between shots", 120, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(12, 500D);
                CommonGunIndex index = findGun("pistol", "tacz");
                state.gunId = findId(index);
                state.gunType = index.getType();
                state.gun = createGun(index, 12);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.m_6710_(state.zombie);
                // Only this scenario turns on shot-tick recording.
                state.trackGunShots = true;
            }, State::hasMinimumGunShotSpacing, "accepted TaCZ shots were less than 30 server ticks apart"));

            // The gun has 0 loaded rounds and no ammo stack is given. Passing requires the
            // zombie's health to be unchanged and the loaded count to still be 0.
            scenarios.add(new Scenario("empty gun without matching ammo does not shoot", 70, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(12, 20D);
                state.gun = createGun(findGun("pistol", "tacz"), 0);
                state.companion.inventory.m_6836_(4, state.gun);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() == state.initialHealth && ((IGun) state.gun.m_41720_()).getCurrentAmmoCount(state.gun) == 0,
                    "a companion fired without matching inventory ammunition"));

            // One loaded round and no spare ammo. Passing requires the zombie to have lost health
            // and the gun to end empty, so the single round must have been fired.
            scenarios.add(new Scenario("gun stops shooting after its last loaded round", 110, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(12, 120D);
                CommonGunIndex index = findGun("pistol", "tacz");
                state.gunId = findId(index);
                state.gunType = index.getType();
                state.gun = createGun(index, 1);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() < state.initialHealth
                    && ((IGun) state.gun.m_41720_()).getCurrentAmmoCount(state.gun) == 0,
                    "last chambered round was not fired or empty gun kept firing"));

            // Without the lrtactical mod, setup throws, which counts as a failure rather than a
            // skip.
            scenarios.add(new Scenario("LR Tactical Apocalyptic Arsenal melee weapon attacks", 90, state -> {
                if (!ModList.get().isLoaded("lrtactical")) {
                    throw new IllegalStateException("LR Tactical not loaded");
                }
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(2, 80D);
                state.melee = LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:fire_axe"));
                // An m_41619_ result from the bridge is treated as the fire axe being unavailable.
                if (state.melee.m_41619_()) {
                    throw new IllegalStateException("No lrtactical:fire_axe index from Apocalyptic Arsenal loaded");
                }
                state.companion.inventory.m_6836_(4, state.melee);
                // These two setup values gate the last verify clause. It requires m_41773_ to rise
                // above its setup value only when m_41763_ was true at setup.
                state.meleeWasDamageable = state.melee.m_41763_();
                state.initialMeleeDamage = state.melee.m_41773_();
                state.initialHealth = state.zombie.m_21223_();
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() < state.initialHealth
                    && MeleeSupport.isMeleeWeapon(state.melee)
                    && (!state.meleeWasDamageable || state.melee.m_41773_() > state.initialMeleeDamage),
                    "data-driven LR Tactical melee weapon was not used"));

            // No mod check is made here. Passing needs the main-hand stack to be this exact melee
            // stack, or any stack MeleeSupport accepts.
            scenarios.add(new Scenario("gun with one loaded round falls back to melee", 130, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(12, 120D);
                state.gun = createGun(findGun("pistol", "tacz"), 1);
                state.melee = LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:fire_axe"));
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.inventory.m_6836_(5, state.melee);
                state.companion.m_6710_(state.zombie);
            }, state -> state.companion.m_21205_() == state.melee || MeleeSupport.isMeleeWeapon(state.companion.m_21205_()),
                    "companion did not switch to its available melee weapon"));

            // A null type means any non-explosive gun in the daffas_arsenal namespace qualifies,
            // and testGunPriority and id order choose among them.
            scenarios.add(gunScenario("Daffa's Arsenal gun is detected through TaCZ common index", null, "daffas_arsenal", 18, 180));

            // Spawns a companion only; the verify step checks just that at least one common gun
            // index exists.
            scenarios.add(new Scenario("TaCZ Addon co-loads without changing common gun discovery", 10, state -> {
                if (!ModList.get().isLoaded("taczaddon")) {
                    throw new IllegalStateException("TaCZ Addon not loaded");
                }
                state.companion = spawnCompanion(0);
            }, state -> !TimelessAPI.getAllCommonGunIndex().isEmpty(), "TaCZ common gun indices were unavailable while TaCZ Addon was loaded"));

            // The friend at offset 6 stands on the line between the companion at 0 and the zombie
            // at 12. Passing requires the zombie's health to be unchanged for the whole run.
            scenarios.add(new Scenario("friendly companion in line suppresses fire", 70, state -> {
                state.companion = spawnCompanion(0);
                state.friend = spawnCompanion(6);
                state.friend.m_21839_(true);
                state.zombie = spawnZombie(12, 20D);
                state.gun = createGun(findGun("pistol", "tacz"), 8);
                state.companion.inventory.m_6836_(4, state.gun);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() == state.initialHealth, "companion fired through a same-owner friendly companion"));

            // The zombie at 6 is close enough that an explosive shot is expected to be held.
            // Passing requires unchanged health and the single loaded round still in the gun.
            scenarios.add(new Scenario("explosive gun holds fire inside unsafe blast distance", 80, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(6, 80D);
                CommonGunIndex index = findExplosiveGun();
                state.gunId = findId(index);
                state.gunType = index.getType();
                state.gun = createGun(index, 1);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() == state.initialHealth
                    && ((IGun) state.gun.m_41720_()).getCurrentAmmoCount(state.gun) == 1,
                    "explosive weapon fired inside its calculated safe distance"));

            // No zombie is spawned. The predicate calls SafetyChecks directly with the fake player
            // and with a second companion.
            scenarios.add(new Scenario("players and friendly companions are rejected as enemy targets", 10, state -> {
                state.companion = spawnCompanion(0);
                state.friend = spawnCompanion(4);
            }, state -> !SafetyChecks.isValidEnemy(state.companion, owner)
                    && !SafetyChecks.isValidEnemy(state.companion, state.friend),
                    "owner or same-owner companion passed the enemy safety predicate"));

            // Unlike the other combat scenarios, no target is assigned here; the zombie must be
            // found by the companion's own goals after setAlert and addAlertGoals. Passing accepts
            // either that target or damage to the zombie.
            scenarios.add(new Scenario("Human Companions alert AI recognizes zombie target", 150, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(6, 30D);
                state.gun = createGun(findGun("pistol", "tacz"), 6);
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.setAlert(true);
                state.companion.addAlertGoals();
            }, state -> state.companion.m_5448_() == state.zombie || state.zombie.m_21223_() < state.zombie.m_21233_(),
                    "existing Human Companions target selector did not acquire zombie"));

            // The rpg7 is looked up by exact id, which bypasses the explosive filter in the
            // type-based findGun. The explosive gun takes index 4 and the normal gun 5, and the
            // 1000-health zombie at 20 stays alive for the 160 ticks.
            scenarios.add(new Scenario("explosive weapons are rejected while a normal gun remains usable", 160, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(20, 1_000D);
                CommonGunIndex explosiveIndex = findGun(ResourceLocation.m_135820_("tacz:rpg7"));
                CommonGunIndex normalIndex = findGun("pistol", "tacz");
                state.explosiveGunId = findId(explosiveIndex);
                state.normalGunId = findId(normalIndex);
                state.gunId = state.normalGunId;
                state.gunType = normalIndex.getType();
                ItemStack explosiveGun = createGun(explosiveIndex, 3);
                state.gun = createGun(normalIndex, 8);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, explosiveGun);
                state.companion.inventory.m_6836_(5, state.gun);
                state.companion.m_6710_(state.zombie);
            }, State::usedOnlyNormalProjectiles, "the companion fired an explosive weapon instead of its normal gun"));
        }

        /**
         * Builds a reload scenario. The gun starts with 0 loaded rounds and a separate 64-round
         * stack of its own ammo, so any hit needs a reload from inventory. Passing needs zombie
         * damage and the ammo stack count below its starting 64.
         */
        private Scenario gunScenario(String name, String type, String namespace, int zombieOffset, int durationTicks) {
            return new Scenario(name, durationTicks, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(zombieOffset, 60D);
                CommonGunIndex index = findGun(type, namespace);
                state.gunId = findId(index);
                state.gunType = index.getType();
                state.gun = createGun(index, 0);
                // The ammo id comes from the chosen gun's data, so the stack always matches that
                // gun.
                state.ammo = AmmoItemBuilder.create().setId(index.getGunData().getAmmoId()).setCount(64).build();
                state.initialAmmo = state.ammo.m_41613_();
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.inventory.m_6836_(5, state.ammo);
                state.companion.m_6710_(state.zombie);
                HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] Selected gun id={}, type={}, ammo={}, explosive={}", state.gunId, state.gunType, index.getGunData().getAmmoId(), WeaponSelector.profile(index).explosive());
            }, state -> state.zombie.m_21223_() < state.initialHealth && state.ammo.m_41613_() < state.initialAmmo,
                    "target was not damaged or matching ammo was not consumed");
        }

        /**
         * Passes only when the ITEM_HANDLER capability, queried with a null side, resolves with
         * exactly 27 slots. With no capability it logs an error and returns false.
         */
        private boolean hasRealInventoryCapability(State state) {
            return state.companion.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                    .map(handler -> {
                        HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] Resolved item handler: class={}, slots={}",
                                handler.getClass().getName(), handler.getSlots());
                        return handler.getSlots() == 27;
                    })
                    .orElseGet(() -> {
                        HumanCompanionsTaczCompat.LOGGER.error("[SELFTEST] No item handler capability resolved");
                        return false;
                    });
        }

        private Archer spawnCompanion(int offset) {
            // A null entity from the registered type becomes a NoSuchElementException, which fails
            // the scenario's setup.
            Archer archer = Optional.ofNullable(EntityInit.Archer.get().m_20615_(level)).orElseThrow();
            Vec3 vec = position(offset);
            archer.m_7678_(vec.f_82479_, vec.f_82480_, vec.f_82481_, 0F, 0F);
            archer.m_21828_(owner);
            archer.m_21839_(false);
            archer.m_21530_();
            // A rejected spawn throws, so setup fails instead of testing without an entity.
            if (!level.m_7967_(archer)) throw new IllegalStateException("Could not spawn companion");
            return archer;
        }

        private Zombie spawnZombie(int offset, double health) {
            Zombie zombie = new Zombie(level);
            Vec3 vec = position(offset);
            zombie.m_7678_(vec.f_82479_, vec.f_82480_, vec.f_82481_, 180F, 0F);
            zombie.m_21557_(true);
            zombie.m_21530_();
            // The health argument is applied twice, as the base value of attribute f_22276_ and
            // through m_21153_. Setup then reads the result back as initialHealth.
            zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
            zombie.m_21153_((float) health);
            if (!level.m_7967_(zombie)) throw new IllegalStateException("Could not spawn zombie");
            return zombie;
        }

        private Vec3 position(int offset) {
            // Entities differ only along x, all at origin's height and centred in their block with
            // +.5. Offsets are therefore straight-line distances: a companion at 0 and a zombie at
            // 12 are 12 blocks apart.
            return new Vec3(origin.m_123341_() + offset + .5D, origin.m_123342_(), origin.m_123343_() + .5D);
        }

        /**
         * Picks one gun deterministically. Namespace and type filters are skipped when null, the
         * type is matched as a lowercase substring, and explosive guns are excluded. Ties in
         * priority are broken by the id string. Throws when nothing matches.
         */
        private CommonGunIndex findGun(String type, String namespace) {
            return TimelessAPI.getAllCommonGunIndex().stream()
                    .filter(entry -> namespace == null || entry.getKey().m_135827_().equals(namespace))
                    .filter(entry -> type == null || entry.getValue().getType().toLowerCase(Locale.ROOT).contains(type))
                    .filter(entry -> !WeaponSelector.profile(entry.getValue()).explosive())
                    .sorted(Comparator.<Map.Entry<ResourceLocation, CommonGunIndex>>comparingInt(this::testGunPriority)
                            .thenComparing(entry -> entry.getKey().toString()))
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("No gun index for type=" + type + " namespace=" + namespace));
        }

        /**
         * Exact id lookup. Unlike the type-based overload, it does not exclude explosive guns.
         */
        private CommonGunIndex findGun(ResourceLocation location) {
            return TimelessAPI.getCommonGunIndex(location)
                    .orElseThrow(() -> new IllegalStateException("No gun index for id=" + location));
        }

        /**
         * Lower is preferred. Exact matches are tested before substring ones, so "rifle" gets 1
         * but "assault_rifle" gets 3; any type not listed gets 10.
         */
        private int testGunPriority(Map.Entry<ResourceLocation, CommonGunIndex> entry) {
            String type = entry.getValue().getType().toLowerCase(Locale.ROOT);
            if (type.equals("pistol")) return 0;
            if (type.equals("rifle")) return 1;
            if (type.contains("smg")) return 2;
            if (type.contains("rifle")) return 3;
            if (type.contains("shotgun")) return 4;
            return 10;
        }

        /**
         * Takes the first explosive gun in ResourceLocation key order.
         */
        private CommonGunIndex findExplosiveGun() {
            return TimelessAPI.getAllCommonGunIndex().stream()
                    .filter(entry -> WeaponSelector.profile(entry.getValue()).explosive())
                    .sorted(Map.Entry.comparingByKey())
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("No explosive TaCZ common gun index is loaded"));
        }

        /**
         * Matching is by reference, so index must be an instance taken from this same collection.
         * Otherwise orElseThrow raises NoSuchElementException.
         */
        private ResourceLocation findId(CommonGunIndex index) {
            return TimelessAPI.getAllCommonGunIndex().stream()
                    .filter(entry -> entry.getValue() == index)
                    .map(Map.Entry::getKey)
                    .findFirst()
                    .orElseThrow();
        }

        /**
         * The gun uses the first entry of its fire-mode set. ammoCount is the value later read
         * back through getCurrentAmmoCount, such as the 1 the explosive hold scenario expects to
         * remain.
         */
        private ItemStack createGun(CommonGunIndex index, int ammoCount) {
            return GunItemBuilder.create()
                    .setId(findId(index))
                    .setFireMode(index.getGunData().getFireModeSet().get(0))
                    .setAmmoCount(ammoCount)
                    .build();
        }
    }

    /**
     * setup runs once at scenario start and verify runs once at its end. failureMessage is joined
     * to the State diagnostics when verify returns false.
     */
    private record Scenario(String name, int durationTicks, Consumer<State> setup,
                            Predicate<State> verify, String failureMessage) {
    }

    /**
     * Per-scenario record: the entities for cleanup, the values captured at setup, and the event
     * logs filled by Runner's record methods.
     */
    private static final class State {
        private final Scenario scenario;
        private Archer companion;
        private Archer friend;
        private Zombie zombie;
        /**
         * Empty defaults instead of null let diagnostics read the gun and ammo in scenarios that
         * never set them.
         */
        private ItemStack gun = ItemStack.f_41583_;
        private ItemStack ammo = ItemStack.f_41583_;
        private ItemStack melee = ItemStack.f_41583_;
        private int initialAmmo;
        private float initialHealth;
        private int initialMeleeDamage;
        private boolean meleeWasDamageable;
        private boolean trackGunShots;
        /**
         * Level time of each accepted shot, in the order the events arrive.
         */
        private final List<Long> observedShotTicks = new ArrayList<>();
        private final List<ResourceLocation> observedFireGunIds = new ArrayList<>();
        private final List<ResourceLocation> observedProjectileGunIds = new ArrayList<>();
        private ResourceLocation gunId;
        private ResourceLocation explosiveGunId;
        private ResourceLocation normalGunId;
        /**
         * An empty default so diagnostics prints a blank type rather than null.
         */
        private String gunType = "";

        private State(Scenario scenario) {
            this.scenario = scenario;
        }

        /**
         * Needs two or more shots, and every consecutive gap must be at least 30. Example: [100,
         * 130, 165] passes, [100, 125] fails on its gap of 25.
         */
        private boolean hasMinimumGunShotSpacing() {
            if (observedShotTicks.size() < 2) return false;
            for (int i = 1; i < observedShotTicks.size(); i++) {
                if (observedShotTicks.get(i) - observedShotTicks.get(i - 1) < 30L) return false;
            }
            return true;
        }

        /**
         * A run with no fire event or no bullet fails, and so does any fire or bullet id other
         * than the normal gun's.
         */
        private boolean usedOnlyNormalProjectiles() {
            return !observedFireGunIds.isEmpty()
                    && !observedProjectileGunIds.isEmpty()
                    && observedFireGunIds.stream().allMatch(normalGunId::equals)
                    && observedProjectileGunIds.stream().allMatch(normalGunId::equals)
                    && observedProjectileGunIds.stream().noneMatch(explosiveGunId::equals);
        }

        private String diagnostics() {
            // -1 marks a gun stack whose item is not an IGun, such as the empty default.
            int loadedAmmo = this.gun.m_41720_() instanceof IGun gun ? gun.getCurrentAmmoCount(this.gun) : -1;
            // Reload state is read from the companion's IGunOperator and reported as false when
            // there is no companion.
            boolean reloading = companion != null && IGunOperator.fromLivingEntity(companion)
                    .getSynReloadState().getStateType().isReloading();
            // Each running goal is shown as its m_26012_ value and the simple class name of its
            // m_26015_, joined by commas.
            String runningGoals = companion == null ? "n/a" : companion.f_21345_.m_25386_()
                    .map(goal -> goal.m_26012_() + ":" + goal.m_26015_().getClass().getSimpleName())
                    .collect(Collectors.joining(","));
            return "gun=" + gunId
                    + ", type=" + gunType
                    + ", targetHealth=" + (zombie == null ? "n/a" : zombie.m_21223_()) + "/" + initialHealth
                    + ", inventoryAmmo=" + ammo.m_41613_() + "/" + initialAmmo
                    + ", loadedAmmo=" + loadedAmmo
                    + ", reloading=" + reloading
                    + ", assignedTarget=" + (companion != null && companion.m_5448_() == zombie)
                    + ", distance=" + (companion == null || zombie == null ? "n/a"
                    : String.format(Locale.ROOT, "%.2f", companion.m_20270_(zombie)))
                    + ", mainHand=" + (companion == null ? "n/a" : companion.m_21205_().m_41720_())
                    + ", runningGoals=" + runningGoals
                    + ", observedShotTicks=" + observedShotTicks
                    + ", observedFireGunIds=" + observedFireGunIds
                    + ", observedProjectileGunIds=" + observedProjectileGunIds;
        }
    }
}

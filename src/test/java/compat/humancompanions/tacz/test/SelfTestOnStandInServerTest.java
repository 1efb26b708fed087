package compat.humancompanions.tacz.test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import launcher.Launcher;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SelfTestOnStandInServerTest {
    @AfterEach
    void clearProperties() {
        System.clearProperty("humancompanions_tacz_compat.selfTest");
        System.clearProperty("humancompanions_tacz_compat.selfTestFilter");
    }

    /** The launcher returns only when the suite halts the server; a failed scenario throws out of it. */
    @Test
    @Timeout(value = 300, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void everyScenarioPassesOnTheStandInServer() throws Throwable {
        System.setProperty("humancompanions_tacz_compat.selfTest", "true");
        Launcher.main(new String[0]);
    }

    @Test
    void aFilterMatchingNoScenarioFailsAtStartAndReleasesTheRangeChunks() {
        System.setProperty("humancompanions_tacz_compat.selfTest", "true");
        System.setProperty("humancompanions_tacz_compat.selfTestFilter", "no such scenario");
        MinecraftServer server = new MinecraftServer();
        assertThrows(IllegalArgumentException.class,
                () -> DedicatedCompatSelfTest.serverStarted(new ServerStartedEvent(server)));
        // The range starts in chunk (0, 0); unforcing it reports whether it was still forced.
        assertFalse(server.m_129783_().m_8602_(0, 0, false));
    }
}

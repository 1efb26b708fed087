// Stand-in for Minecraft's dedicated server: posts the started event, then ticks the overworld as fast as it can until halted.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private volatile boolean running = true;

    public ServerLevel m_129783_() {
        return overworld;
    }

    public void m_7570_(boolean waitForShutdown) {
        running = false;
    }

    public void run() {
        MinecraftForge.post(new ServerStartedEvent(this));
        while (running) {
            MinecraftForge.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            overworld.tick();
            MinecraftForge.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }
}

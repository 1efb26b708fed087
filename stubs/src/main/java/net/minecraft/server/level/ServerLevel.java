// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Set<List<Integer>> forcedChunks = new HashSet<>();
    private long dayTime;

    public ServerLevel() {
        super(false);
    }

    /**
     * Always (0, 64, 0) in this stub, unlike Minecraft, where the spawn position comes from level
     * data.
     */
    public BlockPos m_220360_() {
        return new BlockPos(0, 64, 0);
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        List<Integer> chunk = List.of(chunkX, chunkZ);
        return forced ? forcedChunks.add(chunk) : forcedChunks.remove(chunk);
    }
}

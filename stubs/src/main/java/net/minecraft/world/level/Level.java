// Stand-in for Minecraft's level: stored blocks, entities that join and leave through Forge's events, and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Level {
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, BlockState> blocks = new HashMap<>();
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(List.of(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        // Always true; Minecraft returns false when the block cannot be placed.
        return true;
    }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return entities.stream()
                .filter(entity -> type.isInstance(entity) && !entity.isRemoved() && entity.m_20191_().intersects(box))
                .map(type::cast)
                .toList();
    }

    /** Removes discarded entities, ticks the others, and moves game time on. */
    public void tick() {
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            Entity entity = it.next();
            if (entity.isRemoved()) {
                it.remove();
                MinecraftForge.post(new EntityLeaveLevelEvent(entity));
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        gameTime++;
    }
}

// Stand-in for Minecraft's entity type: an id and a factory.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final String id;
    private final Function<Level, T> factory;

    public EntityType(String id, Function<Level, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public T m_20615_(Level level) {
        T entity = factory.apply(level);
        // Set after creation; Minecraft passes the type to the constructor.
        entity.type = this;
        return entity;
    }

    @Override
    public String toString() {
        return id;
    }
}

// Stand-in for Human Companions' entity registry.
package com.github.justinwon777.humancompanions.core;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

public final class EntityInit {
    private static final EntityType<com.github.justinwon777.humancompanions.entity.Archer> ARCHER =
            new EntityType<>("humancompanions:archer", com.github.justinwon777.humancompanions.entity.Archer::new);
    public static final Supplier<EntityType<com.github.justinwon777.humancompanions.entity.Archer>> Archer = () -> ARCHER;

    private EntityInit() {
    }
}

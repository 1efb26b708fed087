// Stand-in for Human Companions' archer companion.
package com.github.justinwon777.humancompanions.entity;

import net.minecraft.world.level.Level;

public class Archer extends AbstractHumanCompanionEntity {
    public Archer(Level level) {
        super(level);
    }
}

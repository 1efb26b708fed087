// Stand-in for Human Companions' companion: a tameable mob with a 27-slot inventory and the alert target goal, and no combat goal of its own.
package com.github.justinwon777.humancompanions.entity;

import java.util.Comparator;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class AbstractHumanCompanionEntity extends TamableAnimal {
    public final SimpleContainer inventory = new SimpleContainer(27);
    private boolean alert;

    protected AbstractHumanCompanionEntity(Level level) {
        super(level);
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    /** Adds a target goal that picks the nearest living monster within 16 blocks while alert. */
    public void addAlertGoals() {
        targetSelector.m_25352_(2, new Goal() {
            private Monster nearest;

            @Override
            public boolean m_8036_() {
                nearest = !alert ? null : m_9236_().m_45976_(Monster.class, m_20191_().m_82400_(16.0)).stream()
                        .filter(monster -> monster.m_6084_() && m_20280_(monster) <= 16.0 * 16.0)
                        .min(Comparator.comparingDouble(monster -> m_20280_(monster)))
                        .orElse(null);
                return nearest != null;
            }

            @Override
            public void m_8056_() {
                m_6710_(nearest);
            }
        });
    }
}

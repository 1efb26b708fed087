// Stand-in for Minecraft's goal selector: in priority order, a goal starts when it can be used, ticks while it can continue, and stops otherwise.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class GoalSelector {
    public final List<WrappedGoal> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
    }

    public Stream<WrappedGoal> m_25386_() {
        return goals.stream().filter(entry -> entry.running);
    }

    public void tick() {
        for (WrappedGoal entry : List.copyOf(goals)) {
            Goal goal = entry.m_26015_();
            if (entry.running && !goal.m_8045_()) {
                entry.running = false;
                goal.m_8041_();
            } else if (!entry.running && goal.m_8036_()) {
                entry.running = true;
                goal.m_8056_();
            }
            if (entry.running) {
                goal.m_8037_();
            }
        }
    }
}

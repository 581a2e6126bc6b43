// Stand-in for Minecraft.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Runs goals by priority; no two goals of the mod's mobs share a flag. */
public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();
    private final List<Goal> running = new ArrayList<>();
    private final Map<Goal, Integer> priorities = new HashMap<>();

    public void m_25352_(int priority, Goal goal) {
        priorities.put(goal, priority);
        goals.add(goal);
        goals.sort(Comparator.comparing(priorities::get));
    }

    public void m_25373_() {
        for (Goal goal : List.copyOf(running)) {
            if (!goal.m_8045_()) {
                running.remove(goal);
                goal.m_8041_();
            }
        }
        // Starts every goal whose canUse is true, with no flag locking or preemption as in
        // Minecraft.
        for (Goal goal : goals) {
            if (!running.contains(goal) && goal.m_8036_()) {
                running.add(goal);
                goal.m_8056_();
            }
        }
        running.forEach(Goal::m_8037_);
    }
}

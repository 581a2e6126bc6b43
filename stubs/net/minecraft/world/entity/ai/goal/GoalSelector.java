// Stand-in for Minecraft (see README).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Runs goals as the game does: a goal starts when it can be used and no running goal of the same or a higher priority holds one of its flags. */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void m_25373_() {
        for (Entry entry : goals) { if (entry.running && !entry.goal.m_8045_()) entry.stop(); }
        for (Entry entry : goals) {
            if (entry.running || goals.stream().anyMatch(other -> other.running
                    && other.priority <= entry.priority && other.conflicts(entry)) || !entry.goal.m_8036_()) { continue; }
            goals.stream().filter(other -> other.running && other.conflicts(entry)).forEach(Entry::stop);
            entry.running = true;
            entry.goal.m_8056_();
        }
        for (Entry entry : goals) { if (entry.running) entry.goal.m_8037_(); }
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean conflicts(Entry other) { return !Collections.disjoint(goal.m_7684_(), other.goal.m_7684_()); }

        void stop() {
            running = false;
            goal.m_8041_();
        }
    }
}

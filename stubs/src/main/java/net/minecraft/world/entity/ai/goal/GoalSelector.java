// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (1.21.1): runs goals by priority, one per flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private record Wrapped(int priority, Goal goal, boolean[] running) {
    }

    private final List<Wrapped> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal, new boolean[1]));
        goals.sort(Comparator.comparingInt(Wrapped::priority));
    }

    public void removeGoal(Goal goal) {
        for (Wrapped w : new ArrayList<>(goals)) {
            if (w.goal() != goal) continue;
            if (w.running()[0]) w.goal().stop();
            goals.remove(w);
        }
    }

    public List<Goal> getRunningGoals() {
        List<Goal> out = new ArrayList<>();
        for (Wrapped w : goals) if (w.running()[0]) out.add(w.goal());
        return Collections.unmodifiableList(out);
    }

    /**
     * Stops goals that can no longer go on, starts usable goals whose flags are free or held by a
     * less important goal that may be interrupted, then ticks the running ones.
     */
    public void tick() {
        for (Wrapped w : new ArrayList<>(goals)) {
            if (w.running()[0] && !w.goal().canContinueToUse()) stop(w);
        }
        for (Wrapped w : new ArrayList<>(goals)) {
            if (w.running()[0] || !goals.contains(w) || !w.goal().canUse()) continue;
            List<Wrapped> clash = new ArrayList<>();
            boolean blocked = false;
            for (Wrapped o : goals) {
                if (o == w || !o.running()[0] || Collections.disjoint(o.goal().getFlags(), w.goal().getFlags())) continue;
                if (o.priority() <= w.priority() || !o.goal().isInterruptable()) blocked = true;
                else clash.add(o);
            }
            if (blocked) continue;
            clash.forEach(this::stop);
            w.running()[0] = true;
            w.goal().start();
        }
        for (Wrapped w : new ArrayList<>(goals)) {
            if (w.running()[0]) w.goal().tick();
        }
    }

    private void stop(Wrapped w) {
        w.running()[0] = false;
        w.goal().stop();
    }
}

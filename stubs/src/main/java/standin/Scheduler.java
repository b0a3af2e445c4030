// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks run when the server ticks. A task asked for with a delay of d ticks runs on the d-th tick
 * from now (0 and 1 both mean the next tick); a repeating one again every period ticks.
 * Asynchronous tasks run on the tick too, in the server thread, so that a run is repeatable.
 * A task's exception is printed and the task goes on being scheduled.
 */
final class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;
    private Task running;

    final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
            this.id = nextId++;
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            this.nextRun = currentTick + Math.max(0, delay);
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return plugin; }
        @Override public boolean isSync() { return sync; }
        @Override public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() {
            synchronized (tasks) {
                cancelled = true;
                tasks.remove(this);
            }
        }
    }

    long currentTick() { return currentTick; }

    private Task add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (runnable == null) throw new IllegalArgumentException("Task cannot be null");
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        synchronized (tasks) {
            Task t = new Task(plugin, runnable, sync, delay, period);
            tasks.add(t);
            return t;
        }
    }

    /** One tick: runs the tasks due, in order of due tick and then of scheduling. */
    void heartbeat(long tick) {
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            currentTick = tick;
            for (Task t : tasks) if (t.nextRun <= tick) due.add(t);
        }
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled || !t.plugin.isEnabled()) continue;
            running = t;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                Log.error("Task #" + t.id + " for " + t.plugin.getDescription().getFullName() + " generated an exception", e);
            } finally {
                running = null;
            }
            synchronized (tasks) {
                if (t.period > 0 && !t.cancelled) t.nextRun = currentTick + t.period;
                else tasks.remove(t);
            }
        }
    }

    @Override public int scheduleSyncDelayedTask(Plugin p, Runnable task, long delay) { return add(p, task, true, delay, -1).id; }
    @Override public int scheduleSyncDelayedTask(Plugin p, Runnable task) { return add(p, task, true, 0, -1).id; }
    /**
     * A period of zero or less repeats every tick here and in the other repeating methods; the
     * Bukkit server treats a period of -1 or less as a task that runs only once.
     */
    @Override public int scheduleSyncRepeatingTask(Plugin p, Runnable task, long delay, long period) { return add(p, task, true, delay, Math.max(1, period)).id; }

    @Override
    public void cancelTask(int taskId) {
        synchronized (tasks) {
            for (Task t : new ArrayList<>(tasks)) if (t.id == taskId) t.cancel();
            if (running != null && running.id == taskId) running.cancelled = true;
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            for (Task t : new ArrayList<>(tasks)) if (t.plugin == plugin) t.cancel();
        }
    }

    @Override public BukkitTask runTask(Plugin p, Runnable task) { return add(p, task, true, 0, -1); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable task) { return add(p, task, false, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable task, long delay) { return add(p, task, true, delay, -1); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable task, long delay) { return add(p, task, false, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable task, long delay, long period) { return add(p, task, true, delay, Math.max(1, period)); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable task, long delay, long period) { return add(p, task, false, delay, Math.max(1, period)); }
}

/*
 * Restores an arena's recorded blocks a few at a time, then puts the arena back in service. The
 * constructor marks the arena as rolling back, updates its sign and schedules itself every tick.
 * Each run writes back up to 50 saved block states. When none are left, it cancels itself,
 * restores the arena's state, clears the saved blocks and calls clearEntities.
 */
package me.midelix.survivalgames;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;

public class Rollback implements Runnable {

	private final Iterator<BlockState> bses;
	private Arena arena;
	private int timerID;
	/**
	 * Remembers whether the arena was disabled, because setting ROLLBACKING overwrites that state.
	 */
	boolean disabled = false;

	public Rollback(Arena arena, main plugin) {
		this.arena = arena;
		if(arena.getState().equals(ArenaState.DISABLED))
			disabled = true;
		arena.setState(ArenaState.ROLLBACKING);
		arena.updateSign();
		bses = arena.getBrokenBlocks().values().iterator();
		this.timerID = Bukkit.getServer().getScheduler()
				.scheduleSyncRepeatingTask(plugin, this, 1L, 1L);
	}

	@Override
	public void run() {
		int processed = 0;
		while ((processed < 50) && bses.hasNext()) {
			processed++;
			BlockState bs = bses.next();
			// Forced update writes the saved block even if its type has changed since it was
			// recorded.
			bs.update(true);
		}
		if (!bses.hasNext()) {
			Bukkit.getServer().getScheduler().cancelTask(timerID);
			if(disabled)
				arena.setState(ArenaState.DISABLED);
			else
				arena.setState(ArenaState.WAITING);
			arena.updateSign();
			arena.getBrokenBlocks().clear();
			arena.clearEntities();
		}
	}
}

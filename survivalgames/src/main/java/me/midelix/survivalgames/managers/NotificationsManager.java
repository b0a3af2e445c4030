/*
 * Shows a remotely fetched notice to players holding sg.admin when they join. Each such join
 * either reuses the cached messages, when the last fetch is under six hours old, or runs fetch and
 * then notifyPlayer on an asynchronous task. fetch fills the shared message list only when the
 * first response line names this plugin or all plugins. notifyPlayer limits each player name to
 * one delivery per six hours.
 */
package me.midelix.survivalgames.managers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class NotificationsManager implements Listener {
	
	private boolean notificationAvailable;
	/**
	 * Copy-on-write because fetch clears and refills this list on an async task while notifyPlayer
	 * may be iterating it.
	 */
	private List<String> messages = new CopyOnWriteArrayList<>();
	private final String pluginName = "SurvivalGames";
	private final String permission = "sg.admin";
	private final String url = "https://notifications.example/";
	/**
	 * 21600000 ms is six hours.
	 */
	private final long fetchInterval = 21600000, notificationInterval = 21600000;
	private long lastCheck = 0;
	/**
	 * Player name to the time their last notice was delivered.
	 */
	private ConcurrentHashMap<String, Long> notifiedPlayers = new ConcurrentHashMap<>();
	
	public NotificationsManager() {
		Bukkit.getPluginManager().registerEvents(this, SurvivalGames.getInstance());
	}

	public void fetch() {
		lastCheck = System.currentTimeMillis();
		try (BufferedReader br = new  BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
			String line;
			// Reset before parsing, so an empty or non-matching response disables notices.
			this.notificationAvailable = false;
			// First line lists the plugins the notification applies to, the rest is the message
			if ((line = br.readLine()) == null)
				return;
			// For example "enabled-plugins: SurvivalGames, Other" becomes "survivalgames, other",
			// which contains "survivalgames" and so enables the notice.
			line = line.replace("enabled-plugins: ", "").toLowerCase();
			if (line.contains("all_plugins") || line.contains(pluginName.toLowerCase()))
				this.notificationAvailable = true;
			if (!this.notificationAvailable)
				return;
			messages.clear();
			while ((line = br.readLine()) != null) {
				messages.add(Utils.colorize(line).replace("%permission%", permission).replace("%plugin%", pluginName));
			}
		}
		catch (IOException ex) {
			// Messages from an earlier successful fetch stay in the list, but with the flag
			// cleared none are sent.
			this.notificationAvailable = false;
			return;
		}
	}
	
	public void notifyPlayer(Player player) {
		if (!notificationAvailable)
			return;
		// An unknown name defaults to 0, so a player's first check always passes; later ones pass
		// only six hours after the last delivery.
		if (System.currentTimeMillis() - notifiedPlayers.getOrDefault(player.getName(), 0L) >= notificationInterval) {
			notifiedPlayers.put(player.getName(), System.currentTimeMillis());
			for (String s : messages)
				player.sendMessage(s);
		}
	}
	
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		if (!p.hasPermission(permission))
			return;
		// lastCheck stays 0 until the first fetch, which forces a fetch on the first qualifying
		// join.
		if (lastCheck != 0 && System.currentTimeMillis() - lastCheck < fetchInterval) {
			notifyPlayer(p);
			return;
		}
		// The network read runs off the main thread; notifyPlayer follows fetch in the same task,
		// so it sees the fresh result.
		new BukkitRunnable() {
			public void run() {
				fetch();
				notifyPlayer(p);
			}
		}.runTaskAsynchronously(SurvivalGames.getInstance());
	}

}

/*
 * Checks SpigotMC for the plugin's published version and tells the console and sg.admin players
 * about updates. fetch does a blocking HTTP read that stores the online version string and whether
 * it differs from the running version. globalCheck runs fetch on an async task and broadcasts the
 * result. The join handler notifies at once when an update is already known, or refetches in the
 * background once eight hours have passed since the last check. The constructor sets the shared
 * instance and registers the join handler.
 */
package me.midelix.survivalgames.managers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdatesManager implements Listener {

	private final int resourceId = 1351;
	private final String permission = "sg.admin";
	private final String downloadUrl = "https://download.example/";
	private final String notificationMessage = "Found a new available version (v%new_version%)! " + ChatColor.LIGHT_PURPLE + "download at " + downloadUrl;
	/**
	 * Eight hours in milliseconds.
	 */
	private final long fetchInterval = 8 * 60 * 60 * 1000;
	private long lastCheck = 0;
	private boolean availableUpdate;
	private String onlineVersion;
	private static UpdatesManager instance;
	
	public static UpdatesManager getInstance() {
		return instance;
	}
	
	public UpdatesManager() {
		instance = this;
		Bukkit.getPluginManager().registerEvents(this, SurvivalGames.getInstance());
	}
	
	private void fetch() {
		lastCheck = System.currentTimeMillis();
		try {
			// The endpoint answers with the resource's current version as its first line.
			HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceId).openConnection();
			con.setRequestMethod("GET");
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			this.onlineVersion = reader.readLine();
			reader.close();
			if (onlineVersion == null)
				throw new IOException("Empty answer");
			// Any difference from the running version counts as an update, including an older
			// online version.
			this.availableUpdate = !onlineVersion.equals(SurvivalGames.getInstance().getDescription().getVersion());
		}
		catch (IOException ex) {
			// Clearing both fields keeps notifyPlayer, which runs only while availableUpdate is
			// true, from receiving a null version.
			this.onlineVersion = null;
			this.availableUpdate = false;
			Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Couldn't check for an available update");
			Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.GREEN + "The error below is harmless");
			ex.printStackTrace();
		}
	}
	
	public void globalCheck() {
		new BukkitRunnable() {
			public void run() {
				// Once an update is found the flag stays set, so later calls skip the network and
				// reuse onlineVersion.
				if (!availableUpdate) {
					fetch();
				}
				// A failed check has told the console so already.
				if (onlineVersion == null)
					return;
				String message = Customization.getInstance().prefix + (availableUpdate ? notificationMessage.replace("%new_version%", onlineVersion) 
						: "Looks like you have the latest version installed!");
				Bukkit.getConsoleSender().sendMessage(message);
				// The latest-version message goes only to the console; players hear only about
				// updates.
				if (availableUpdate) {
					for (Player p : Utils.getOnlinePlayers()) {
						if (p.hasPermission(permission))
							p.sendMessage(message);
					}
				}
			}
		}.runTaskAsynchronously(SurvivalGames.getInstance());
	}
	
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		// Join notices follow the checkForUpdates setting, which globalCheck does not read.
		if (!Config.getInstance().checkForUpdates)
			return;
		Player p = event.getPlayer();
		if (!p.hasPermission(permission))
			return;
		// A known update is announced on every qualifying join without refetching.
		if (availableUpdate)
			notifyPlayer(p);
		else if (lastCheck == 0 || System.currentTimeMillis() - lastCheck >=  fetchInterval) {
			new BukkitRunnable() {
				public void run() {
					fetch();
					if (availableUpdate)
						notifyPlayer(p);
				}
			}.runTaskAsynchronously(SurvivalGames.getInstance());
		}
	}
	
	private void notifyPlayer(Player player) {
		player.sendMessage(Customization.getInstance().prefix + notificationMessage.replace("%new_version%", onlineVersion));
	}
	
}

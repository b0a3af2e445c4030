/*
 * Rebuilds the file manager, the messages and the config, then runs plugin.setupAll. It then gives
 * every online player any default kits they lack, saves their stats and reports the elapsed time.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand extends SubCommand {

	public ReloadCommand() {
		super("sg.reload", true, null);
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		long before = System.currentTimeMillis();
		// FilesManager is created before messages.yml is read through FilesManager.getInstance on
		// the next line.
		new FilesManager();
		new Customization(FilesManager.getInstance().getConfig("messages.yml"));
		Config.getInstance().loadConfig();
		plugin.setupAll();
		for (Player player : Utils.getOnlinePlayers()) {
			PlayerData playerData = PlayerDataManager.get(player);
			for (String kit : plugin.defaultKits) {
				// The contains check keeps the kit list free of duplicates across repeated
				// reloads.
				if (!playerData.kits.contains(kit)) {
					playerData.kits.add(kit);
				}
			}
			playerData.createOwnedKits();
			playerData.saveStatsIntoFiles(player, false);
		}
		long after = System.currentTimeMillis();
		long diff = after - before;
		sender.sendMessage(customization.prefix + "Reload has been completed! took " + ChatColor.AQUA + diff + ChatColor.GOLD + "ms ("
				+ ChatColor.LIGHT_PURPLE + diff / 1000 + ChatColor.GOLD + "s)!");
		return true;
	}

}

/*
 * Dispatches the /SG command to subcommand objects kept in a map from lowercase name to
 * SubCommand, and completes it on tab. With no arguments onCommand prints a help list; otherwise
 * it looks the first argument up, checks console access and then permission, and runs the
 * subcommand, printing its usage text when execute returns false. Tab completion offers the
 * subcommand names the sender may use, or arena names after join and edit.
 */
package me.midelix.survivalgames.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.admin.AddBoosterCommand;
import me.midelix.survivalgames.commands.admin.AddDeathmatchCommand;
import me.midelix.survivalgames.commands.admin.AddSpawnCommand;
import me.midelix.survivalgames.commands.admin.AdminCommand;
import me.midelix.survivalgames.commands.admin.CoinsCommand;
import me.midelix.survivalgames.commands.admin.CreateCommand;
import me.midelix.survivalgames.commands.admin.CreateSchematicCommand;
import me.midelix.survivalgames.commands.admin.DeleteCommand;
import me.midelix.survivalgames.commands.admin.DisableCommand;
import me.midelix.survivalgames.commands.admin.EditCommand;
import me.midelix.survivalgames.commands.admin.EditModeCommand;
import me.midelix.survivalgames.commands.admin.EnableCommand;
import me.midelix.survivalgames.commands.admin.HologramsCommand;
import me.midelix.survivalgames.commands.admin.KitCommand;
import me.midelix.survivalgames.commands.admin.ReloadCommand;
import me.midelix.survivalgames.commands.admin.RemoveBorderCommand;
import me.midelix.survivalgames.commands.admin.RemoveDeathmatchCommand;
import me.midelix.survivalgames.commands.admin.RemoveSpawnCommand;
import me.midelix.survivalgames.commands.admin.ResetCommand;
import me.midelix.survivalgames.commands.admin.SetBorderCommand;
import me.midelix.survivalgames.commands.admin.SetGlobalDeathmatchCommand;
import me.midelix.survivalgames.commands.admin.SetGlobalLobby;
import me.midelix.survivalgames.commands.admin.SetModifierCommand;
import me.midelix.survivalgames.commands.admin.StartCommand;
import me.midelix.survivalgames.commands.admin.StopCommand;
import me.midelix.survivalgames.commands.admin.WorldManagerCommand;
import me.midelix.survivalgames.commands.user.AchievementsCommand;
import me.midelix.survivalgames.commands.user.AutoJoin;
import me.midelix.survivalgames.commands.user.JoinCommand;
import me.midelix.survivalgames.commands.user.KitsCommand;
import me.midelix.survivalgames.commands.user.LeaveCommand;
import me.midelix.survivalgames.commands.user.ListCommand;
import me.midelix.survivalgames.commands.user.LobbyCommand;
import me.midelix.survivalgames.commands.user.PartyCommand;
import me.midelix.survivalgames.commands.user.StatsCommand;
import me.midelix.survivalgames.commands.user.VoteCommand;
import me.midelix.survivalgames.managers.AchievementsManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor, TabCompleter {
	
	/**
	 * Keys must be lowercase because onCommand lowercases the typed name before lookup; aliases
	 * store the same object under a second key.
	 */
	HashMap<String, SubCommand> commands = new HashMap<String, SubCommand>();
	
	/**
	 * Each entry is registered once here; adding a subcommand means putting its object in the map
	 * under a lowercase key.
	 */
	public MainCommand() {
		//(Permission, Console Usage, Args, Args Description)
		
		//--USER--
		commands.put("join", new JoinCommand());
		commands.put("leave", new LeaveCommand());
		commands.put("autojoin", new AutoJoin());
		commands.put("party", new PartyCommand());
		// Because the alias shares the object, "p" and "party" behave identically and both appear
		// in tab completion.
		commands.put("p", commands.get("party")); //Easier Party command
		commands.put("stats", new StatsCommand());
		commands.put("list", new ListCommand());
		commands.put("vote", new VoteCommand());
		commands.put("lobby", new LobbyCommand());
		commands.put("kits", new KitsCommand());
		commands.put("achievements", new AchievementsCommand());
		
		//--ADMIN--
		commands.put("admin", new AdminCommand());
		
		commands.put("create", new CreateCommand());
		commands.put("delete", new DeleteCommand());
		commands.put("worldmanager", new WorldManagerCommand());
		commands.put("wm", commands.get("worldmanager")); //Easier WorldManager command
		commands.put("kit", new KitCommand());
		commands.put("setborder", new SetBorderCommand());
		commands.put("removeborder", new RemoveBorderCommand());
		commands.put("addspawn", new AddSpawnCommand());
		commands.put("removespawn", new RemoveSpawnCommand());
		commands.put("coins", new CoinsCommand());
		commands.put("reset", new ResetCommand());
		commands.put("createschematic", new CreateSchematicCommand());
		commands.put("holograms", new HologramsCommand());
		commands.put("setgloballobby", new SetGlobalLobby());
		commands.put("enable", new EnableCommand());
		commands.put("disable", new DisableCommand());
		commands.put("reload", new ReloadCommand());
		commands.put("start", new StartCommand());
		commands.put("stop", new StopCommand());
		commands.put("setmodifier", new SetModifierCommand());
		commands.put("edit", new EditCommand());
		commands.put("setglobaldeathmatch", new SetGlobalDeathmatchCommand());
		commands.put("removedeathmatch", new RemoveDeathmatchCommand());
		commands.put("adddeathmatch", new AddDeathmatchCommand());
		commands.put("addbooster", new AddBoosterCommand());
		commands.put("editmode", new EditModeCommand());
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		SurvivalGames plugin = SurvivalGames.getInstance();
		// The sound plays for every command a player sends, including unknown names and the bare
		// help list.
		if (sender instanceof Player)
			Utils.playSound((Player) sender, "Command-Execute");
		// The help list only hides entries: join, leave and autojoin stay registered in Bungee
		// mode, and vote stays registered outside it.
		if (args.length == 0) {
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + " ---------" + ChatColor.GOLD + " SurvivalGames " + ChatColor.GRAY + "[" + plugin.getDescription().getVersion() + "] " 
						+ ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "--------- ");
				sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.STRIKETHROUGH + "->" + ChatColor.DARK_AQUA + " Your Commands");
				sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Main command!");
				sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG List" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Show a list of arenas");
				if (!Config.getInstance().BungeeMode) {
					sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Join" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Join an arena!");
					sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Leave" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Leave an arena");
					sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Autojoin" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Auto joins an arena!");
				}
				sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Party" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Shows a list of party commands!");
				sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Stats" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Check your stats");
				sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Lobby" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Teleport to the global lobby");
				sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Kits" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Opens the kit menu");
				if (Config.getInstance().BungeeMode)
					sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Vote" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Vote for your favorite arena!");
				if (AchievementsManager.getInstance().isEnabled())
					sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Achievements" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Shows a list of achievements");
				sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG " + ChatColor.RED + "Admin" + ChatColor.DARK_AQUA + " -> " + ChatColor.GREEN + "Shows the admin commands");
				sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + " ----------------------------------- ");
		} else {
			// Lowercasing lets "/SG JOIN" and "/SG join" reach the same entry.
			String name = args[0].toLowerCase();
			Customization custom = Customization.getInstance();
			if (!commands.containsKey(name))
				sender.sendMessage(custom.messages.get("UnKnown-Command"));
			else {
				SubCommand subCommand = commands.get(name);
				// Console access is checked before permission, so the console is told No-Console
				// for a player-only subcommand even when it lacks the permission; a null
				// permission means anyone may run it.
				if (subCommand.allowConsole || (sender instanceof Player)) {
					if (subCommand.permission != null && !sender.hasPermission(subCommand.permission)) {
						sender.sendMessage(custom.messages.get("No-Permission"));
						// This is the only path returning false. plugin.yml gives the command an
						// empty usage text, so Bukkit adds nothing after No-Permission.
						return false;
					}
					// A false result means the arguments were wrong; the usage line echoes args[0]
					// as typed, then the subcommand's argument text and one line per explanation
					// entry.
					if (!subCommand.execute(plugin, custom, sender, args)) {
						sender.sendMessage(custom.prefix + "Usage: /SurvivalGames " + ChatColor.GREEN + args[0] + ChatColor.YELLOW + " " + subCommand.arguments);
						for (String s : subCommand.argumentsExplaination)
							sender.sendMessage(custom.prefix + ChatColor.AQUA + "- " + ChatColor.GRAY + s);
					}
				} else
					sender.sendMessage(custom.messages.get("No-Console"));
			}
		}
		// Returning true stops Bukkit from adding the usage text from plugin.yml after the
		// messages sent here.
		return true;
	}
	
	@Override
	public List<String> onTabComplete(CommandSender s, Command c, String alias, String[] args) {
		if (args.length == 1) {
			// The keys are copied so entries can be removed while a second copy is iterated,
			// avoiding a ConcurrentModificationException on the list being changed.
			List<String> themCommands = new ArrayList<String>(commands.keySet());
			for (String name : new ArrayList<String>(themCommands)) {
				SubCommand subCommand = commands.get(name);
				// Only permission filters the list; console-only restrictions are not checked, and
				// names are not narrowed by what has been typed so far.
				if (subCommand.permission != null && !s.hasPermission(subCommand.permission))
					themCommands.remove(name);
			}
		   // The order follows the HashMap and is not sorted.
		   return themCommands;
		} else {
			// Any argument after the first is completed the same way, so arena names are offered
			// in every later position of join and edit.
			String name = args[0].toLowerCase();
			// The name is already lowercase, so equalsIgnoreCase here behaves like equals.
			if (name.equals("join") || name.equalsIgnoreCase("edit")) {
				List<String> completions = new ArrayList<String>();
				for (Arena arena : Arena.arenaObjects)
					completions.add(arena.name);
				// Arena names come from Arena.arenaObjects at the moment of the call, so newly
				// created arenas appear without a reload.
				return completions;
			} else
				return null;
		}
	}
	
}

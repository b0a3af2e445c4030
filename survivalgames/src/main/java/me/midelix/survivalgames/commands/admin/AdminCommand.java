/*
 * Prints the admin help menu: a fixed list of /SG subcommands split over two pages, between a
 * header naming the page and a closing rule. The page is chosen from the single optional argument,
 * and everything is sent straight to the sender. Nothing is checked or changed, and the method
 * returns true for every input.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class AdminCommand extends SubCommand{

	public AdminCommand() {
		super("sg.admin", true, null);
	}

	@Override
	public boolean execute(SurvivalGames plugin,Customization c, CommandSender sender, String[] args) {
		
		// Page 1 is the default and covers arena setup commands; page 2 holds reload, economy,
		// kit, hologram, stats and world tools.
		int page = 1;
		
		// All three nested ifs must pass: exactly one argument after the subcommand, that argument
		// passes Utils.checkNumbers, and it parses to 2. So /sg admin 2 shows page 2, while /sg
		// admin 3, /sg admin abc or extra arguments all fall back to page 1.
		if(args.length == 2)
		if(Utils.checkNumbers(args[1]))
		if(Integer.parseInt(args[1]) == 2)
			page = 2;
		
		
		
		
			// The header embeds the chosen page, so it reads [Page 1] or [Page 2] to match the
			// block below.
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + " ---------" + ChatColor.GOLD + " SurvivalGames " + ChatColor.RED + "[Page " + page + "] " + ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "--------- ");
			
		// Page can only be 1 or 2 at this test, so the else branch is page 2.
		if(page == 1) {
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Create" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Create a new Arena!");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Delete" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Deletes an arena!");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Enable | Disable" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Enable or Disable an arena");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Start | Stop" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Change an arena state");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Addspawn | Removespawn" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Add | Remove spawnpoints from an arena");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Setborder | Removeborder" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Add | Remove world border");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Adddeathmatch | Removedeathmatch" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Add | Remove a deathmatch spawnpoint");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Setgloballobby" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Sets the global lobby location");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Setglobaldeathmatch" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Sets the global deathmatch location");
			
		}else {
			// Page 2 entries. A new admin subcommand appears in the menu only if a line is added
			// to one of these two blocks.
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Reload" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Reloads the config files!");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Coins" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Change a player coins");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Kit" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN +"Manage things related to kits");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Setmodifier" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Change a player coins modifier");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Edit" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Edit some arena information");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Holograms" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Manages holographic features");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Reset" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Reset a player stats");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Createschematic" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Creates a rollback schematic for an arena to be used in Advanced Rollback");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG WorldManager | Wm" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Shows a list of World management commands");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG Addbooster" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Adds a coin & exp booster");
			sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.GOLD + "/SG EditMode" + ChatColor.DARK_AQUA + " -> "+ ChatColor.GREEN + "Allows the user to modify blocks in bungeemode");
		}
		
			// The closing rule is sent for both pages, and the method returns true for every
			// argument combination.
			sender.sendMessage(ChatColor.AQUA + "" +ChatColor.STRIKETHROUGH + " ------------------------------------- ");
		
		return true;
	}

}

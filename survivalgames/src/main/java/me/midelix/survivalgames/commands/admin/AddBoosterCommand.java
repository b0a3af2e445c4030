/*
 * Admin subcommand that registers a coin and exp booster through the BoostersManager singleton,
 * confirms it to the sender, and then broadcasts the configured Booster-Activate message and sound
 * to every online player.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.BoostersManager;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddBoosterCommand extends SubCommand{

	public AddBoosterCommand() {
		super("sg.boosters", true, "<Owner name> <Modifier> <Duration in hours>", "<Modifier> can not have decimals!", "<Duration in hours> can have decimals!");
	}

	
	@Override
	public boolean execute(SurvivalGames plugin,Customization c, CommandSender sender, String[] args) {
		
		// Needs owner, modifier and duration after the subcommand word in args[0]; with fewer, it
		// returns false and changes nothing.
		if(args.length < 4)
			return false;
		
		
		if(!Utils.checkNumbers(args[2]) || !Utils.checkDoubles(args[3]))
			return false;
		
		int modifier = Integer.parseInt(args[2]);
		double duration = Double.parseDouble(args[3]);
		
		BoostersManager.getInstance().addBooster(args[1], modifier, duration);
		
		
		sender.sendMessage(c.prefix + "You have successfully added a x" + modifier + " booster for " + duration + " hours!");
		String message = c.messages.get("Booster-Activate");
		// Placeholders take the raw argument text, so a duration typed as 1.50 shows as 1.50 here,
		// while the sender's line above prints the parsed double, 1.5.
		message = message.replace("%owner%", args[1]).replace("%modifier%", args[2]).replace("%duration%", args[3]);
		
		for(Player player : Utils.getOnlinePlayers()) {
		
			player.sendMessage(message);
		
			Utils.playSound(player, "Booster-Activate");
		
		}
		
		
		return true;
	}

}

/*
 * Base for each /SG subcommand: the constructor fixes the required permission (null for none),
 * console access and usage text, and execute returns false to make MainCommand print that usage.
 */
package me.midelix.survivalgames.commands;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.command.CommandSender;

public abstract class SubCommand {
	final String permission, arguments, argumentsExplaination[];
	final boolean allowConsole;
	public SubCommand(String permission, boolean allowConsole, String arguments, String... argumentsExplaination) {
		this.permission = permission;
		this.allowConsole = allowConsole;
		this.arguments = arguments;
		this.argumentsExplaination = argumentsExplaination;
	}
	public abstract boolean execute(SurvivalGames plugin, Customization custom, CommandSender s, String[] args);
}

/*
 * Handles the party subcommand: with no further word it prints a help list, otherwise it matches
 * the word at args[1] (full name or shortcut) and runs that action against the sender's PlayerData
 * and the party it points to. Create, invite and join consult plugin.parties by lower-cased party
 * name, while the other actions work only through data.party. Each branch checks its preconditions
 * in order and answers with a Customization message on the first that fails, and every path
 * returns true.
 */
package me.midelix.survivalgames.commands.user;

import me.midelix.survivalgames.Party;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static org.bukkit.ChatColor.*;

public class PartyCommand extends SubCommand {

	public PartyCommand() {
		super(null, false, null);
	}
	
	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		Player player = (Player) sender;
		// With nothing after the first argument, the help list is shown and no action runs.
		if (args.length == 1) {
			ChatColor color = AQUA;
			sender.sendMessage(color + "" + STRIKETHROUGH + "------------------" + GOLD + " Party " + color + "" + STRIKETHROUGH + "------------------");
			sender.sendMessage(color + " - " + RED + "All party commands have a shortcut! Ex: /sg p j <Party>");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Join <Party> " + color + "->" + GREEN + " Join others party");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Leave " + color + "->" + GREEN + " Removes you from others party");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Create " + GRAY + "[Optional: Name] " + color + "->" + GREEN + " Creates a new party!");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Disband " + color + "->" + GREEN + " Closes your current party!");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Invite <Player> " + color + "->" + GREEN + " Invites players to your party");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Kick <Player> " + color + "->" + GREEN + " Kicks a player from the party");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Message <Text> " + color + "->" + GREEN + " Sends a message to party");
			sender.sendMessage(color + " - " + GOLD + "/sg Party Chat " + color + "->" + GREEN + " Makes all your messages only sent to party memebers");
			sender.sendMessage(color + "" + STRIKETHROUGH + "-------------------------------------------");
			return true;
		}
		// Lower-casing lets "Create", "CREATE" and "cr" reach the same branch, since each action
		// accepts its full name or a short form.
		String subCommand = args[1].toLowerCase();
		PlayerData data = PlayerDataManager.get(player);
		if (subCommand.equals("create") || subCommand.equals("cr")) {
			// A player belongs to at most one party, so creating is refused while data.party is
			// set.
			if (data.party != null) { 
				player.sendMessage(customization.messages.get("Party-Create-Deny"));
				return true;
			}
			// The party name defaults to the player's own name; with "/sg party create Wolves" it
			// becomes "Wolves", and the clash check below looks for the key "wolves".
			String name = player.getName();
			if (args.length > 2) name = args[2];
			if (plugin.parties.containsKey(name.toLowerCase())) {
				player.sendMessage(customization.messages.get("Party-Create-Party-Exists"));
				return true;
			}
			new Party(player, name);
			player.sendMessage(customization.messages.get("Party-Create-Success").replace("%party%", name));
		}
		else if (subCommand.equals("disband") || subCommand.equals("d")) {
			if (data.party == null) {
				player.sendMessage(customization.messages.get("No-Party"));
				return true;
			}
			// Leadership is decided by comparing the stored leader name with the player's current
			// name.
			if (!data.party.leaderName.equals(player.getName())) {
				player.sendMessage(customization.messages.get("Must-Be-Leader"));
				return true;
			}
			data.party.disband();
		}
		else if (subCommand.equals("invite") || subCommand.equals("i")) {
			if (args.length < 3) {
				player.sendMessage(customization.prefix + "Usage: /sg party invite <Player>");
				return true;
			}
			Player targetPlayer = Bukkit.getPlayer(args[2]);
			if (targetPlayer == null) {
				player.sendMessage(customization.messages.get("No-Player-Found"));
				return true;
			}
			// Inviting yourself is refused, reusing the already-in-party message.
			if (targetPlayer.getName().equals(player.getName())) {
				player.sendMessage(customization.messages.get("Player-Already-In-Party"));
				return true;
			}
			Party party;
			// A player with no party gets one created under their own name first, so "/sg p i
			// Alex" works without a prior create; that fresh party skips the leader,
			// already-invited and membership checks in the else branch.
			if (data.party == null) {
				String name = player.getName();
				if (plugin.parties.containsKey(name.toLowerCase())) {
					player.sendMessage(customization.messages.get("Party-Create-Party-Exists"));
					return true;
				}
				party = new Party(player, name);
				player.sendMessage(customization.messages.get("Party-Create-Success").replace("%party%", name));
			}
			else {
				party = data.party;
				if (!party.leaderName.equals(player.getName())) {
					player.sendMessage(customization.messages.get("Must-Be-Leader"));
					return true;
				}
				if (party.isInvited(targetPlayer)) {
					player.sendMessage(customization.messages.get("Player-Already-Invited"));
					return true;
				}
				if (party.playersList.contains(targetPlayer.getUniqueId())) {
					player.sendMessage(customization.messages.get("Player-Already-In-Party"));
					return true;
				}
			}
			// Both paths arrive here with party set to a party the sender leads.
			party.invite(targetPlayer);
		}
		else if (subCommand.equals("kick") || subCommand.equals("k")) {
			if (data.party == null) {
				player.sendMessage(customization.messages.get("No-Party"));
				return true;
			}
			Party party = data.party;
			// The leader check runs before the usage check, so a non-leader never sees the usage
			// hint.
			if (!party.leaderName.equals(player.getName())) {
				player.sendMessage(customization.messages.get("Must-Be-Leader"));
				return true;
			}
			if (args.length < 3) {
				player.sendMessage(customization.prefix + "Usage: /sg party kick <Player>");
				return true;
			}
			Player targetPlayer = Bukkit.getPlayer(args[2]);
			if (targetPlayer == null) {
				player.sendMessage(customization.messages.get("No-Player-Found"));
				return true;
			}
			// Membership is tested by UUID before the self check, so a leader naming themselves
			// gets Cant-Leave-Party rather than the not-in-party message.
			if (!party.playersList.contains(targetPlayer.getUniqueId())) {
				player.sendMessage(customization.messages.get("Party-Player-Not-In-Party").replace("%player%", targetPlayer.getName()));
				return true;
			}
			if (player.getName().equals(targetPlayer.getName())) {
				player.sendMessage(customization.messages.get("Cant-Leave-Party"));
				return true;
			}
			// The broadcast is sent while the target is still listed in playersList, before leave
			// removes them.
			party.sendMessage(customization.getParty("Party-Player-Kick-Broadcast").replace("%player%", targetPlayer.getName()));
			party.leave(targetPlayer);
		}
		else if (subCommand.equals("join") || subCommand.equals("j")) {
			if (data.party != null) {
				player.sendMessage(customization.messages.get("Already-In-Party"));
				return true;
			}
			if (args.length < 3) {
				player.sendMessage(customization.prefix + "Usage: /sg party join <Party>");
				return true;
			}
			// Party names are looked up lower-cased, matching how create tests for clashes; "/sg p
			// j Wolves" finds the key "wolves".
			String partyName = args[2].toLowerCase();
			if (!plugin.parties.containsKey(partyName)) {
				player.sendMessage(customization.messages.get("No-Party-Found"));
				return true;
			}
			Party party = plugin.parties.get(partyName);
			// Joining needs a standing invite from that party.
			if (!party.isInvited(player)) {
				player.sendMessage(customization.messages.get("Not-Invited"));
				return true;
			}
			party.join(player);
		}
		else if (subCommand.equals("leave") || subCommand.equals("l")) {
			if (data.party == null) {
				player.sendMessage(customization.messages.get("No-Party"));
				return true;
			}
			Party party = data.party;
			// The leader cannot leave; disband is the way out for them.
			if (party.leaderName.equals(player.getName())) {
				player.sendMessage(customization.messages.get("Cant-Leave-Party"));
				return true;
			}
			party.leave(player);
		}
		else if (subCommand.equals("message") || subCommand.equals("m")) {
			if (data.party == null) {
				player.sendMessage(customization.messages.get("No-Party"));
				return true;
			}
			if (args.length < 3) {
				player.sendMessage(customization.prefix + "Usage: /sg party message <Text>");
				return true;
			}
			String message = "";
			// Words from args[2] onward are joined, each followed by a space, so "/sg p m hi all"
			// sends "hi all " with a trailing space.
			for (int i = 2;i<args.length;i++) message += args[i] + " ";
			data.party.sendMessage(player, message);
		}
		else if (subCommand.equals("chat") || subCommand.equals("c")) {
			if (data.party == null) { 
				player.sendMessage(customization.messages.get("No-Party"));
				return true;
			}
			Party party = data.party;
			// Chat mode is a toggle kept as the player's UUID in the party's chatToggleList;
			// running the command again flips it back.
			if (party.chatToggleList.contains(player.getUniqueId())) {
				party.chatToggleList.remove(player.getUniqueId());
				player.sendMessage(customization.getParty("Party-Chat-Disable"));
			}
			else {
				party.chatToggleList.add(player.getUniqueId());
				player.sendMessage(customization.getParty("Party-Chat-Enable"));
			}
		}
		else {
			// Any other word, including a mistyped shortcut, lands here.
			player.sendMessage(customization.messages.get("Party-Unknown-Command"));
			return true;
		}
		return true;
	}

}

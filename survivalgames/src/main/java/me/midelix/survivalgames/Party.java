/*
 * Keeps one named player group. The constructor registers it in the plugin's parties map under its
 * lower-cased name and makes the creator both leader and first member, and each member's
 * PlayerData.party points back to it. Members and pending invites are held by UUID, and invites
 * lapse through a delayed scheduler task. Join, leave and disband keep the map, the lists and that
 * party field in step, and broadcast to whoever is in playersList at the time.
 */
package me.midelix.survivalgames;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.entity.Player;

public class Party
{
	/**
	 * The leader is stored by name, not UUID, so getLeader finds them only while a player with
	 * that name is online.
	 */
	public String leaderName;
	String partyName;
	public ArrayList<UUID> playersList = new ArrayList<UUID>();
	public ArrayList<UUID> chatToggleList = new ArrayList<UUID>();
	ArrayList<UUID> invitedList = new ArrayList<UUID>();
	
	public Party(Player player, String partyName)
	{
		this.partyName = partyName;
		this.leaderName = player.getName();
		SurvivalGames.getInstance().parties.put(partyName.toLowerCase(), this);
		PlayerDataManager.get(player).party = this;
		playersList.add(player.getUniqueId());
	}
	
	public Player getLeader() {
		return Bukkit.getPlayer(leaderName);
	}
	
	public List<Player> getPlayers() {
		return Utils.getPlayers(playersList);
	}
	
	public boolean isInvited(Player player) {
		return invitedList.contains(player.getUniqueId());
	}
	
	public void invite(final Player p)
	{
		final UUID playerUUID = p.getUniqueId();
		invitedList.add(playerUUID);
		p.sendMessage(Customization.getInstance().getParty("Party-Invite-Send").replace("%leader%", leaderName).replace("%party%", partyName));
		p.sendMessage(Customization.getInstance().getParty("Party-Invite-Send-Expiration-Warn"));
		Utils.playSound(p, "Invite-Receive");
		p.playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		sendMessage(Customization.getInstance().getParty("Party-Player-Invited-Notification").replace("%leader%", leaderName).replace("%player%", p.getName()));
		// 600 ticks is 30 seconds at the normal 20 ticks per second. The task drops the UUID
		// whether or not the invite was used, and warns the player only if they never joined.
		// Inviting the same player twice adds two entries, and each task removes one.
		Bukkit.getScheduler().scheduleSyncDelayedTask(SurvivalGames.getInstance(), new Runnable() { public void run() { invitedList.remove(playerUUID); if (!playersList.contains(playerUUID)) { p.sendMessage(Customization.getInstance().getParty("Party-Invite-Expire")); }}}, 600L);
	}
	
	public void join(Player p) {
		invitedList.remove(p.getUniqueId());
		// The player is added before the broadcast, so the newcomer also sees their own join
		// message.
		playersList.add(p.getUniqueId());
		PlayerDataManager.get(p).party = this;
		sendMessage(Customization.getInstance().getParty("Party-Player-Join-Broadcast").replace("%player%", p.getName()));
	}
	
	public void leave(Player p)
	{
		// The player is removed before the broadcast, so the notice reaches only the remaining
		// members, and the leaver gets a separate message.
		playersList.remove(p.getUniqueId());
		chatToggleList.remove(p.getUniqueId());
		PlayerDataManager.get(p).party = null;
		sendMessage(Customization.getInstance().getParty("Party-Player-Leave-Broadcast").replace("%player%", p.getName()));
		p.sendMessage(Customization.getInstance().getParty("Party-Player-Leave"));
	}
	
	public void sendMessage(String m) {
		for (Player p : getPlayers())
			p.sendMessage(m);
	}
	
	public void sendMessage(Player sender, String message) {
		sendMessage(Customization.getInstance().partyPrefix + ChatColor.YELLOW + sender.getName() + ChatColor.AQUA + ": " + ChatColor.GRAY + message);
	}
	
	public void disband()
	{
		// Only the map entry and each member's party link are cleared here; the member and invite
		// lists keep their contents.
		SurvivalGames.getInstance().parties.remove(partyName.toLowerCase());
		for (Player p : getPlayers())
		{
			p.sendMessage(Customization.getInstance().getParty("Party-Disband"));
			PlayerDataManager.get(p).party = null;
		}
	}
}

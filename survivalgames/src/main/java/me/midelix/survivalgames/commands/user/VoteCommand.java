/*
 * Opens a vote menu of arenas, allowed only in bungee mode for spectators before an arena has been
 * selected. For each arena it adds the arena's vote item and a glass pane in the second row whose
 * colour reflects how many of the player's stored votes name that arena.
 */
package me.midelix.survivalgames.commands.user;

import java.util.ArrayList;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import com.cryptomorin.xseries.XMaterial;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VoteCommand extends SubCommand {

	public VoteCommand() {
		super(null, false, null);
	}
	
	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		Player player = (Player) sender;
		if (Config.getInstance().BungeeMode == false) {
			player.sendMessage(customization.messages.get("Command-Disabled"));
			return true;
		}
		// Voting needs the player in spectatorList and no arena chosen yet by the bungee mode.
		if (!plugin.spectatorList.contains(player.getUniqueId()) || plugin.bungeeMode.selectedArena != null) {
			player.sendMessage(customization.messages.get("Cant-Vote"));
			return true;
		}
        // The menu has 18 slots. The first row gets the vote items and the second row, from slot
        // 9, gets one status pane per arena in the same order, so it holds the first nine arenas.
        Inventory inv = Bukkit.createInventory(null, 18, customization.inventories.get("Vote"));
        // A copy is taken so removeAll below trims only this local list, not the votes stored in
        // PlayerData.
        ArrayList<String> votes = new ArrayList<String>(PlayerDataManager.get(player).votes);
        ArrayList<String> arenaVotes = new ArrayList<String>();
        int slot = 9;
        for (Arena arena : Arena.arenaObjects) {
        	// Slot 18 is past the end of the menu, so arenas after the ninth are left out.
        	if (slot == 18) break;
        	// addItem places vote items from the start of the inventory, ahead of the panes set
        	// from slot 9 onward.
        	inv.addItem(arena.voteItem);
        	for (String name : votes) {
        		if (name.equals(arena.name)) arenaVotes.add(arena.name);
        	}
        	votes.removeAll(arenaVotes);
        	ItemStack item = XMaterial.GRAY_STAINED_GLASS_PANE.parseItem();
        	// The count picks the colour: 0 gray, 1 lime, 2 yellow, 3 red, and more than 3 stays
        	// gray. With votes ["A","A","B"], arena A shows yellow and B lime.
        	if (arenaVotes.size() == 1) item = XMaterial.LIME_STAINED_GLASS_PANE.parseItem();
        	else if (arenaVotes.size() == 2) item = XMaterial.YELLOW_STAINED_GLASS_PANE.parseItem();
        	else if (arenaVotes.size() == 3) item = XMaterial.RED_STAINED_GLASS_PANE.parseItem();
        	// Cleared so the next arena's count starts at zero.
        	arenaVotes.clear();
        	inv.setItem(slot, item);
        	slot++;
        }
        player.openInventory(inv);
		return true;
	}

}

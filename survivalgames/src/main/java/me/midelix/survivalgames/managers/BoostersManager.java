package me.midelix.survivalgames.managers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.utils.ItemStackBuilder;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Boosters form a queue; only the first one is active and shown as counting down.
 */
public class BoostersManager 
{
	ArrayList<Booster> boosters;
	DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private static BoostersManager instance;
	
	public static BoostersManager getInstance() {return instance;}
	
	public BoostersManager() 
	{
		instance = this;
		boosters = new ArrayList<>();
		load();
	}
	
	public void load() 
	{
		//Load the boosters from the configuration file
		if(SurvivalGames.getInstance().getConfig().contains("Active-Boosters"))
		{
			for(String s : SurvivalGames.getInstance().getConfig().getStringList("Active-Boosters")) 
			{
				// Each entry is "owner : modifier : hours", e.g. "name : 2 : 1.5" gives modifier 2
				// for 5400 seconds.
				String[] split = s.split(" : ");
				addBooster(split[0], Integer.parseInt(split[1]), Double.parseDouble(split[2]));
			}
		}
	}
	
	public void save() 
	{
		//Save the boosters to the config file
		ArrayList<String> boostersConfig = new ArrayList<>();
		
		for(Booster b : boosters) 
		{
			// Only the first, active booster counts down; queued ones keep their time.
			if(b == boosters.get(0)) b.updateDuration();
			if(b.secondsRemaining < 1) continue;
			
			// Hours are written with up to two decimals, e.g. 5400 s becomes "1.5".
			boostersConfig.add(b.owner + " : " + b.modifier + " : " + twoDForm.format(b.secondsRemaining/3600.0));
		}
		// Reloading first picks up edits made to the file, but drops any unsaved in-memory config
		// changes.
		SurvivalGames.getInstance().reloadConfig();
		SurvivalGames.getInstance().getConfig().set("Active-Boosters", boostersConfig);
		SurvivalGames.getInstance().saveConfig();
	}
	
	public void showBoosters(Player p) 
	{
		//Create an inventory (chest interface) with all the active boosters
		Inventory inv = Bukkit.createInventory(p, Utils.getInventorySize(boosters.size()), Customization.getInstance().inventories.get("Boosters"));
		int i = 0;
		Booster expired = null;
		for(Booster b : boosters) 
		{
			// Only the first, active booster's time is refreshed. If it has run out, it is removed
			// and the inventory is rebuilt.
			if(i == 0)
			{
				b.updateDuration();
				if(b.secondsRemaining < 1) 
				{
					expired = b;
					break;
				}
			}
			
			long time = b.secondsRemaining;
			long minutes = 0;
			long hours = 0;
			// Splits seconds into hours and minutes, e.g. 3725 s gives 62 min, then 1 hour 2
			// minutes.
			while(time >= 60) 
			{
				time -= 60;
				minutes++;
			}
			
			while(minutes >= 60) 
			{
				minutes -= 60;
				hours++;
			}
			ItemStackBuilder item = new ItemStackBuilder(Material.CHEST).setName(ChatColor.YELLOW + "" + ChatColor.BOLD + "x" + b.modifier + " Booster")
					.addLore(ChatColor.AQUA + "Time remaining: " + hours + " hours, " + minutes + " minutes")
					.addLore(ChatColor.RED + "" + ChatColor.BOLD + "Owner: " + b.owner);
					item.addLore(" ", i == 0 ? (ChatColor.GREEN + "" + ChatColor.BOLD + "- Active") : (ChatColor.RED + "" + ChatColor.BOLD + "- Inactive"));
			inv.addItem(item.build());
			
			i++;
		}
		
		if(expired != null) 
		{
			removeBooster(expired);
			
			//Recreate the inventory
			showBoosters(p);
			return;
		}
		
		p.openInventory(inv);
	}
	
	public void addBooster(String owner, int modifier, double hoursDuration) 
	{
		// 1.5 hours gives 5400 seconds; fractions of a second are dropped.
		Booster b = new Booster(owner, modifier, (long) (hoursDuration*60.0*60.0));
		this.boosters.add(b);
	}
	
	public boolean areBoostersActive() 
	{
		return !boosters.isEmpty(); 
	}
	
	public int getCurrentModifier() 
	{
		if(boosters.isEmpty()) return 1;
		
		Booster b = boosters.get(0);
		b.updateDuration();
		// A booster with 1 second or less counts as expired. Recursion discards expired boosters
		// until one is active or the list is empty, which yields 1.
		if(b.secondsRemaining > 1) return b.modifier;
		removeBooster(b);
		
		return getCurrentModifier();
	}
	
	public void removeBooster(Booster b) 
	{
		boosters.remove(b);
		
		//After removing a booster, make sure to update the systemtime of the following boosters to prevent them from expiring
		//because of the systemTime variable with a long ago time
		for(Booster booster : boosters) 
		{
			booster.systemTime = System.currentTimeMillis();
		}
	}
	
	private class Booster 
	{
		String owner;
		int modifier;
		long secondsRemaining;
		
		//Record the time in milliseconds (System.currentTimeMillis())
		public long systemTime;
		
		public Booster(String owner, int modifier, long secondsRemaining) 
		{
			this.owner = owner;
			this.modifier = modifier;
			this.secondsRemaining = secondsRemaining;
			this.systemTime = System.currentTimeMillis();
		}
		
		public void updateDuration() 
		{
			//Update the time left on the booster based on the milliseconds passed since it was created or its duration updated last
			long now = System.currentTimeMillis();
			
			// Only whole elapsed seconds are counted, e.g. 2500 ms counts as 2; the other 500 ms count
			// at the next update.
			long passed_seconds = (now-systemTime)/1000L;
			secondsRemaining -= passed_seconds;
			
			systemTime += passed_seconds*1000L;
		}
	}
}

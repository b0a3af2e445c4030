/*
 * Reads achievements.yml into score tiers per achievement type, builds a shared chest-GUI template
 * once, and fills a copy of it per player. The constructor writes default tiers for any type
 * missing from the file, saves the file and loads every tier back. It also gives each achievement
 * a fixed position in the template. getAchievements(PlayerData) clones the template and marks each
 * tier locked or unlocked against the player's stats. checkPlayer fires an achievement when a stat
 * exactly equals a tier's score; send then runs its prize command, messages and sounds, and
 * updates the player's own achievements inventory at the same position.
 */
package me.midelix.survivalgames.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.utils.FlexibleSmartInventory;
import me.midelix.survivalgames.utils.ItemStackBuilder;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class AchievementsManager 
{
	private static AchievementsManager instance;
	
	public static AchievementsManager getInstance() {return instance;}
	
	/**
	 * Tiers per type; stays empty when Enabled is false, which is what isEnabled reports.
	 */
	private final HashMap<AchievementType, ArrayList<Achievement>> achievements = new HashMap<>();

	private String guiTitle;
	private ItemStack achievementLockedItem;
	private ItemStack achievementUnlockedItem;
	private String achievementDescription;
	private String achievementPrize;
	private ArrayList<String> unlockMessages;
	
	/**
	 * Template holding every achievement's slot; it is never filled with items itself, only cloned
	 * per player.
	 */
	FlexibleSmartInventory original;
	
	public AchievementsManager() 
	{
		// Registered before the Enabled check, so getInstance returns this object even when
		// achievements are disabled.
		AchievementsManager.instance = this;
		FileConfiguration f = FilesManager.getInstance().getConfig("achievements.yml");
		if(!f.getBoolean("Enabled")) return;
		
		guiTitle = Utils.colorize(f.getString("GUI-Title"));
		achievementLockedItem = Utils.getItemStack(f.getString("GUI-Items-Styling.Locked-Item"),false,true);
		achievementUnlockedItem = Utils.getItemStack(f.getString("GUI-Items-Styling.Unlocked-Item"),false,true);
		achievementDescription = Utils.colorize(f.getString("GUI-Items-Styling.Name"));
		achievementPrize = Utils.colorize(f.getString("GUI-Items-Styling.Prize"));
		unlockMessages = new ArrayList<>();
		for(String s : f.getStringList("Unlock-Message")) unlockMessages.add(Utils.colorize(s));
		
		//First, generate the achievements in the config file if they don't exist yet
		for(AchievementType type : AchievementType.values()) 
		{
			// Types already present in the file are left untouched, so edited tiers are not
			// overwritten.
			if(f.contains("Achievements."+type.name().toLowerCase())) continue;
			
			for(int x : type.levels) 
			{
				String p = "Achievements."+type.name().toLowerCase()+"."+x+".";
				f.set(p+"description", type.defaultDescription.replace("%x%", String.valueOf(x)));
				// The prize is the tier times the type's multiplier, truncated to int; e.g. KILLS
				// tier 30 with multiplier 10 gives "Earn 300 coins!" and the command
				// "survivalgames coins add %player% 300".
				f.set(p+"prize-description", "Earn "+((int)(type.prizeMultiplier*x))+" coins!");
				f.set(p+"executed-command", "survivalgames coins add %player% "+((int)(type.prizeMultiplier*x)));
			}
		}
		FilesManager.getInstance().saveConfig("achievements.yml");
		
		//After loading all of them
		for(AchievementType type : AchievementType.values()) 
		{
			String path = "Achievements."+type.name().toLowerCase();
			ArrayList<Achievement> achs = new ArrayList<>();
			if(!f.getConfigurationSection(path).getKeys(false).isEmpty()) 
			{
				// Tiers come from the file's keys, so custom tiers can be added there; each key
				// must parse as an int.
				for(String x : f.getConfigurationSection(path).getKeys(false)) 
				{
					String p = "Achievements."+type.name().toLowerCase()+"."+x+".";
					achs.add(new Achievement(Integer.parseInt(x), f.getString(p+"description"), f.getString(p+"prize-description"), f.getString(p+"executed-command")));
				}
			}
			achievements.put(type, achs);
		}
		
		// The flat list is in enum order, then file key order; positions are handed out in that
		// same order and stored on each achievement, so every per-player copy and send use the
		// same slots.
		List<Achievement> as = getAchievements();
		original = new FlexibleSmartInventory(guiTitle);
		original.addInventory("", as.size(), null);
		List<FlexibleSmartInventory.PositionData> positions = original.prepareForItems(0, as.size());
		
		int i = 0;
		for(Achievement a : as) 
		{
			FlexibleSmartInventory.PositionData p = positions.get(i);
			a.id = p.id;
			a.subId = p.subId;
			a.slot = p.slot;
			i++;
		}
	}
	
	public FlexibleSmartInventory getAchievements(PlayerData data) 
	{
		if(!isEnabled()) return null;
		// Indexed by ordinal, so this array must follow the enum order KILLS, GAMES_PLAYED, WINS,
		// PLAYER_RANK; a length mismatch returns null.
		int[] scores = {data.kills, data.gamesPlayed, data.wins, data.rank};
		if(scores.length != AchievementType.values().length) return null;
		FlexibleSmartInventory inv = original.clone();
		
		for(AchievementType type : AchievementType.values()) 
		{
			int score = scores[type.ordinal()];
			List<Achievement> list = achievements.get(type);
			for(Achievement a : list) 
			{
				// A tier is unlocked when the score is at least its requirement; e.g. 40 kills
				// unlocks the 10 and 30 tiers but not 50. The styling items are cloned so the
				// shared ones stay unchanged.
				ItemStack item = new ItemStackBuilder(score >= a.score ? achievementUnlockedItem.clone() : achievementLockedItem.clone())
						.setName(achievementDescription.replace("%description%", a.description))
						.addLore(" ", achievementPrize.replace("%prizeDescription%", a.prizeDescription)).build();
				inv.setItem(a.id, a.subId, a.slot, item);
			}
		}
		
		return inv;
	}
	
	public boolean isEnabled() 
	{
		return !achievements.isEmpty();
	}
	
	public String getGuiTitle() 
	{
		return guiTitle;
	}
	
	public void checkPlayer(Player p, AchievementType type, int value) 
	{
		//When the player reaches the necessary value to unlock an achievement of the mentioned type, check the achievement
		if(!isEnabled()) return;
		
		for(Achievement a : achievements.get(type)) 
		{
			// Uses exact equality, so an achievement fires only on a call whose value equals its
			// tier, and only the first matching tier is sent.
			if(value == a.score) 
			{
				a.send(p);
				break;
			}
		}
	}
	
	public List<Achievement> getAchievements() 
	{
		//List of achievements from all types
		List<Achievement> list = new ArrayList<>();
		for(AchievementType type : AchievementType.values()) list.addAll(achievements.get(type));
		return list;
	}
	
	public int getSize() 
	{
		return getAchievements().size();
	}
	
	/**
	 * Each constant carries its default description, prize multiplier and tier scores as varargs;
	 * the constant order must match the scores array in getAchievements(PlayerData).
	 */
	public enum AchievementType 
	{
		//%x% will be replaced with the required score on the custom descriptions for each achievement
		//Default prize multipliers for each score multiplier
		
		KILLS("Get %x% kills!", 10, 		10,30,50,100,150,200,500,1000),
		GAMES_PLAYED("Play %x% game(s)!", 10, 5,20,50,100,200,500,750,1000,2000),
		WINS("Win %x% game(s)!", 100, 		1,5,10,20,50,100,250,500,1000),
		PLAYER_RANK("Reach rank %x%!",100, 	5,10,15,20,25,30);
		
		public String defaultDescription;
		public double prizeMultiplier;
		public int[] levels;
		
		AchievementType(String defaultDescription, double prizeMultiplier, int... levels)
		{
			this.defaultDescription = defaultDescription;
			this.prizeMultiplier = prizeMultiplier;
			this.levels = levels;
		}
	}
	
	public class Achievement 
	{
		int score;
		String description;
		String prizeDescription;
		String executedCommand;
		
		int id, subId, slot;
		
		public Achievement(int score, String description, String prizeDescription, String executedCommand) 
		{
			this.score = score;
			this.description = description;
			this.prizeDescription = prizeDescription;
			this.executedCommand = executedCommand;
		}
		
		/**
		 * Runs the prize command from the console with %player% replaced, then sends the messages,
		 * GUI update, title and sounds.
		 */
		public void send(Player p) 
		{
			//The player has unlocked this achievement by reaching the required score. Run the command that belongs to this achievement
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), executedCommand.replace("%player%", p.getName()));
			// One random color is picked per unlock and used for every message line.
			ChatColor color = Utils.getRandomColor();
			for(String s : unlockMessages) p.sendMessage(s.replace("%randomcolor%", color.toString()).replace("%description%", description).replace("%prize%", prizeDescription));
			
			ItemStack item = new ItemStackBuilder(achievementUnlockedItem.clone())
					.setName(achievementDescription.replace("%description%", description))
					.addLore(" ", achievementPrize.replace("%prizeDescription%", prizeDescription)).build();
			
			// Updates the player's stored achievements inventory at this achievement's position,
			// so the GUI shows it unlocked.
			PlayerDataManager.get(p).achievements.setItem(id, subId, slot, item);
			
			if(SurvivalGames.getInstance().title_achievement != null) TitleManager.getInstance().sendTitle(p, SurvivalGames.getInstance().title_achievement);
			Utils.playSound(p, "Achievement-Unlock");
			
			// Plays the celebration sound every 5 ticks after a 5 tick delay; cancel() at x == 7
			// does not stop that run, so the sound plays 8 times.
			new BukkitRunnable() 
			{
				int x = 0;
				@Override
				public void run() 
				{
					if(x == 7) cancel();
					
					Utils.playSound(p, "Achievement-Celebration");
					
					x++;
				}
			}.runTaskTimer(SurvivalGames.getInstance(), 5, 5);
		}
	}
}

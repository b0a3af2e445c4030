package me.midelix.survivalgames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

//Scans an arena's cuboid over several ticks, collecting chests and ender chests
public class Create implements Runnable{
	private main plugin;
	private Cuboid cuboid;
	String arenaName;
	private final Iterator<Block> session;
	private int timerID;
	ChatColor color = ChatColor.RED;
	ArrayList<Block> chests = new ArrayList<Block>();
	HashMap<Block, Inventory> enderchests = new HashMap<Block, Inventory>();
	Player p;
	String sg;
	int minPlayers, maxPlayers;
	int current = 0;
	/**
	 * The block count at which the next progress message is due. It advances by actualbegin each
	 * time a message is sent.
	 */
	int actualbegin = 3000000;
	int begin = 3000000;
	int blocksPerTicks = 10000;
	int ticks = 1;
	boolean updating = false;
	int total;
	public Create(main plugin, String arenaName, Cuboid cuboid, Player p, String sg, int minPlayers, int maxPlayers, boolean updating) {
		this.plugin = plugin;
		this.cuboid = cuboid;
		this.arenaName = arenaName;
		this.p = p;
		this.sg = sg;
		this.minPlayers = minPlayers;
		this.maxPlayers = maxPlayers;
		// The iterator is created once, so each run resumes where the previous one stopped.
		session = cuboid.iterator();
		this.updating = updating;
		this.blocksPerTicks = plugin.config.BlocksPerTicks;
		this.ticks = plugin.config.RunsEveryTicks;
		this.actualbegin = plugin.config.SendsMessageEveryBlocks;
		this.begin = actualbegin;
		total = cuboid.getSizeX()*cuboid.getSizeY()*cuboid.getSizeZ();
		//Scheduling a repeating task that runs every configured amount of ticks
		timerID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this, 1, ticks);
	}
	
	@Override
	public void run(){
		//Running blocksPerTicks times or until the iterator ends
		for (int i = 0; i < blocksPerTicks && session.hasNext(); i++){
			//Getting the next block, adding if chest or adding the ender chest and it's inventory
			Block block = session.next();
			if (block.getType().equals(Material.CHEST)){
				chests.add(block);
			}
			else if (block.getType().equals(Material.ENDER_CHEST)){
				// Each ender chest gets its own 27-slot inventory with no holder, separate from
				// any player's ender chest.
				enderchests.put(block, Bukkit.createInventory(null, 27));
			}
			++current;
		}
		//Only send a message every configured amount of blocks
		if (current >= begin){
			//Adding the actual begin to the default begin variable
			begin+=actualbegin;
			//Getting the percentage
			double percentage = (double) (current*100f)/total;
			//Casting the percentage to String, then getting the first chars that make sence
			String per = "";
			String percen = String.valueOf(percentage);
			// This keeps the first four characters, so "33.333…" becomes "33.3" and "100.0"
			// becomes "100.".
			for (int i = 0; i < 4 && i < percen.length(); i++){
				per+=percen.toCharArray()[i];
			}
			//Setting the color
			ChatColor per_color = ChatColor.RED;
			if (percentage > 50){
				per_color = ChatColor.YELLOW;
			}
			if (percentage > 80){
				per_color = ChatColor.GREEN;
			}
			//Getting the speed and the estimated remaining time
			int bps = ((blocksPerTicks/ticks)*20);
			// For example, (6,000,000 - 3,000,000) / 1,000,000 gives 3 seconds.
			int eta = (total-current)/bps;
			p.sendMessage(ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+" ---------"+ChatColor.GOLD+(!updating ? " Creating" : " Updating")+" Info "+ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+"--------- ");
			p.sendMessage(sg+"Arena: "+ChatColor.AQUA+arenaName);
			p.sendMessage(sg+"Process percentage: "+per_color+per+"%");
			p.sendMessage(sg+"Blocks checked: "+ChatColor.AQUA+current);
			p.sendMessage(sg+"Total blocks: "+ChatColor.AQUA+total);
			p.sendMessage(sg+"Chests - Enderchests: "+ChatColor.AQUA+chests.size()+ChatColor.GOLD+" - "+ChatColor.AQUA+enderchests.size());
			p.sendMessage(sg+"Current speed: "+ChatColor.AQUA+bps+" Blocks/Second");
			p.sendMessage(sg+"Estimated time until finish: "+ChatColor.AQUA+eta+ChatColor.GOLD+"s!");
			p.sendMessage(ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+" ------------------------------ ");
		}
		//When the iterator ends
		if (!session.hasNext()){
			//Stops the repeating loop because it has successfully completed its task
			Bukkit.getServer().getScheduler().cancelTask(timerID);
			int a = 0;
			int b = 0;
			if (updating == true){
				//If updating, make sure to clear them to start on a clean state
				plugin.getArenasConfig().set("Arenas."+arenaName+".chests", null);
				plugin.getArenasConfig().set("Arenas."+arenaName+".ender-chests", null);
			}
			// Chest indexes start at 1 and follow scan order.
			for (Block chest : chests){
				a++;
				String w = chest.getWorld().getName();
				int x = chest.getLocation().getBlockX();
				int y = chest.getLocation().getBlockY();
				int z = chest.getLocation().getBlockZ();
				plugin.getArenasConfig().set("Arenas."+arenaName+".chests."+a+".world", w);
				plugin.getArenasConfig().set("Arenas."+arenaName+".chests."+a+".x", x);
				plugin.getArenasConfig().set("Arenas."+arenaName+".chests."+a+".y", y);
				plugin.getArenasConfig().set("Arenas."+arenaName+".chests."+a+".z", z);
			}
			// HashMap order decides the numbering, so ender-chest indexes can differ between
			// scans.
			for (Block enderchest : enderchests.keySet()){
				b++;
				String w = enderchest.getWorld().getName();
				int x = enderchest.getLocation().getBlockX();
				int y = enderchest.getLocation().getBlockY();
				int z = enderchest.getLocation().getBlockZ();
				plugin.getArenasConfig().set("Arenas."+arenaName+".ender-chests."+b+".world", w);
				plugin.getArenasConfig().set("Arenas."+arenaName+".ender-chests."+b+".x", x);
				plugin.getArenasConfig().set("Arenas."+arenaName+".ender-chests."+b+".y", y);
				plugin.getArenasConfig().set("Arenas."+arenaName+".ender-chests."+b+".z", z);
			}
			plugin.saveArenasConfig();
			if (updating == false){
				//Creating the instance of the arena
				new Arena(arenaName, minPlayers, maxPlayers, cuboid, ArenaState.WAITING, null, 1200, 30, 30, 60, 600, 2, 4, null, 30, 120, 3, chests, null, enderchests, 20, 2, 4, plugin);
			}
			else{
				// The arena must already exist. Its chest list is refilled in place, so anything
				// holding that list sees the new blocks.
				Arena ar = Arena.valueOf(arenaName);
				ar.getChests().clear();
				ar.getChests().addAll(chests);
				ar.setEnderchests(enderchests);
			}
			p.sendMessage(sg+"Successfully "+(updating ? "updated the arena!" : "created a new arena!")+" Found "+ChatColor.AQUA+a+ChatColor.GOLD+" chests and "+ChatColor.AQUA+b+ChatColor.GOLD+" enderchests!");
		}
	}
}

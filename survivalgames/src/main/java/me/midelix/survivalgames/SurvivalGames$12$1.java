package me.midelix.survivalgames;

import java.util.List;
import java.util.Map;

import com.cryptomorin.xseries.XMaterial;

import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.block.data.Directional;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Writes the loaded top list onto the stored top signs and their skulls. It is started with
 * runTask, so the block changes run on the main thread.
 */
class SurvivalGames$12$1 extends BukkitRunnable
{
  final SurvivalGames$12 parent;
  private final FileConfiguration file;
  private final String path;
  private final SurvivalGamesAPI.StatType stat;
  private final List top;
  
  SurvivalGames$12$1(SurvivalGames$12 parent, FileConfiguration file, String path, SurvivalGamesAPI.StatType stat, List top) {
    this.parent = parent;
    this.file = file;
    this.path = path;
    this.stat = stat;
    this.top = top;
  }
  
  public void run()
  {
    // Each key is a 1-based rank, so rank 3 reads top entry index 2.
    for (String position : this.file.getConfigurationSection(this.path).getKeys(false))
    {
      String signPath = "Signs.Top." + this.stat.name() + "." + position;
      World world = this.parent.plugin.loadWorld(this.file.getString(signPath + ".world"));
      Block signBlock = world.getBlockAt(this.file.getInt(signPath + ".x"), this.file.getInt(signPath + ".y"), this.file.getInt(signPath + ".z"));
      
      if ((signBlock != null) && (signBlock.getState() instanceof Sign))
      {
        Sign sign = (Sign)signBlock.getState();
        // Only signs that still show the prefix, a "Top" line and a number on line 2 are changed.
        // For example, "#3 name" yields "3".
        if ((sign.getLine(0).equals(Customization.getInstance().signsHeader)) && (sign.getLine(1).startsWith("Top")) && (Utils.checkNumbers(sign.getLine(2).replace("#", "").split(" ")[0]))) {
          String name = (String)((Map.Entry)this.top.get(Integer.valueOf(position).intValue() - 1)).getKey();
          // Entries containing NO_PLAYER are shown as that bare text, and their skull then uses
          // MHF_Question.
          if (name.contains("NO_PLAYER")) {
            name = "NO_PLAYER";
          }
          sign.setLine(2, "#" + position + " " + name);
          sign.setLine(3, "(" + ((Map.Entry)this.top.get(Integer.valueOf(position).intValue() - 1)).getValue() + ")");
          sign.update(true);
          
          if (name.equals("NO_PLAYER")) {
            name = "MHF_Question";
          }
          // The skull sits either right above the sign or above the block the sign is attached to
          Block skullBlock = null;
          Location location = sign.getLocation().add(0.0D, 1.0D, 0.0D);
          if (location.getBlock().getState() instanceof Skull) {
            skullBlock = location.getBlock();
          } else {
            BlockFace facing = !XMaterial.supports(13) ? ((org.bukkit.material.Sign)sign.getData()).getFacing() : sign.getBlockData() instanceof Directional ? ((Directional)sign.getBlockData()).getFacing() : BlockFace.SELF;
            // The offset runs opposite to the facing, one block back. A WEST-facing sign checks x
            // + 1.
            if (facing.equals(BlockFace.WEST)) {
              location.add(1.0D, 0.0D, 0.0D);
            }
            if (facing.equals(BlockFace.SOUTH)) {
              location.add(0.0D, 0.0D, -1.0D);
            }
            if (facing.equals(BlockFace.EAST)) {
              location.add(-1.0D, 0.0D, 0.0D);
            }
            if (facing.equals(BlockFace.NORTH)) {
              location.add(0.0D, 0.0D, 1.0D);
            }
            if (location.getBlock().getState() instanceof Skull) {
              skullBlock = location.getBlock();
            }
          }
          if (skullBlock != null) {
            Skull skull = (Skull)skullBlock.getState();
            if (!XMaterial.supports(13)) skull.setSkullType(SkullType.PLAYER);
            skull.setOwner(name);
            skull.update();
          }
        }
      }
    }
  }
}

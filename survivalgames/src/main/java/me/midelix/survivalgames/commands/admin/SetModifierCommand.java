/*
 * Sets a player's modifier value. For an online player, the value is written straight into their
 * in-memory PlayerData. For any other name, SurvivalGamesAPI.executeDatabaseUpdate runs a callback
 * that writes the value either to the MySQL row or to players.yml. The callback chooses between
 * them by whether names[1] was left null. That two-slot array is shared between this method and
 * the API call.
 */
package me.midelix.survivalgames.commands.admin;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.SurvivalGamesAPI;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SetModifierCommand extends SubCommand {

    public SetModifierCommand() {
        super("sg.setmodifier", true, "<Player> <Modifier>");
    }


    @Override
    public boolean execute(final SurvivalGames plugin, final Customization c, final CommandSender sender, String[] args) {
        if (args.length < 3) return false;
        // The modifier is checked before the player lookup, so a non-numeric value is refused even
        // for an unknown name.
        if (!Utils.checkNumbers(args[2])) {
            sender.sendMessage(c.prefix + "Modifier must be a number!");
            return true;
        }
        // Bukkit.getPlayerExact only returns online players of that exact name, so a null here
        // means the stored-data path.
        Player sent = Bukkit.getPlayerExact(args[1]);
        // It is parsed once here and kept final so the callback below can use it.
        final int modifier = Integer.parseInt(args[2]);
        if (sent != null) {
            PlayerData sentData = PlayerDataManager.get(sent);
            sentData.modifier = modifier;
            // joined is also set to true along with the modifier. PlayerData is only changed in
            // memory here, and storage is not touched on this path.
            sentData.joined = true;
            sent.sendMessage(c.messages.get("Player-Modifier-Change"));
            sender.sendMessage(c.prefix + "You have set " + ChatColor.AQUA + sent.getName() + ChatColor.GOLD + " modifier to " + args[2]);
        } else {
            final String[] names = new String[2];
            SurvivalGamesAPI.executeDatabaseUpdate(sender, args[1], new BukkitRunnable() {

                @Override
                public void run() {
                    if (names[1] == null) {
                        // The modifier goes into the SQL text directly. This only works because it
                        // is already a parsed int. The player name is bound as a parameter.
                        try (PreparedStatement statement = plugin.mysql.getConnection().prepareStatement("UPDATE " + plugin.mysql.tableName + " SET Modifier=" + modifier + " WHERE player_name= ?;")) {
                            statement.setString(1, names[0]);
                            statement.executeUpdate();
                            sender.sendMessage(c.prefix + "Player " + ChatColor.AQUA + names[0] + ChatColor.GOLD + " modifier has been updated!");
                        } catch (SQLException e) {
                            e.printStackTrace();
                            sender.sendMessage(c.prefix + "Something went wrong while saving the modifier! check console for errors.");
                        }
                    } else {
                        // On the file path, names[0] is the key under Players and names[1] is the
                        // name shown in the message, the same as in ResetCommand.
                        FilesManager.getInstance().getConfig("players.yml").set("Players." + names[0] + ".Modifier", modifier);
                        FilesManager.getInstance().saveConfig("players.yml");
                        sender.sendMessage(c.prefix + "Player " + ChatColor.AQUA + names[1] + ChatColor.GOLD + " modifier has been updated!");
                    }
                }

            }, names);
        }
        return true;
    }

}

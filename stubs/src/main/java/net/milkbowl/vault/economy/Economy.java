// Stand-in for the Vault API type Economy, for the stand-in server; not Vault.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** Player balances, by player name. */
public interface Economy {

    double getBalance(String playerName);

    EconomyResponse depositPlayer(String playerName, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(String playerName, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}

// Stand-in for the Vault plug-in with an economy, for the stand-in server; not Vault.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers an Economy service that keeps the balances in memory, by player name (any case). */
public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        // Vault itself keeps no balances and only registers economies backed by other plug-ins;
        // this stub always registers its own store in memory, so every balance starts at zero
        // again after a restart.
        getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this, ServicePriority.Normal);
    }

    static class MemoryEconomy implements Economy {

        private final Map<String, Double> balances = new HashMap<>();

        @Override
        public double getBalance(String playerName) {
            return balances.getOrDefault(playerName.toLowerCase(Locale.ROOT), 0.0);
        }

        @Override
        public EconomyResponse depositPlayer(String playerName, double amount) {
            balances.put(playerName.toLowerCase(Locale.ROOT), getBalance(playerName) + amount);
            return new EconomyResponse(amount, getBalance(playerName), ResponseType.SUCCESS, null);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return depositPlayer(player.getName(), amount);
        }

        @Override
        public EconomyResponse withdrawPlayer(String playerName, double amount) {
            if (getBalance(playerName) < amount) return new EconomyResponse(0, getBalance(playerName), ResponseType.FAILURE, "Insufficient funds");
            balances.put(playerName.toLowerCase(Locale.ROOT), getBalance(playerName) - amount);
            return new EconomyResponse(amount, getBalance(playerName), ResponseType.SUCCESS, null);
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            return withdrawPlayer(player.getName(), amount);
        }
    }
}

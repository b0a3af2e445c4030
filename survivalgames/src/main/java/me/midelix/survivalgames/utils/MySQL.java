/*
 * Keeps a single JDBC connection to a MySQL database. The constructor builds the URL and connects
 * at once, getConnection reconnects when the connection is missing or fails a validity check, and
 * setupTable creates the player statistics table on an asynchronous Bukkit task.
 */
package me.midelix.survivalgames.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import me.midelix.survivalgames.SurvivalGames;

import org.bukkit.scheduler.BukkitRunnable;

public class MySQL extends Thread {

    String host;
    String port;
    String database;
    String username;
    String password;

    private Connection connection = null;
    String url;
    public String tableName;

    public MySQL(String host, String port, String database, String username, String password, String tableName) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
        this.tableName = tableName;
        // The URL is fixed here, so later changes to the host, port or database fields don't reach
        // connect.
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        // A failed attempt only prints the trace and leaves connection null, so getConnection
        // retries later.
        connect();
    }

    public Connection getConnection() throws SQLException {
        try {
            // isValid waits up to three seconds, and each call tries at most one reconnect.
            if (connection == null || !connection.isValid(3))
                connect();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // With no connection made, callers get the SQLException they handle rather than null.
        if (connection == null) throw new SQLException("No connection to " + url);
        return connection;
    }

    public void connect() {
        try {
            this.connection = DriverManager.getConnection(this.url, this.username, this.password);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setupTable() {
        // Scheduled asynchronously so the query stays off the server's main thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                try (Statement statement = getConnection().createStatement()) {
                    // IF NOT EXISTS makes repeat calls harmless.
                    statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName + " (player_uuid VARCHAR(40), player_name VARCHAR(20), Coins int, Kills int, Deaths int, Wins int, Gamesplayed int, Modifier int, Play_Time VARCHAR(30), Kits VARCHAR(500), Exp int)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.runTaskAsynchronously(SurvivalGames.getInstance());
    }

}

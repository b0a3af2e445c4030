/*
 * Opens a JDBC connection to MySQL from the plugin's config and creates or upgrades the stats
 * table. The constructor reads the config fields and connects immediately, so config.loadConfig
 * must already have run. Callers then use getConnection, which reconnects when the link has
 * dropped, and setupTable, which runs its SQL on an asynchronous Bukkit task.
 */
package me.midelix.survivalgames;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.scheduler.BukkitRunnable;

class MySQL extends Thread {

    main plugin;

    private Connection connection = null;
    String host, port, database, username, password, url, prefix;

    public MySQL(main plugin) {
        this.plugin = plugin;

        host = plugin.config.mysqlhost;
        port = plugin.config.mysqlport;
        database = plugin.config.mysqldatabase;
        username = plugin.config.mysqlusername;
        password = plugin.config.mysqlpassword;
        prefix = plugin.config.tableprefix;
        // Built once here, so changed MySQL settings only take effect in a new instance.
        url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.connect();
        plugin.fixUpdater();
    }

    public Connection getConnection() {
        try {
            // isValid waits up to three seconds, and a null or dead connection triggers a
            // reconnect. If that reconnect fails, the returned value can still be null or the old
            // connection.
            if (connection == null || !connection.isValid(3)) {
                this.connect();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return connection;
    }

    public void connect() {
        try {
            // On failure the stack trace is printed and the previous connection value is kept.
            this.connection = DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setupTable() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs off the main thread. getConnection reconnects first when the connection
                // is missing or no longer valid.
                try (Statement statement = getConnection().createStatement()) {
                    // The table is named by the configured prefix alone.
                    statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + prefix + " (" + "player_uuid VARCHAR(40), " + "player_name VARCHAR(20), " + "Coins int, " + "Kills int, " + "Deaths int, " + "Wins int, " + "Gamesplayed int, " + "Modifier int, " + "Play_Time VARCHAR(30), " + "Kits VARCHAR(500))");
                    // Older tables lack the newer columns; add them when "Kits" is missing
                    ResultSet columns = connection.getMetaData().getColumns(null, null, prefix, "Kits");
                    // The metadata lookup above reads the connection field, which is current
                    // because getConnection in the try header has just refreshed it.
                    if (!columns.next()) {
                        statement.executeUpdate("ALTER TABLE " + prefix + " ADD COLUMN " + "Gamesplayed int, " + "ADD COLUMN " + "Modifier int, " + "ADD COLUMN " + "Play_Time VARCHAR(30), " + "ADD COLUMN " + "Kits VARCHAR(500)");
                    }
                    columns.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }.runTaskAsynchronously(plugin);
    }
}

// Stand-in for the Bukkit API type InvalidConfigurationException, for the stand-in server; not the real API.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) { super(message); }
    public InvalidConfigurationException(Throwable cause) { super(cause); }
}

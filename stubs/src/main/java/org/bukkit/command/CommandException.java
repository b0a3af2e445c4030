// Stand-in for the Bukkit API type CommandException, for the stand-in server; not the real API.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String message, Throwable cause) { super(message, cause); }
}

/*
 * Sends a player a chat line that runs a command when clicked, reaching the BungeeCord chat
 * classes and Player.Spigot only through reflection. The constructor resolves the methods,
 * constructors and enum constant once and stores them in fields. sendMessage then turns
 * legacy-coloured text into components, wraps them in a TextComponent, attaches a RUN_COMMAND
 * click event and hands the result to the player's Spigot view. A failed lookup during
 * construction is rethrown unchecked, so an instance is only produced once each handle has
 * resolved.
 */
package me.midelix.survivalgames.managers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.Lombok;

import org.bukkit.entity.Player;

public class ClickableTextManager {

    private Method fromLegacyText;
    private Constructor<?> textComponentConstructor;

    private Constructor<?> clickEventConstructor;
    private Class<Enum> actionEnum;
    private Enum<?> RUN_COMMAND;

    private Method setClickEvent;
    private Method sendMessage;

    public ClickableTextManager() {
        try {
            Class textComponent = Class.forName("net.md_5.bungee.api.chat.TextComponent");

            this.fromLegacyText = textComponent.getMethod("fromLegacyText", String.class);

            //Search for the right constructor
            Object[] baseComponent = getBaseComponent("Test");
            for (Constructor<?> constructor : textComponent.getConstructors()) {
                try {
                    // The Object cast passes the array as one argument instead of spreading it as
                    // varargs.
                    constructor.newInstance((Object) baseComponent);
                    this.textComponentConstructor = constructor;
                    break;
                } catch (Exception ignored) {
                }
            }
            if (textComponentConstructor == null) {
                throw new NoSuchMethodException();
            }

            Class clickEvent = Class.forName("net.md_5.bungee.api.chat.ClickEvent");
            this.actionEnum = (Class<Enum>) getNestedClass(clickEvent, "Action");

            this.RUN_COMMAND = Enum.valueOf(actionEnum, "RUN_COMMAND");

            this.clickEventConstructor = clickEvent.getConstructor(actionEnum, String.class);

            this.setClickEvent = textComponent.getMethod("setClickEvent", Class.forName("net.md_5.bungee.api.chat.ClickEvent"));

            //Send message
            this.sendMessage = getNestedClass(Class.forName("org.bukkit.entity.Player"), "Spigot").getMethod("sendMessage", Class.forName("net.md_5.bungee.api.chat.BaseComponent"));
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    /**
     * Returns the public member class whose simple name matches, or null when none does.
     */
    private Class<?> getNestedClass(Class<?> parent, String name) {
        for (Class<?> clazz : parent.getClasses()) {
            if (clazz.getSimpleName().equals(name)) {
                return clazz;
            }
        }
        return null;
    }

    private Object[] getBaseComponent(String text) {
        try {
            return (Object[]) this.fromLegacyText.invoke(null, text);
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    private Object getTextComponent(String text, String command) throws InstantiationException, ClassNotFoundException {
        try {
            Object component = textComponentConstructor.newInstance((Object) getBaseComponent(text));
            //Click Event
            Object clickEvent = this.clickEventConstructor.newInstance(this.RUN_COMMAND, "/" + command);
            this.setClickEvent.invoke(component, clickEvent);
            return component;
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    private Object getSpigot(Player player) throws NoSuchMethodException {
        try {
            return Player.class.getMethod("spigot").invoke(player);
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    public void sendMessage(Player player, String text, String command) {
        try {
            // spigot() is looked up again on every call, and the component is passed as the single
            // BaseComponent parameter resolved in the constructor.
            sendMessage.invoke(getSpigot(player), getTextComponent(text, command));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | ClassNotFoundException | InstantiationException ex) {
            ex.printStackTrace();
        }
    }

}

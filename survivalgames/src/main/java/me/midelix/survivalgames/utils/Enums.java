package me.midelix.survivalgames.utils;

/**
 * Container for all enumerators
 */
public class Enums
{

    public enum ArenaState
    {

        /**
         * Text starts empty; setText changes the shared constant, so every user of that state sees
         * the new text.
         */
        WAITING(""), STARTING(""), INGAME("") , DEATHMATCH(""), DISABLED(""), ROLLBACKING("") , SDEATHMATCH(""),FINISHING(""), ;

        String key;

        ArenaState(String key){
            this.key = key;
        }

        public String getText(){
            return this.key;
        }

        public void setText(String key){
            this.key = key;
        }

    }

}

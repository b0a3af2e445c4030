/*
 * Defines the arena states; each constant carries a text label, empty until set.
 */
package me.midelix.survivalgames.utils;

/**
 * Container for all enumerators
 */
public class Enums
{

    public enum ArenaState
    {

        WAITING(""), STARTING(""), INGAME("") , DEATHMATCH(""), DISABLED(""), ROLLBACKING("") , SDEATHMATCH(""),FINISHING(""), ;

        String text;

        ArenaState(String text){
            this.text = text;
        }

        public String getText(){
            return this.text;
        }

        /**
         * Constants are shared, so the new text is seen everywhere.
         */
        public void setText(String text){
            this.text = text;
        }

    }

}

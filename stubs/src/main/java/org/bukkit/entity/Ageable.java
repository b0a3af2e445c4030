// Stand-in for the Bukkit API type Ageable, for the stand-in server; not the real API.
package org.bukkit.entity;

public interface Ageable extends Creature {
    boolean isAdult();
    void setAdult();
    void setBaby();
    int getAge();
    void setAge(int age);
}

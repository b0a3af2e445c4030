// Stand-in for the Bukkit API type LivingEntity, for the stand-in server; not the real API.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Damageable, ProjectileSource {
    Location getEyeLocation();
    boolean addPotionEffect(PotionEffect effect);
    boolean addPotionEffects(Collection<PotionEffect> effects);
    boolean hasPotionEffect(PotionEffectType type);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    Player getKiller();
}

// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A living entity: health, potion effects, and who last hurt it. */
class LivingImpl extends EntityImpl implements LivingEntity {
    double health = 20, maxHealth = 20;
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    PlayerImpl killer;
    long killerTick;

    LivingImpl(WorldImpl world, Location location, EntityType type) { super(world, location, type); }

    @Override
    void tick() {
        super.tick();
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
        }
    }

    @Override public double getHealth() { return health; }

    @Override
    public void setHealth(double h) {
        if (h < 0 || h > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + h + ")");
        health = h;
        if (h == 0 && !dead) world().server.die(this);
    }

    @Override public double getMaxHealth() { return maxHealth; }

    @Override
    public void setMaxHealth(double h) {
        if (h <= 0) throw new IllegalArgumentException("Max health must be greater than 0");
        maxHealth = h;
        if (health > h) health = h;
    }

    @Override public void damage(double amount) { world().server.damage(this, DamageCause.CUSTOM, amount, null); }
    @Override public void damage(double amount, Entity source) { world().server.damage(this, DamageCause.ENTITY_ATTACK, amount, source); }
    /**
     * Eye height is a fixed 1.62 for every living entity in this stub, whereas the real server
     * uses each entity type's own eye height.
     */
    @Override public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier() || (old.getAmplifier() == effect.getAmplifier() && old.getDuration() > effect.getDuration()))) return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> list) {
        boolean all = true;
        for (PotionEffect e : list) all &= addPotionEffect(e);
        return all;
    }

    @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /** The player who hurt this one last, if that was within the last 100 ticks (5 seconds). */
    @Override
    public Player getKiller() {
        return killer != null && world().server.currentTick() - killerTick <= 100 ? killer : null;
    }

}

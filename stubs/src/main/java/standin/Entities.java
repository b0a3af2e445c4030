// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.projectiles.ProjectileSource;

/** The kinds of entity the code spawns: dropped items, falling blocks, TNT, fireworks, arrows, mobs, lightning. */
final class Entities {
    private Entities() {}

    static EntityImpl create(WorldImpl world, Location at, Class<? extends Entity> type) {
        if (TNTPrimed.class.isAssignableFrom(type)) return new Tnt(world, at);
        if (Firework.class.isAssignableFrom(type)) return new FireworkEntity(world, at);
        if (FallingBlock.class.isAssignableFrom(type)) return new Falling(world, at, Material.SAND);
        if (Item.class.isAssignableFrom(type)) return new ItemEntity(world, at, new ItemStack(Material.STONE));
        if (Arrow.class.isAssignableFrom(type) || type == Projectile.class) return new ArrowEntity(world, at);
        if (LightningStrike.class.isAssignableFrom(type)) return new Lightning(world, at, false);
        // Any class not matched here gives null, including a mob interface such as Zombie, since
        // Mob implements only Creature and Ageable; a Bukkit server's spawn builds the asked type
        // or throws IllegalArgumentException.
        if (type.isAssignableFrom(Mob.class)) return new Mob(world, at, EntityType.ZOMBIE);
        return null;
    }

    static EntityImpl create(WorldImpl world, Location at, EntityType type) {
        switch (type) {
            case PRIMED_TNT: return new Tnt(world, at);
            case FIREWORK: return new FireworkEntity(world, at);
            case FALLING_BLOCK: return new Falling(world, at, Material.SAND);
            case ARROW: return new ArrowEntity(world, at);
            case LIGHTNING: return new Lightning(world, at, false);
            // Every living type becomes the same standing Mob, so a spawned ZOMBIE does not
            // implement Zombie. A type not in the cases above, such as DROPPED_ITEM, is a bare
            // entity without its interface.
            default: return type.isAlive() ? new Mob(world, at, type) : new EntityImpl(world, at, type);
        }
    }

    /** A falling block: it lands on the next tick on the first solid block below it. */
    static final class Falling extends EntityImpl implements FallingBlock {
        final Material material;
        boolean dropItem = true;

        Falling(WorldImpl world, Location at, Material material) {
            super(world, at, EntityType.FALLING_BLOCK);
            this.material = material;
        }

        @Override
        void tick() {
            super.tick();
            WorldImpl w = world();
            int x = location.getBlockX(), z = location.getBlockZ(), y = location.getBlockY();
            while (y > 0 && !w.typeAt(x, y - 1, z).isSolid()) y--;
            remove();
            if (y <= 0) return;
            Block block = w.getBlockAt(x, y, z);
            location = block.getLocation().add(0.5, 0, 0.5);
            EntityChangeBlockEvent event = new EntityChangeBlockEvent(this, block, Blocks.createBlockData(material));
            w.server.call(event);
            if (!event.isCancelled()) block.setType(material);
        }

        @Override public Material getMaterial() { return material; }
        @Override public BlockData getBlockData() { return Blocks.createBlockData(material); }
        @Override public boolean getDropItem() { return dropItem; }
        @Override public void setDropItem(boolean drop) { dropItem = drop; }
    }

    /** Primed TNT: explodes when its fuse runs out. */
    static final class Tnt extends EntityImpl implements TNTPrimed {
        int fuse = 80;
        float yield = 4;

        Tnt(WorldImpl world, Location at) { super(world, at, EntityType.PRIMED_TNT); }

        @Override
        void tick() {
            super.tick();
            if (--fuse <= 0) {
                remove();
                world().explode(this, location, yield);
            }
        }

        @Override public int getFuseTicks() { return fuse; }
        @Override public void setFuseTicks(int ticks) { fuse = ticks; }
        @Override public float getYield() { return yield; }
        @Override public void setYield(float y) { yield = y; }
    }

    /** A firework rocket: goes off after a second or so and is gone. */
    static final class FireworkEntity extends EntityImpl implements Firework {
        FireworkMeta meta = ItemMetaImpl.forMaterial(Material.FIREWORK_ROCKET);
        ProjectileSource shooter;

        FireworkEntity(WorldImpl world, Location at) { super(world, at, EntityType.FIREWORK); }

        @Override
        void tick() {
            super.tick();
            if (ticksLived > 10 + 10 * meta.getPower()) remove();
        }

        @Override public FireworkMeta getFireworkMeta() { return meta.clone(); }
        @Override public void setFireworkMeta(FireworkMeta m) { meta = m.clone(); }
        /**
         * Only removes the rocket, with no burst, whereas a server's detonate makes it explode at
         * the next chance.
         */
        @Override public void detonate() { remove(); }
        @Override public ProjectileSource getShooter() { return shooter; }
        @Override public void setShooter(ProjectileSource s) { shooter = s; }
    }

    static final class ArrowEntity extends EntityImpl implements Arrow {
        ProjectileSource shooter;

        ArrowEntity(WorldImpl world, Location at) { super(world, at, EntityType.ARROW); }

        @Override public ProjectileSource getShooter() { return shooter; }
        @Override public void setShooter(ProjectileSource s) { shooter = s; }
    }

    /** An item on the ground: a player within a block and a half picks it up once its delay is over. */
    static final class ItemEntity extends EntityImpl implements Item {
        ItemStack stack;
        int pickupDelay = 10;

        ItemEntity(WorldImpl world, Location at, ItemStack stack) {
            super(world, at, EntityType.DROPPED_ITEM);
            this.stack = stack;
        }

        @Override
        void tick() {
            super.tick();
            if (pickupDelay > 0 && --pickupDelay > 0) return;
            for (PlayerImpl p : world().server.online()) {
                if (p.getWorld() != getWorld() || p.isDead() || p.getGameMode() == org.bukkit.GameMode.SPECTATOR) continue;
                if (p.getLocation().distance(location) > 1.5) continue;
                PlayerPickupItemEvent event = new PlayerPickupItemEvent(p, this, 0);
                world().server.call(event);
                if (event.isCancelled()) continue;
                remove();
                for (ItemStack left : p.getInventory().addItem(stack).values()) world().dropItem(location, left);
                return;
            }
        }

        @Override public ItemStack getItemStack() { return stack; }
        @Override public void setItemStack(ItemStack s) { stack = s.clone(); }
        @Override public int getPickupDelay() { return pickupDelay; }
        @Override public void setPickupDelay(int delay) { pickupDelay = delay; }
    }

    static final class Lightning extends EntityImpl implements LightningStrike {
        final boolean effect;

        Lightning(WorldImpl world, Location at, boolean effect) {
            super(world, at, EntityType.LIGHTNING);
            this.effect = effect;
            // Dead from the start, and it sets no fire and does no damage.
            dead = true;
        }

        @Override public boolean isEffect() { return effect; }
    }

    /** A mob: it only stands where it was spawned and keeps the target it is given. */
    static final class Mob extends LivingImpl implements Creature, Ageable {
        LivingEntity target;
        int age;

        Mob(WorldImpl world, Location at, EntityType type) { super(world, at, type); }

        @Override public void setTarget(LivingEntity t) { target = t; }
        @Override public LivingEntity getTarget() { return target; }
        @Override public boolean isAdult() { return age >= 0; }
        @Override public void setAdult() { age = 0; }
        @Override public void setBaby() { age = -24000; }
        @Override public int getAge() { return age; }
        @Override public void setAge(int a) { age = a; }
    }
}

// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 36 slots (0-8 the hotbar), then boots, leggings, chestplate, helmet (36-39) and the off hand (40). */
final class PlayerInventoryImpl extends InventoryImpl implements PlayerInventory {
    int held;

    PlayerInventoryImpl(PlayerImpl player) { super(player, InventoryType.PLAYER, 41, "Player"); }

    @Override int storageSize() { return 36; }

    @Override
    public ItemStack[] getArmorContents() { return new ItemStack[] {items[36], items[37], items[38], items[39]}; }

    @Override
    public void setArmorContents(ItemStack[] armor) {
        if (armor == null) armor = new ItemStack[4];
        if (armor.length > 4) throw new IllegalArgumentException("Invalid inventory size; expected 4 or less");
        for (int i = 0; i < 4; i++) setItem(36 + i, i < armor.length ? armor[i] : null);
    }

    @Override public ItemStack getHelmet() { return items[39]; }
    @Override public void setHelmet(ItemStack item) { setItem(39, item); }
    @Override public ItemStack getChestplate() { return items[38]; }
    @Override public void setChestplate(ItemStack item) { setItem(38, item); }
    @Override public ItemStack getLeggings() { return items[37]; }
    @Override public void setLeggings(ItemStack item) { setItem(37, item); }
    @Override public ItemStack getBoots() { return items[36]; }
    @Override public void setBoots(ItemStack item) { setItem(36, item); }

    /** The held item; an item of AIR when the hand is empty. */
    @Override
    public ItemStack getItemInMainHand() {
        return items[held] == null ? new ItemStack(Material.AIR, 0) : items[held];
    }

    @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    @Override public ItemStack getItemInHand() { return getItemInMainHand(); }
    @Override public void setItemInHand(ItemStack item) { setItemInMainHand(item); }
    @Override public int getHeldItemSlot() { return held; }

    @Override
    public void setHeldItemSlot(int slot) {
        // Only the stored index changes in this stub. The real server also tells the client which
        // slot is now held.
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }

    @Override public HumanEntity getHolder() { return (HumanEntity) holder; }
}

// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** An open inventory over the player's own. */
class ViewImpl extends InventoryView {
    final PlayerImpl player;
    final Inventory top;
    final String title;

    ViewImpl(PlayerImpl player, Inventory top, String title) {
        this.player = player;
        this.top = top;
        this.title = title;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return player.getInventory(); }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public InventoryType getType() { return top.getType(); }
    @Override public String getTitle() { return title; }

    /**
     * The player's own inventory when nothing else is open: raw slots 0-4 crafting, 5-8 armour
     * (helmet first), 9-35 the inventory, 36-44 the hotbar, 45 the off hand.
     */
    static final class Crafting extends ViewImpl {
        Crafting(PlayerImpl player) { super(player, new InventoryImpl(player, InventoryType.CRAFTING, 5, "Crafting"), "Crafting"); }

        @Override public int countSlots() { return 46; }

        @Override
        public Inventory getInventory(int raw) {
            if (raw < 0 || raw >= 46) return null;
            return raw < 5 ? top : player.getInventory();
        }

        @Override
        public int convertSlot(int raw) {
            if (raw < 5) return raw;
            if (raw < 9) return 44 - raw;
            if (raw < 36) return raw;
            return raw < 45 ? raw - 36 : 40;
        }
    }
}

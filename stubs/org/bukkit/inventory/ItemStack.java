// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** Only a display name is kept as meta here, so an item without one has none. */
    public boolean hasItemMeta() {
        return meta.hasDisplayName();
    }

    public ItemMeta getItemMeta() {
        return meta;
    }
}

/*
 * Counts and announces totem resurrections. For each uncancelled EntityResurrectEvent on a player,
 * onTotemUse increments an integer in the player's persistent data container under the totems_used
 * key. It also works out which hand holds the totem and its display name, and captures the last
 * damage cause and position. An asynchronous task then posts these to the configured totems
 * channel as an embed. Because the notification check comes first, the counter does not grow while
 * totem notifications are disabled.
 */
package com.zalterex.mrdiscordlink.listeners;

import com.zalterex.mrdiscordlink.MrDiscordLink;

import java.awt.Color;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class TotemListener implements Listener {

    private final MrDiscordLink plugin;
    /**
     * Namespaced to this plugin, so the stored value is kept apart from other plugins' keys with
     * the same name.
     */
    private final NamespacedKey totemKey;

    public TotemListener(MrDiscordLink plugin) {
        this.plugin = plugin;
        this.totemKey = new NamespacedKey(plugin, "totems_used");
    }

    /**
     * The server fires this event already cancelled when no totem is held, so ignoreCancelled
     * limits it to resurrections that actually happen.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTotemUse(EntityResurrectEvent event) {
        if (!plugin.getConfig().getBoolean("notifications.totems", true)) return;

        if (event.getEntity() instanceof Player p) {
            // Leemos cuántos ha usado y se lo sumamos al contador de este jugador
            int currentCount = p.getPersistentDataContainer().getOrDefault(totemKey, PersistentDataType.INTEGER, 0) + 1;
            // Written before the async task runs, so the number shown in the embed and the stored
            // count agree.
            p.getPersistentDataContainer().set(totemKey, PersistentDataType.INTEGER, currentCount);

            // --- DETECTAR EL NOMBRE DEL TÓTEM ---
            ItemStack mainHand = p.getInventory().getItemInMainHand();
            ItemStack offHand = p.getInventory().getItemInOffHand();
            // The main hand wins if its material name contains TOTEM; otherwise the off hand is
            // assumed. For example, TOTEM_OF_UNDYING in the main hand is chosen even when the off
            // hand also holds one.
            ItemStack totemItem = mainHand.getType().name().contains("TOTEM") ? mainHand : offHand;

            String nombreTotem = "Totem of Undying";
            // A custom display name replaces the fixed default label.
            if (totemItem.hasItemMeta() && totemItem.getItemMeta().hasDisplayName()) {
                nombreTotem = totemItem.getItemMeta().getDisplayName();
            }

            // --- DETECTAR CAUSA ---
            String causaMuerte = p.getLastDamageCause() != null ? p.getLastDamageCause().getCause().name().replace("_", " ") : "Desconocida";

            String world = p.getWorld().getName();
            int x = p.getLocation().getBlockX();
            int y = p.getLocation().getBlockY();
            int z = p.getLocation().getBlockZ();

            // nombreTotem is reassigned above, so the lambda needs this effectively final copy.
            String finalTotemName = nombreTotem;

            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                String channelId = plugin.getConfig().getString("channels.totems");
                // With no JDA instance or an unknown channel ID, the announcement is skipped
                // without an error.
                TextChannel tc = plugin.getJda() != null ? plugin.getJda().getTextChannelById(channelId) : null;

                if (tc != null) {
                    EmbedBuilder embed = new EmbedBuilder();

                    embed.setTitle(plugin.getConfig().getString("embed-settings.totem.title", "MrDiscordLink | Tótem"));
                    embed.setDescription("**" + p.getName().toUpperCase() + " HA USADO UN TOTEM**");

                    try {
                        // An unparseable colour string falls back to cyan.
                        embed.setColor(Color.decode(plugin.getConfig().getString("embed-settings.totem.color", "#00E5FF")));
                    } catch (Exception e) {
                        embed.setColor(Color.CYAN);
                    }

                    embed.addField("💎 TÓTEM:", finalTotemName, true);
                    embed.addField("⭐ NÚMERO:", "N.º" + currentCount, true);

                    embed.addField("💀 CAUSA:", causaMuerte, true);
                    embed.addField("🧭 COORDS:", "[" + world + "] | X: " + x + " | Y: " + y + " | Z: " + z, false);

                    // --- Motor de Cabezas Universal ---
                    String defaultAvatar = "https://mc-heads.net/avatar/" + p.getUniqueId() + "/100";
                    String skinUrl = plugin.getConfig().getString("embed-settings.totem.skin-url", defaultAvatar);

                    // Fills the {uuid} and {player} placeholders; a result that does not start
                    // with "http" is replaced by the default avatar built from the UUID.
                    String finalUrl = skinUrl.replace("{uuid}", p.getUniqueId().toString())
                            .replace("{player}", p.getName());

                    if (!finalUrl.startsWith("http")) {
                        finalUrl = defaultAvatar;
                    }

                    embed.setThumbnail(finalUrl);

                    embed.setFooter(plugin.getConfig().getString("embed-settings.footer-text", "MrDiscordLink"));

                    // Queued without waiting for or handling the response.
                    tc.sendMessageEmbeds(embed.build()).queue();
                }
            });
        }
    }
}

/*
 * Posts a Discord embed for every player death while the deaths notification is enabled.
 * onPlayerDeath captures the death message and block position on the event thread. It then builds
 * the embed in an asynchronous scheduler task and queues it to the configured deaths channel.
 * Title, colour, thumbnail template and footer come from config, each with a built-in default.
 */
package com.zalterex.mrdiscordlink.listeners;

import com.zalterex.mrdiscordlink.MrDiscordLink;

import java.awt.Color;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final MrDiscordLink plugin;

    public DeathListener(MrDiscordLink plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after handlers at lower priorities, so the death message read below already
     * includes their changes.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!plugin.getConfig().getBoolean("notifications.deaths", true)) return;

        Player player = event.getEntity();
        // A null death message, for example one another plugin cleared, is replaced with the
        // player's name and a fixed phrase.
        String causeOfDeath = event.getDeathMessage() != null ? event.getDeathMessage() : player.getName() + " ha muerto.";

        String world = player.getWorld().getName();
        int x = player.getLocation().getBlockX();
        int y = player.getLocation().getBlockY();
        int z = player.getLocation().getBlockZ();

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            String channelId = plugin.getConfig().getString("channels.deaths");
            // With no JDA instance or an unknown channel ID, nothing is sent and no error is
            // raised.
            TextChannel tc = plugin.getJda() != null ? plugin.getJda().getTextChannelById(channelId) : null;

            if (tc != null) {
                EmbedBuilder embed = new EmbedBuilder();

                embed.setTitle(plugin.getConfig().getString("embed-settings.deaths.title", "MrDiscordLink | Muertes"));
                embed.setDescription(
                        "**¡UN JUGADOR HA MUERTO!**\n\n**" +
                                player.getName() + "**"
                );

                try {
                    // A colour string that cannot be parsed falls back to cyan.
                    embed.setColor(Color.decode(plugin.getConfig().getString("embed-settings.deaths.color", "#00E5FF")));
                } catch (Exception e) {
                    embed.setColor(Color.CYAN);
                }

                embed.addField("💀 CAUSA:", causeOfDeath, false);
                embed.addField("🧭 COORDS:", "[" + world + "] | X: " + x + " | Y: " + y + " | Z: " + z, false);

                // --- Motor de Cabezas Universal ---
                String defaultAvatar = "https://mc-heads.net/avatar/" + player.getUniqueId() + "/100";
                String skinUrl = plugin.getConfig().getString("embed-settings.deaths.skin-url", defaultAvatar);

                // Fills the {uuid} and {player} placeholders; a result that does not start with
                // "http" reverts to the default avatar built from the UUID.
                String finalUrl = skinUrl.replace("{uuid}", player.getUniqueId().toString())
                        .replace("{player}", player.getName());

                if (!finalUrl.startsWith("http")) {
                    finalUrl = defaultAvatar;
                }
                embed.setThumbnail(finalUrl);

                embed.setFooter(plugin.getConfig().getString("embed-settings.footer-text", "MrDiscordLink"));

                // Queued without waiting for the result.
                tc.sendMessageEmbeds(embed.build()).queue();
            }
        });
    }
}

/*
 * Records when each player last took uncancelled damage and who or what caused it, and posts a
 * Discord embed when a player quits within the configured combat window. onDamage fills the two
 * maps and onQuit reads them and checks the timeout. onQuit then captures health, ping, server TPS
 * and block position on the event thread, and leaves building and sending the embed to an
 * asynchronous scheduler task. Every quit clears the player's entries, whether or not a message
 * was sent, so a rejoining player starts with no combat record.
 */
package com.zalterex.mrdiscordlink.listeners;

import com.zalterex.mrdiscordlink.MrDiscordLink;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CombatLogListener implements Listener {

    private final MrDiscordLink plugin;
    /**
     * Both maps are keyed by player UUID. A player's entries are removed when that player quits.
     */
    private final Map<UUID, Long> lastDamageMap = new HashMap<>();
    private final Map<UUID, String> lastAttackerMap = new HashMap<>();

    public CombatLogListener(MrDiscordLink plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player p) {
            // Any damage that no other plugin cancelled refreshes the timestamp, including falls or
            // fire, so environmental damage also counts as combat.
            lastDamageMap.put(p.getUniqueId(), System.currentTimeMillis());

            // Lógica para saber quién pegó (Jugador o MOB)
            if (event.getDamageSource() != null && event.getDamageSource().getCausingEntity() != null) {
                // Only the causing entity's name is stored, so the quit handler never needs the
                // attacker to still exist.
                lastAttackerMap.put(p.getUniqueId(), event.getDamageSource().getCausingEntity().getName());
            } else {
                // With no causing entity, the label falls back to the damage cause's enum name;
                // for example FALL gives "Entorno (FALL)".
                lastAttackerMap.put(p.getUniqueId(), "Entorno (" + event.getCause().name() + ")");
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        UUID uuid = p.getUniqueId();
        // Read on every quit, even when notifications are off; a missing key gives 15 seconds.
        int timeoutSegundos = plugin.getConfig().getInt("embed-settings.combatlog.combat-timeout-seconds", 15);

        // Si el jugador se fue en combate
        if (plugin.getConfig().getBoolean("notifications.combatlog", true) && lastDamageMap.containsKey(uuid)) {
            long lastDamage = lastDamageMap.get(uuid);

            // With the default 15 seconds the window is 15000 ms: damage 14999 ms before quitting
            // sends the alert, and damage 15001 ms before does not. The 1000L literal makes the
            // product a long.
            if (System.currentTimeMillis() - lastDamage <= timeoutSegundos * 1000L) {

                // --- RECOLECTAMOS DATOS AL INSTANTE ---
                double hp = Math.round(p.getHealth() * 10.0) / 10.0;
                // A missing max-health attribute becomes a NullPointerException here, which ends
                // the handler before the map cleanup at the end.
                double maxHp = Objects.requireNonNull(p.getAttribute(Attribute.GENERIC_MAX_HEALTH)).getValue();
                String attacker = lastAttackerMap.getOrDefault(uuid, "Desconocido");
                int ping = p.getPing();
                // Index 0 of the server's TPS averages array; the embed formats it to two
                // decimals.
                double tps = plugin.getServer().getTPS()[0];
                String world = p.getWorld().getName();
                int x = p.getLocation().getBlockX();
                int y = p.getLocation().getBlockY();
                int z = p.getLocation().getBlockZ();

                // The player's state is copied into locals above, before this task runs; the task
                // only reads config, builds the embed and queues it.
                plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                    String channelId = plugin.getConfig().getString("channels.combatlog");
                    // If there is no JDA instance or no text channel has the configured ID, tc is
                    // null and the alert is dropped without an error.
                    TextChannel tc = plugin.getJda() != null ? plugin.getJda().getTextChannelById(channelId) : null;

                    if (tc != null) {
                        EmbedBuilder embed = new EmbedBuilder();

                        embed.setTitle(plugin.getConfig().getString("embed-settings.combatlog.title", "MrDiscordLink | CombatLog"));
                        embed.setDescription("🚨 **" + p.getName() + " HA COMETIDO CombatLog**");

                        try {
                            // A bar-color value that Color.decode cannot parse falls back to red
                            // instead of aborting the message.
                            embed.setColor(Color.decode(plugin.getConfig().getString("embed-settings.combatlog.bar-color", "#DC3545")));
                        } catch (Exception e) {
                            embed.setColor(Color.RED);
                        }

                        embed.addField("❤️ HP AL SALIR:", hp + " / " + maxHp, true);
                        embed.addField("⚔️ ÚLTIMO DAÑO DE:", attacker, true);
                        embed.addField("📶 PING:", ping + "ms", true);
                        embed.addField("📊 TPS:", String.format("%.2f", tps), true);
                        embed.addField("🧭 COORDS:", "[" + world + "] | X: " + x + " | Y: " + y + " | Z: " + z, false);

                        // --- Motor de Cabezas Universal ---
                        String defaultAvatar = "https://mc-heads.net/avatar/" + uuid.toString() + "/100";
                        String skinUrl = plugin.getConfig().getString("embed-settings.combatlog.skin-url", defaultAvatar);

                        // The configured template may contain {uuid} and {player} placeholders,
                        // which are filled in here.
                        String finalUrl = skinUrl.replace("{uuid}", uuid.toString())
                                .replace("{player}", p.getName());

                        // A result that does not start with "http" is replaced by the default
                        // avatar address built from the UUID.
                        if (!finalUrl.startsWith("http")) {
                            finalUrl = defaultAvatar;
                        }
                        embed.setThumbnail(finalUrl);

                        embed.setFooter(plugin.getConfig().getString("embed-settings.footer-text", "MrDiscordLink"));

                        // queue() sends without waiting for the response or handling a failure.
                        tc.sendMessageEmbeds(embed.build()).queue();
                    }
                });
            }
        }

        // Limpiamos los datos temporales
        lastDamageMap.remove(uuid);
        // Runs on every quit, including when the alert was skipped, so the maps hold no entries
        // for players who have left.
        lastAttackerMap.remove(uuid);
    }
}

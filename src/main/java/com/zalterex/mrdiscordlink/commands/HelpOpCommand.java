/*
 * Lets a player send a help request from the game to a Discord channel as an embed, optionally
 * pinging configured roles. onCommand checks three things on the calling thread: the sender must
 * be a player, the helpop notification flag must be on (a missing flag counts as on), and there
 * must be at least one argument. It then confirms to the player and schedules an async task. That
 * task checks the Discord connection and the configured channel, builds the embed from config
 * values with fallbacks, and queues the message. The player's confirmation is sent before any
 * Discord check, so a failed send shows only as a logged warning.
 */
package com.zalterex.mrdiscordlink.commands;

import com.zalterex.mrdiscordlink.MrDiscordLink;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class HelpOpCommand implements CommandExecutor {

    /**
     * Supplies the prefix, config, scheduler, logger and Discord connection that every step below
     * reads.
     */
    private final MrDiscordLink plugin;

    public HelpOpCommand(MrDiscordLink plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Only players can use the command, because the embed uses the sender's UUID and name.
        // Every branch returns true, so Bukkit never shows its usage text for this command.
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getPrefix() + ChatColor.RED + " Este comando solo puede ser ejecutado por jugadores.");
            return true;
        }

        Player player = (Player) sender;

        if (!plugin.getConfig().getBoolean("notifications.helpop", true)) {
            player.sendMessage(plugin.getPrefix() + ChatColor.RED + " El servicio de HelpOp a Discord está desactivado en este momento.");
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(plugin.getPrefix() + ChatColor.RED + " Uso correcto: /helpop <mensaje>");
            return true;
        }

        // The arguments are rejoined with single spaces, so "/helpop need help now" gives "need
        // help now".
        String message = String.join(" ", args);
        player.sendMessage(plugin.getPrefix() + ChatColor.GREEN + " Tu mensaje ha sido enviado al equipo de administración.");

        // Enviar a Discord de forma asíncrona
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // Comprobar que la instancia de Discord está conectada
            if (plugin.getJda() == null) {
                plugin.getLogger().warning("No se pudo enviar HelpOp a Discord: Instancia de Discord no conectada.");
                return;
            }

            String channelId = plugin.getConfig().getString("channels.helpop");
            
            // A missing or empty value, or that exact fixed ID, ends the task with a warning and
            // sends nothing.
            if (channelId == null || channelId.isEmpty() || channelId.equals("123456789012345678")) {
                plugin.getLogger().warning("No se pudo enviar HelpOp: Canal no configurado.");
                return;
            }

            // Null here means the connected bot cannot see a text channel with this ID.
            TextChannel channel = plugin.getJda().getTextChannelById(channelId);
            if (channel == null) {
                plugin.getLogger().warning("No se encontró el canal de Discord con ID: " + channelId);
                return;
            }

            // Configuración del embed
            String title = plugin.getConfig().getString("embed-settings.helpop.title", "MrDiscordLink | HelpOp");
            // Color.decode accepts forms such as "#FFC107" or "0xFFC107". Anything it cannot parse
            // falls back to orange below.
            String colorStr = plugin.getConfig().getString("embed-settings.helpop.color", "#FFC107");
            String defaultAvatar = "https://mc-heads.net/avatar/" + player.getUniqueId() + "/100";
            // The configured value is a template whose {uuid} and {player} placeholders are filled
            // in below. The avatar built from the player's UUID is both the default and the
            // fallback.
            String rawSkin = plugin.getConfig().getString("embed-settings.helpop.skin-url", defaultAvatar);
            String footer = plugin.getConfig().getString("embed-settings.footer-text", "MrDiscordLink by ExampleDev");

            // Construir el Embed
            EmbedBuilder embed = new EmbedBuilder();
            embed.setTitle(title);
            embed.setDescription("**Solicitud de ayuda de:** " + player.getName());
            
            try {
                embed.setColor(Color.decode(colorStr));
            } catch (NumberFormatException e) {
                embed.setColor(Color.ORANGE);
            }
            
            embed.addField("💬 Mensaje:", message, false);
            
            // Procesar la URL del avatar
            String avatarUrl = rawSkin.replace("{uuid}", player.getUniqueId().toString())
                                      .replace("{player}", player.getName());
            
            // If the result, after substitution, does not start with "http" (for example
            // "{player}.png"), the UUID avatar is used instead.
            if (!avatarUrl.startsWith("http")) {
                avatarUrl = defaultAvatar;
            }
            
            embed.setThumbnail(avatarUrl);
            embed.setFooter(footer);

            // Gestionar Menciones
            List<String> helpopRoleIds = plugin.getConfig().getStringList("roles.helpop-pings");
            // Each usable role ID becomes a "<@&id>" token, and the tokens are joined with spaces.
            // Null or empty entries and any entry containing "ID_DEL_" are dropped, so ["111",
            // "ID_DEL_ROL"] yields "<@&111>".
            String mentions = helpopRoleIds.stream()
                    .filter(id -> id != null && !id.isEmpty() && !id.contains("ID_DEL_"))
                    .map(id -> "<@&" + id + ">")
                    .collect(Collectors.joining(" "));

            // Mentions go in the message text next to the embed. With no mentions, only the embed
            // is sent. queue() hands the request to JDA without waiting for it.
            if (!mentions.isEmpty()) {
                channel.sendMessage(mentions).setEmbeds(embed.build()).queue();
            } else {
                channel.sendMessageEmbeds(embed.build()).queue();
            }
        });

        // Returns as soon as the task is scheduled, so the Discord outcome never affects the
        // command result.
        return true;
    }
}

/*
 * Gives admins a command to view, change and reload the per-type Discord notification flags stored
 * as "notifications.<type>" in the plugin config, with tab completion. onCommand checks the admin
 * permission, then dispatches on the first argument. No argument or "help" shows help, "reload"
 * and "status" act directly, and "enable", "disable" and "toggle" also need a type and go to
 * setNotificationState. Flag changes are set on the loaded config and saved straight away. Every
 * reader here treats a missing flag as enabled, the same default HelpOpCommand applies.
 */
package com.zalterex.mrdiscordlink.commands;

import com.zalterex.mrdiscordlink.MrDiscordLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

public class MrDiscordLinkCommand implements CommandExecutor, TabCompleter {

    private final MrDiscordLink plugin;

    public MrDiscordLinkCommand(MrDiscordLink plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The permission is checked before anything else, so users without it cannot even see the
        // help text.
        if (!sender.hasPermission("mrdiscordlink.admin")) {
            sender.sendMessage(plugin.getPrefix() + ChatColor.RED + " No tienes permisos para usar este comando.");
            return true;
        }

        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        // The action is lowercased here, so the exact equals checks further down also match input
        // like "ENABLE".
        String action = args[0].toLowerCase();

        if (action.equalsIgnoreCase("reload")) {
            // Rereads the config from disk. Flags set through this command survive, because each
            // change is saved when it is made.
            plugin.reloadConfig();
            sender.sendMessage(plugin.getPrefix() + ChatColor.GREEN + " Configuración recargada correctamente.");
            return true;
        }

        if (action.equalsIgnoreCase("status")) {
            sendStatus(sender);
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.getPrefix() + ChatColor.RED + " Especifica un tipo: totems, deaths, combatlog, helpop o all.");
            return true;
        }

        String subject = args[1].toLowerCase();
        if (action.equals("enable") || action.equals("disable") || action.equals("toggle")) {
            setNotificationState(sender, action, subject);
        } else {
            sendHelp(sender);
        }

        return true;
    }

    private void setNotificationState(CommandSender sender, String action, String subject) {
        // The type must be one of these lowercase names, which are the same lists used by status,
        // help and tab completion.
        List<String> validSubjects = Arrays.asList("totems", "deaths", "combatlog", "helpop", "all");
        if (!validSubjects.contains(subject)) {
            sender.sendMessage(plugin.getPrefix() + ChatColor.RED + " Tipo no válido. Usa: totems, deaths, combatlog, helpop o all.");
            return;
        }

        // For "all", enable sets true and disable sets false. Toggle reads only the totems flag
        // and writes its inverse to all four types. So with totems on and deaths off, "toggle all"
        // turns every type off.
        if (subject.equals("all")) {
            boolean state = action.equals("enable");
            if (action.equals("toggle")) {
                state = !plugin.getConfig().getBoolean("notifications.totems", true);
            }

            plugin.getConfig().set("notifications.totems", state);
            plugin.getConfig().set("notifications.deaths", state);
            plugin.getConfig().set("notifications.combatlog", state);
            plugin.getConfig().set("notifications.helpop", state);
            
            // Saving writes the change to the config file, so it outlives a reload or restart.
            plugin.saveConfig();
            String finalStatus = state ? ChatColor.GREEN + "ACTIVADAS" : ChatColor.RED + "DESACTIVADAS";
            sender.sendMessage(plugin.getPrefix() + ChatColor.YELLOW + " Todas las notificaciones han sido " + finalStatus + ".");
            return;
        }

        boolean state;
        if (action.equals("enable")) {
            state = true;
        } else if (action.equals("disable")) {
            state = false;
        } else {
            // Toggle flips the stored value. A missing flag reads as true, so the first toggle of
            // an unset type disables it.
            boolean current = plugin.getConfig().getBoolean("notifications." + subject, true);
            state = !current;
        }

        plugin.getConfig().set("notifications." + subject, state);
        plugin.saveConfig();

        String finalStatus = state ? ChatColor.GREEN + "ACTIVADA" : ChatColor.RED + "DESACTIVADA";
        sender.sendMessage(plugin.getPrefix() + ChatColor.YELLOW + " Notificación [" + subject.toUpperCase() + "] ha sido " + finalStatus + ".");
    }

    private void sendStatus(CommandSender sender) {
        sender.sendMessage(ChatColor.DARK_GRAY + "---------------- " + plugin.getPrefix() + ChatColor.DARK_GRAY + " ----------------");
        sender.sendMessage(ChatColor.GOLD + "Estado de notificaciones en Discord:");
        sender.sendMessage(ChatColor.YELLOW + " • Tótems: " + getFormattedState("totems"));
        sender.sendMessage(ChatColor.YELLOW + " • Muertes: " + getFormattedState("deaths"));
        sender.sendMessage(ChatColor.YELLOW + " • CombatLog: " + getFormattedState("combatlog"));
        sender.sendMessage(ChatColor.YELLOW + " • HelpOp: " + getFormattedState("helpop"));
        sender.sendMessage(ChatColor.DARK_GRAY + "----------------------------------------------------");
    }

    /**
     * The default of true matches HelpOpCommand, so a flag absent from the file shows as active
     * and also behaves as active.
     */
    private String getFormattedState(String key) {
        boolean state = plugin.getConfig().getBoolean("notifications." + key, true);
        return state ? ChatColor.GREEN + "✓ Activado" : ChatColor.RED + "✗ Desactivado";
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.DARK_GRAY + "---------------- " + plugin.getPrefix() + ChatColor.DARK_GRAY + " ----------------");
        sender.sendMessage(ChatColor.AQUA + "/mrdc help " + ChatColor.GRAY + "- Muestra este mensaje de ayuda.");
        sender.sendMessage(ChatColor.AQUA + "/mrdc status " + ChatColor.GRAY + "- Revisa el estado de las notificaciones.");
        sender.sendMessage(ChatColor.AQUA + "/mrdc enable <tipo|all> " + ChatColor.GRAY + "- Activa notificaciones.");
        sender.sendMessage(ChatColor.AQUA + "/mrdc disable <tipo|all> " + ChatColor.GRAY + "- Desactiva notificaciones.");
        sender.sendMessage(ChatColor.AQUA + "/mrdc toggle <tipo|all> " + ChatColor.GRAY + "- Alterna el estado (enable/disable).");
        sender.sendMessage(ChatColor.AQUA + "/mrdc reload " + ChatColor.GRAY + "- Recarga la configuración.");
        sender.sendMessage(ChatColor.YELLOW + "Tipos válidos: " + ChatColor.WHITE + "totems, deaths, combatlog, helpop, all");
        sender.sendMessage(ChatColor.DARK_GRAY + "----------------------------------------------------");
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        // The first argument is completed from every action that onCommand accepts.
        if (args.length == 1) {
            return filter(Arrays.asList("enable", "disable", "toggle", "status", "reload", "help"), args[0]);
        }
        // Types are offered only after one of the three state actions, and the action is matched
        // regardless of case.
        if (args.length == 2 && Arrays.asList("enable", "disable", "toggle").contains(args[0].toLowerCase())) {
            return filter(Arrays.asList("totems", "deaths", "combatlog", "helpop", "all"), args[1]);
        }
        // Any other position returns an empty list, so no suggestions appear.
        return new ArrayList<>();
    }

    /**
     * Keeps the options that start with the typed text, ignoring case, in their original order.
     * "T" matches "toggle" and "totems", and empty input keeps every option.
     */
    private List<String> filter(List<String> options, String input) {
        List<String> result = new ArrayList<>();
        for (String s : options) {
            if (s.toLowerCase().startsWith(input.toLowerCase())) {
                result.add(s);
            }
        }
        return result;
    }
}

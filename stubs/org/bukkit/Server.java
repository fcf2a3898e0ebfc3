// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /** The commands of the plug-in's plugin.yml, filled by the server that loads it. */
    protected final List<PluginCommand> commands = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        for (PluginCommand command : commands) {
            if (command.getName().equalsIgnoreCase(name) || command.getAliases().contains(name.toLowerCase())) {
                return command;
            }
        }
        return null;
    }

    /** A server with no load keeps the full 20 ticks per second. */
    public double[] getTPS() {
        return new double[] {20, 20, 20};
    }
}

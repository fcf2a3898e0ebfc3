// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}

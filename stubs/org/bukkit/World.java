// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public class Entity {
    private final String name;
    private final UUID uniqueId;
    private Location location;
    private EntityDamageEvent lastDamageCause;

    public Entity(String name, Location location) {
        this.name = name;
        // Made from the name here, so same-named entities share one UUID; in Paper each is unique.
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes());
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        this.lastDamageCause = event;
    }
}

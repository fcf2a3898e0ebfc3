// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

/** A player who holds no permission; what is sent to it goes to the given chat. */
public class Player extends Entity implements CommandSender {
    private final Consumer<String> chat;
    private final PlayerInventory inventory = new PlayerInventory();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private double health = 20;

    public Player(String name, Location location, Consumer<String> chat) {
        super(name, location);
        this.chat = chat;
    }

    @Override
    public void sendMessage(String message) {
        chat.accept(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return new AttributeInstance(20);
    }

    public int getPing() {
        return 0;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}

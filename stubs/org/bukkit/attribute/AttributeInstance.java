// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit.attribute;

public class AttributeInstance {
    private final double value;

    public AttributeInstance(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}

// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Carries no damage amount, unlike Paper's event, whose getDamage and setDamage hold one.
 */
public class EntityDamageEvent implements Cancellable {
    private final Entity entity;
    private final DamageCause cause;
    private final DamageSource damageSource;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, DamageSource damageSource) {
        this.entity = damagee;
        this.cause = cause;
        this.damageSource = damageSource;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum DamageCause {
        CONTACT, CUSTOM, DROWNING, ENTITY_ATTACK, ENTITY_EXPLOSION, FALL, FIRE, LAVA, PROJECTILE, VOID
    }
}

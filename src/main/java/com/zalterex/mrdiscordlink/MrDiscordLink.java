/*
 * Starts the plug-in: it copies the default config if none exists, logs a JDA client in to
 * Discord, optionally routing REST and gateway traffic to URLs from the config, then registers
 * three event listeners and binds two commands. The login sits in one try block, so a failure
 * while logging in leaves jda null while the registration below still runs. getJda hands out that
 * field, and onDisable shuts the client down only when it is set.
 */
package com.zalterex.mrdiscordlink;

import com.zalterex.mrdiscordlink.commands.HelpOpCommand;
import com.zalterex.mrdiscordlink.commands.MrDiscordLinkCommand;
import com.zalterex.mrdiscordlink.listeners.CombatLogListener;
import com.zalterex.mrdiscordlink.listeners.DeathListener;
import com.zalterex.mrdiscordlink.listeners.TotemListener;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.requests.RestConfig;
import net.dv8tion.jda.api.utils.ConcurrentSessionController;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: logs in to Discord, then registers the listeners and the commands.
 */
public class MrDiscordLink extends JavaPlugin {

    private JDA jda;

    @Override
    public void onEnable() {
        // Must come before the first getConfig, so that read finds the copied file on a first
        // start.
        saveDefaultConfig();

        try {
            JDABuilder builder = JDABuilder.createDefault(getConfig().getString("bot-token"));
            // Empty URLs mean Discord itself.
            String restUrl = getConfig().getString("discord-rest-url", "");
            String gatewayUrl = getConfig().getString("discord-gateway-url", "");
            if (!restUrl.isEmpty()) {
                builder.setRestConfig(new RestConfig().setBaseUrl(restUrl));
            }
            if (!gatewayUrl.isEmpty()) {
                // JDA asks its session controller for the gateway address, so this override makes
                // the websocket connect to the configured URL.
                builder.setSessionController(new ConcurrentSessionController() {
                    @Override
                    public String getGateway() {
                        return gatewayUrl;
                    }
                });
            }
            jda = builder.build().awaitReady();
            getLogger().info("Conectado a Discord como " + jda.getSelfUser().getName());
        } catch (Exception e) {
            // Without Discord the commands and listeners still run; they skip the sending.
            getLogger().severe("No se pudo conectar a Discord: " + e.getMessage());
        }

        getServer().getPluginManager().registerEvents(new CombatLogListener(this), this);
        getServer().getPluginManager().registerEvents(new DeathListener(this), this);
        getServer().getPluginManager().registerEvents(new TotemListener(this), this);

        MrDiscordLinkCommand adminCommand = new MrDiscordLinkCommand(this);
        getCommand("mrdiscordlink").setExecutor(adminCommand);
        getCommand("mrdiscordlink").setTabCompleter(adminCommand);
        getCommand("helpop").setExecutor(new HelpOpCommand(this));
    }

    @Override
    public void onDisable() {
        if (jda != null) {
            jda.shutdown();
        }
    }

    /** The Discord connection, or null when the login failed. */
    public JDA getJda() {
        return jda;
    }

    /**
     * Read from the config on every call, so a changed prefix applies at once; for example '&8['
     * becomes '§8['.
     */
    public String getPrefix() {
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix", "&8[&bMrDiscordLink&8]"));
    }
}

package com.zalterex.mrdiscordlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.damage.DamageSource;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DiscordStandIn;
import standin.PaperStandIn;

/** The real plug-in in the Paper stand-in, logged in with the real JDA to the Discord stand-in. */
class MrDiscordLinkTest {

    static DiscordStandIn discord;
    static PaperStandIn server;
    static MrDiscordLink plugin;

    @BeforeAll
    static void start(@TempDir Path plugins) throws Exception {
        discord = new DiscordStandIn(0, 0, List.of("111", "222", "333", "444"));
        FileConfiguration config = new FileConfiguration();
        config.load(new File(MrDiscordLinkTest.class.getResource("/config.yml").toURI()));
        config.set("discord-rest-url", discord.restUrl());
        config.set("discord-gateway-url", discord.gatewayUrl());
        config.set("channels.helpop", "111");
        config.set("channels.deaths", "222");
        config.set("channels.totems", "333");
        config.set("channels.combatlog", "444");
        // Saved under plugins/MrDiscordLink before enabling, so saveDefaultConfig finds a file and
        // keeps these values.
        config.save(Files.createDirectories(plugins.resolve("MrDiscordLink")).resolve("config.yml").toFile());
        server = new PaperStandIn(plugins.toFile());
        plugin = (MrDiscordLink) server.enable();
    }

    @AfterAll
    static void stop() {
        plugin.onDisable();
    }

    /** Runs the lines and returns what they posted to the channel, waiting up to 3 s for a first post. */
    private static String posts(String channelId, String... lines) throws InterruptedException {
        // Counting first means only messages sent by these lines are returned.
        int before = discord.messages(channelId).size();
        for (String line : lines) {
            server.run(line);
        }
        // Polls every 50 ms up to 60 times, about 3 s, and stops at the first new message, so
        // slower later posts are missed; when nothing is sent all 3 s pass and the empty string
        // comes back.
        for (int i = 0; i < 60 && discord.messages(channelId).size() == before; i++) {
            Thread.sleep(50);
        }
        List<String> all = discord.messages(channelId);
        return String.join("\n", all.subList(before, all.size()));
    }

    @Test
    void startLogsInAndAFailedLoginKeepsTheCommands(@TempDir Path plugins) throws Exception {
        assertNotNull(plugin.getJda());

        // The default config.yml has no real token and points at Discord itself, which this machine can't reach.
        PaperStandIn offline = new PaperStandIn(plugins.toFile());
        // Its fresh temp folder has no config, so enabling copies the shipped one, which the next
        // check recognises by its helpop-pings key.
        MrDiscordLink offlinePlugin = (MrDiscordLink) offline.enable();
        assertTrue(Files.readString(plugins.resolve("MrDiscordLink/config.yml")).contains("helpop-pings"));
        assertNull(offlinePlugin.getJda());
        // With jda null both commands still answer, and helpop still tells the player it was sent.
        assertTrue(offline.run("mrdc status").contains("HelpOp: ✓ Activado"));
        assertTrue(offline.run("as Steve helpop hola").contains("Tu mensaje ha sido enviado"));
    }

    @Test
    void helpopPostsTheMessageAndMentionsConfiguredRoles() throws Exception {
        assertTrue(server.run("helpop hola").contains("solo puede ser ejecutado por jugadores"));
        assertTrue(server.run("as Steve helpop").contains("Uso correcto: /helpop <mensaje>"));
        server.run("mrdc disable helpop");
        assertTrue(server.run("as Steve helpop hola").contains("HelpOp a Discord está desactivado"));
        server.run("mrdc enable helpop");

        // The non-numeric entry is expected to be dropped: only 555 and 666 become role mentions.
        plugin.getConfig().set("roles.helpop-pings", List.of("555", "ID_DEL_ROL", "666"));
        String posted = posts("111", "as Steve helpop necesito ayuda");
        assertTrue(posted.contains("\"content\":\"<@&555> <@&666>\""), posted);
        assertTrue(posted.contains("\"value\":\"necesito ayuda\"") && posted.contains("Solicitud de ayuda de:** Steve"), posted);

        plugin.getConfig().set("roles.helpop-pings", List.of("ID_DEL_ROL"));
        assertTrue(posts("111", "as Steve helpop otra vez").contains("\"content\":\"\""));
    }

    @Test
    void adminCommandSwitchesNotificationsAndSavesThem() {
        assertTrue(server.run("as Steve mrdc status").contains("No tienes permisos"));
        assertTrue(server.run("mrdiscordlink").contains("/mrdc toggle <tipo|all>"));
        assertTrue(server.run("mrdc enable").contains("Especifica un tipo"));
        assertTrue(server.run("mrdc enable fuego").contains("Tipo no válido"));
        assertTrue(server.run("mrdc fuego deaths").contains("/mrdc reload"));

        assertTrue(server.run("mrdc disable totems").contains("[TOTEMS] ha sido DESACTIVADA"));
        assertTrue(server.run("mrdc toggle totems").contains("[TOTEMS] ha sido ACTIVADA"));
        server.run("mrdc disable deaths");
        // Toggling all follows the totems flag alone: it is on, so all four go off.
        assertTrue(server.run("mrdc toggle all").contains("Todas las notificaciones han sido DESACTIVADAS"));
        // Reloading re-reads the file, so the status below proves the switches were saved, not
        // just held in memory.
        assertTrue(server.run("mrdc reload").contains("Configuración recargada"));
        String status = server.run("mrdc status");
        assertTrue(status.contains("Tótems: ✗ Desactivado") && status.contains("HelpOp: ✗ Desactivado"), status);

        server.run("mrdc enable all");
        server.run("mrdc reload");
        assertFalse(server.run("mrdc status").contains("Desactivado"));
    }

    @Test
    void tabCompletesSubcommandsThenTypes() {
        assertEquals("[TAB] [toggle]\n", server.run("tab mrdc t"));
        assertEquals("[TAB] [totems, deaths, combatlog, helpop, all]\n", server.run("tab mrdc toggle "));
        // Subcommands match whatever their case, and status takes no type, so it completes to
        // nothing.
        assertEquals("[TAB] [combatlog]\n", server.run("tab mrdc DISABLE c"));
        assertEquals("[TAB] []\n", server.run("tab mrdc status "));
    }

    @Test
    void deathsArePostedUnlessSwitchedOff() throws Exception {
        String posted = posts("222", "death Alex Alex cayó al vacío");
        assertTrue(posted.contains("\"value\":\"Alex cayó al vacío\"") && posted.contains("[world] | X: 0 | Y: 64 | Z: 0"), posted);

        server.run("mrdc disable deaths");
        // With deaths off nothing reaches channel 222, so posts waits its full 3 s and returns an
        // empty string.
        assertEquals("", posts("222", "death Alex Alex se ahogó"));
        server.run("mrdc enable deaths");
    }

    @Test
    void totemsAreCountedAcrossRelogs() throws Exception {
        // The FALL damage just before is expected as the cause, and this is Notch's first totem.
        String first = posts("333", "damage Notch 3 FALL", "totem Notch Tótem Dorado");
        assertTrue(first.contains("\"value\":\"Tótem Dorado\"") && first.contains("N.º1") && first.contains("\"value\":\"FALL\""), first);
        // The count survives the quit, so this totem is N.º2, and a totem given no name is
        // reported as Totem of Undying.
        String second = posts("333", "quit Notch", "totem Notch");
        assertTrue(second.contains("\"value\":\"Totem of Undying\"") && second.contains("N.º2"), second);
    }

    @Test
    void quittingInCombatIsPostedUntilTheTimeout() throws Exception {
        // 20 health minus 6.5 damage leaves 13.5, shown against the 20 maximum as 13.5 / 20.0,
        // with the zombie as the attacker.
        String posted = posts("444", "damage Alex 6.5 ENTITY_ATTACK Zombie", "quit Alex");
        assertTrue(posted.contains("13.5 / 20.0") && posted.contains("\"value\":\"Zombie\"") && posted.contains("[world] | X: 0 | Y: 64 | Z: 0"), posted);

        // A 0 s timeout plus the 20 ms wait lets the combat expire before the quit, so nothing is
        // posted; the timeout is set back to 15 afterwards.
        plugin.getConfig().set("embed-settings.combatlog.combat-timeout-seconds", 0);
        server.run("damage Herobrine 1 FALL");
        Thread.sleep(20);
        assertEquals("", posts("444", "quit Herobrine"));
        plugin.getConfig().set("embed-settings.combatlog.combat-timeout-seconds", 15);

        // Damage that another plugin cancelled, e.g. in a protected area, is no combat.
        EntityDamageEvent cancelled = new EntityDamageEvent(server.player("Herobrine"), EntityDamageEvent.DamageCause.ENTITY_ATTACK, new DamageSource(null));
        cancelled.setCancelled(true);
        // The event arrives already cancelled, so the listener has to ignore it and the quit posts
        // nothing.
        server.getPluginManager().callEvent(cancelled);
        assertEquals("", posts("444", "quit Herobrine"));
    }
}

// Stand-in for a Paper server, which is not rebuilt here: it loads the plug-in from its plugin.yml as Paper
// does, enables it, and runs the console lines that the README lists until "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PaperStandIn extends Server {
    private final File pluginsFolder;
    private final World world = new World("world");
    /** Players are kept after they quit, with their persistent data, as Paper keeps them on disk. */
    private final Map<String, Player> players = new HashMap<>();
    private final StringBuilder said = new StringBuilder();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            say("CONSOLE", message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private JavaPlugin plugin;

    public PaperStandIn(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        PaperStandIn server = new PaperStandIn(new File("run/plugins"));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("Línea no válida: " + e);
            }
        }
        server.plugin.onDisable();
        System.exit(0);
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin enable() throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, info) ->
                commands.add(new PluginCommand(name, (List<String>) info.getOrDefault("aliases", List.of()))));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line and returns what it sent to players and to the console. */
    public synchronized String run(String line) {
        said.setLength(0);
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "as" -> dispatch(player(words[1]), rest(line, 2));
            case "tab" -> say("TAB", String.valueOf(complete(rest(line, 1))));
            case "damage" -> {
                Player player = player(words[1]);
                Entity attacker = words.length > 4 ? new Entity(words[4], player.getLocation()) : null;
                EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(words[3]), new DamageSource(attacker));
                getPluginManager().callEvent(event);
                player.setLastDamageCause(event);
                // Health drops even when a listener cancels the event and no armor applies, unlike
                // Paper, and reaching zero health fires no death event, so "death" must be sent on
                // its own.
                player.setHealth(Math.max(0, player.getHealth() - Double.parseDouble(words[2])));
            }
            case "death" -> getPluginManager().callEvent(new PlayerDeathEvent(player(words[1]), rest(line, 2)));
            case "totem" -> {
                Player player = player(words[1]);
                ItemStack totem = new ItemStack(Material.TOTEM_OF_UNDYING);
                if (words.length > 2) {
                    totem.getItemMeta().setDisplayName(rest(line, 2));
                }
                player.getInventory().setItemInOffHand(totem);
                // The event fires whether or not the player is dying and the totem stays in the
                // off hand, whereas Paper fires it on lethal damage and uses up the totem.
                getPluginManager().callEvent(new EntityResurrectEvent(player));
            }
            case "quit" -> getPluginManager().callEvent(new PlayerQuitEvent(player(words[1])));
            default -> dispatch(console, line.trim());
        }
        return said.toString();
    }

    /** A player named for the first time joins in world "world" at 0 64 0. */
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0), message -> say(n, message)));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Comando desconocido: " + words[0]);
            return;
        }
        // The executor's return value is dropped and no command permission is checked, unlike
        // Bukkit, which sends the usage message when onCommand returns false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions as the console gets them; the word being typed may be empty, e.g. "mrdc toggle ". */
    private List<String> complete(String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(console, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private static String rest(String line, int skippedWords) {
        String[] parts = line.stripLeading().split(" +", skippedWords + 1);
        return parts.length > skippedWords ? parts[skippedWords] : "";
    }

    private void say(String to, String message) {
        String text = "[" + to + "] " + message.replaceAll("\u00A7.", "");
        System.out.println(text);
        said.append(text).append('\n');
    }
}

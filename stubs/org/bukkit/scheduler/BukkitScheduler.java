// Stand-in for Paper 1.21's API, which no registry here serves: only what MrDiscordLink calls.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final ExecutorService async = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "Async Task");
        thread.setDaemon(true);
        return thread;
    });

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(task);
    }
}

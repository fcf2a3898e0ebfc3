// Stand-in for Discord, which cannot be reached here: the real JDA logs in to it on 127.0.0.1 (REST over HTTP,
// the gateway over WebSocket), and it records and prints every message posted to one of its text channels.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dv8tion.jda.api.utils.data.DataArray;
import net.dv8tion.jda.api.utils.data.DataObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class DiscordStandIn extends WebSocketServer {
    private static final String GUILD_ID = "100000000000000001";
    private static final String BOT_ID = "100000000000000002";

    private final HttpServer rest;
    private final List<String> channelIds;
    private final Map<String, List<String>> posted = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(200000000000000000L);
    private final CountDownLatch started = new CountDownLatch(1);

    /** Port 0 takes a free port for each; the gateway is ready when this returns. */
    public DiscordStandIn(int restPort, int gatewayPort, List<String> channelIds) throws Exception {
        super(new InetSocketAddress("127.0.0.1", gatewayPort));
        this.channelIds = channelIds;
        rest = HttpServer.create(new InetSocketAddress("127.0.0.1", restPort), 0);
        rest.createContext("/", this::answer);
        rest.start();
        setReuseAddr(true);
        start();
        started.await();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        DiscordStandIn discord = new DiscordStandIn(port, port + 1, Arrays.asList(args).subList(1, args.length));
        System.out.println("Discord stand-in ready. In config.yml:\ndiscord-rest-url: \"" + discord.restUrl()
                + "\"\ndiscord-gateway-url: \"" + discord.gatewayUrl() + "\"");
    }

    public String restUrl() {
        return "http://127.0.0.1:" + rest.getAddress().getPort() + "/";
    }

    public String gatewayUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** The JSON bodies posted to a channel, oldest first. */
    public List<String> messages(String channelId) {
        return posted.getOrDefault(channelId, List.of());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher post = Pattern.compile(".*/channels/(\\d+)/messages").matcher(path);
        DataObject reply = null;
        // Routes are matched on the path alone and no Authorization header is checked, unlike
        // Discord, which answers 401 to a request without a valid bot token.
        if (path.endsWith("/users/@me")) {
            reply = bot();
        } else if (post.matches() && exchange.getRequestMethod().equals("POST")) {
            String channelId = post.group(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.computeIfAbsent(channelId, id -> new CopyOnWriteArrayList<>()).add(body);
            System.out.println("[Discord #" + channelId + "] " + body);
            // The posted body is echoed back with a sequential id and no validation, where Discord
            // rejects malformed messages.
            reply = DataObject.fromJson(body).put("id", nextId.incrementAndGet()).put("type", 0)
                    .put("channel_id", channelId).put("author", bot())
                    .put("mentions", DataArray.empty()).put("mention_roles", DataArray.empty());
            reply.optArray("embeds").ifPresent(embeds -> embeds.stream(DataArray::getObject).forEach(embed -> embed.put("type", "rich")));
        }
        byte[] json = reply == null ? new byte[0] : reply.toJson();
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // An unknown route gets a 404 with an empty body here, while Discord sends a JSON error
        // object.
        exchange.sendResponseHeaders(reply == null ? 404 : 200, json.length == 0 ? -1 : json.length);
        exchange.getResponseBody().write(json);
        exchange.close();
    }

    private static DataObject bot() {
        return DataObject.empty().put("id", BOT_ID).put("username", "MrDiscordLink");
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(DataObject.empty().put("op", 10).put("d", DataObject.empty().put("heartbeat_interval", 41250)).toString());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        int op = DataObject.fromJson(message).getInt("op");
        // Only heartbeat and identify are answered, so resume and other opcodes are ignored, and a
        // client that stops heartbeating is never disconnected as Discord would do.
        if (op == 1) {
            conn.send("{\"op\":11}");
        } else if (op == 2) {
            DataArray channels = DataArray.empty();
            channelIds.forEach(id -> channels.add(DataObject.empty().put("id", id).put("type", 0).put("name", "canal-" + id)
                    .put("position", channels.length()).put("permission_overwrites", DataArray.empty())));
            DataObject everyone = DataObject.empty().put("id", GUILD_ID).put("name", "@everyone").put("color", 0)
                    .put("position", 0).put("permissions", "19456");
            dispatch(conn, "READY", DataObject.empty().put("session_id", "standin").put("user", bot())
                    .put("private_channels", DataArray.empty()).put("guilds", DataArray.empty().add(DataObject.empty().put("id", GUILD_ID))));
            dispatch(conn, "GUILD_CREATE", DataObject.empty().put("id", GUILD_ID).put("afk_timeout", 300).put("member_count", 1)
                    .put("members", DataArray.empty().add(DataObject.empty().put("user", bot()).put("roles", DataArray.empty())))
                    .put("roles", DataArray.empty().add(everyone)).put("channels", channels)
                    .put("threads", DataArray.empty()).put("guild_scheduled_events", DataArray.empty())
                    .put("emojis", DataArray.empty()).put("voice_states", DataArray.empty()));
        }
    }

    private static void dispatch(WebSocket conn, String type, DataObject data) {
        conn.send(DataObject.empty().put("op", 0).put("t", type).put("d", data).toString());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}

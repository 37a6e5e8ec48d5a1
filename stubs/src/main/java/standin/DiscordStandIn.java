/*
 * Stand-in for Discord (stubs/; it signs no one in and takes any token): one port on 127.0.0.1 serves what JDA
 * uses of Discord's REST API under /api/v10/ and, on the same port, its gateway WebSocket, with one guild and its
 * text channels. Every call the bot makes is printed (method, path, JSON body) and kept; the methods below deliver
 * what a Discord user does, as Discord would: slash commands, autocomplete, buttons, forms and channel messages.
 */
package standin;

import fi.iki.elonen.NanoWSD;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DiscordStandIn extends NanoWSD {
    public static final String BOT_ID = "1000";
    public static final String GUILD_ID = "2000";
    public static final String GENERAL_CHANNEL_ID = "2001";
    public static final String GAME_END_CHANNEL_ID = "2002";
    public static final String KILLS_CHANNEL_ID = "2003";

    private final List<JSONObject> calls = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> commands = new ConcurrentHashMap<>();
    private final List<Gateway> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(10000);

    public DiscordStandIn(int port) throws IOException {
        super("127.0.0.1", port);
        start(0, true);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Every call the bot made, oldest first: method, path and body (REST), or GATEWAY, the op's name and its data. */
    public List<JSONObject> getCalls() {
        return calls;
    }

    /** The first call that matches, waiting up to ten seconds for it; null when none came. */
    public JSONObject await(Predicate<JSONObject> match) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (JSONObject call : calls) {
                if (match.test(call)) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void record(String method, String path, Object body) {
        calls.add(new JSONObject().put("method", method).put("path", path).put("body", body == null ? JSONObject.NULL : body));
        System.out.println("[Discord] " + method + " " + path + (body == null ? "" : " " + body));
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String path = session.getUri().replaceFirst("^/api/v\\d+/", "");
        String method = session.getMethod().name();
        Object body = null;
        try {
            byte[] data = session.getInputStream().readNBytes(Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0")));
            body = data.length == 0 ? null : new JSONTokener(new String(data, java.nio.charset.StandardCharsets.UTF_8)).nextValue();
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
        record(method, path, body);
        String[] parts = path.split("/");
        if (path.equals("users/@me")) {
            return json(Response.Status.OK, user(BOT_ID, "Stand-in Bot", true));
        } else if (parts[0].equals("applications") && parts.length == 3 && parts[2].equals("commands")) {
            // Only a PUT replaces the stored set. A POST of one command is not stored and gets the
            // whole list back, whereas Discord creates that command and returns it alone.
            if (method.equals("PUT")) {
                commands.clear();
                for (Object command : (JSONArray) body) {
                    JSONObject registered = new JSONObject(command.toString()).put("id", nextId()).put("application_id", BOT_ID).put("version", nextId());
                    commands.put(registered.getString("name"), registered.put("type", registered.optInt("type", 1)));
                }
            }
            return json(Response.Status.OK, new JSONArray(commands.values()));
        } else if (parts[0].equals("interactions")) {
            // Any callback is accepted here, even for an unknown interaction or one already
            // answered. Discord refuses both with an error.
            return newFixedLengthResponse(Response.Status.NO_CONTENT, null, "");
        } else if (parts[0].equals("channels") && parts.length == 3 && parts[2].equals("messages") && method.equals("POST")) {
            // The channel id is not checked, and an empty body still gives a message. Discord
            // answers 404 Unknown Channel for an id it does not know and 400 for a message with
            // nothing in it.
            return json(Response.Status.OK, message(parts[1], user(BOT_ID, "Stand-in Bot", true), (JSONObject) body));
        }
        // Any other route gets 404 here, such as a message PATCH or the webhooks/ calls that edit
        // an interaction's reply or send follow-ups. Discord would carry these out.
        return json(Response.Status.NOT_FOUND, new JSONObject().put("message", "404: Not Found").put("code", 0));
    }

    private static Response json(Response.Status status, Object body) {
        // Responses carry none of the X-RateLimit headers that Discord sends.
        return newFixedLengthResponse(status, "application/json", body.toString());
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new Gateway(handshake);
    }

    private String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static JSONObject user(String id, String name, boolean bot) {
        return new JSONObject().put("id", id).put("username", name).put("discriminator", "0").put("global_name", JSONObject.NULL)
                .put("avatar", JSONObject.NULL).put("bot", bot).put("system", false).put("public_flags", 0);
    }

    private static JSONObject member(String userId) {
        return new JSONObject().put("user", user(userId, userId.equals(BOT_ID) ? "Stand-in Bot" : "user" + userId, userId.equals(BOT_ID)))
                .put("roles", new JSONArray()).put("joined_at", "2024-01-01T00:00:00+00:00").put("deaf", false).put("mute", false)
                .put("pending", false).put("flags", 0).put("permissions", "8");
    }

    private static JSONObject channel(String id, String name, int position) {
        return new JSONObject().put("id", id).put("type", 0).put("guild_id", GUILD_ID).put("name", name).put("position", position)
                .put("permission_overwrites", new JSONArray()).put("nsfw", false).put("rate_limit_per_user", 0).put("flags", 0);
    }

    private JSONObject guild() {
        JSONObject everyone = new JSONObject().put("id", GUILD_ID).put("name", "@everyone").put("color", 0).put("hoist", false)
                .put("position", 0).put("permissions", "8").put("managed", false).put("mentionable", false).put("flags", 0);
        JSONArray channels = new JSONArray().put(channel(GENERAL_CHANNEL_ID, "general", 0))
                .put(channel(GAME_END_CHANNEL_ID, "game-end", 1)).put(channel(KILLS_CHANNEL_ID, "kills", 2));
        JSONObject guild = new JSONObject().put("id", GUILD_ID).put("name", "Stand-in Guild").put("owner_id", "1").put("unavailable", false)
                .put("roles", new JSONArray().put(everyone)).put("channels", channels).put("members", new JSONArray().put(member(BOT_ID)))
                .put("member_count", 1).put("afk_timeout", 300).put("joined_at", "2024-01-01T00:00:00+00:00").put("large", false)
                .put("premium_progress_bar_enabled", false).put("preferred_locale", "en-US");
        for (String empty : new String[] {"emojis", "stickers", "features", "voice_states", "presences", "threads", "stage_instances", "guild_scheduled_events"}) {
            guild.put(empty, new JSONArray());
        }
        return guild;
    }

    private JSONObject message(String channelId, JSONObject author, JSONObject body) {
        JSONObject message = new JSONObject(body.toString()).put("id", nextId()).put("channel_id", channelId).put("guild_id", GUILD_ID)
                .put("author", author).put("content", body.optString("content", "")).put("timestamp", OffsetDateTime.now().toString())
                .put("edited_timestamp", JSONObject.NULL).put("tts", false).put("mention_everyone", false).put("pinned", false)
                .put("mentions", new JSONArray()).put("mention_roles", new JSONArray()).put("attachments", new JSONArray())
                .put("embeds", body.optJSONArray("embeds", new JSONArray())).put("components", body.optJSONArray("components", new JSONArray()))
                .put("type", 0).put("flags", 0);
        for (Object embed : message.getJSONArray("embeds")) {
            ((JSONObject) embed).put("type", "rich");
        }
        return message;
    }

    private void dispatch(String type, JSONObject data) {
        // Events go to every session whatever intents it identified with. Discord sends only
        // events of the requested intents, and leaves message content empty without the message
        // content intent.
        for (Gateway session : sessions) {
            session.dispatch(type, data);
        }
    }

    private String interaction(int type, String userId, JSONObject data) {
        String id = nextId();
        JSONObject interaction = new JSONObject().put("id", id).put("application_id", BOT_ID).put("type", type).put("token", "token" + id)
                .put("version", 1).put("guild_id", GUILD_ID).put("channel_id", GENERAL_CHANNEL_ID)
                .put("channel", channel(GENERAL_CHANNEL_ID, "general", 0)).put("member", member(userId)).put("locale", "en-US")
                .put("guild_locale", "en-US").put("app_permissions", "8").put("data", data);
        if (type == 3) {
            // A button interaction carries only the message's id and flags here, while Discord
            // sends the whole message the button belongs to.
            interaction.put("message", new JSONObject().put("id", nextId()).put("flags", 0));
        }
        dispatch("INTERACTION_CREATE", interaction);
        return id;
    }

    private JSONObject commandData(String command, JSONArray options) {
        JSONObject registered = commands.get(command);
        // A command that was never registered still gets delivered, with id 0. Discord only sends
        // interactions for registered commands.
        return new JSONObject().put("id", registered == null ? "0" : registered.getString("id")).put("name", command).put("type", 1).put("options", options);
    }

    /** A user runs a slash command with string options; the interaction's id comes back. */
    public String slash(String userId, String command, Map<String, String> options) {
        JSONArray values = new JSONArray();
        options.forEach((name, value) -> values.put(new JSONObject().put("name", name).put("type", 3).put("value", value)));
        return interaction(2, userId, commandData(command, values));
    }

    /** A user types text into a command's option, which asks the bot for choices. */
    public String autocomplete(String userId, String command, String option, String typed) {
        JSONObject focused = new JSONObject().put("name", option).put("type", 3).put("value", typed).put("focused", true);
        return interaction(4, userId, commandData(command, new JSONArray().put(focused)));
    }

    /** A user presses a button of the bot's message. */
    public String button(String userId, String customId) {
        return interaction(3, userId, new JSONObject().put("custom_id", customId).put("component_type", 2));
    }

    /** A user submits a form with its text fields. */
    public String modal(String userId, String modalId, Map<String, String> fields) {
        JSONArray rows = new JSONArray();
        fields.forEach((name, value) -> rows.put(new JSONObject().put("type", 1).put("components",
                new JSONArray().put(new JSONObject().put("type", 4).put("custom_id", name).put("value", value)))));
        return interaction(5, userId, new JSONObject().put("custom_id", modalId).put("components", rows));
    }

    /** A user writes a message in the general channel. */
    public void message(String userId, String text) {
        JSONObject member = member(userId);
        JSONObject message = message(GENERAL_CHANNEL_ID, (JSONObject) member.remove("user"), new JSONObject().put("content", text));
        dispatch("MESSAGE_CREATE", message.put("member", member));
    }

    private class Gateway extends WebSocket {
        private int sequence;

        Gateway(IHTTPSession handshake) {
            super(handshake);
        }

        synchronized void dispatch(String type, JSONObject data) {
            send(new JSONObject().put("op", 0).put("t", type).put("s", ++sequence).put("d", data));
        }

        private void send(JSONObject payload) {
            try {
                send(payload.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onOpen() {
            sessions.add(this);
            send(new JSONObject().put("op", 10).put("d", new JSONObject().put("heartbeat_interval", 41250)));
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            JSONObject payload = new JSONObject(frame.getTextPayload());
            int op = payload.getInt("op");
            // Heartbeats are answered but never required. Discord closes a session whose
            // heartbeats stop.
            if (op == 1) {
                send(new JSONObject().put("op", 11));
                return;
            }
            JSONObject data = payload.optJSONObject("d");
            if (op == 2) {
                data.remove("token");
                record("GATEWAY", "identify", data);
                String url = getUrl().replaceFirst("^http", "ws");
                dispatch("READY", new JSONObject().put("v", 10).put("user", user(BOT_ID, "Stand-in Bot", true)).put("session_id", "stand-in")
                        .put("resume_gateway_url", url).put("guilds", new JSONArray().put(new JSONObject().put("id", GUILD_ID).put("unavailable", true)))
                        .put("application", new JSONObject().put("id", BOT_ID).put("flags", 0)).put("private_channels", new JSONArray())
                        .put("relationships", new JSONArray()).put("presences", new JSONArray()).put("user_settings", new JSONObject()));
                dispatch("GUILD_CREATE", guild());
            } else {
                // A Resume (op 6) is only recorded here. Discord would replay the missed events
                // and send RESUMED, or an invalid session.
                record("GATEWAY", op == 3 ? "presence" : "op " + op, data);
            }
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            sessions.remove(this);
            record("GATEWAY", "close", new JSONObject().put("code", code == null ? 0 : code.getValue()));
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }
}

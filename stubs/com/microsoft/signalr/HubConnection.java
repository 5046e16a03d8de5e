package com.microsoft.signalr;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the SignalR Java client's hub connection (com.microsoft.signalr is not served
 * here). It speaks SignalR's JSON hub protocol over a WebSocket (OkHttp): the handshake, method
 * invocations both ways, pings to keep the link alive, and the close message; each message ends
 * with the record separator 0x1E. Only what the app calls is here.
 */
public class HubConnection {
    private static final char RS = '\u001e';
    private static final Gson GSON = new Gson();

    private static final class Handler {
        final Action1<Object> action;
        final Class<?> type;

        Handler(Action1<Object> action, Class<?> type) {
            this.action = action;
            this.type = type;
        }
    }

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, List<Handler>> handlers = new ConcurrentHashMap<>();
    private final List<OnClosedCallback> closedCallbacks = new CopyOnWriteArrayList<>();
    private long serverTimeout = 30000L;
    private long keepAliveInterval = 15000L;

    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private volatile long lastReceived;
    private ScheduledExecutorService timer;

    HubConnection(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setServerTimeout(long milliseconds) {
        serverTimeout = milliseconds;
    }

    public void setKeepAliveInterval(long milliseconds) {
        keepAliveInterval = milliseconds;
    }

    public void onClosed(OnClosedCallback callback) {
        closedCallbacks.add(callback);
    }

    /** Registers a handler of the hub method named target, whose one argument is read as type. */
    @SuppressWarnings("unchecked")
    public <T1> void on(String target, Action1<T1> callback, Class<T1> param1) {
        // Nothing is returned, unlike the SignalR client, whose on() returns a Subscription that
        // can later remove the handler; here a handler stays registered for the life of the
        // connection.
        handlers.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>())
                .add(new Handler((Action1<Object>) callback, param1));
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects and completes once the hub has accepted the handshake. */
    public Completable start() {
        // The socket opens only when the returned Completable is subscribed, and each subscription
        // opens another socket, whereas the SignalR client's start() begins connecting as soon as
        // it is called.
        return Completable.create(emitter -> {
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            OkHttpClient client = new OkHttpClient.Builder().build();
            webSocket = client.newWebSocket(request.build(), new Listener(emitter));
        });
    }

    /** Invokes the hub method with the arguments, without waiting for a result. */
    public void send(String method, Object... args) {
        if (!connected) {
            throw new RuntimeException("The 'send' method cannot be called if the connection is not active.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("target", method);
        JsonArray arguments = new JsonArray();
        for (Object arg : args) {
            arguments.add(GSON.toJsonTree(arg));
        }
        message.add("arguments", arguments);
        webSocket.send(message + String.valueOf(RS));
    }

    /** Closes the connection; the closed callbacks hear of it with no exception. */
    public Completable stop() {
        // The closed callbacks run right here on the caller's thread, and the returned Completable
        // is already complete; the SignalR client's stop() completes only once the transport has
        // closed.
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.close(1000, null);
        }
        closed(null);
        return Completable.complete();
    }

    private synchronized void closed(Exception exception) {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        webSocket = null;
        if (!connected) {
            return;
        }
        connected = false;
        for (OnClosedCallback callback : closedCallbacks) {
            callback.invoke(exception);
        }
    }

    private synchronized void opened(WebSocket socket) {
        connected = true;
        lastReceived = System.currentTimeMillis();
        timer = Executors.newSingleThreadScheduledExecutor();
        // A ping goes out on every tick whether or not anything else was sent, while the SignalR
        // client pings only after it has sent nothing for a whole keep-alive interval.
        timer.scheduleAtFixedRate(() -> {
            if (System.currentTimeMillis() - lastReceived > serverTimeout) {
                socket.cancel();
                closed(new RuntimeException("Server timeout elapsed without receiving a message from the server."));
            } else {
                socket.send("{\"type\":6}" + RS);
            }
        }, keepAliveInterval, keepAliveInterval, TimeUnit.MILLISECONDS);
    }

    private void dispatch(JsonObject message) {
        int type = message.get("type").getAsInt();
        if (type == 1) {
            List<Handler> list = handlers.get(message.get("target").getAsString());
            JsonArray arguments = message.getAsJsonArray("arguments");
            if (list == null || arguments == null || arguments.size() == 0) {
                return;
            }
            for (Handler handler : list) {
                handler.action.invoke(GSON.fromJson(arguments.get(0), handler.type));
            }
        } else if (type == 7) {
            JsonElement error = message.get("error");
            WebSocket socket = webSocket;
            if (socket != null) {
                socket.close(1000, null);
            }
            closed(error == null || error.isJsonNull() ? null : new RuntimeException(error.getAsString()));
        }
    }

    private final class Listener extends WebSocketListener {
        private final CompletableEmitter emitter;
        private boolean handshaken;

        Listener(CompletableEmitter emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            socket.send("{\"protocol\":\"json\",\"version\":1}" + RS);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            lastReceived = System.currentTimeMillis();
            for (String record : text.split(String.valueOf(RS))) {
                if (record.isEmpty()) {
                    continue;
                }
                JsonObject message = JsonParser.parseString(record).getAsJsonObject();
                if (!handshaken) {
                    handshaken = true;
                    if (message.has("error")) {
                        socket.close(1000, null);
                        emitter.tryOnError(new RuntimeException(message.get("error").getAsString()));
                        return;
                    }
                    opened(socket);
                    emitter.onComplete();
                    continue;
                }
                dispatch(message);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (socket == webSocket) {
                closed(null);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Exception exception = t instanceof Exception ? (Exception) t : new RuntimeException(t);
            if (!handshaken) {
                emitter.tryOnError(exception);
            } else if (socket == webSocket) {
                closed(exception);
            }
        }
    }
}

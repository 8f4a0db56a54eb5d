// Stand-in for the cloud's push websocket (wss, port 8105): a client sends "@<netid>" for each device it
// shows, and gets {"source":"<netid>","message":[...]} whenever one of those devices changes.
package com.dalsaro.smarthome.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Push extends WebSocketServer {
    private final Map<WebSocket, Set<String>> watched = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;
    private final ScheduledExecutorService reports = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "push reports");
        thread.setDaemon(true);
        return thread;
    });

    Push(int port) throws Exception {
        super(new InetSocketAddress(CloudStandIn.HOST, port));
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(CloudStandIn.tls()));
        start();
        if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
            throw new IllegalStateException("push websocket not started on port " + port, failure);
        }
    }

    /**
     * Sends a device's changed channels or entities to every client watching it, in order, a moment
     * after the command that changed them has been answered: as a device reports its new state.
     */
    void send(String netid, JsonArray message) {
        JsonObject push = new JsonObject();
        push.addProperty("source", netid);
        push.add("message", message);
        String text = push.toString();
        reports.schedule(() -> watched.forEach((socket, netids) -> {
            if (netids.contains(netid) && socket.isOpen()) {
                socket.send(text);
            }
        }), 200, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        watched.put(socket, ConcurrentHashMap.newKeySet());
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        if (message.startsWith("@")) {
            watched.computeIfAbsent(socket, s -> ConcurrentHashMap.newKeySet()).add(message.substring(1).trim());
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        watched.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        CloudStandIn.log("push websocket: " + e);
        if (socket == null) {
            failure = e;
            started.countDown();
        }
    }
}

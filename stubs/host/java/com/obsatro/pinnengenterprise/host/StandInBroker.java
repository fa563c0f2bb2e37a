package com.obsatro.pinnengenterprise.host;

// Stands in for the cloud server's MQTT broker, which cannot be had here. A Moquette 0.17 broker on
// 127.0.0.1:61613 that lets in the user "app" with the password the stand-in's /push/registerPush hands out.
// One instance per JVM is started on first use and never stopped; publish() is how the stand-in pushes.

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInBroker {
    public static final int PORT = 61613;
    private static StandInBroker instance;

    private final Server server = new Server();
    private final Map<String, AtomicInteger> subscribes = new ConcurrentHashMap<>();
    // How many of the next connections the broker refuses, as one that is not reachable yet
    public final AtomicInteger refusals = new AtomicInteger();

    public static synchronized StandInBroker get() {
        if (instance == null) {
            instance = new StandInBroker();
        }
        return instance;
    }

    private StandInBroker() {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", Integer.toString(PORT));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        byte[] password = StandInServer.get().pushPassword().getBytes(StandardCharsets.UTF_8);
        AbstractInterceptHandler counter = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "stand-in";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribes.computeIfAbsent(msg.getTopicFilter(), t -> new AtomicInteger()).incrementAndGet();
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        };
        try {
            server.startServer(new MemoryConfig(p), Collections.singletonList(counter), null,
                    (clientId, userName, pw) -> refusals.getAndUpdate(n -> Math.max(0, n - 1)) == 0 && "app".equals(userName) && Arrays.equals(password, pw), null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in broker", e);
        }
    }

    // Pushes a message as the server does: {"message": text, "hide": {"msgType", "keyId", "id"}}
    public void publish(String topic, String json) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(),
                "stand-in");
    }

    // How many SUBSCRIBEs for this topic the broker has taken
    public int subscribes(String topic) {
        AtomicInteger n = subscribes.get(topic);
        return n == null ? 0 : n.get();
    }

    // Drops a client's connection, as a lost network does
    public boolean drop(String clientId) {
        return server.disconnectClient(clientId);
    }
}

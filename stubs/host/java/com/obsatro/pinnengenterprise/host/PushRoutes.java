package com.obsatro.pinnengenterprise.host;

// The stand-in server's push paths that the [account] issue adds to StandInServer.

import com.google.gson.JsonNull;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushRoutes {
    // how many /push/logOutPush requests the server has taken
    public static final AtomicInteger logOuts = new AtomicInteger();

    private PushRoutes() {
    }

    static void register(StandInServer s) {
        // replaces the plain answer of /push/logOutPush with one that also counts
        s.post("/push/logOutPush", (ex, body) -> {
            logOuts.incrementAndGet();
            return StandInServer.ok(JsonNull.INSTANCE);
        });
    }
}

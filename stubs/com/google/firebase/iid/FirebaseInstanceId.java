// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which Maven Central does not serve.
// With no messaging server to register with, it issues a random token per sender and scope and keeps
// handing out the same one for the life of the process.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final Map<String, String> tokens = new HashMap<>();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(String senderId, String scope) throws IOException {
        if (senderId == null || scope == null) {
            throw new IOException("sender id and scope are required");
        }
        String key = senderId + "|" + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(key, token);
        }
        return token;
    }
}

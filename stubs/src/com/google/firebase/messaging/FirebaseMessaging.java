// Stand-in for Firebase Messaging (no Firebase project here): a token made on this device, kept in the app's preferences; nothing is sent anywhere.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;
import net.alexandroid.shpref.ShPref;

public class FirebaseMessaging {
    private static final String TOKEN_KEY = "firebase_messaging_token";

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        String token = ShPref.getString(TOKEN_KEY);
        if (token == null) {
            // A local random UUID; Firebase fetches the token from its servers, completing the
            // task later.
            token = UUID.randomUUID().toString();
            ShPref.put(TOKEN_KEY, token);
        }
        return Tasks.forResult(token);
    }

    public Task<Void> deleteToken() {
        ShPref.put(TOKEN_KEY, null);
        return Tasks.forResult(null);
    }
}

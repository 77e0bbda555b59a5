// Stand-in for Firebase Installations (no Firebase project here): deleting the installation forgets its messaging token.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstallations {

    public static FirebaseInstallations getInstance() {
        return new FirebaseInstallations();
    }

    public Task<Void> delete() {
        // Only clears the stored messaging token; Firebase also deletes the installation on its
        // server.
        return FirebaseMessaging.getInstance().deleteToken();
    }
}

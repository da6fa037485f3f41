// Stand-in for Firebase Instance ID: Google's push host is not rebuilt here (no served version
// holds FirebaseInstanceIdService). The host calls onTokenRefresh when a token is made.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

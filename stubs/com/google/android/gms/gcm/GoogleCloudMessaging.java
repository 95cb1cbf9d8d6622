package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

/*
 * Stand-in for the GCM client of Play services (play-services-gcm is not served): it hands out a
 * registration id for the app and its sender ids, the same one for as long as the process runs.
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private final String packageName;
    private final String deviceId = UUID.randomUUID().toString();

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    public String register(String... senderIds) {
        return packageName + ":" + String.join(",", senderIds) + ":" + deviceId;
    }
}

// Stand-in for AppMetrica's YandexMetrica (the real one throws because the app never activates it): keeps and logs the reported events.
package com.yandex.metrica;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YandexMetrica {
    /** Names of the events reported so far, oldest first. */
    public static final List<String> events = new ArrayList<>();

    private YandexMetrica() {
    }

    /**
     * Nothing leaves the device here, unlike AppMetrica, which sends events on.
     */
    public static void reportEvent(String eventName) {
        events.add(eventName);
        Log.i("YandexMetrica", eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        events.add(eventName);
        Log.i("YandexMetrica", eventName + " " + attributes);
    }
}

package com.ixletec.easy.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes a key and its content to every registered listener.
 */
public class ObserverManager {
    private static ObserverManager instance;
    private final List<ObserverListener> list = new ArrayList<>();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    public void add(ObserverListener listener) {
        list.add(listener);
    }

    public void remove(ObserverListener listener) {
        list.remove(listener);
    }

    public void notifyObserver(String key, String content) {
        // Listeners remove themselves while being notified, so a copy is walked.
        for (ObserverListener listener : new ArrayList<>(list)) {
            listener.observerUpData(key, content);
        }
    }
}

/*
 * Listener that ObserverManager.notifyObserver calls with each key and its content.
 */
package com.ixletec.easy.observer;

public interface ObserverListener {
    void observerUpData(String key, String content);
}

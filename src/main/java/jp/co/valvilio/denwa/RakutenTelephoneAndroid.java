/*
 * Application class that owns a process-wide observer list; copy-on-write lets the list be
 * iterated while observers are added or removed concurrently.
 */
package jp.co.valvilio.denwa;

import app.base.BaseApplication;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public class RakutenTelephoneAndroid extends BaseApplication {
    public static List<Observer> observers;

    static {
        RakutenTelephoneAndroid.observers = new CopyOnWriteArrayList<>();
    }
}

package app.base;

import android.app.Application;

/** Base of the app's Application class; the app keeps no state of its own here. */
public class BaseApplication extends Application {
}

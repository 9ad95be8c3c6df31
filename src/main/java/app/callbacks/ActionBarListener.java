package app.callbacks;

/** Listener of the optional update dialog; its holder only carries the activity. */
public interface ActionBarListener {
}

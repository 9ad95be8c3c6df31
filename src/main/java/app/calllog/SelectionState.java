/*
 * Plain holder of a selection flag with one key or several keys.
 */
package app.calllog;

public class SelectionState {
    public boolean selected = false;
    public String key = null;
    public String[] keys = null;
}

package app.model;

/**
 * BaseSettings with one extra autoStart flag, off by default.
 */
public class ExtendedSettings extends BaseSettings {
    public boolean autoStart=false;
}

package app.component;

/**
 * Stand-in, origin not identified: a type app.base.BaseComponent declares without members.
 */
public interface ComponentCapability {
}

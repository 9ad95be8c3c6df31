package app.component;

/**
 * Stand-in, origin not identified: the base class of app.base.BaseComponent, which nothing uses.
 */
public abstract class AbstractComponent {
}

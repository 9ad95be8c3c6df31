package app.presenter;

/**
 * Stand-in, origin not identified: the argument of one app.base.BaseComponent constructor, which
 * ignores it.
 */
public interface Presenter {
}

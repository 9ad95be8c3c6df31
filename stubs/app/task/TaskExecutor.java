package app.task;

/**
 * Stand-in, origin not identified: a type app.network.DefaultFactory declares without members.
 */
public interface TaskExecutor {
}

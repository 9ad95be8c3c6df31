package app.http;

/**
 * Stand-in, origin not identified: the argument type of app.network.DefaultFactory.configure, which
 * always throws.
 */
public class HttpClient {
}

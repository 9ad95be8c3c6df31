package app.model;

/**
 * Plain holder with no validation; every field starts as null or false.
 */
public class SessionInfo {
    public String token;
    public String userId;
    public boolean loggedIn;
}

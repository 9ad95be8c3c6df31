package app.exception;

public class FavoriteAccessException extends Exception {

    public FavoriteAccessException() {
        super();
    }

    public FavoriteAccessException(Throwable cause) {
        super(cause);
    }
}

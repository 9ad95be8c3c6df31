package app.exception;

public class DuplicateFavoriteException extends Exception {

    public DuplicateFavoriteException() {
        super();
    }

    public DuplicateFavoriteException(Throwable cause) {
        super(cause);
    }
}

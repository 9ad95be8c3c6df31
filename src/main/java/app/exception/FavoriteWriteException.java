package app.exception;

public class FavoriteWriteException extends Exception {

    public FavoriteWriteException() {
        super();
    }

    public FavoriteWriteException(Throwable cause) {
        super(cause);
    }
}

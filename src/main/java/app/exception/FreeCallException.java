package app.exception;

/** Unchecked: some callees throw it without declaring it, and their callers catch it. */
public class FreeCallException extends RuntimeException {

    public FreeCallException() {
        super();
    }

    public FreeCallException(Throwable cause) {
        super(cause);
    }
}

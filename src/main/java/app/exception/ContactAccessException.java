package app.exception;

/** Unchecked: some callees throw it without declaring it, and their callers catch it. */
public class ContactAccessException extends RuntimeException {

    public ContactAccessException() {
        super();
    }

    public ContactAccessException(Throwable cause) {
        super(cause);
    }
}

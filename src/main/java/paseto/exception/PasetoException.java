/*
 * Unchecked exception thrown for every token failure, carrying a message and, when another error
 * is wrapped, its cause.
 */
package paseto.exception;

/**
 * Thrown when a token cannot be signed, read or verified.
 */
public class PasetoException extends RuntimeException {
    public PasetoException(String message) {
        super(message);
    }

    public PasetoException(String message, Throwable cause) {
        super(message, cause);
    }
}

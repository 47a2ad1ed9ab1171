/*
 * Maps the capture core's integer error codes to constants, each with a fixed English message.
 */
package sdk.capture.common;

/** The capture core's error codes. */
public enum ErrorCode {
    NONE(0, "No error."),
    PARAMETERS(1, "Invalid capture parameters."),
    NOTHING_CAPTURED(2, "Nothing was captured."),
    FILE(3, "Could not save result."),
    UNKNOWN(-1, "Unknown error.");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Searches the constants linearly; any code without a match, such as 7, yields UNKNOWN, just
     * as -1 does.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}

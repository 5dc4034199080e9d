/*
 * Unchecked exception that carries a business error code alongside the message. Callers don't have
 * to declare it, and handlers can read the code with getErrorCode.
 */
package kd.imc.bdm.common.message.exception;

/**
 * 带错误码的业务异常
 */
public class MsgException extends RuntimeException {
    private final String errorCode;

    public MsgException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

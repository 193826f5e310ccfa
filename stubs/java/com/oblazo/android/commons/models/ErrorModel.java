/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.models;

/** An error that the SDK reports through a callback: a code and a message. */
public class ErrorModel {
    private final ErrorCode errorCode;
    private final ErrorMessage errorMessage;

    public ErrorModel(int code, String message) {
        this.errorCode = new ErrorCode(code);
        this.errorMessage = new ErrorMessage(message);
    }

    public ErrorCode getErrorCode() { return errorCode; }

    public ErrorMessage getErrorMessage() { return errorMessage; }

    @Override
    public String toString() { return errorCode + ": " + errorMessage; }
}

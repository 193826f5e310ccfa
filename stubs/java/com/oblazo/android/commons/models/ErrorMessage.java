/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.models;

/** The text of an error. */
public class ErrorMessage {
    public static final ErrorMessage GENERAL_ERROR = new ErrorMessage("General error");
    private final String message;

    public ErrorMessage(String message) { this.message = message; }

    public String getErrorMessage() { return message; }

    @Override
    public String toString() { return message; }
}

/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.models;

/** The numeric id of an error. */
public class ErrorCode {
    private final Integer errorId;

    public ErrorCode(Integer errorId) { this.errorId = errorId; }

    public Integer getErrorId() { return errorId; }

    @Override
    public String toString() { return String.valueOf(errorId); }
}

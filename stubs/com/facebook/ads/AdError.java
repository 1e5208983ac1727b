// Stand-in for the Facebook Audience Network SDK's AdError: no ad server is reachable here, so the
// only error a load reports is "no fill".
package com.facebook.ads;

/**
 * Why a load failed, as a code and a message.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

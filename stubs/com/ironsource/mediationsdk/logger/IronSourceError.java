// Stand-in for ironSource's IronSourceError (the SDK is not served here): why a load or show failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /**
     * No getter reads this code here, unlike the SDK's getErrorCode.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}

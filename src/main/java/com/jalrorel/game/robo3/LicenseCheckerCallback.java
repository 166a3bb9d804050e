/*
 * Callback for the outcome of a license check: allow, dontAllow, or applicationError with one of
 * the codes below.
 */
package com.jalrorel.game.robo3;

public interface LicenseCheckerCallback {
    public void allow();
    public void dontAllow();
    enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME,
        NON_MATCHING_UID,
        NOT_MARKET_MANAGED,
        CHECK_IN_PROGRESS,
        INVALID_PUBLIC_KEY,
        MISSING_PERMISSION,
        CANT_CONTACTING_SERVER
    }

    void applicationError(ApplicationErrorCode errorCode);
}

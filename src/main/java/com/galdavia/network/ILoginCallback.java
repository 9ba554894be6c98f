package com.galdavia.network;

/**
 * Told by a request when the server answers that the session is no longer valid.
 */
public interface ILoginCallback {

    void displayLoginActivity();

    void displayACDActivity();
}

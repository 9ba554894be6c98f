package com.galdavia.lms.base.utils;

import com.galdavia.network.model.response.KeyPair;

/**
 * One row of a course's tab list: the tab's key/name pair from the server and the drawable shown
 * beside it.
 */
public class KeyPairModule {

    private final KeyPair keyPair;
    private final int rid;

    public KeyPairModule(KeyPair keyPair, int rid) {
        this.keyPair = keyPair;
        this.rid = rid;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /** The drawable resource id of the row's icon. */
    public int getRid() {
        return rid;
    }
}

package com.torbeno.android.hotshop.commons.aenum;

/**
 * Sign-up state of the shop in a platform promotion; value is ActivityVO's checkFlag.
 */
public enum EActivityCheckFlag {
    /** Not signed up. */
    NONE(0);

    public final int value;

    private EActivityCheckFlag(int value) {
        this.value = value;
    }
}

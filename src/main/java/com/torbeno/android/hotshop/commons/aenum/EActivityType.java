package com.torbeno.android.hotshop.commons.aenum;

/**
 * Kind of a promotion ("活动"); the name is the type string of ActivityVO.
 */
public enum EActivityType {
    /** The shop's own promotion. */
    PRIVATE,
    /** Platform promotion with an apply window. */
    PUBLIC,
    /** Platform promotion open to sign-up at any time. */
    PUBLIC_FOREVER
}

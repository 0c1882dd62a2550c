package com.torbeno.android.hotshop.commons.aenum;

/**
 * Kind of a promotion's discount; value is ActivityVO's preferentialType.
 */
public enum EActivityPreferentialType {
    /** Discount on the whole shop. */
    SHOP_DISCOUNT(1),
    /** Price cut on chosen products. */
    PRODUCT_REDUCTION_PRICE(2),
    /** Discount on chosen products. */
    ACTIVITY_PRODUCT_DISCOUNT(3);

    public final int value;

    private EActivityPreferentialType(int value) {
        this.value = value;
    }
}

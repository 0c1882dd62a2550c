package com.torbeno.android.hotshop.commons.aenum;

/**
 * Status of a product; the name is the status string the server and tbl_product use.
 */
public enum ProductStatus {
    /** Local draft, not uploaded. */
    DRAFT,
    /** On sale. */
    ONSALE,
    /** Timed: goes on sale at its release time. */
    FORSALE,
    /** Off the shelf (sold out or withdrawn). */
    INSTOCK
}

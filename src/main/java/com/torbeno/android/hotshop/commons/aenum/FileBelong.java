package com.torbeno.android.hotshop.commons.aenum;

/**
 * What an uploaded file belongs to; sent as the "belong" parameter of an upload.
 */
public enum FileBelong {
    PRODUCT
}

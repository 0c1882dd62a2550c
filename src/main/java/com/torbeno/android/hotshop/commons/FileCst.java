package com.torbeno.android.hotshop.commons;

/**
 * Kinds of app folders, passed to StorageUtil.getFileDir(Context, int).
 */
public class FileCst {

    /** Disc cache of downloaded images. */
    public static final int DIR_IMAGE = 1;
}

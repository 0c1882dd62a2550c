/*
 * Base for image uploaders: subclasses implement startUploadImage for a file path and report
 * events through the callback given at construction.
 */
package com.brivazo.tt.upload;

public abstract class ImUploadImage {

    protected final IImUploadImageResult resultCallback;

    public ImUploadImage(IImUploadImageResult resultCallback) {
        this.resultCallback = resultCallback;
    }

    public abstract void startUploadImage(final String strFilePath);
}

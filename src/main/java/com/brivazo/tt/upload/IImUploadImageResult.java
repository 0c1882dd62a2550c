/*
 * Receives an image upload's start, its progress, its failure, or its success with the image URL.
 */
package com.brivazo.tt.upload;

public interface IImUploadImageResult {

    void onUploadImageStart();

    void onUploadImageProgress(final int nProgress);

    void onUploadImageFailure();

    void onUploadImageSuccess(final String strImageUrl);
}

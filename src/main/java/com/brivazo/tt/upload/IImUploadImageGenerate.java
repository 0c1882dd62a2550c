/*
 * Contract for a factory that builds an ImUploadImage reporting to the given callback.
 */
package com.brivazo.tt.upload;

public interface IImUploadImageGenerate {

    ImUploadImage generateUploadImageExecute(IImUploadImageResult resultCallback);
}

package com.torbeno.android.hotshop.domain.upload;

import com.torbeno.android.hotshop.domain.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * A list of images on the server ({"id", "url"}): the uploaded ones, in the order of the files, or
 * the default shop pictures.
 */
public class UploadResp extends BaseResponse<List<UploadResp.UploadedImage>> {

	private static final long serialVersionUID = 1L;

	public static class UploadedImage implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String url;

		public String getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}
	}
}

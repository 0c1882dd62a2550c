package com.torbeno.android.hotshop.domain.upload;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of COMMONAPI.upoadLog; no caller sets a field.
 */
public class UploadLogReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}

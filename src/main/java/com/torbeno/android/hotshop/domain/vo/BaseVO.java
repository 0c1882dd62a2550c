package com.torbeno.android.hotshop.domain.vo;

import java.io.Serializable;

/**
 * BaseVO: the base of the value objects, which travel in Intent extras and saved state.
 */
public class BaseVO implements Serializable {

	private static final long	serialVersionUID	= 1L;
}

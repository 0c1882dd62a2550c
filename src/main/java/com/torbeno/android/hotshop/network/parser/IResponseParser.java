/*
 * Declares a Serializable converter from a JSON string to a typed object.
 */
package com.torbeno.android.hotshop.network.parser;

import java.io.Serializable;

public interface IResponseParser extends Serializable {
    public <T> T fromJson(String json, Class<?> clazz);
}

/*
 * Marks a request as signed, so APIClient adds a token made from its userID and ts parameters.
 */
package com.belsania.recipefinder.network;

public abstract class SecureRequest<T> extends BaseRequest<T> {

    public SecureRequest(String baseUrl, Object... params) {
        super(baseUrl, params);
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}

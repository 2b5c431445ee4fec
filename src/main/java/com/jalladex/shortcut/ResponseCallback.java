/*
 * HttpRequest.send calls this hook with a response body, or with HttpRequest.ERROR.
 */
package com.jalladex.shortcut;

abstract class ResponseCallback {

	protected abstract void onResponse(String response);
}

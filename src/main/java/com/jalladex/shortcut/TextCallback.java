/*
 * Abstract callback that receives a status text through onStatus.
 */
package com.jalladex.shortcut;

abstract class TextCallback {

	protected abstract void onStatus(String text);
}

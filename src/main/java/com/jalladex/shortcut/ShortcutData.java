/*
 * Holds only the two addresses that one APK download uses.
 */
package com.jalladex.shortcut;

class ShortcutData {

    /** The APK's http address. **/
    String filePath;

    /** The address that a finished download is reported to. **/
    String countUrl;
}

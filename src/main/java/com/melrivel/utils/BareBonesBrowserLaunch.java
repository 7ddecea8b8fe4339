package com.melrivel.utils;

/**
 * Opens a URL in the desktop's browser: the launcher of com.centerkey.utils under this package's
 * name.
 */
public class BareBonesBrowserLaunch extends com.centerkey.utils.BareBonesBrowserLaunch {
}

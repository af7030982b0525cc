package com.iflytek.common.mmp;

/**
 * The browser core that the host app hands to ComponentsManager; the manager and its components
 * only pass it on.
 */
public interface BrowserCore {
}

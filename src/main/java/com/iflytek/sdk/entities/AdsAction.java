/*
 * Kinds of ad event passed with an AdsParam to uploadAdsData.
 */
package com.iflytek.sdk.entities;

public enum AdsAction {
    notice, clicknotice, ignorenotice
}

/*
 * Kinds of user action reported through uploadUserAction for one news id.
 */
package com.iflytek.sdk.entities;

public enum UploadAction {
	click, enter, exit, playstart, playend, share, dislike
}

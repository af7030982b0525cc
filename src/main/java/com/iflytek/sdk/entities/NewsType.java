/*
 * Kinds of feed item; a NewsInfo defaults to news.
 */
package com.iflytek.sdk.entities;

public enum NewsType {
	news, ad, imageFunny, essayJoke, video, audio
}

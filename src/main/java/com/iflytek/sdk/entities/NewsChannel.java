/*
 * Lists the supported news channel names as public String constants, each with its Chinese label
 * beside it. The values are lowercase English words. Since they are compile-time constants, code
 * that uses them embeds the literal, so changing a value here needs callers recompiled to take
 * effect. Constant names stay as they are, even where a name's spelling differs from its value.
 */
package com.iflytek.sdk.entities;

/**
 * 定义支持的新闻频道
 */
public final class NewsChannel {
    /**
     * Eighteen channels in all, from recommend down to cutepet.
     */
    public final static String RECOMMEND_CHANNEL = "recommend";// 推荐频道
    public final static String HOT_CHANNEL = "hot";// 热点频道
    public final static String SOCITEY_CHANNEL = "society";// 社会频道
    public final static String ENTERTAIONMENT_CHANNEL = "entertainment";// 娱乐频道
    public final static String TECH_CHANNEL = "tech";// 科技频道
    public final static String SPORTS_CHANNEL = "sports";// 体育频道
    public final static String FINANCE_CHANNEL = "finance";// 财经频道
    public final static String CAR_CHANNEL = "car";// 汽车频道
    public final static String MILITARY_CHANNEL = "military";// 军事频道
    public final static String FUNNY_CHANNEL = "funny";// 有图有真相频道
    public final static String CONSTELLATION_CHANNEL = "constellation";// 星座频道
    public final static String HEALTH_CHANNEL = "health";// 健康频道
    public final static String FASHION_CHANNEL = "fashion";// 时尚频道
    public final static String EDUCATION_CHANNEL = "education";// 教育频道
    public final static String FOOD_CHANNEL = "food";// 美食频道
    public final static String TRAVEL_CHANNEL = "travel";// 旅游频道
    public final static String HISTORY_CHANNEL = "history";// 历史频道
    public final static String CUTEPET_CHANNEL = "cutepet";// 萌宠频道

}

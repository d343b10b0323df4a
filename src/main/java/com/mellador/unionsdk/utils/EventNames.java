/*
 * String constants naming analytics events; each value is the constant's name in lower case, so a
 * new entry should follow the same form. Most names follow network_ad_stage, and each of the eight
 * networks has request, fill, impression, click, reward_done, error and show; only KS, UNION, TSA
 * and MTG also have request_frequently and cache_expired.
 */
package com.mellador.unionsdk.utils;

public class EventNames {
    /**
     * Timing events not tied to one network.
     */
    public static final String AD_CLICK_REQUEST_TIME = "ad_click_request_time";
    public static final String AD_TIME = "ad_time";
    public static final String AD_SHOW_TIME = "ad_show_time";
    /**
     * Show events for four networks; the show names for KLEIN, BAIDU, SIGMOB and INMOBI are
     * declared further down.
     */
    public static final String UNION_AD_SHOW = "union_ad_show";
    public static final String TSA_AD_SHOW = "tsa_ad_show";
    public static final String MTG_AD_SHOW = "mtg_ad_show";
    public static final String KS_AD_SHOW = "ks_ad_show";
    /**
     * Count of cached ads, not tied to one network.
     */
    public static final String AD_CACHE_NUMBER = "ad_cache_number";
    /**
     * Banner-only events for show and close.
     */
    public static final String AD_BANNER_SHOW = "ad_banner_show";
    public static final String AD_BANNER_CLOSE = "ad_banner_close";
    /**
     * KS group, including the two extra stages only four networks have.
     */
    public static final String KS_AD_REQUEST = "ks_ad_request";
    public static final String KS_AD_FILL = "ks_ad_fill";
    public static final String KS_AD_IMPRESSION = "ks_ad_impression";
    public static final String KS_AD_CLICK = "ks_ad_click";
    public static final String KS_AD_REQUEST_FREQUENTLY = "ks_ad_request_frequently";
    public static final String KS_AD_CACHE_EXPIRED = "ks_ad_cache_expired";
    public static final String KS_AD_REWARD_DONE = "ks_ad_reward_done";
    public static final String KS_AD_ERROR = "ks_ad_error";
    /**
     * Failure events without a network prefix, one for impression and one general.
     */
    public static final String AD_IMPRESSION_FAIL = "ad_impression_fail";
    public static final String AD_FAIL = "ad_fail";
    /**
     * Exposure event that only TSA has.
     */
    public static final String TSA_AD_EXPOSE = "tsa_ad_expose";
    /**
     * Bidding events: request, duration and price, then the price at impression.
     */
    public static final String AD_BIDDING_REQUEST = "ad_bidding_request";
    public static final String AD_BIDDING_TIME = "ad_bidding_time";
    public static final String AD_BIDDING_PRICE = "ad_bidding_price";
    public static final String AD_IMPRESSION_PRICE = "ad_impression_price";
    /**
     * KLEIN's request name starts here; UNION's request and INMOBI's show are interleaved before
     * the rest of KLEIN's group.
     */
    public static final String KLEIN_AD_REQUEST = "klein_ad_request";
    public static final String UNION_AD_REQUEST = "union_ad_request";
    public static final String INMOBI_AD_SHOW = "inmobi_ad_show";
    public static final String KLEIN_AD_FILL = "klein_ad_fill";
    public static final String KLEIN_AD_IMPRESSION = "klein_ad_impression";
    public static final String KLEIN_AD_CLICK = "klein_ad_click";
    public static final String KLEIN_AD_REWARD_DONE = "klein_ad_reward_done";
    public static final String KLEIN_AD_ERROR = "klein_ad_error";
    public static final String KLEIN_AD_SHOW = "klein_ad_show";
    /**
     * BAIDU group, complete with its show event.
     */
    public static final String BAIDU_AD_REQUEST = "baidu_ad_request";
    public static final String BAIDU_AD_FILL = "baidu_ad_fill";
    public static final String BAIDU_AD_IMPRESSION = "baidu_ad_impression";
    public static final String BAIDU_AD_CLICK = "baidu_ad_click";
    public static final String BAIDU_AD_REWARD_DONE = "baidu_ad_reward_done";
    public static final String BAIDU_AD_ERROR = "baidu_ad_error";
    public static final String BAIDU_AD_SHOW = "baidu_ad_show";
    /**
     * SIGMOB group, same stages as BAIDU.
     */
    public static final String SIGMOB_AD_REQUEST = "sigmob_ad_request";
    public static final String SIGMOB_AD_FILL = "sigmob_ad_fill";
    public static final String SIGMOB_AD_IMPRESSION = "sigmob_ad_impression";
    public static final String SIGMOB_AD_CLICK = "sigmob_ad_click";
    public static final String SIGMOB_AD_REWARD_DONE = "sigmob_ad_reward_done";
    public static final String SIGMOB_AD_ERROR = "sigmob_ad_error";
    public static final String SIGMOB_AD_SHOW = "sigmob_ad_show";
    /**
     * INMOBI group; its show name is declared earlier, beside KLEIN's request.
     */
    public static final String INMOBI_AD_REQUEST = "inmobi_ad_request";
    public static final String INMOBI_AD_FILL = "inmobi_ad_fill";
    public static final String INMOBI_AD_IMPRESSION = "inmobi_ad_impression";
    public static final String INMOBI_AD_CLICK = "inmobi_ad_click";
    public static final String INMOBI_AD_REWARD_DONE = "inmobi_ad_reward_done";
    public static final String INMOBI_AD_ERROR = "inmobi_ad_error";
    /**
     * Remaining UNION stages; its request and show names are declared above.
     */
    public static final String UNION_AD_FILL = "union_ad_fill";
    public static final String UNION_AD_IMPRESSION = "union_ad_impression";
    public static final String UNION_AD_CLICK = "union_ad_click";
    public static final String UNION_AD_REQUEST_FREQUENTLY = "union_ad_request_frequently";
    public static final String UNION_AD_CACHE_EXPIRED = "union_ad_cache_expired";
    public static final String UNION_AD_REWARD_DONE = "union_ad_reward_done";
    public static final String UNION_AD_ERROR = "union_ad_error";
    /**
     * TSA group, including the request_frequently and cache_expired stages.
     */
    public static final String TSA_AD_REQUEST = "tsa_ad_request";
    public static final String TSA_AD_FILL = "tsa_ad_fill";
    public static final String TSA_AD_IMPRESSION = "tsa_ad_impression";
    public static final String TSA_AD_CLICK = "tsa_ad_click";
    public static final String TSA_AD_REQUEST_FREQUENTLY = "tsa_ad_request_frequently";
    public static final String TSA_AD_CACHE_EXPIRED = "tsa_ad_cache_expired";
    public static final String TSA_AD_REWARD_DONE = "tsa_ad_reward_done";
    public static final String TSA_AD_ERROR = "tsa_ad_error";
    /**
     * MTG group, same stages as TSA apart from the expose event.
     */
    public static final String MTG_AD_REQUEST = "mtg_ad_request";
    public static final String MTG_AD_FILL = "mtg_ad_fill";
    public static final String MTG_AD_IMPRESSION = "mtg_ad_impression";
    public static final String MTG_AD_CLICK = "mtg_ad_click";
    public static final String MTG_AD_REQUEST_FREQUENTLY = "mtg_ad_request_frequently";
    public static final String MTG_AD_CACHE_EXPIRED = "mtg_ad_cache_expired";
    public static final String MTG_AD_REWARD_DONE = "mtg_ad_reward_done";
    public static final String MTG_AD_ERROR = "mtg_ad_error";
    /**
     * Aggregate events not tied to one network.
     */
    public static final String AD_REQUEST_ALL = "ad_request_all";
    public static final String AD_CACHE_CHECK = "ad_cache_check";
}

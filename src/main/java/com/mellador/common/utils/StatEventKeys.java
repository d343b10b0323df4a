/*
 * String names of statistics events, plus a lookup from the real-name, minors and anti-addiction
 * event names to Chinese descriptions. The base_ and umeng_init events have no description entry.
 */
package com.mellador.common.utils;

import java.util.HashMap;

public class StatEventKeys {
    /**
     * These fields are public and not final, so reassigning one after class load does not change
     * the keys already stored in eventDescriptions.
     */
    public static String installEvent = "base_install";
    public static String privacyEvent = "base_privacy";
    public static String privacyClickEvent = "base_privacy_click";
    public static String permissionEvent = "base_permission";
    public static String gameStartEvent = "base_game_start";
    public static String jsonEvent = "base_json";
    public static String umengInitEvent = "umeng_init";

    public static String realNameShowEvent = "realname_show";
    public static String realNameClickEvent = "realname_click";
    public static String realNameInfoShowEvent = "realname_info_show";
    public static String realNameInfoClickEvent = "realname_info_click";
    public static String realNameInfoCloseEvent = "realname_info_close";
    public static String realNameVerifySuccessEvent = "realname_verify_success";
    public static String realNameVerifyFailEvent = "realname_verify_fail";

    public static String minorsShowEvent = "minors_show";
    public static String minorsClickEvent = "minors_click";

    public static String antiAddictionShowEvent = "antiaddiction_show";
    public static String antiAddictionClickEvent = "antiaddiction_click";

    /**
     * Filled once by the static block when the class is first used; a lookup for an event without
     * a description, such as installEvent, returns null.
     */
    public static HashMap<String , String> eventDescriptions = new HashMap<>();
    static {
        eventDescriptions.put(realNameShowEvent,"实名认证说明弹窗展示");
        eventDescriptions.put(realNameClickEvent,"实名认证说明弹窗点击");
        eventDescriptions.put(realNameInfoShowEvent,"实名认证弹窗展示");
        eventDescriptions.put(realNameInfoClickEvent,"实名认证弹窗点击提交");
        eventDescriptions.put(realNameInfoCloseEvent,"实名认证弹窗点击暂不认证");
        eventDescriptions.put(realNameVerifySuccessEvent,"实名认证弹窗校验成功");
        eventDescriptions.put(realNameVerifyFailEvent,"实名认证弹窗校验失败");
        eventDescriptions.put(minorsShowEvent,"未成年人提醒弹窗展示");
        eventDescriptions.put(minorsClickEvent,"未成年人提醒弹窗点击");
        eventDescriptions.put(antiAddictionShowEvent,"防沉迷弹窗展示");
        eventDescriptions.put(antiAddictionClickEvent,"防沉迷弹窗点击");
    }
}

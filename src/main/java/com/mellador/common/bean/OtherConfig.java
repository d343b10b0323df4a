/*
 * Holder that Gson fills from the remote config JSON; fields missing from the JSON keep these
 * defaults.
 */
package com.mellador.common.bean;

public class OtherConfig {
    public String privacyLink = "http://www.app-legal.example/#/privacy_nt";
    public String termsLink = "http://www.app-legal.example/#/terms_nt";
    public int privacyOpen = 0;
    public int realNameAuthOpen = 0;
    public int apiAuth = 0;
    public int skipAuth = 0;
    public int statInterval;         // 事件的上报间隔
}

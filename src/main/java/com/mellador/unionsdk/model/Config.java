/*
 * Plain data holder for SDK settings, read field by field: on/off switches kept as ints, one
 * Platform entry per ad network with its app credentials and per-format lists of PosInfo
 * positions, and CustomSize blocks for banner and feed layout.
 */
package com.mellador.unionsdk.model;

import java.util.List;

public class Config {

    public int debug;//是否开启debug模式
    public int autoRequestPermission;//是否自动请求权限
    public int autoPrivacy;
    public int privacyShowContract;//隐私协议是否弹窗
    public Platform inMobi;
    public Platform gdt;
    public Platform csj;
    public Platform baidu;
    public String gameEntry;
    public int logEnable; //日志是否生效
    public String UMKey;
    public String UMChannel;
    public String unionSdkAppId;
    public CustomSize bannerSize;
    public CustomSize feedConfig;
    public Platform klein;
    public Platform sigmob;
    public Platform mtg;
    public Platform ks;

    /**
     * Non-static inner class, so building one by hand needs an enclosing Config instance; mode
     * starts at 1.
     */
    public class CustomSize {
        public int mode = 1;
        public int width;
        public int height;
        public int designResolutionWidth;//设计宽度
        public int designResolutionHeight;//设计高度
    }

    /**
     * Within Config this name hides the top-level model.Platform class.
     */
    public class Platform {
        public String appId; //第三方平台id
        public String appName; //第三方平台 name
        public String appKey; //第三方平台 key
        public List<PosInfo> splash; //开屏广告
        public List<PosInfo> interstitial; //插屏广告
        public List<PosInfo> rewardVideo; //激励视频广告
        public List<PosInfo> banner; //横幅广告
        public List<PosInfo> feed; //信息流广告
    }

}

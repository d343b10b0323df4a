/*
 * One ad network slot in a placement: its type code, the network-side posId and posName, base and
 * bidding prices, and counters for show failures, timing and show counts. The short constructors
 * create a bare entry flagged as defaultStrategy; the copying constructors clone a template's
 * shared settings with a new posId, name and prices. getPlatform turns the type code back into an
 * AdConfigManager.AdPlatform.
 */
package com.mellador.unionsdk.model;

import com.mellador.unionsdk.ad.AdConfigManager;

public class Platform {
    public long idx; //平台内容数据id
    public String name;
    public int type; //平台type值
    public String sort;
    public int basePrice; //基础价格
    public int biddingPrice; //竞价价格
    public double originBiddingPrice; //原始竞价价格
    public int limit;
    public int hierarchy;
    public String posId; //对应平台的posId
    public String posName; //对应平台的posName
    public boolean lastShowFail = false; //上次展示是否失败
    public boolean defaultStrategy = false;
    public int failCount = 0; //展示失败次数
    public long lastTime;
    public int repellingTime;
    public int impression_time_limit;
    public int sortInt;
    public int adShowCount;
    public int countAdShowTime = 0;
    public String mtgBiddingToken;
    public boolean biddingSuccess;

    public Platform(int type) {
        this.type = type;
        // Overrides the field initializer, so only entries built by these two constructors carry
        // defaultStrategy true.
        this.defaultStrategy = true;
    }

    public Platform(int type, String posId, String posName) {
        this.type = type;
        this.posId = posId;
        this.posName = posName;
        this.defaultStrategy = true;
    }

    /**
     * Copies only hierarchy, idx, type, name, sort, limit, repellingTime and
     * impression_time_limit; counters, lastTime, flags, originBiddingPrice and sortInt start at
     * their defaults, so the copy has failCount 0 and defaultStrategy false.
     */
    public Platform(Platform platform, String posId, String posName, int basePrice, int biddingPrice) {
        this.posId = posId;
        this.posName = posName;
        this.basePrice = basePrice;
        this.biddingPrice = biddingPrice;
        this.hierarchy = platform.hierarchy;
        this.idx = platform.idx;
        this.type = platform.type;
        this.name = platform.name;
        this.sort = platform.sort;
        this.limit = platform.limit;
        this.repellingTime = platform.repellingTime;
        this.impression_time_limit = platform.impression_time_limit;
    }

    /**
     * Same copy as above, but sortInt comes from the argument rather than the template.
     */
    public Platform(Platform platform, String posId, String posName, int sortInt, int basePrice, int biddingPrice) {
        this.posId = posId;
        this.posName = posName;
        this.sortInt = sortInt;
        this.basePrice = basePrice;
        this.biddingPrice = biddingPrice;
        this.hierarchy = platform.hierarchy;
        this.idx = platform.idx;
        this.type = platform.type;
        this.name = platform.name;
        this.sort = platform.sort;
        this.limit = platform.limit;
        this.repellingTime = platform.repellingTime;
        this.impression_time_limit = platform.impression_time_limit;
    }

    /**
     * Returns null when no AdPlatform constant has this type code.
     */
    public AdConfigManager.AdPlatform getPlatform() {
        for (AdConfigManager.AdPlatform platform : AdConfigManager.AdPlatform.values()) {
            if (platform.getType() == this.type) {
                return platform;
            }
        }
        return null;
    }

}

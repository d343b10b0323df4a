/*
 * Data model for a game's ad setup: status flags, its ad positions as PosInfo entries, and a
 * PlatformConfig of per-network app ids and keys. Each PosInfo maps to third-party ids through
 * PosIdInfo, holds model.Platform entries grouped in nested lists, and resolves its numeric
 * posType to an AdConfigManager.AdPosition on demand.
 */
package com.mellador.unionsdk.model;

import com.mellador.unionsdk.ad.AdConfigManager;

import java.util.List;

public class Game {
    public int status; //游戏状态
    public int multiPos; //是否开启多档位
    public String comment;
    public String name; //game name
    public String appId; //游戏在 union 平台的编号
    public int platform; //平台
    public long createTime;
    public long updateTime;
    public List<PosInfo> posInfo; //游戏广告位数据
    public int open;
    public String sdkVer;
    public PlatformConfig platformConfig;
    public int planId;

    public class PosInfo {
        public int planType;
        public int planId;
        public String planStr;
        public String posName;
        public int posType; //广告位类型
        public String posTypeStr;
        public long id;
        public List<PosIdInfo> posIds; //广告位映射
        /**
         * Elements are the top-level model.Platform class, since Game declares no Platform of its
         * own.
         */
        public List<List<Platform>> hierarchies;
        public int failCount = 0;
        public int totalCacheCount;
        public int nonPriceCacheCount;

        /**
         * Scans every AdPosition constant and returns the first whose getType equals posType; an
         * unknown code yields null, which callers must handle.
         */
        public AdConfigManager.AdPosition getPosType() {
            for (AdConfigManager.AdPosition type : AdConfigManager.AdPosition.values()) {
                if (type.getType() == posType) {
                    return type;
                }
            }
            return null;
        }

        public class PosIdInfo {
            public String posName;
            public String posId; //广告三方标示id
            public long idx;
            public int basePrice;
            public int biddingPrice;
        }
    }

    public class PlatformConfig {
        public String csjAppId;
        public String csjAppName;
        public String gdtAppId;
        public String baiduAppId;
        public String sigmobAppId;
        public String sigmobAppKey;
        public String mtgAppId;
        public String mtgAppKey;
        public String ksAppId;
        public String ksAppName;
        public String kleinAppId;
        public String inMobiAppId;
    }


}

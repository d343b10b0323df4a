/*
 * Maps each AdConfigManager.AdPlatform value to a newly constructed platform adapter, returned as
 * an AdEventListener, so every call yields a separate instance.
 */
package com.mellador.unionsdk.ad;

import com.mellador.unionsdk.callback.AdEventListener;

public class AdapterFactory {
    public AdEventListener createAdapter(AdConfigManager.AdPlatform platform) {
        switch (platform) {
            case mtg:
                return new MintegralAdapter();
            case csj:
                return new ByteDanceAdManager();
            case gdt:
                return new GdtAdAdapter2();
            case ks:
                return new KsAdapter();
            case baidu:
                return new BaiduAdManager();
            case klein:
                return new KleinAdapter();
            case sigmob:
                return new SigmobAdAdapter();
            case inMobi:
                return new InMobiAdAdapter();
            // Any platform without a case above yields null, so callers must check the result
            // before using it.
            default:
                return null;
        }
    }
}

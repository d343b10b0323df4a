package com.mellador.unionsdk.model;

/**
 * One cached network ad with the prices it was loaded at, kept in the price-sorted reward video
 * and interstitial caches.
 */
public class AdModel {
    public Object thirdPartAd; //第三方广告对象
    /**
     * The value the price-sorted caches order their ads by.
     */
    public int price; //竞价价格
    public int basePrice; //底价
}

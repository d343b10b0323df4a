package com.mellador.unionsdk.model;

/**
 * One ad position of a network in the SDK configuration.
 */
public class PosInfo {
    /**
     * Both fields are public and have no default; the configuration loading fills them in.
     */
    public String posId; //广告位id
    public String posName; //广告位名称
}

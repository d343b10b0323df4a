package com.mellador.common.bean;

/**
 * Real-name flags from the BMS server, where 1 turns the local option off.
 */
public class BmsConfig {
    /**
     * An unset field stays 0, which leaves its option on.
     */
    public int rnAuth;
    public int rnAuthApi;
    public int rnNoAuthBtn;
}

package com.lorbera.framework.config;

/**
 * Server address, read at each call. The Application sets it from its settings.
 */
public class BaseRequestConst {
    public static String HOST_SERVER = "";
}

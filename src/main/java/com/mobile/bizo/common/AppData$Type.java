package com.mobile.bizo.common;

public enum AppData$Type {
    MARKET,
    WEBPAGE,
    INVALID
}

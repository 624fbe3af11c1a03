package com.alvonia.insight.performancelibrary.enums;

/**
 * The value that app usage is ranked by.
 */
public enum AppUsageType {
    APP_USAGE_TRAFFIC,
    APP_USAGE_TIME,
    APP_USAGE_SPEED
}

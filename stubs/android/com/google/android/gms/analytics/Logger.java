// Stand-in for Google Analytics' com.google.android.gms.analytics.Logger: it only keeps the level.
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }
}

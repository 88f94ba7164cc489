// Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig (FastBle not on Maven Central): scan rules; the
// Builder's shortened names as the app calls them: a(boolean) auto-connect, a(long) scan timeout, a() build.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    public boolean autoConnect;
    public long scanTimeout = 10000;

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder a(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder a(long scanTimeout) {
            config.scanTimeout = scanTimeout;
            return this;
        }

        public BleScanRuleConfig a() {
            return config;
        }
    }
}

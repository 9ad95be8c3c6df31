package com.welvador.expose;

/**
 * The kinds of speed test a caller can ask for in Config.
 */
public class SpeedTestConfig {

    public enum TestType {
        FULL_TEST("Full Test"), QUICK_TEST("Quick Test");

        public final String label;

        TestType(String label) {
            this.label = label;
        }
    }
}

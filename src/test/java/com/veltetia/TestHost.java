package com.veltetia;

import net.neoforged.example.ExampleHost;

/** The one example host the tests share: the mod is loaded once per test run, as the game loads it once. */
public final class TestHost {
    private static ExampleHost host;

    private TestHost() {
    }

    public static synchronized ExampleHost get() {
        if (host == null) {
            try {
                host = new ExampleHost();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }
}

package com.veltetia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.neoforged.example.ExampleHost;

/** The one example host the tests share: the mod is loaded once per test run, as the game loads it once. */
public final class TestHost {
    /**
     * Created lazily on first use and then shared by every test class.
     */
    private static ExampleHost host;
    /** What the host printed and the mod logged while the host loaded the mod. */
    static String loading;

    private TestHost() {
    }

    /**
     * Synchronized so that test classes running at the same time construct the host only once, and
     * all of them see loading already set.
     */
    public static synchronized ExampleHost get() {
        if (host == null) {
            loading = printed(() -> {
                try {
                    host = new ExampleHost();
                } catch (Exception e) {
                    // The Runnable cannot throw a checked exception, so a failed construction is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
        }
        return host;
    }

    /** Runs action lines on the host, as a user types them, and returns what it printed. */
    public static String run(String... lines) {
        return printed(() -> {
            for (String line : lines) get().run(line);
        });
    }

    /** What is printed (and logged) while r runs. */
    public static String printed(Runnable r) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        // Error output goes into the same buffer, so logged lines and printed lines keep their
        // order.
        System.setErr(System.out);
        try {
            r.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return b.toString();
    }
}

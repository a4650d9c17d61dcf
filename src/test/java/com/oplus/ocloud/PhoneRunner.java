package com.oplus.ocloud;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Phaser;

/**
 * Runs a test class as one phone: a fresh app on a fresh device in a Robolectric sandbox of its own, so
 * that nothing of another phone's process (the agent, the cloud kit) is shared. Phones run side by side
 * with run(), taking turns through Turns.
 */
public final class PhoneRunner extends RobolectricTestRunner {
    public PhoneRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().build());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(Turns.class).build();
    }

    /** The phones' turns, one class for all the sandboxes. */
    public static final class Turns {
        static volatile Phaser phaser;

        /** Ends this phone's turn, and waits for its next one (all phones end their turns together). */
        public static void next() {
            phaser.arriveAndAwaitAdvance();
        }
    }

    /**
     * Runs the phones side by side, each on its own thread; a phone that ends leaves the turns. Each phone
     * starts once the one before it has ended its first turn: Robolectric loads its native runtime into
     * one sandbox at a time.
     */
    public static List<Result> run(Class<?>... phones) throws InterruptedException {
        Turns.phaser = new Phaser(phones.length);
        List<Result> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (Class<?> phone : phones) {
            Thread thread = new Thread(() -> {
                Result result = new JUnitCore().run(phone);
                synchronized (results) {
                    results.add(result);
                }
                Turns.phaser.arriveAndDeregister();
            });
            int arrived = Turns.phaser.getArrivedParties();
            thread.start();
            threads.add(thread);
            while (thread.isAlive() && Turns.phaser.getArrivedParties() == arrived && Turns.phaser.getPhase() == 0) {
                Thread.sleep(50);
            }
        }
        for (Thread thread : threads) {
            thread.join();
        }
        return results;
    }
}

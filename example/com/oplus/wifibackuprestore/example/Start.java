package com.oplus.wifibackuprestore.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start. Runs the steps named on the command line in order; step "name" is the class NameStep
 * of this package, a JUnit class run with RobolectricTestRunner, so each step is a fresh app on a
 * fresh stand-in device. Steps take their input from system properties (see WifiDevice).
 */
public final class Start {
    public static void main(String[] steps) throws ClassNotFoundException {
        boolean ok = true;
        for (String step : steps) {
            System.out.println("== " + step);
            Result result = new JUnitCore().run(Class.forName(Start.class.getPackage().getName() + "."
                    + Character.toUpperCase(step.charAt(0)) + step.substring(1) + "Step"));
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            ok &= result.wasSuccessful();
        }
        // The restore plug-in's executor thread never ends; the run ends here.
        System.exit(ok ? 0 : 1);
    }
}

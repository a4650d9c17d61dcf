/*
 * Tables that map each ApiEnv ordinal to a case number for switches over the environment; ordinals
 * never set stay 0.
 */
package app.dnsclient;

import com.heytap.httpdns.env.ApiEnv;

public abstract class ApiEnvSwitchMaps {
    public static final int[] TEST_DEV_CASES = new int[ApiEnv.values().length];
    public static final int[] TEST_DEV_CASES_SECOND;
    public static final int[] TEST_DEV_CASES_THIRD;
    public static final int[] TEST_ONLY_CASES;

    static {
        ApiEnv test = ApiEnv.TEST;
        TEST_DEV_CASES[test.ordinal()] = 1;
        ApiEnv dev = ApiEnv.DEV;
        TEST_DEV_CASES[dev.ordinal()] = 2;
        TEST_DEV_CASES_SECOND = new int[ApiEnv.values().length];
        TEST_DEV_CASES_SECOND[test.ordinal()] = 1;
        TEST_DEV_CASES_SECOND[dev.ordinal()] = 2;
        TEST_DEV_CASES_THIRD = new int[ApiEnv.values().length];
        TEST_DEV_CASES_THIRD[test.ordinal()] = 1;
        TEST_DEV_CASES_THIRD[dev.ordinal()] = 2;
        TEST_ONLY_CASES = new int[ApiEnv.values().length];
        // Only TEST is set here, so DEV, which maps to 2 in the three tables above, falls to case
        // 0 in this one.
        TEST_ONLY_CASES[test.ordinal()] = 1;
    }
}

package com.oplus.wifibackuprestore.example;

import cloudserver.CloudServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.ocloud.Phone;
import com.oplus.ocloud.PhoneRunner;

import org.junit.Test;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Step "cloud": Wi-Fi cloud sync between two phones signed in to one account, through the cloud server
 * stand-in on this machine. Phone 1 saves the networks of wifi.networks, turns sync on and gets the
 * Wi-Fi framework's data-change broadcast; phone 2, a fresh app, turns sync on and gets the first-sync
 * broadcast, and shows the networks that came down. Then phone 1 forgets its last network, and phone 2,
 * at its next sync, loses it. The account is account.userId / account.token (user1 / token1 if not given).
 * Both phones have a locale without a country: the region that the app's (hidden, blank) region list names.
 */
public class CloudStep {
    static List<String> input() throws Exception {
        return Arrays.asList(WifiDevice.input("wifi.networks").split("\\s*,\\s*"));
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class PhoneOne {
        @Test
        public void run() throws Exception {
            for (String network : input()) {
                String[] parts = network.split(":", 2);
                Phone.save(parts[0], parts.length > 1 ? parts[1] : null);
            }
            System.out.println("Phone 1 saved: " + Phone.networks());
            Phone.turnSyncOn();
            Phone.networksChanged(2);
            Phone.await(Phone::synced);
            System.out.println("Phone 1 turned sync on; its networks went up to the cloud");
            PhoneRunner.Turns.next();
            PhoneRunner.Turns.next();
            String forgotten = input().get(input().size() - 1).split(":", 2)[0];
            Phone.forget(forgotten);
            Phone.networksChanged(2);
            Phone.await(Phone::synced);
            System.out.println("Phone 1 forgot " + forgotten + ": " + Phone.networks());
            PhoneRunner.Turns.next();
        }
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class PhoneTwo {
        @Test
        public void run() throws Exception {
            int seeded = input().size();
            PhoneRunner.Turns.next();
            System.out.println("Phone 2 (fresh app, same account): " + Phone.networks());
            Phone.turnSyncOn();
            Phone.networksChanged(1);
            Phone.await(() -> Phone.networks().size() == seeded);
            System.out.println("Phone 2 turned sync on; its networks: " + Phone.networks());
            PhoneRunner.Turns.next();
            PhoneRunner.Turns.next();
            Phone.networksChanged(2);
            Phone.await(() -> Phone.networks().size() == seeded - 1);
            System.out.println("Phone 2 synced again; its networks: " + Phone.networks());
        }
    }

    @Test
    public void cloud() throws Exception {
        CloudServer server = Phone.startCloud();
        for (Result result : PhoneRunner.run(PhoneOne.class, PhoneTwo.class)) {
            result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        }
        System.out.println("The cloud holds for " + System.getProperty(AccountAgent.USER_ID_PROPERTY) + ":");
        for (JsonObject record : server.cloudKit.records.records(System.getProperty(AccountAgent.USER_ID_PROPERTY),
                "wifi", "private", "wifi").values()) {
            JsonObject fields = JsonParser.parseString(record.get("fields").getAsString()).getAsJsonObject();
            System.out.println("  " + fields.get("ssid").getAsString() + " version " + record.get("sysVersion")
                    + (record.get("sysStatus").getAsInt() == 0 ? "" : " (deleted)"));
        }
        server.stop();
    }
}

/*
 * Stand-in for the phone's Wi-Fi stack (the system Wi-Fi service behind WifiManager), a device that
 * can't be had. Registered with Robolectric in src/test/resources/robolectric.properties, it adds to
 * Robolectric's own WifiManager shadow, which keeps the saved networks, the hotspot configuration and
 * the Wi-Fi switch, the hidden calls of the backup service: saved networks leave and come back as a
 * WifiBackupData XML document, the hotspot configuration as a parcel, legacy supplicant data is kept
 * as given, autojoin is a switch. As on the phone, switching Wi-Fi is written to Settings.Global.
 * Beside it: the phone's data partition, and the platform file read that Robolectric leaves empty.
 */
package android.net.wifi;

import android.app.Application;
import android.os.Environment;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;

import libcore.io.IoUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowIoUtils;
import org.robolectric.shadows.ShadowWifiManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.stream.Stream;

@Implements(WifiManager.class)
public class WifiStackShadow extends ShadowWifiManager {
    private boolean mAutojoinGlobal = true;
    public byte[] supplicantData;
    public byte[] ipConfigData;

    public WifiStackShadow() {
        setSoftApConfiguration(new SoftApConfiguration.Builder().build());
    }

    @Implementation
    @Override
    protected boolean setWifiEnabled(boolean enabled) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.WIFI_ON,
                enabled ? 1 : 0);
        return super.setWifiEnabled(enabled);
    }

    @Implementation
    protected byte[] retrieveBackupData() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "WifiBackupData").startTag(null, "NetworkList");
            for (WifiConfiguration config : getConfiguredNetworks()) {
                xml.startTag(null, "Network").startTag(null, "WifiConfiguration");
                xml.startTag(null, "string").attribute(null, "name", "SSID").text(config.SSID).endTag(null, "string");
                if (config.preSharedKey != null) {
                    xml.startTag(null, "string").attribute(null, "name", "PreSharedKey").text(config.preSharedKey)
                            .endTag(null, "string");
                }
                xml.endTag(null, "WifiConfiguration").endTag(null, "Network");
            }
            xml.endTag(null, "NetworkList").endTag(null, "WifiBackupData").endDocument();
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the networks of a WifiBackupData document; the phone drops any other document. */
    @Implementation
    protected void restoreBackupData(byte[] data) {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new ByteArrayInputStream(data), null);
            xml.nextTag();
            xml.require(XmlPullParser.START_TAG, null, "WifiBackupData");
            WifiConfiguration config = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "WifiConfiguration".equals(xml.getName())) {
                    config = new WifiConfiguration();
                } else if (config != null && event == XmlPullParser.START_TAG && "string".equals(xml.getName())) {
                    String name = xml.getAttributeValue(null, "name");
                    if ("SSID".equals(name)) {
                        config.SSID = xml.nextText();
                    } else if ("PreSharedKey".equals(name)) {
                        config.preSharedKey = xml.nextText();
                    }
                } else if (config != null && event == XmlPullParser.END_TAG && "WifiConfiguration".equals(xml.getName())) {
                    addNetwork(config);
                    config = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w("WifiStackShadow", "backup data dropped: " + e);
        }
    }

    @Implementation
    protected byte[] retrieveSoftApBackupData() {
        Parcel parcel = Parcel.obtain();
        ((SoftApConfiguration) getSoftApConfiguration()).writeToParcel(parcel, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }

    @Implementation
    protected SoftApConfiguration restoreSoftApBackupData(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        SoftApConfiguration config = SoftApConfiguration.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        setSoftApConfiguration(config);
        return config;
    }

    @Implementation
    protected void restoreSupplicantBackupData(byte[] supplicantData, byte[] ipConfigData) {
        this.supplicantData = supplicantData;
        this.ipConfigData = ipConfigData;
    }

    @Implementation
    protected void allowAutojoinGlobal(boolean allowAutojoin) {
        mAutojoinGlobal = allowAutojoin;
    }

    @Implementation
    protected void queryAutojoinGlobal(Executor executor, Consumer<Boolean> resultsCallback) {
        boolean allowed = mAutojoinGlobal;
        executor.execute(() -> resultsCallback.accept(allowed));
    }

    /**
     * The phone's data partition (/data, where the Wi-Fi stack keeps misc/wifi/hostapd.deny): a
     * folder of this machine, emptied when a new app, that is a new device, starts. The code also
     * names /data/backup itself, not through Environment: that folder is made on this machine as it
     * is (root is needed, as CI has).
     */
    @Implements(Environment.class)
    public static class DataPartition extends ShadowEnvironment {
        private static File sDataDir;
        private static Application sDevice;

        @Implementation
        protected static synchronized File getDataDirectory() {
            if (sDevice != RuntimeEnvironment.getApplication()) {
                sDevice = RuntimeEnvironment.getApplication();
                if (sDataDir == null) {
                    try {
                        sDataDir = Files.createTempDirectory("device-data").toFile();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    Runtime.getRuntime().addShutdownHook(new Thread(DataPartition::delete));
                }
                delete();
                new File(sDataDir, "misc/wifi").mkdirs();
                new File("/data/backup").mkdirs();
            }
            return sDataDir;
        }

        private static void delete() {
            try (Stream<Path> files = Files.walk(sDataDir.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The platform's whole-file read, which the backup service reads hostapd.deny with. */
    @Implements(IoUtils.class)
    public static class FileReading extends ShadowIoUtils {
        @Implementation
        protected static byte[] readFileAsByteArray(String absolutePath) throws IOException {
            return Files.readAllBytes(new File(absolutePath).toPath());
        }
    }
}

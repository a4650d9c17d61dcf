/*
 * Supplies the SQL for one of three shared statements on the wifi_metadata table, picked by kind:
 * 0 deletes every row, 1 deletes the row with a bound id, and any other kind runs the update.
 */
package app.wifi.metadata;

import androidx.room.SharedSQLiteStatement;

import com.oplus.ocloud.metadata.db.CloudWifiMetaDataBase;

public final class WifiMetaDataDeleteStatement
extends SharedSQLiteStatement {
    public final int kind;

    public WifiMetaDataDeleteStatement(CloudWifiMetaDataBase cloudWifiMetaDataBase, int kind) {
        super(cloudWifiMetaDataBase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0: {
                return "DELETE FROM wifi_metadata";
            }
            case 1: {
                return "DELETE FROM wifi_metadata where id = ?";
            }
            default: {
                // Placeholders bind in the order server_version, need_backup, id.
                return "UPDATE wifi_metadata set server_version = ?, need_backup = ? where id = ?";
            }
        }
    }
}

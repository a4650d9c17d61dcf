package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A user's I/O route: the hosts to send file data to and the payload keys that go with it.
 */
@Keep
public class CalraDexRoute {
    private List<String> address;
    private String payloadData;
    private String payloadDek;

    public List<String> getAddress() {
        return address;
    }

    public String getPayloadData() {
        return payloadData;
    }

    public String getPayloadDek() {
        return payloadDek;
    }

    @Override
    public String toString() {
        return "CalraDexRoute{address=" + address + '}';
    }
}

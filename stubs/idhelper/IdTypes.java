package idhelper;

/**
 * Stand-in for a part of the phone maker's device-ID SDK (the OUID, GUID and DUID of the phone). No ID
 * service runs here, so there are no ids to hand out.
 */
public final class IdTypes {
    public static final int maxType = 0;
}

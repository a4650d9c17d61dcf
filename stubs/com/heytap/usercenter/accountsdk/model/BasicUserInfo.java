/* Stand-in for the account SDK's model of the user's basic information (the account app can't be had). */
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    public String ssoid;
    public String userName;
    public String avatarUrl;
    public String status;
}

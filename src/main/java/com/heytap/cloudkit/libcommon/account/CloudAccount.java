/*
 * A mutable value object for one account lookup: setters fill the public fields one by one,
 * callers read them directly or through isLogin(), and toString prints them field by field.
 */
package com.heytap.cloudkit.libcommon.account;

/**
 * New instances have null strings and isLogin false; callers use such an empty instance when no
 * result arrives.
 */
public final class CloudAccount {
  public String userId;
  public String username;
  public String avatar;
  public String token;
  /**
   * Public and also returned by isLogin(); CloudAccountManager reads the field directly, so both
   * give the same value.
   */
  public boolean isLogin;
  public String status;
  public String resultCode;
  public String resultMsg;

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public boolean isLogin() {
    return isLogin;
  }

  public void setLogin(boolean login) {
    this.isLogin = login;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  public void setResultMsg(String resultMsg) {
    this.resultMsg = resultMsg;
  }

  @Override
  public final String toString() {
    // Strings are quoted and isLogin is not, and a null field prints as 'null', so a fresh
    // instance gives {userId='null', username='null', ..., isLogin=false, ...}.
    final StringBuilder sb = new StringBuilder("{userId='");
    sb.append(userId);
    sb.append("', username='");
    sb.append(username);
    sb.append("', avatar='");
    sb.append(avatar);
    sb.append("', token='");
    sb.append(token);
    sb.append("', isLogin=");
    sb.append(isLogin);
    sb.append(", status='");
    sb.append(status);
    sb.append("', resultCode='");
    sb.append(resultCode);
    sb.append("', resultMsg='");
    return sb.append(resultMsg).append("'}").toString();
  }
}

package app.account;

import helper.StringUtils;

/**
 * New instances have null strings and isLogin false; callers use such an empty instance when no
 * result arrives.
 */
public final class AccountInfo {
  public String userId;
  public String username;
  public String avatar;
  public String token;
  public boolean isLogin;
  public String status;
  public String resultCode;
  public String resultMsg;

  @Override
  public final String toString() {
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
    return StringUtils.appendAndToString(sb, resultMsg, "'}");
  }
}

package app.account;

import logan.TaggedHolder;

/**
 * Both methods answer through the passed holder or sink, not by return value.
 */
public interface AccountAgent2 {

  void refreshToken(final TaggedHolder holder);
  void getSignInAccount(final ResultSink sink);
}

/*
 * Appends the name/value pairs collected in params to a base URL as a query string. buildUrl sorts
 * the list in place with ParamOrder.COMPARATOR, joins the entries as name=value with '&', encodes
 * only the values as UTF-8, and picks the joiner from whether the base already carries a query.
 */
package app.net.url;

import android.util.Pair;

import sorting.ParamOrder;

import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class UrlBuilder {
  public final String url;
  /**
   * Raw list holding android.util.Pair entries whose parts are Strings; buildUrl casts each
   * element, so an element of another type throws ClassCastException.
   */
  public final ArrayList params;

  public UrlBuilder(final String mUrl) {
    Intrinsics.checkNotNullParameter(mUrl, "mUrl");
    url = mUrl;
    params = new ArrayList();
  }

  public final String buildUrl() {
    final ArrayList arrayList = params;
    final boolean bl = arrayList.isEmpty();
    final String mUrl = url;
    if(bl) {
      return mUrl;
    } else {
      // The sort reorders params itself, so later calls start from the order this call left.
      Collections.sort(arrayList, ParamOrder.COMPARATOR);
      StringBuilder builder;
      try {
        final StringBuilder builder1;
        builder = builder1 = new StringBuilder();
        Iterator<Pair> iterator = arrayList.iterator();
        while(true) {
          if(!iterator.hasNext())
            break;
          final Pair next = iterator.next();
          if(builder1.length() > 0)
            builder1.append("&");
          // A null or empty value gives a bare 'name=' with nothing encoded; names are never
          // encoded.
          if(next.second == null || ((String)next.second).length() <= 0) {
            builder1.append((String)next.first).append("=");
          } else {
            builder1.append((String)next.first).append("=")
                    .append(URLEncoder.encode((String)next.second, "UTF-8"));
          }

        }

      } catch (final UnsupportedEncodingException e) {
        throw new IllegalArgumentException(e.getMessage());
      }
            final String s = builder.toString();
            Intrinsics.checkNotNullExpressionValue(s, "builder.toString()");
      // Examples with the query 'k=v': base 'a' gives 'a?k=v', base 'a?x=1' gives 'a?x=1&k=v', and
      // base 'a?x=1&' gives 'a?x=1&k=v' with no doubled '&'.
      final boolean containsWithString = StringsKt.contains(mUrl, "?", false);
      String mUrl1 = (new StringBuilder()).append(mUrl).append("?").append(s).toString();
      if (containsWithString) {
        if (mUrl.endsWith("&")) {
          mUrl1 = (new StringBuilder()).append(mUrl).append(s).toString();
        } else {
          mUrl1 = (new StringBuilder()).append(mUrl).append("&").append(s).toString();
        }
      }

      return mUrl1;
    }
  }
}

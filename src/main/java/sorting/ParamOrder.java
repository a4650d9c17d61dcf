package sorting;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders UrlBuilder's query parameters (name, value pairs) by name, so the same parameters give the
 * same query whatever order they were added in.
 */
public final class ParamOrder implements Comparator<Pair> {
  public static final ParamOrder COMPARATOR = new ParamOrder();

  @Override
  public int compare(Pair a, Pair b) {
    return ((String) a.first).compareTo((String) b.first);
  }
}

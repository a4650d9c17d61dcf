package app.util;

import java.util.ArrayList;
import java.util.Random;

import weight.WeightedItem;

public abstract class WeightedRandom {

  public static final Random RANDOM = new Random();

  /**
   * Returns null for an empty list; negative weights count as 0.
   */
  public static WeightedItem	pickWeighted(ArrayList items) {
		if (items.isEmpty()) {
			return null;
		}
    int size = items.size();
    // Each entry holds the item index and the cumulative weight up to that item.
    int[][] weightIntervals = new int[size][];
    for (int i = 0; i < size; i++) {
      weightIntervals[i] = new int[2];
    }
    int totalWeight = 0;
    for (int i = 0; i < size; i++) {
      int weight = ((WeightedItem) items.get(i)).weight();
      if (weight < 0) {
        weight = 0;
      }
      totalWeight += weight;
      weightIntervals[i][0] = i;
      weightIntervals[i][1] = totalWeight;
    }
    // Picks the first item whose cumulative weight exceeds a number in 0..total-1. For weights 2 and
    // 3 the sums are 2 and 5, so 0-1 picks the first item and 2-4 picks the second.
    int randomNumber = totalWeight > 0 ? new Random().nextInt(totalWeight) : 0;
    for (int i = 0; i < size; i++) {
      if (randomNumber < weightIntervals[i][1]) {
        return (WeightedItem) items.get(weightIntervals[i][0]);
      }
    }
    return (WeightedItem) items.get(0);
  }
}

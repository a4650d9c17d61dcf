package weight;

/**
 * An item that {@code WeightedRandom.pickWeighted} draws by its weight.
 */
public interface WeightedItem {
    int weight();
}

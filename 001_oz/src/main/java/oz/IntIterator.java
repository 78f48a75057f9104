package oz;

/**
 * Walks int keys: hasNext, then nextKey.
 */
public interface IntIterator {
    boolean hasNext();

    int nextKey();
}

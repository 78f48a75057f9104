package oz.export.pdf;

/**
 * What a page renderer draws into: a vector document opened on a file and closed when done.
 */
public interface GraphicsSink {
    int open(String path);

    void close();

    void dispose();
}

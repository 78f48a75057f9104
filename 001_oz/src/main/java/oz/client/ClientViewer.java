package oz.client;

/**
 * The viewer a shape belongs to, as the shape sees it.
 */
public class ClientViewer {
    public final ClientRuntime runtime = new ClientRuntime();

    /**
     * Where the shapes' change events (ChangeComp, ...) go.
     */
    public final ClientEvents events = new ClientEvents();

    /**
     * The viewer's options that shapes read.
     */
    public ClientOptions getOptions() {
        return options;
    }

    /**
     * The document the viewer shows, as the shapes see it.
     */
    public ClientDocument getDocument() {
        return document;
    }

    private final ClientOptions options = new ClientOptions();

    private final ClientDocument document = new ClientDocument();

    /**
     * Notes that the value (image) of an attachment button changed, so the view shows it anew.
     */
    public void updateImage(Object shape) {
        if (!changedImages.contains(shape)) {
            changedImages.add(shape);
        }
    }

    /**
     * The shapes whose image changed since the view last took them.
     */
    public final java.util.List<Object> changedImages = new java.util.ArrayList<Object>();
}

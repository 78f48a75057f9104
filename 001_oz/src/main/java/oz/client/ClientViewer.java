package oz.client;

import oz.client.shape.ImageShape3;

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
     * Shows the changed value (image) of an attachment button.
     */
    public void updateImage(ImageShape3 shape) {
        shape.refresh(false, 15);
    }
}

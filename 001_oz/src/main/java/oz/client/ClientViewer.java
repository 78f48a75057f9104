package oz.client;

/**
 * The viewer a shape belongs to, as the shape sees it.
 */
public class ClientViewer {
   public final ClientRuntime runtime = new ClientRuntime();
}

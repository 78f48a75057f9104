package oz.client.shape;

/**
 * Writes sign data (the strokes of a signature) as text.
 */
public class SignDataWriter {
}

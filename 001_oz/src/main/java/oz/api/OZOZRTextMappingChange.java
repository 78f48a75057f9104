package oz.api;

import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.xml.sax.SAXException;

/**
 * Changes the text mapping of a report template (ChangeOZRTextMapping): the mapping is a JSON text
 * of old and new texts.
 */
public class OZOZRTextMappingChange {
    public OZOZRTextMappingChange() {
    }

    /**
     * The template in the first length bytes of data with the texts of the JSON mapping replaced.
     */
    public byte[] changeOZR(byte[] data, int length, String mapping)
            throws IOException, ParserConfigurationException, TransformerException, SAXException {
        throw new UnsupportedOperationException("GAP: rewrite the text mapping inside the report template (OZR)");
    }

    /**
     * The JSON mapping that turns the texts of oldText into those of newText.
     */
    public String makeChangeJSON(byte[] oldText, byte[] newText)
            throws IOException, ParserConfigurationException, TransformerException, SAXException {
        throw new UnsupportedOperationException("GAP: text mapping file format: build the text mapping JSON from the old and new text mapping files");
    }
}

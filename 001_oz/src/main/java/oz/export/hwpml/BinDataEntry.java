package oz.export.hwpml;

/**
 * One binary item (an image) of a word-processor document: its id, name and bytes.
 */
public class BinDataEntry {
   /** id of the item in the document */
   public int id;
   /** file name of the item */
   public String name;
   /** the item's bytes as Base64 text */
   public String data;
}

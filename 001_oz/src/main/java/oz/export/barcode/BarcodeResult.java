package oz.export.barcode;

/**
 * What a barcode export wrote: the number of barcodes and their bytes.
 */
public class BarcodeResult {
   /** number of barcodes written */
   public int count;
   /** the bytes written, or null */
   public byte[] data;
}

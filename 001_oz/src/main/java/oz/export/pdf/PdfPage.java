package oz.export.pdf;

import oz.ObjectList;

/**
 * One page of a PDF document being written: its size, its content stream, the annotations
 * (links, form widgets, attachments) and images placed on it. Page coordinates run from the
 * top-left corner downwards; PDF coordinates from the bottom-left corner upwards, in the same
 * units.
 */
public class PdfPage {
    private PdfDocument document;
    private double width;
    private double height;
    private PdfContentStream content;

    /**
     * Object number of the page object.
     */
    public int objectNumber;

    /**
     * The annotations of the page; a CustomAnnotation adds itself here when it is made.
     */
    public ObjectList annotations = new ObjectList(CustomAnnotation.class);

    /**
     * The images drawn on the page, each listed once.
     */
    public ObjectList images = new ObjectList(PdfImageInfo.class);

    public PdfPage(PdfDocument document, double width, double height) {
        if (document == null)
            throw new PdfException("SPageMustHaveDocument");
        this.document = document;
        this.width = width;
        this.height = height;
        this.content = new PdfContentStream(this);
    }

    public PdfDocument getDocument() {
        return document;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public PdfContentStream getContent() {
        return content;
    }

    /**
     * Lists an image among the page's resources, once.
     */
    public void addImage(PdfImageInfo image) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) == image)
                return;
        }
        images.add(image);
    }

    public double toPdfX(double x) {
        return x;
    }

    /**
     * Page y (down from the top) to PDF y (up from the bottom): height - y.
     */
    public double toPdfY(double y) {
        return height - y;
    }

    public double fromPdfX(double x) {
        return x;
    }

    public double fromPdfY(double y) {
        return height - y;
    }
}

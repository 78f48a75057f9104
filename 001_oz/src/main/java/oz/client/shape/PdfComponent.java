package oz.client.shape;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import oz.OZ;
import oz.client.LoadedImage;
import oz.client.graphics.ColorUtil;

/**
 * A PDF document placed as a report node: shows the pages of a PDF source. It is laid out as a
 * report whose every page shows one page of the PDF file under the report's bands, with as many
 * pages as the file has (or as the bands need).
 */
public class PdfComponent extends Node {

    public PdfComponent() {
        super();
    }

    @Override
    public String getScriptClassName() {
        return "OZCPDFDocCmd";
    }

    @Override
    public void prepare() {
        super.prepare();
        addPageImage();
    }

    @Override
    public void newPage() throws IOException {
        super.newPage();
        addPageImage();
    }

    /**
     * Adds the pages the PDF file has beyond those laid out, each with the page headers, then
     * finishes as a report does.
     */
    @Override
    public void finish() throws IOException {
        for (int count = pageCount(getSourceUrl()); shapes.getPageIndex() + 1 < count;) {
            newPage();
            repeatItems(getBands(BandComponent.PAGE_HEADER), null, null, 0, true);
        }
        super.finish();
    }

    /** puts the current page's page of the PDF file over the page's body, below what follows */
    private void addPageImage() {
        PageImage image = new PageImage(shapes);
        image.setWidth(setup.getBounds().width);
        image.setHeight(setup.getBounds().height);
        image.properties = image.properties.with(2359321, (Object)getSourceUrl()).with(2359322, shapes.getPageIndex());
        shapes.addShape(image);
    }

    /** the number of pages of the PDF file source; 0 when it cannot be read (reported) */
    private static int pageCount(String source) {
        try (PDDocument document = load(source)) {
            return document.getNumberOfPages();
        } catch (IOException e) {
            OZ.SEND_ERROR("PDF document " + source + " cannot be read", e);
            return 0;
        }
    }

    /** the PDF file source: a file path, else a URL */
    private static PDDocument load(String source) throws IOException {
        try (InputStream in = new File(source).isFile() ? new FileInputStream(source) : new URL(source).openStream()) {
            return Loader.loadPDF(in.readAllBytes());
        }
    }

    /** the pages drawn last, by source and page index, at 144 dpi */
    private static final Map<String, BufferedImage> rendered = Collections.synchronizedMap(
            new LinkedHashMap<String, BufferedImage>(16, 0.75f, true) {
                private static final long serialVersionUID = 1L;

                @Override
                protected boolean removeEldestEntry(Map.Entry<String, BufferedImage> eldest) {
                    return size() > 16;
                }
            });

    /** page index of the PDF file source as an image; null when it has no such page or cannot be read */
    static BufferedImage render(String source, int index) {
        String key = index + ":" + source;
        BufferedImage image = rendered.get(key);
        if (image == null && !OZ.isEmpty(source)) {
            try (PDDocument document = load(source)) {
                if (index < document.getNumberOfPages()) {
                    image = new PDFRenderer(document).renderImage(index, 2f);
                    rendered.put(key, image);
                }
            } catch (IOException e) {
                OZ.SEND_ERROR("PDF document " + source + " cannot be read", e);
            }
        }
        return image;
    }

    /**
     * One page of a PDF document on a report page (shape type 66): it draws the page of its
     * document's PDF file (SetPDFURL changes it) over its box; its file and page index are kept in
     * its property table for saved pages.
     */
    public static class PageImage extends Shape {
        public PageImage(GroupComponent owner) {
            super(owner);
            setShapeType(66);
        }

        /**
         * A page of a PDF document read from a report stream, as writeTo wrote it.
         */
        public PageImage(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
                throws IOException {
            super(owner, reader, version, lookup);
        }

        @Override
        public void drawShape(ColorUtil util, double ox, double oy) {
            String source = report instanceof PdfComponent ? ((PdfComponent)report).getSourceUrl() : properties.getString(2359321);
            BufferedImage image = render(source, properties.getInt(2359322));
            if (image != null) {
                util.drawImage(new LoadedImage(image), ox, oy, width, height, 2);
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public boolean getRawUrl() {
        return rawUrl;
    }

    private boolean rawUrl;

    public void setSource(String source) {
        this.source = source;
    }

    private String source = "";

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String sourceUrl = "";

    /**
     * The PDF file shown: its source URL (a file path or a URL), else its source.
     */
    public String getSourceUrl() {
        return sourceUrl.length() != 0 ? sourceUrl : source;
    }
}

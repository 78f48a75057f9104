package oz.render.font;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import core.error.DataSetIndexException;
import oz.export.stream.ByteBuffer2;

/**
 * An installed TrueType font file, known by its font name.
 */
public class TrueTypeFont {
    private String name;
    private String path;

    public TrueTypeFont(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The font's program, to be embedded when embedded is set. Throws DataSetIndexException
     * "TTF_CANNOT_EMBEDDING_FONT" when the font may not be embedded.
     */
    public FontProgram createFont(boolean embedded) {
        FontProgram program = new FontProgram(embedded);
        try {
            program.load(new ByteBuffer2(Files.readAllBytes(Paths.get(path))));
        }
        catch (IOException | IllegalArgumentException e) {
            throw new DataSetIndexException(e, "font file cannot be read: " + path);
        }
        if (embedded && program.isEmbeddingDisabled())
            throw new DataSetIndexException("TTF_CANNOT_EMBEDDING_FONT");
        return program;
    }
}

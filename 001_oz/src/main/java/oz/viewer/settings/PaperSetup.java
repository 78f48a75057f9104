package oz.viewer.settings;

import java.io.IOException;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

/**
 * The paper a document is laid out on, as its paper information text, kept with the document's
 * state.
 */
public class PaperSetup {
    public String getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(String paperInfo) {
        this.paperInfo = paperInfo == null ? "" : paperInfo;
    }

    public void write(CJDataOutputStream out, int version) throws IOException {
        out.writeUTF2(paperInfo);
    }

    public void read(CJDataInputStream in, int version) throws IOException {
        paperInfo = in.readUTF2();
    }

    private String paperInfo = "";
}

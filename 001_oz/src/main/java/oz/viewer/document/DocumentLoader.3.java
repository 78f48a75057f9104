package oz.viewer.document;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IoRuntimeException;
import common.io.file.PathInputStream;
import common.io.file.PathOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oz.Accessor;
import oz.ApiContext;
import oz.BooleanList;
import oz.DateHolder;
import oz.IntIterator;
import oz.OZ;
import oz.ObjectList;
import oz.client.data.DocInfo;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.Shape;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.DateTimeValue;
import oz.util.TextBuilder;
import oz.util.json.JsonObject;
import oz.viewer.cache.ReportCache;
import oz.viewer.control.Controller;
import oz.viewer.doc.DocSettings;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;
import oz.viewer.paging.DataSource;
import oz.viewer.paging.Navigator;

/**
 * Saves and restores the state of a viewer document in files below the work directory.
 */
public class DocumentLoader {
	private LayoutDocument document;
	private DocSettings context;
	private DocInfo docInfo = new DocInfo();
	public Controller controller;

	public ObjectList dataRecords = new ObjectList(Accessor.class);
	private ObjectList repositoryGroups = new ObjectList(ObjectList.class);
	private Navigator navigator;

	public boolean busy2;
	public Object tag;
	public ObjectList pageCache;
	public ObjectList labelCache;

	private long timestamp;
	public ObjectList lists = new ObjectList(ObjectList.class);
	public BooleanList pageFlags = new BooleanList();
	public ObjectList byteBuffers = new ObjectList(byte[].class);

	private ObjectList attributeLists;
	public boolean dirty = false;

	public String baseUrl = "";

	public String description = "";

	public String caption = "";

	public String note = "";

	public void saveDocument() {
		String dir = ApiContext.current().workDir + "/docs/" + getDocIndex();

		// Paper info is written only when bit 0x2000 is clear, bit 0x1000 is set and the paper
		// index is not negative.
		if ((ApiContext.current().flags & 0x2000) == 0) {
			if ((ApiContext.current().flags & 0x1000) != 0) {
				if (navigator.paperIndex >= 0) {
					OutputStream paperOut = null;
					try {
						paperOut = new PathOutputStream(dir + "/paperinfo/" + OZ.stringOf(Integer.valueOf(navigator.paperIndex)) + ".json");
						paperOut.write((navigator.paperInfo.toString() + "]").getBytes("UTF-8"));
						paperOut.close();
						paperOut = null;
					} catch (final IOException e) {
						if (paperOut != null) {
							try {
								paperOut.close();
							} catch (Throwable t) {
							}
						}
						throw new IoRuntimeException(e);
					}
				}
			}
		}

		{
			// Each file is written in its own try block, and failures are reported rather than
			// thrown, so one failed file does not stop the others from being written.
			CJDataOutputStream out = null;
			try {
				out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_end.data"))));
				int version = 1004;
				out.writeInt(version);

				writeViewState(out, version);

				DataSource source = navigator.getDataSource(false);
				// When the data source has children, the id of the selected child is stored
				// instead of the parent's.
				if (source.hasChildren()) {
					source = source.getChild(getSelectedIndex());
				}
				out.writeInt(source.getId());
				navigator.write(out, version);

				// Notes are stored as a count followed by (line index, text) pairs in key
				// iteration order. A count of 0 writes nothing more.
				int noteCount = document.notes.size();
				out.writeInt(noteCount);
				if (noteCount > 0) {
					IntIterator keys = document.notes.keys().iterator();
					while (keys.hasNext()) {
						int lineIndex = keys.nextKey();
						String text = (String) document.notes.get(lineIndex);
						out.writeInt(lineIndex);
						out.writeString(text);
					}
				}
			} catch (final Throwable e) {
				ErrorReporter.report(1020070000, 1020070003,
						ErrorReporter.describe(e), context.getContext());
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (Throwable e) {
				}
				out = null;
			}

			// The masks nest: 0xf and 0xf00 lie inside 0xf0f, which lies inside 0xfff, so an inner
			// check can only pass when the enclosing ones did.
			if ((ApiContext.current().flags & 0xfff) != 0) {
				// The document is prepared before doc_4ozd.data is written, so writeShapes sees
				// the prepared state.
				document.prepareState();
				document.prepareShapes();

				if ((ApiContext.current().flags & 0xf0f) != 0) {
					try {
						out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4ozd.data"))));
						int version = 1006;
						out.writeInt(version);
						writeHeader(out, version);
					} catch (final Throwable e) {
						ErrorReporter.report(1020070000, 1020070003,
								ErrorReporter.describe(e), context.getContext());
					} finally {
						try {
							if (out != null)
								out.close();
						} catch (Throwable e) {
						}
						out = null;
					}

					// Params are saved before prepareParams and prepareStartup run, and
					// saveStartup follows those calls, so this order decides what each file
					// contains.
					saveParams();

					document.prepareParams();
					document.prepareStartup();

					saveStartup();

					if ((ApiContext.current().flags & 0xf) != 0) {
						try {
							out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4repository.data"))));
							int version = 1001;
							out.writeInt(version);
							writeRepository(out, version);
						} catch (final Throwable e) {
							ErrorReporter.report(1020070000, 1020070003,
									ErrorReporter.describe(e), context.getContext());
						} finally {
							try {
								if (out != null)
									out.close();
							} catch (Throwable e) {
							}
							out = null;
						}
					}

					if ((ApiContext.current().flags & 0xf00) != 0) {
						document.prepareScripts();
						document.prepareRebind();
						// There is one script file per page, named by the page number rather than
						// the list position, so page number 3 gives doc_4script3.data.
						for (int i1 = 0; i1 < document.pages.size(); i1++) {
							Marker page = ((Marker) document.pages.get(i1));
							try {
								out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4script" + page.number + ".data"))));
								int version = 1001;
								out.writeInt(version);
								page.writeScript(out, version);
							} catch (final Throwable e) {
								ErrorReporter.report(1020070000, 1020070003,
										ErrorReporter.describe(e), context.getContext());
							} finally {
								try {
									if (out != null)
										out.close();
								} catch (Throwable e) {
								}
								out = null;
							}
						}
						try {
							out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4rebind.data"))));

							int version = 1003;
							out.writeInt(version);
							writeState2(out, version);

						} catch (final Throwable e) {
							ErrorReporter.report(1020070000, 1020070003,
									ErrorReporter.describe(e), context.getContext());
						} finally {
							try {
								if (out != null)
									out.close();
							} catch (Throwable e) {
							}
							out = null;
						}
					}
				}
			}
		}
		OutputStream fileOut = null;
		try {
			// doc_end.json holds the table of contents, the title and the document name of page 0.
			// It shares the 0x2000 condition with paper info.
			if ((ApiContext.current().flags & 0x2000) == 0) {
				TextBuilder toc = new TextBuilder();
				toc.append("{\"toc\":[");
				getRenderer2().appendToc(toc);
				toc.append("],\"title\":");
				toc.append(JsonObject.quote(document.getTitle()));
				toc.append(",\"dname\":");
				toc.append(JsonObject.quote(getCurrentSettings().getPage(0).getDocumentName()));
				toc.append("}");
				fileOut = new PathOutputStream(dir + "/doc_end.json");
				fileOut.write(toc.toString().getBytes("UTF-8"));
				fileOut.close();
			}
			fileOut = null;
			// The mark file is empty and is created after the other files have been attempted. It
			// is skipped when bit 0x1000 is set.
			if ((ApiContext.current().flags & 0x1000) == 0) {
				fileOut = new PathOutputStream(dir + "/doc_end.mark");
				fileOut.close();
				fileOut = null;//create sentinel file
			}

			// Only shapes of the first page are serialized. Empty results are skipped and commas
			// go only between kept entries, so bindId 7 with one binding gives {"id" : "7_bind",
			// "components" : [...]}.
			if (ApiContext.current().bindJson != null) {

				StringBuffer json = new StringBuffer();
				json.append("{\"id\" : \"");json.append(ApiContext.current().bindId);json.append("_bind\", ");
				json.append("\"components\" : [");
				int count = 0;
				Accessor accessor = new Accessor();
				ObjectList shapes = ((Marker) document.pages.elementAt(0)).getShapes();
				for (int index = 0; index < shapes.length(); index++) {
					final Shape shape = (Shape) shapes.get(index);
					final String bind = toBindJson(shape, accessor);
					if (bind.length() > 0) {
						if (count > 0) {
							json.append(",");
						}
						++count;
						json.append(bind);
					}
				}
				json.append("]}");
				ApiContext.current().bindJson = json.toString();
			}
		} catch (final Throwable e) {
			ErrorReporter.report(1020070000, 1020070003,
					ErrorReporter.describe(e), context.getContext());
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (Throwable e) {
			}
			fileOut = null;
		}

	}

	/**
	 * Reads doc_4ozd.data as written by saveDocument. The version stored at the start of the file
	 * selects the readHeader format.
	 */
	public void loadShapes() {
		String dir = ApiContext.current().workDir + "/docs/" + getDocIndex();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4ozd.data"))));
			int version = in.readInt();
			readHeader(in, version);

		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	public void loadStartup() {
		String dir = ApiContext.current().workDir + "/docs/" + getDocIndex();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4startup.data"))));
			int version = in.readInt();
			readBindings(in, version);

		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	public void loadParams() {
		String dir = ApiContext.current().workDir + "/docs/" + getDocIndex();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4param.data"))));
			int version = in.readInt();
			document.readParams(in, version);
		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	public void loadRepository() {
		String dir = ApiContext.current().workDir + "/docs/" + getDocIndex();
		CJDataInputStream in = null;
		try {
			in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new PathInputStream(dir + "/doc_4repository.data"))));
			int version = in.readInt();
			readRepository(in, version);

		} catch (Error e) {
			throw e;
		} catch (final Throwable e) {
			throw new ReportException(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable e) {
			}
			in = null;
		}
	}

	public void saveParams() {
		String dir = ApiContext.current().workDir + "/docs/" + getDocIndex();
		CJDataOutputStream out = null;
		try {
			out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4param.data"))));
			int version = 1001;
			out.writeInt(version);
			document.writeParams(out, version);
		} catch (final Throwable e) {
			ErrorReporter.report(1020070000, 1020070003,
					ErrorReporter.describe(e), context.getContext());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Throwable e) {
			}
			out = null;
		}
	}

	public void saveStartup() {
		String dir = ApiContext.current().workDir + "/docs/" + getDocIndex();
		CJDataOutputStream out = null;
		try {
			out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new PathOutputStream(dir + "/doc_4startup.data"))));
			int version = 1001;
			out.writeInt(version);
			writeBindings(out, version);
		} catch (final Throwable e) {
			ErrorReporter.report(1020070000, 1020070003,
					ErrorReporter.describe(e), context.getContext());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Throwable e) {
			}
			out = null;
		}
	}

	private void readHeader(CJDataInputStream in, int version) throws IOException {

		context.getOptions().setCaption(in.readUTF2());
		context.getOptions().setShown(in.readBoolean());
		context.getOptions().setFixed(in.readBoolean());
		// Files older than version 1005 carry no orientation, while writeHeader always writes it
		// under version 1006.
		if (version >= 1005) {
			context.getOptions().setOrientation(in.readInt());
		}
		context.getOptions().setWidth(in.readInt());
		context.getOptions().setHeight(in.readInt());
		context.getOptions().setScaled(in.readBoolean());
		context.getOptions().setPrinted(in.readBoolean());

		pageFlags.clear();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			pageFlags.add(in.readBoolean());
		}

		count = in.readInt();
		lists.clear();
		for (int i = 0; i < count; i++) {
			int valueCount = in.readInt();

			ObjectList values = new ObjectList(DateTimeValue.class);
			lists.add(values);

			for (int i3 = 0; i3 < valueCount; i3++) {
				values.add(new DateTimeValue(in, version));
			}
		}

		if (in.readBoolean()) {
			pageCache = new ObjectList(AttributeIndex.class);
			labelCache = new ObjectList(AttributeIndex.class);
			count = in.readInt();
			AttributeIndex attrIndex;
			for (int i = 0; i < count; i++) {
				if (in.readBoolean()) {
					attrIndex = new AttributeIndex(in, version);
					pageCache.add(attrIndex);
					// A set flag makes labelCache share the pageCache entry rather than hold a
					// separate copy.
					if (in.readBoolean()) {
						labelCache.add(attrIndex);
					} else {
						labelCache.add(null);
					}
				} else {
					pageCache.add(null);
					labelCache.add(null);
				}
			}
		} else {
			pageCache = null;
			labelCache = null;
		}

		byteBuffers.clear();
		count = in.readInt();
		int length;
		for (int i = 0; i < count; i++) {

			length = in.readInt();
			byte[] byteArray = null;
			// Length 0 yields a null entry, which keeps the list aligned by index with what was
			// written.
			if (length > 0) {
				byteArray = new byte[length];
				in.read(byteArray);
			}
			byteBuffers.add(byteArray);
		}

		// The length precedes the presence flag and is not used when the flag is false.
		length = in.readInt();
		if (in.readBoolean()) {
			attributeLists = new ObjectList(CJOZAttributeList.class);
			for (int i = 0; i < length; i++) {

				if (in.readBoolean()) {
					CJOZAttributeList at = new CJOZAttributeList();
					at.read(in);
					attributeLists.add(at);
				} else {
					attributeLists.add(null);
				}
			}
		}
		else
			attributeLists = null;

		document.readShapes(in, version);

	}

	/**
	 * Field order here must match readHeader exactly. Each section is a count or presence flag
	 * followed by its entries, and any change needs a matching reader branch keyed on the version.
	 */
	private void writeHeader(CJDataOutputStream out, int version) throws IOException {

		out.writeUTF2(context.getOptions().getCaption());
		out.writeBoolean(context.getOptions().isShown());
		out.writeBoolean(context.getOptions().isFixed());
		out.writeInt(context.getOptions().getOrientation());
		out.writeInt(context.getOptions().getWidth());
		out.writeInt(context.getOptions().getHeight());
		out.writeBoolean(context.getOptions().isScaled());
		out.writeBoolean(context.getOptions().isPrinted());

		out.writeInt(pageFlags.size());
		for (int i = 0; i < pageFlags.size(); i++) {
			out.writeBoolean(pageFlags.get(i));
		}

		out.writeInt(lists.size());
		for (int i = 0; i < lists.size(); i++) {
			ObjectList values = (ObjectList) lists.elementAt(i);

			out.writeInt(values.count());

			for (int i3 = 0; i3 < values.count(); i3++) {
				((DateTimeValue) values.get(i3)).write(out, version);
			}
		}

		if (pageCache != null) {
			out.writeBoolean(true);
			out.writeInt(pageCache.size());
			for (int i = 0; i < pageCache.size(); i++) {
				AttributeIndex attrIndex = (AttributeIndex) pageCache.elementAt(i);
				if (attrIndex != null) {
					out.writeBoolean(true);
					attrIndex.write(out, version);
					// Only a flag is written for the label, not its index. readHeader restores a
					// set flag by putting the same AttributeIndex object from pageCache into
					// labelCache.
					AttributeIndex label = getLabelIndex(i);
					out.writeBoolean(label != null);
				} else {
					out.writeBoolean(false);
				}
			}

		} else {
			out.writeBoolean(false);
		}

		// Null arrays and empty arrays are both written as length 0, so both come back as null
		// from readHeader.
		out.writeInt(byteBuffers.size());
		for (int i = 0; i < byteBuffers.size(); i++) {
			byte[] bytes = (byte[]) byteBuffers.elementAt(i);

			if (bytes != null) {
				out.writeInt(bytes != null ? bytes.length : 0);
				out.write(bytes, 0, bytes.length);
			} else {
				out.writeInt(0);
			}
		}
		// The count is written before the presence flag, so readHeader reads the length first. An
		// absent list is written as 0 followed by false.
		if (attributeLists != null) {

			out.writeInt(attributeLists.size());
			// readHeader expects a presence flag after the count
			out.writeBoolean(true);
			for (int i = 0; i < attributeLists.size(); i++) {

				CJOZAttributeList at = (CJOZAttributeList) attributeLists.elementAt(i);
				if (at != null) {
					out.writeBoolean(true);
					at.write(out);
				} else {
					out.writeBoolean(false);
				}
			}
		}
		else {
			out.writeInt(0);
			out.writeBoolean(false);
		}

		document.writeShapes(out, version);

	}

	private void readBindings(CJDataInputStream in, int version) throws IOException {

		int length;
		int count = in.readInt();
		for (int i = 0; i < count; i++) {

			length = in.readInt();
			byte[] bytes = null;
			// A zero-length entry restores nothing for that page. Entry i is restored into page i
			// of the settings.
			if (length > 0) {
				bytes = new byte[length];
				in.read(bytes);
				ReportCache.restore(OZ.decode(bytes), this, context.getPage(i), i);
			}
		}

	}

	private void writeBindings(CJDataOutputStream out, int version) throws IOException {

		out.writeInt(document.pages.size());
		for (int i = 0; i < document.pages.size(); i++) {

			// One entry is written per page in page order, which readBindings relies on to match
			// entry i to page i.
			byte[] bytes = ReportCache.store(context.getPage(i), i, navigator, context.getOptions().getFormat());
			out.writeInt(bytes.length);
			out.write(bytes);
		}

	}

	private void readRepository(CJDataInputStream in, int version) throws IOException {

		docInfo.read(in, version);
	}

	private void writeRepository(CJDataOutputStream out, int version) throws IOException {

		DateHolder holder = new DateHolder(null);
		// The holder is reused across loads. Its stream is closed and cleared after each one, and
		// a failed load is logged while the loop continues.
		for (int i = 0; i < repositoryGroups.size(); i++) {
			final ObjectList group = (ObjectList) repositoryGroups.get(i);

			int count = group.getCount();
			for (int ti = 0; ti < count; ti++) {
				final String dname = (String) group.elementAt(ti);
				try {
					docInfo.load(new DateHolder(dname), holder, true, false, true);
				} catch (final Throwable thw) {
					ErrorReporter.log(1020040000, 1020040008, ErrorReporter.describe(thw));
				} finally {
					if (holder.stream != null) {
						try {
							((CJDataInputStream) holder.stream).close();
						} catch (IOException e) {
						}
						holder.stream = null;
					}
				}
			}
		}

		// docInfo is written only after every group name has been loaded into it.
		docInfo.write(out, version);

	}
}

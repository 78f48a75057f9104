package oz.viewer.report;

import common.io.CJDataInputStream;
import common.io.stream.FileInput;
import java.awt.Toolkit;
import java.awt.event.ComponentListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import oz.OZ;
import oz.api.OZReportAPI;
import oz.ApiContext;
import oz.Bounds;
import oz.Buffer;
import oz.Dimension2D;
import oz.LookupTable;
import oz.ObjectList;
import oz.PageEntry;
import oz.Point2i;
import oz.PropertyEntry;
import oz.PropertyIterator;
import oz.TimeUtil;
import oz.TraceLog;
import oz.cframework.cp.io.Environment;
import oz.client.shape.ReportShape;
import oz.export.model.ChangeSet;
import oz.main.MainWindow;
import oz.main.OZReportApplet;
import oz.util.StringSplitter;
import oz.util.TextBuilder;
import oz.util.load.LoadedPage;
import oz.viewer.app.AppContext;
import oz.viewer.events.AppletCommandSender;
import oz.viewer.events.EventMessages;
import oz.viewer.data.DataSource;
import oz.viewer.data.HistoryList;
import oz.viewer.data.ReportDataSource;
import oz.viewer.display.LangUtil;
import oz.viewer.display.PageBar;
import oz.viewer.display.Renderer;
import oz.viewer.doc.DocSettings;
import oz.viewer.doc.FontConfig;
import oz.viewer.doc.LayoutCache;
import oz.viewer.doc.ViewModes;
import oz.viewer.cache.ReportCache;
import oz.viewer.json.JsonObject;
import oz.viewer.list.ReportList;
import oz.viewer.document.DocumentLoader;
import oz.viewer.page.DrawHelper;
import oz.viewer.page.PageHolder;
import oz.viewer.page.PageLayout;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.parser.input.ParseReportInput;
import oz.viewer.parser.input.ParseResult;
import oz.viewer.options.CommentHandler;
import oz.viewer.options.FindPanel;
import oz.viewer.options.Overlay;
import oz.viewer.options.PageMetrics;
import oz.viewer.ui.panel.ExportDialog;
import oz.viewer.ui.panel.ExportOptions;
import oz.viewer.ui.panel.ExportPanel;
import oz.viewer.ui.panel.Outline;
import oz.viewer.ui.panel.ReportPane;
import oz.viewer.ui.panel.StatusPanel;
import oz.viewer.ui.task.BackgroundTask;
import oz.viewer.gui.toolbar.BasicViewer;
import oz.viewer.gui.toolbar.DialogManager;
import oz.viewer.gui.toolbar.ModernViewer;

/**
 * レポートビューアクラスを表します。
 *
 */
public class ReportViewer implements ComponentListener {
	// コンテキスト
	protected ViewerController context = null;
	public static String statusText = "";

	// アプレットへの参照
	public JApplet applet;

	// Javaアプリケーションへの参照
	public JFrame frame;

	// アプリケーションコンテキストへの参照
	public AppContext app;

	// ドキュメントハンドラーへの参照
	public AppletCommandSender docHandler;

	// 現在作成中のページまたはエラーページ
	DocumentLoader currentPage;
	DocumentLoader failedPage;

	// ページバーへの参照
	public PageBar pageBar;

	private Renderer dataStore;

	// ドキュメント設定への参照
	public DocSettings settings;

	public DialogManager dataModel;

	public Overlay toolbarModel;

	// 進捗ダイアログ
	public FindPanel progressDialog;

	public FindPanel asyncProgressDialog;

	public DrawHelper pageNavigator;

	public PageMetrics binder;

	// ペイン
	public ReportPane pageComponent;

	public ExportDialog commentLayer;

	// ステータスバー
	public StatusPanel pageBar2;

	public Outline dataSource;

	public ExportPanel dataPanel;

	public JDialog dialog;

	public ExportOptions navigator;

	// 現在のインデックス
	public int currentIndex;

	private FontConfig fontConfig;

	private LayoutCache layoutBuilder;

	public DataSource bindingJob;

	HistoryList historyList;

	// ページリスト
	public ReportList pageList;

	private boolean active2;

	public CommentHandler contextMenu;

	public boolean inputEnabled;
	public boolean editable;

	// ページレイアウト
	public PageLayout pageLayout;

	public boolean dirty;

	public boolean firstLoad;

	public boolean dirty2;

	private MainWindow appHost;

	public boolean hasChanges;

	public Class pluginClass;
	public Class wrapperClass;
	public boolean initialized = false;
    public boolean enabled;

	public ObjectList typeList = new ObjectList(ObjectList.class);

	public ExportState exportState;

	private LookupTable lock = new LookupTable();

	private int copies;

	private int flagCount;

	private Buffer buffer = new Buffer();

	private int cacheSize;

	private int loopCounter;

	private static Renderer colorCache;

	public static boolean active;


    /*
	 * ドキュメント設定からレポートを読み込みます。
	 */
    public void loadReport(DocSettings settings, boolean fromCache, boolean eventFlg)
            throws IOException {

    	// With webServerMode 0 and skip-load set, only a load from cache goes ahead.
    	if (ApiContext.getInstance().webServerMode == 0 && settings.getViewModes().isSkipLoad() && !fromCache) {
			Object dialog = null;
			return;
    	}
        // 空のファイルを読み込んだ場合 (oz_blank)
        if(OZ.compare(settings.getSource(0).getName(), "oz_blank") == 0) {
            Object dialog = null;
            return;
        }

        DocumentLoader page = buildDocument(settings, fromCache);

        // With a server name set, the result of fetchReportData decides what happens next. -1
        // always clears the page state and stops. 0 with an empty target does the same. 2 marks
        // dirty2 and carries on only when a current or failed page exists. 1 or an empty target
        // stops with no clean-up. Any other case goes on to the file loading below.
        if (! (OZ.isEmpty(settings.getServerInfo().getName())) ) {
        	int result = fetchReportData(page);
            if(result == 2) {
            	dirty2 = true;
            	if(failedPage == null && currentPage == null)
            		return;
			}
			else if(0 == result && OZ.isEmpty(page.getSettings().getSource(0).getTarget())) {
				clearPageState(page);
				return;
			}
			else if(-1 == result) {
				clearPageState(page);
				return;
			}
        	else if(failedPage == null && currentPage == null)
                return;
            else if(1 == result || OZ.isEmpty(settings.getSource(0).getTarget())) {
                    return;
            }
        } else {
            if (page.getSettings().getReportInfo().getPath().length() != 0 && !ApiContext.getInstance().useAlternateSource ||
                page.getSettings().getServerInfo().getName().length() != 0 &&  ApiContext.getInstance().useAlternateSource) {
            	runReportClass(page);
            }
        }

        ObjectList ozdFiles = new ObjectList(String.class);
        // When the first collected file name starts with OZD or OZP, case ignored, it replaces the
        // source link and URL and is loaded as a document, skipping the steps below.
        if (settings.getSource(0).collectFiles(ozdFiles)) {
            String fileName = (String)ozdFiles.get(0);
            if (fileName.toUpperCase().startsWith("OZD") || fileName.toUpperCase().startsWith("OZP")) {
            	settings.getSource(0).clearLink();
            	settings.getSource(0).setUrl(fileName);
            	loadDocumentUrl(page);
            	return;
            }
        }

        // If the document URL fails to load, the view goes back to the page that was active
        // before.
        if(settings.getSource(0).getUrl().length() != 0) {
			if (!loadDocumentUrl(page)) {
                DocumentLoader activePage = getActivePage();
                if( null != activePage) {
                    gotoPage(activePage.getIndex());
                }
            	return;
            }
        } else {
            // The local check reads this viewer's settings, while the proxy address comes from the
            // settings passed in.
            if (!this.settings.getViewModes().isLocal()) {
                app.setProxyEnabled(true);
                app.setProxyAddress(settings.getReportInfo().getAddress());
            }

            if (!fromCache) {
            	loadDocumentAttributes(page);
            }

            // 読み込み済みのページを設定します
            ObjectList pages = new ObjectList(LoadedPage.class);
            showProgress(page, eventFlg, pages);
        }

        // キャッシュから読み込んだ場合はページを破棄します
        if(fromCache) {
        	page.dispose();
            page = null;
        }
    }

    /*
     * 表示の有効・無効を設定します。
     */
	public void setReportsVisible(boolean portraitMode, String groupNames) {
		if(getOverlay(portraitMode) == null)
			return;

		String[] fonts = StringSplitter.split(",", groupNames);
		String fontMap = "";
		for(int i = 0; i < fonts.length; i++) {
			fontMap = fonts[i];
			int fontId = 0;
	        // Finds the id whose font map value matches the name. If none matches, the id stays 0.
	        PropertyIterator itr = LayoutCache.fontMap.entries().iterator();
	        while(itr.hasNext()) {
			   PropertyEntry prop = itr.next();
			   if(OZ.compare(fontMap, (String)LayoutCache.fontMap.get(prop.getId())) == 0) {
				   fontId = prop.getId();
				   break;
			   }
	        }
	        getOverlay(portraitMode).bind(getActivePage());
	        // Every name writes font slot 0, so after the loop the slot holds the id of the last
	        // name in the list.
	        getOverlay(portraitMode).setFont(0,fontId);
		}
	}

    public void setModifiedFlag(boolean flag) {
      active2=flag;
      // Clearing the flag tears the async progress dialog down. It is detached from its parent
      // before dispose, and the field is set to null so a later call finds no dialog.
      if(!flag) {
        if(asyncProgressDialog!=null) {
          asyncProgressDialog.setVisible(false);
          if(asyncProgressDialog.getParent()!=null) {
            asyncProgressDialog.getParent().remove(asyncProgressDialog);
          }
          asyncProgressDialog.dispose();
          asyncProgressDialog=null;
        }
      }
    }
    /**
     * 依存関係にあるリソース・データを読み込むためのクラスを生成・設定します。
     */
    public ParseResult buildParseResult(ViewModes viewMode, String filePath, String limit, String lockFormat) {
        if( viewMode.getSourceType() == 3) {
            ParseInput secondParser = new ParseInput(null, app.getBaseUrl());
            secondParser.setSourceParam(LangUtil.resolve(viewMode.getSourceName(), viewMode.getSourceOption()));
            secondParser.setPrefix(lockFormat);
            return secondParser;
        }
        if( viewMode.getSourceType() == 1) {
            ParseReportInput reportParser = new ParseReportInput(app.getBaseUrl(), filePath, app.getCharset());
            reportParser.setPrefix(lockFormat);
            reportParser.setParameters(null, LangUtil.resolve(viewMode.getSourceName(), viewMode.getSourceOption()), limit);
            return reportParser;
        }

        // Any source type other than 1 or 3 returns null, and the caller keeps the settings from
        // the first parse.
        return null;
    }

    /**
     * コマンド文字列からドキュメント設定を生成し、レポートを読み込みます。
     *
     * @param cmd	コマンド文字列
     * @param cmd2	コマンド文字列
     * @exception IOException パースに失敗した場合に発生します。
     */
    public void runCommandWith(String cmd, String cmd2) throws IOException {
        // コマンド文字列からドキュメント設定を生成します。
    	ReportParser parser = new ReportParser();
        ParseInput firstParser = new ParseInput(null, app.getBaseUrl());
        firstParser.setCommand(cmd, cmd2);
        DocSettings secondSettings = parser.parse(firstParser);

        // Second pass: source types 1 and 3 reparse the command through a dedicated input. After
        // that, cmd holds the rewritten command and cmd2 the "$oz$" marker, and both are reused
        // for the multi-report and child parses below.
        ParseResult secondResult = buildParseResult(secondSettings.getViewModes(), cmd, cmd2, "");
        if(null != secondResult) {
            Object unused = null;
            secondSettings = parser.parse(secondResult);
            cmd = secondResult.getCommand();
            cmd2 = "$oz$";
        }

        // The parsed result is copied into a fresh DocSettings, which is adjusted and then copied
        // over the live settings at the end of this block.
        DocSettings document = new DocSettings();
        secondSettings.copyTo(document);
        secondSettings = null;

        // Outside API mode, the UI language changes only when the new document asks for a
        // different one.
        if (!OZReportAPI.isAPI() && document.getOptions().getLanguage() != settings.getOptions().getLanguage()) {
            LangUtil.setLanguage(document.getOptions().getLanguage());
        }

        if (document.getLogSettings().isEnabled()) {
            TraceLog.init(app.getLoginId(), settings.getLogSettings().getLevel(), settings.getLogSettings().isEnabled());
        }

        // Linked and multi-document flags carry over from the current settings only when they are
        // already on; they are never switched off here.
        if (settings.getOptions().isLinked()) {
            document.getOptions().setLinked(settings.getOptions().isLinked());
        }

        if (settings.getOptions().isMultiDoc()) {
            document.getOptions().setMultiDoc(settings.getOptions().isMultiDoc());
            document.getViewModes().setChildCount(document.getViewModes().getChildCount());
        }

        // Display type 1 forces the device type "odi".
        if (settings.getOptions().getDisplayType() == 1) {
            document.getOptions().setDeviceType("odi");
        }
        document.copyTo(settings);

        // タイトルを設定します。
        String title = settings.getOptions().getTitle();
        if (OZ.isEmpty(title))
            title = settings.getViewModes().getDefaultTitle();
        pageBar.setTitle(title, settings.getOptions().getLanguage());

        // The active page is taken before the settings are applied to the screen, and the
        // multi-report branch below reloads into that page.
        DocumentLoader loader = getActivePage();
        applyDocumentSettings(document);

        // In multi-report mode with a page open, the command is parsed into that page's own
        // settings. The page is reloaded only when no URL results, and the data-source handling
        // below is skipped.
        if ((document.getViewModes().isMultiReport()) && (null != loader)) {
            // 表示中のドキュメントに読み込みます。
            ParseInput secondParser = new ParseInput(null, app.getBaseUrl());
            secondParser.setCommand(cmd, cmd2);
            DocSettings thirdSettings = parser.parseInto(secondParser, loader.getSettings(), 0);

            if (thirdSettings.getSource(0).getUrl().length() == 0) {
                thirdSettings.setContext(app.getContext());
                loader.reload(false, true, new ObjectList(PageEntry.class), false, true, null);
                loader.removeBlankPages();
            }
            return;
        }

        boolean FIsMulti2 = !document.getViewModes().isLocal();
        settings.getOptions().setLinked(document.getOptions().isLinked());
        settings.getViewModes().setVersion(String.valueOf(document.getViewModes().getVersion()));

        // Multi-document mode reuses an existing data source and creates one only when none
        // exists. Linked mode always clears the pages and connects a fresh source. Any other mode
        // drops the source.
        if (settings.getOptions().isMultiDoc()) {
            if (bindingJob == null) {
                bindingJob = new ReportDataSource();
                bindingJob.setLinked(settings.getOptions().isLinked());
                bindingJob.setMultiDoc(settings.getOptions().isMultiDoc());
                bindingJob.connect(settings.getViewModes().getDataUrl(),settings.getViewModes().getDataCount(),null);
            }
            ((ReportDataSource) bindingJob).setChildCount(settings.getViewModes().getChildCount());
            bindingJob.setMultiDoc(true);
        } else if (settings.getOptions().isLinked()) {
            flagCount = 0;

            clearPagesAndReset();
            if (bindingJob != null) {
                bindingJob = null;
            }
            bindingJob = new ReportDataSource();

            bindingJob.connect(settings.getViewModes().getDataUrl(), settings.getViewModes().getDataCount(),null);
            bindingJob.setLinked(true);
            ((ReportDataSource) bindingJob).setChildCount(settings.getViewModes().getChildCount());

        } else {

            if (bindingJob != null)
                bindingJob = null;
        }

        clearPageRows();

        // 履歴ファイルを読み込みます
        String logId = document.getOptions().getHistoryFile();
        // A history file that cannot be read is ignored. typeList is replaced before reading, so a
        // failed read can leave it empty or partly filled.
        if(!OZ.isEmpty(logId)) {
            CJDataInputStream secondInputStream = null;
            int count = 0;
            try {
                secondInputStream = new CJDataInputStream(new BufferedInputStream(new FileInput(logId)));
                typeList = new ObjectList(ObjectList.class);
                ReportCache.readHistoryList(typeList, secondInputStream);
                resetEventCount();
            } catch(Exception ex) {
            }
            if(secondInputStream != null) {
                try {
                    Object unused = null;
                } catch(Exception ex) {
                }
            }
        }

        DocumentLoader verify = getActivePageFor(document);

        boolean user = verify.getSettings().getReportInfo().isDeferred();
        int page = verify.getSettings().getViewModes().getChildCount();

        setPageIndex(settings.getViewModes().getChildCount());

        // A command ending in "ozd" becomes the document URL when the page has none.
        if (OZ.compare(OZ.right(cmd, 3), "ozd") == 0 && verify.getSettings().getSource(0).getUrl().length() == 0) {
            verify.getSettings().getSource(0).setUrl(cmd);
        }

        // validatePage -1 aborts and clears the page rows. 1 skips document loading but still goes
        // on to the child pages.
        int size = validatePage(verify);
        if(size == -1) {
        	clearPageRows();
        	return;
        }

        if (size != 1) {
	        if (verify.getSettings().getSource(0).getUrl().length() != 0) {
	        	if (!loadDocumentUrl(verify)) {
                    clearPageState((DocumentLoader) null);
                    clearPageRows();
                    return;
                }
	        } else {
	            if (!settings.getViewModes().isLocal()) {
	                app.setProxyEnabled(true);
	                app.setProxyAddress(settings.getReportInfo().getAddress());
	            }
	            loadDocumentAttributes(verify);
	            // 読み込み済みのページを設定します
	            ObjectList pages = new ObjectList(LoadedPage.class);
	            showProgress(verify, false, pages);
	        }
        }
        ReportParser params = new ReportParser();

        boolean objUse = settings.getOptions().isObjectMode();

        String odc = cmd;
        String odcCmd = cmd2;
        boolean drop = true;

        // Linked documents that are not local build their child pages in a ChildPageBuilder. In
        // API mode it runs synchronously through execute(). Otherwise it starts on its own thread,
        // and this method goes on to clear the page rows.
        if (FIsMulti2 && settings.getOptions().isLinked()) {
            // 子レポートを別処理で生成します
            BackgroundTask maker = new ChildPageBuilder(this, page, odc, odcCmd, objUse, params, user, document);
            if(OZReportAPI.isAPI()) {
            	maker.execute();
            } else {
            	maker.start();
            }
        } else {
            ObjectList list = new ObjectList(DocSettings.class);

            setPageIndex(settings.getViewModes().getChildCount());
            // Child settings are parsed with the prefixes "child1." through "childN.", where N is
            // the child count read from the verified page. A count of 0 or less adds nothing, and
            // an empty list is still posted.
            for (int i = 1; i <= page; i++) {
                String field;
                field = String.format("child%d.", i);

                ParseInput firstInput = new ParseInput();
                firstInput.setCommand(cmd, cmd2);
                firstInput.setPrefix(field);
                DocSettings secondSettings0 = null;
                // In object mode each child starts from a copy of the current settings with the
                // URL emptied and the root set to "/". Otherwise the parser gets null as its base.
                if (objUse) {
                    secondSettings0 = new DocSettings();
                    settings.copyTo(secondSettings0);
                    secondSettings0.getSource(0).setUrl("");
                    secondSettings0.getSource(0).setRoot("/");
                }

                DocSettings firstSettings0 = params.parseInto(firstInput, secondSettings0, 0);
                list.add(firstSettings0);
            }
            // The lock entry is keyed by the current copies value and set to false before the
            // message goes out. The same value travels with message 1136, and only then is copies
            // incremented, so each posted list carries its own id.
            lock.put(Integer.valueOf(copies).intValue(), Boolean.valueOf(false));
            postMessage(1136, list, Integer.valueOf(copies++));
            drop = false;
        }

        if(drop) {
        	clearPageRows();
        }

        // A deferred report closes the progress display only after all loading above has been
        // started.
        if(user) {
        	disposeProgress();
        }
    }
    public void clearPagesAndReset() {
        loopCounter = 0;
        int count = 0;
        if (pageList != null)
            count = pageList.getCount();

        // Holders are removed from the last index down to the first, so removing one never shifts
        // the index of a holder still waiting to be removed.
        for (int i = count; i > 0; i--) {
            DocumentLoader loader = pageList.getHolder(i - 1).getLoader();

            // In history mode 1, a page that is not ready also detaches the navigator and the
            // overlay target, so neither keeps pointing at a disposed loader.
            if (historyList.getMode() == 1)
                if(!isReadyFor(loader)) {
                    pageNavigator = null;
                    if(toolbarModel != null)
                    	toolbarModel.setTarget(null);
                 }
            historyList.advance();
            postEvent(loader.getId());
            setStage(loader.getIndex(), false);
            pageList.removeHolder(loader.getHolder());
            loader.dispose();
            loader = null;
            clearPageState((DocumentLoader) null);
        }
        if (commentLayer != null) {
            commentLayer.reset();
            commentLayer.close();
        }

        getDocSettings().getEnvironment().setDirty(true);
        refreshPageInfo(getActivePage());
        context.updateFooter(getActivePage());
        pageList.setCurrent(null);
    }

    private void resetDialogs() {
        applyDocumentSettings((DocSettings)null);
    }

    // ドキュメント設定を画面に反映します。
    private void applyDocumentSettings( DocSettings docSettings ) {
        // Nothing is applied while the active page reports ready.
        if(isReadyFor(getActivePage()))
            return;

        int index = 0;
        DocSettings secondSettings = docSettings;
        if(docSettings == null)
        secondSettings = settings;

        boolean flag = secondSettings.getViewModes().isModernView();
        // Switching between the modern and basic list moves every existing holder to the new list
        // and changes its owner, so open pages survive the switch.
        if(flag && !(pageList instanceof ModernViewer)) {
        	ReportList secondPanel = pageList;
            pageList = new ModernViewer(context);
            for(int pageIndex = 0; pageIndex < secondPanel.getCount(); pageIndex++) {
                PageHolder pageHolder = secondPanel.getHolder(pageIndex);
                pageHolder.setOwner(pageList);
                pageList.addHolder(pageHolder);
            }
            pageComponent.setRightComponent((JComponent)pageList);
            if( secondPanel != null) secondPanel = null;
        }
        if(!flag && !(pageList instanceof BasicViewer)) {
                ReportList secondPanel = pageList;
                pageList = new BasicViewer(context);
                for(int pageIndex = 0; pageIndex < secondPanel.getCount(); pageIndex++) {
                    PageHolder pageHolder = secondPanel.getHolder(pageIndex);
                    pageHolder.setOwner(pageList);
                    pageList.addHolder(pageHolder);
                }
                pageComponent.setRightComponent((JComponent)pageList);
                if( secondPanel != null) secondPanel = null;
        }

        dataSource.setColors(secondSettings.getColors());
        settings.getColors().setDefaults(settings.getEnvironment().getDefaults());
        dataSource.applyColors(settings.getColors());

        // Bit 1 of the color change flags asks for a redraw of the current view before the panel
        // refreshes.
        if((secondSettings.getColors().getChangeFlags() & 1) != 0)
            refreshCurrentView();
        dataSource.refresh();

        // 入力フォーム
        if(Environment.s_beForm && dataPanel != null) {
            settings.getColors().setDefaults(settings.getEnvironment().getDefaults());
            dataPanel.setEnvironment(settings.getEnvironment());
            dataPanel.rebuild();

            // The overlay panel is shown only while it holds components.
            if (getOverlayPanel().getComponentCount() > 0) {
                getOverlayPanel().setVisible(true);
            } else {
                getOverlayPanel().setVisible(false);
            }

            refreshLayout();
        }

        // ツールバーです。
        if(secondSettings.getViewModes().isSimpleToolbar()) {
            context.setSimpleToolbar(true);
            context.setFullToolbar(false);
        }
        else if(secondSettings.getViewModes().isFullToolbar()) {
            context.setSimpleToolbar(false);
            context.setFullToolbar(true);
        }
        else {
            context.setSimpleToolbar(false);
            context.setFullToolbar(false);
        }

        applyDisplayMode(secondSettings.getViewModes().getDisplayMode());
        getExportOptions().setFlags(secondSettings.getViewModes().getExportFlags());
        getExportOptions().configure(context, settings.getOptions().isLinked(), settings.getOptions().isMultiDoc());
        pageComponent.setDivider(secondSettings.getViewModes().getDividerLocation());  // 画面分割情報

        applyLayout(secondSettings);

        pageBar2.setVisible(secondSettings.getViewModes().isStatusVisible());

        // メインフレームのメニューを更新します。
        if (secondSettings.getViewModes().isMenuVisible() && frame != null && dataModel != null) {
            frame.setJMenuBar(dataModel);
        }
    }

    // Documentの初期のサイズおよび位置を決定します。
    public void resetLayout() {
        applyLayout((DocSettings)null);
    }

    // Documentの初期のサイズおよび位置を決定します。
    private void applyLayout(DocSettings settings1) {
        Point2i point = new Point2i(10,10);
        Dimension2D size = new Dimension2D(700,750);

        boolean setBounds = false;
        Object unused = null;

        ViewModes docDetail;
        if(settings1 != null)
            docDetail = settings1.getViewModes();
        else
            docDetail = settings.getViewModes();

        // In run mode 1 the window is never moved or resized. A negative x or y and a width or
        // height of 0 or less mean not specified.
        if(docDetail != null && app.runMode != 1) {
            if(docDetail.getX() >= 0) {
                point.x = docDetail.getX();
                setBounds = true;
            }
            if(docDetail.getY() >= 0) {
                point.y = docDetail.getY();
                setBounds = true;
            }
            if(docDetail.getWidth() > 0) {
                size.width = docDetail.getWidth();
                setBounds = true;
            }
            if(docDetail.getHeight() > 0) {
                size.height = docDetail.getHeight();
                setBounds = true;
            }
            // If even one value is given, the remaining defaults (10,10, 700x750) are used as they
            // are, with no centering.
            if(setBounds)
                setWindowBounds(new Bounds(point, size));
            else {
                // 指定がなければ画面中央に配置します
                int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
                int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
                // Centering example: on a 1920x1080 screen, x = (1920-700)/2 = 610 and y =
                // (1080-750)/2 = 165. On a screen 720 high, the height becomes 700 and y becomes
                // 10.
                if(size.width > screenWidth) {
                    point.x = 10;
                    size.width = screenWidth - 20;
                }
                else
                    point.x = (screenWidth - size.width) / 2;
                if(size.height > screenHeight) {
                    point.y = 10;
                    size.height = screenHeight - 20;
                }
                else
                    point.y = (screenHeight - size.height) / 2;
                setWindowBounds(new Bounds(point, size));
            }
        }
    }

    /**
     * Only a frame is moved; under an applet this does nothing.
     */
    private void setWindowBounds(Bounds bounds) {
        // フレーム範囲を移動します。
        if (frame != null)
            frame.setBounds(bounds.x,
                    bounds.y,
                    bounds.getWidth(),
                    bounds.getHeight());
    }

    /**
     * 開始時の状態を設定します
     */
    public void resumeOpenState() {
        TraceLog.init(app.getLoginId(), settings.getLogSettings().getLevel(), settings.getLogSettings().isEnabled());

        if(settings.getOptions().isLinked() || settings.getOptions().isMultiDoc()){
              bindingJob = new ReportDataSource();
              bindingJob.connect(settings.getViewModes().getDataUrl(),settings.getViewModes().getDataCount(),null);
              bindingJob.setLinked(settings.getOptions().isLinked());
              bindingJob.setMultiDoc(settings.getOptions().isMultiDoc());
              ((ReportDataSource) bindingJob).setChildCount(settings.getViewModes().getChildCount());
        }

        // A positive delay blocks the calling thread for that long.
        int sleep = settings.getOptions().getDelay();
        if (sleep > 0)
            TimeUtil.sleep(sleep);
    }

    /**
     * ページバーを返します。
     */
    public PageBar getPageBar() {
        return pageBar;
    }

    public Renderer getRenderer() {
        return dataStore;
    }

    /**
     * 表示中のページの入力内容を通帳印字用に送信します。
     */
    public void closeAll() {

        final String bBC = "BankbookPrint";
        final String bBCV = "OZBankBookPrintCommand";

        DocumentLoader loader = getActivePage();
        ChangeSet set1 = new ChangeSet(loader.getView(), this, loader.getSettings().getExportSettings());
        // With no items the method returns, so no command or event is sent.
        if (loader.getView().getItemCount(false) < 1)
            return;

        // Builds a JSON array with one entry per visible shape, walking row by row. The flag puts
        // a comma in front of every entry except the first.
        TextBuilder builder = new TextBuilder();
        builder.append("[");
        boolean me = false;

        DataSource dataSource = loader.getView().getDataSource(false);
        int row = dataSource.getRowCount();
        for (int y = 0; y < row; y++) {
            int col = dataSource.getColumnCount(y);
            for (int x = 0; x < col; x++) {
                ReportShape ball = loader.getView().getShape(y, x, false);
                if (ball != null && !ball.isHidden()) {
                    if (me)
                        builder.append(",");
                    else
                        me = true;

                    builder.append(JsonObject.stringify(set1.toEntry(ball)));
                }
            }
        }
        builder.append("]");

        if(loader.getSettings().getViewModes().isCommandOutput()) {
            String command = bBCV;
            ObjectList list = new ObjectList(String.class);  // 送信データ
            list.add(builder.toString());

            // Outside run mode 2 the data goes to the applet as a command; in run mode 2 it is
            // sent as an event message instead.
            if(app.runMode != 2)
                ((OZReportApplet) applet).FireOZCommand(command, list);
            else
                EventMessages.send(list);
        }

        // The user action event carries the report name and the page count.
        if (loader.getSettings().getViewModes().isEventOutput()) {
            JsonObject set = new JsonObject();
            set.put("reportname", getActivePage().getSettings().getReportName());
            set.put("pagecount", Integer.valueOf(loader.getView().getPageCount(false)));
            fireUserAction(bBC, set.build());
        }
    }

    // appletを参照設定します。
    public void setApplet(JApplet applet1) {
        applet = applet1;
        // Every call creates a new command sender for the given applet.
        docHandler = new AppletCommandSender(applet);
    }

    public void setAppHost(MainWindow appHost) {
        this.appHost = appHost;
    }

    public MainWindow getAppHost() {
        return appHost;
    }

    public void setWindowTitle(String s) {
        openReport(s,0);
    }

}

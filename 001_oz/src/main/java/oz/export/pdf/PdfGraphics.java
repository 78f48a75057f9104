package oz.export.pdf;

import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

import oz.Bounds;
import oz.OZ;
import oz.OZByteArray;
import oz.ValueCache;
import oz.util.TextBuilder;
import oz.export.pdf.parser.PdfArray;
import oz.export.pdf.parser.PdfDictionary;
import oz.export.pdf.parser.PdfNames;
import oz.export.pdf.parser.PdfNumber;
import oz.export.pdf.parser.PdfObject;
import oz.export.pdf.parser.PdfReader;
import oz.export.pdf.parser.PdfRectangle;
import oz.export.pdf.parser.PdfDocument;
import oz.export.stream.ByteBuffer2;

public class PdfGraphics implements GraphicsSink
{
	@Override
	protected void finalize() throws Throwable
	{
		this.dispose();
		super.finalize();
	}
	
	protected boolean disposed = false;
	
	public void dispose()
	{
		// The flag makes dispose idempotent, which lets finalize call it again after an explicit
		// dispose.
		if (!this.disposed)
		{
			if (this.canvas != null)
				this.canvas.dispose();
			
			this.canvas = null;
			this.disposed = true;
			
			this.fallbackFamilies = null;
			
			this.fontCache = null;
			this.fallbackNames = null;
			
			this.canvas = null;
		}
	}
	
	// 마지막으로 적용된 글꼴 상태
	private String cacheKey = "gggggggg";
	private int lastResult = 1;
	private int lastMode = 1;
	private int lastStyle = 1;
	private boolean lastBold = false;
	private boolean lastItalic = false;
	private int lastQuality = 100;
	
	ValueCache fontCache = new ValueCache();
	
	public String[] fallbackNames = new String[0];
	public String[] fallbackFamilies = new String[0];

	public String keywords = "";

	public String subject = "";

	/**
	 * 벡터 문서의 캔버스
	 */
	public PdfWriter canvas;

	/**
	 * 기본 폰트
	 */
	public String defaultFont = "";

	/**
	 * 지역 폰트
	 */
	public String localFont = "";
	
	/**
	 * 설정된 글자체
	 */
	public String primaryFont = "";

	/**
	 * 설정된 기본 글자체
	 */
	public String secondaryFont = "";

	public int fontSize = 1;

	/**
	 * 캔버스 초기화 여부
	 */
	public boolean ready;

	public boolean bold = false;

	public boolean italic = false;

	public int alpha = 100;

	/**
	 * 지역별 문자 집합 코드.
	 */
	public int charset;

	/**
	 * 벡터 문서를 초기화한다.
	 */
	public int open(String path)
	{
		// Document info and the default font are reset on every open, before the locale-dependent
		// values are chosen.
		this.keywords = "";
		this.subject = "";
		this.defaultFont = "Arial";

		String locale = Locale.getDefault().toString();

		// The locale string must match exactly, so a plain "ko" or "ja" falls to the default
		// branch. Only Korean and Japanese load fallback lists; the Chinese locales leave them as
		// they were.
		if (locale.equals("ko_KR"))
		{
			charset = 129;
			localFont = "Gulim";

			this.loadKoreanFonts();
		}
		else if (locale.equals("ja_JP"))
		{
			charset = 128;
			localFont = "MS-PMincho";

			this.loadJapaneseFonts();
		}
		else if (locale.equals("zh_CN"))
		{
			charset = 134;
			localFont = "SimSun";
		}
		else if (locale.equals("zh_TW"))
		{
			charset = 136;
			localFont = "MingLiU";
		}
		else
		{
			charset = 0;
			localFont = this.defaultFont;
		}

		this.canvas = new PdfWriter();
		this.canvas.setPath(path);

		// 기본 라이브러리 설정
		this.canvas.setVersion(14);
		this.canvas.setAntialias(false);
		this.canvas.setMode(1);

		// Every public setter checks ready, so nothing reaches the canvas before open.
		this.ready = true;
		return 1;
	}
	
	/**
	 * 벡터 문서를 닫는다.
	 */
	public void close()
	{
		if (this.canvas != null)
		{
			this.canvas.dispose();
			this.canvas = null;
		}
	}

	/**
	 * 안티알리아싱 사용 여부를 설정한다. 
	 */
	public void setAntialias(boolean smoothingOnOff)
	{
		if (this.ready)
			this.canvas.setAntialias(smoothingOnOff);
	}
	
	/**
	 * 문서 정보를 설정한다.
	 * 
	 * @param title
	 *            제목.
	 * @param subject
	 *            주제.
	 * @param keywords
	 *            키워드.
	 * @param creator
	 *            제작자.
	 * @param producer
	 *            생산자.
	 */
	public void setDocumentInfo(String title, String subject, String keywords, String creator, String producer)
	{
		if (this.ready)
		{
			this.canvas.getInfo().setTitle(title);

			this.canvas.getInfo().setSubject(subject);
			this.canvas.getInfo().setKeywords(keywords);

			this.canvas.getInfo().setCreator(creator);
			this.canvas.getInfo().setProducer(producer);
		}
	}

	/**
	 * 문서의 저자를 설정한다.
	 * 
	 * @param value
	 *            내용.
	 */
	public void setAuthor(String value)
	{
		if (this.ready)
			this.canvas.getInfo().setAuthor(value);
	}
	
	/**
	 * 캔버스의 시작점을 변경한다.
	 * 
	 * @param x
	 *            X 만큼 움직인다.
	 * @param y
	 *            Y 만큼 움직인다.
	 */
	public void setOffset(int x, int y)
	{
		if (this.ready)
		{
			this.canvas.getOffset().setX(x);
			this.canvas.getOffset().setY(y);
		}
	}

	/**
	 * 펜의 색상을 채움 색상으로 설정한다.
	 * 
	 * @param fillColorOnOff
	 *            펜의 채움 색상 사용 여부.
	 */
	public void setFillMode(boolean fillColorOnOff)
	{
		if (this.ready)
			this.canvas.setFillMode(fillColorOnOff);
	}

	/**
	 * 문서 제작자를 설정한다.
	 * 
	 * @param value
	 *            이름.
	 */
	public void setCreator(String value)
	{
		if (this.ready)
			this.canvas.setCreator(value);
	}

	/**
	 * 문서 생산자를 설정한다.
	 * 
	 * @param value
	 *            이름.
	 */
	public void setProducer(String value)
	{
		if (this.ready)
			this.canvas.setProducer(value);
	}

	/**
	 * 글자의 렌더링 모드를 설정한다.
	 * 
	 * @param textModeOnOff
	 *            사용 여부.
	 */
	public void setTextMode(boolean textModeOnOff)
	{
		if (this.ready)
		{
			// Both branches keep stroke and clip on; only enabled changes.
			if (textModeOnOff)
			{
				this.canvas.textState.enabled = true;
				this.canvas.textState.stroke = true;
				this.canvas.textState.clip = true;
			}
			else
			{
				this.canvas.textState.enabled = false;
				this.canvas.textState.stroke = true;
				this.canvas.textState.clip = true;
			}
		}
	}

	/**
	 * 글자 면을 채운다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setTextFill(boolean value)
	{
		if (this.ready)
			this.canvas.textState.fill = value;
	}

	/**
	 * 글자 테두리를 채운다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setTextStroke(boolean value)
	{
		if (this.ready)
			this.canvas.textState.stroke = value;
	}

	/**
	 * 글자 외곽을 클립한다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setTextClip(boolean value)
	{
		if (this.ready)
			this.canvas.textState.clip = value;
	}

	/**
	 * @param value
	 *            사용 여부.
	 */
	public void setFlagged(boolean value)
	{
		if (this.ready)
			this.canvas.flagged = value;
	}

	/**
	 * 펜의 굵기를 설정한다.
	 * 
	 * @param strokeWidth
	 *            px 단위 펜의 굵기.
	 */
	public void setLineWidth(int strokeWidth)
	{
		if (this.ready)
			this.canvas.setLineWidth(strokeWidth);
	}

	/**
	 * 선끝 모양을 설정한다.
	 * 
	 * @param lineCap
	 *            선끝 모양.
	 */
	public void setLineCap(int lineCap)
	{
		if (this.ready)
			this.canvas.setLineCap(lineCap);
	}

	/**
	 * 이전의 캔버스 상태를 설정한다.
	 * 
	 * @param hr
	 *            상태 값.
	 */
	public void restoreState(Hashtable hr)
	{
		if (this.ready)
		{
			this.canvas.restoreState(hr);
			
			// Restoring canvas state may drop the font this object believes is set. Resetting the
			// cache keys forces the next applyGraphicsState call to miss and call setFont again,
			// unless the font name equals this key and every other cached value matches.
			this.cacheKey = "gggggggg";
			this.lastStyle = 1;
			this.lastBold = false;
			this.lastItalic = false;
			this.lastResult = 1;
			this.lastMode = 1;
			this.lastQuality = 100;
		}
	}

	/**
	 * 글자 그리기 모드로 설정한다.
	 */
	public void beginText()
	{
		if (this.ready)
			this.canvas.beginText();
	}

	/**
	 * 글자 그리기 모드를 해제한다.
	 */
	public void endText()
	{
		if (this.ready)
		{
			this.canvas.endText();
			
			// Same cache reset as restoreState, so text drawn after endText always re-sends its
			// font.
			this.cacheKey = "gggggggg";
			this.lastStyle = 1;
			this.lastBold = false;
			this.lastItalic = false;
			this.lastResult = 1;
			this.lastMode = 1;
			this.lastQuality = 100;
		}
	}

	/**
	 * 암호화를 설정한다.
	 * 
	 * @param encryption
	 *            "aes_128" 이면 128 비트, 그 외에는 40 비트 키를 사용한다.
	 */
	public void setEncryption(String encryption)
	{
		// Only an exact "aes_128" match selects a 128-bit key; every other value gives 40.
		if (OZ.compare(encryption, "aes_128") == 0)
			this.canvas.setKeyLength(128);
		else
			this.canvas.setKeyLength(40);
	}

	/**
	 * 글자 렌더링 모드를 설정한다.
	 * 
	 * @param value
	 *            모드 값.
	 */
	public void setRenderMode(int value)
	{
		if (this.ready)
			this.canvas.setRenderMode(value);
	}

	/**
	 * 행간 간격을 설정한다.
	 * 
	 * @param value
	 *            간격 값.
	 */
	public void setLeading(int value)
	{
		if (this.ready)
			this.canvas.getDirectContent().setLeading(value);
	}

	/**
	 * 글자 사이 간격을 설정한다.
	 * 
	 * @param value
	 *            간격 수.
	 */
	public void setSpacing(int value)
	{
		if (this.ready)
			this.canvas.getDirectContent().setSpacing(value);
	}

	public void applyFont()
	{
		if (this.ready)
		{
			// A section is opened unless embedding and subsetting are both on, matching the open
			// rule in applyGraphicsState.
			if (!this.canvas.isEmbedding() || !this.canvas.isSubsetting())
				this.canvas.getContent().openSection();
		}
	}

	public void endPath()
	{
		if (this.ready)
			this.canvas.getContent().closeSection();
	}

	/**
	 * 문서 내용의 압축 여부를 설정한다.
	 * 
	 * @param value
	 *            압축 여부.
	 */
	public void setCompressed(boolean value)
	{
		if (this.ready)
			this.canvas.setCompressed(value);
	}

	/**
	 * 글자체 임베디드를 설정한다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setEmbedded(boolean value)
	{
		if (this.ready)
			this.canvas.setEmbedded(value);
	}

	/**
	 * 언어를 설정한다.
	 * 
	 * @param value
	 *            값.
	 */
	public void setLanguage(String value)
	{
		if (this.ready)
			this.canvas.setLanguage(value);
	}

	/**
	 * 글자 외곽을 표시한다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setOutlined(boolean value)
	{
		if (this.ready)
			this.canvas.setOutlined(value);
	}

	/**
	 * 요소를 감추기한다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setHidden(boolean value)
	{
		if (this.ready)
			this.canvas.setHidden(value);
	}

	/**
	 * 요소를 수정 금지 한다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setLocked(boolean value)
	{
		if (this.ready)
			this.canvas.setLocked(value);
	}

	/**
	 * 변경 시간을 설정한다.
	 * 
	 * @param value
	 *            시간 값.
	 */
	public void setTimestamp(long value)
	{
		if (this.ready)
			this.canvas.setTimestamp((int) value);
	}

	/**
	 * 소유자로 설정한다.
	 * 
	 * @param value
	 *            사용자.
	 */
	public void setOwner(String value)
	{
		if (this.ready)
			this.canvas.owner = value;
	}

	/**
	 * 사용자로 설정한다.
	 * 
	 * @param value
	 *            사용자.
	 */
	public void setUser(String value)
	{
		if (this.ready)
			this.canvas.user = value;
	}

	/**
	 * 메타 정보.
	 * 
	 * @param value
	 *            이름.
	 */
	public void setTag(String value)
	{
		if (this.ready)
			this.canvas.tag = value;
	}
	
	/**
	 * 권한이 부여된 사용자.
	 * 
	 * @param value
	 *            이름.
	 */
	public void setRole(String value)
	{
		if (this.ready)
			this.canvas.role = value;
	}

	/**
	 * 레이블.
	 * 
	 * @param value
	 *            이름.
	 */
	public void setLabel(String value)
	{
		if (this.ready)
			this.canvas.label = value;
	}

	/**
	 * 문서의 제목을 설정한다.
	 * 
	 * @param value
	 *            제목.
	 */
	public void setTitle(String value)
	{
		if (this.ready)
			this.canvas.getInfo().setTitle(value);
	}

	/**
	 * 문서의 주제를 설정한다.
	 * 
	 * @param value
	 *            주제.
	 */
	public void setSubject(String value)
	{
		if (this.ready)
		{
			this.subject = value;
			this.canvas.getInfo().setSubject(value);
		}
	}

	/**
	 * 문서의 키워드를 설정한다.
	 * 
	 * @param value
	 *            키워드.
	 */
	public void setKeywords(String value)
	{
		if (this.ready)
		{
			this.keywords = value;
			this.canvas.getInfo().setKeywords(value);
		}
	}

	/**
	 * 메타 정보에 기록될 응용 프로그램을 설정한다.
	 * 
	 * @param value
	 *            이름.
	 */
	public void setApplication(String value)
	{
		if (this.ready)
			this.canvas.getInfo().setApplication(value);
	}

	/**
	 * 문서의 생성 시간을 설정한다. setUseCreationTime(true) 일 때 기록된다.
	 * 
	 * @param value
	 *            밀리초 단위 시간.
	 */
	public void setCreationTime(long value)
	{
		if (this.ready)
			this.canvas.getInfo().setCreationTime(value);
	}

	/**
	 * 설정된 생성 시간의 사용 여부를 설정한다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setUseCreationTime(boolean value)
	{
		if (this.ready)
			this.canvas.getInfo().setUseCreationTime(value);
	}

	/**
	 * 문서의 암호화 여부를 설정한다. 키 길이는 setEncryption 으로 정한다.
	 * 
	 * @param value
	 *            사용 여부.
	 */
	public void setEncrypted(boolean value)
	{
		if (this.ready)
			this.canvas.setEncrypted(value);
	}

	/**
	 * 인쇄 허용 여부를 설정한다.
	 */
	public void setAllowPrinting(boolean value)
	{
		if (this.ready)
			this.canvas.setAllowPrinting(value);
	}

	/**
	 * 복사 허용 여부를 설정한다.
	 */
	public void setAllowCopying(boolean value)
	{
		if (this.ready)
			this.canvas.setAllowCopying(value);
	}

	/**
	 * 수정 허용 여부를 설정한다.
	 */
	public void setAllowModify(boolean value)
	{
		if (this.ready)
			this.canvas.setAllowModify(value);
	}

	/**
	 * 주석 허용 여부를 설정한다.
	 */
	public void setAllowAnnotations(boolean value)
	{
		if (this.ready)
			this.canvas.setAllowAnnotations(value);
	}

	/**
	 * PDF/A 문서로 작성할지 설정한다.
	 */
	public void setPdfA(boolean value)
	{
		if (this.ready)
			this.canvas.setPdfA(value);
	}

	/**
	 * 페이지 배치를 설정한다.
	 */
	public void setPageLayout(int value)
	{
		if (this.ready)
			this.canvas.setPageLayout(value);
	}

	/**
	 * 문서를 열 때의 표시 모드를 설정한다.
	 */
	public void setPageMode(int value)
	{
		if (this.ready)
			this.canvas.setPageMode(value);
	}

	/**
	 * 문서를 열 때 표시할 페이지와 배율을 설정한다.
	 * 
	 * @param page
	 *            0부터 시작하는 페이지 번호, -1 이면 첫 페이지.
	 * @param zoom
	 *            배율.
	 */
	public void setOpenAction(int page, int zoom)
	{
		if (this.ready)
			this.canvas.setOpenAction(page, zoom);
	}

	/**
	 * 뷰어가 시작할 페이지를 설정한다.
	 * 
	 * @param value
	 *            0부터 시작하는 페이지 번호.
	 */
	public void setStartPage(int value)
	{
		if (this.ready)
			this.canvas.setStartPage(value);
	}

	/**
	 * 화면 표시 방식을 설정한다.
	 */
	public void setDisplayMode(int value)
	{
		if (this.ready)
			this.canvas.setDisplayMode(value);
	}

	/**
	 * 뷰어 환경 설정을 지정한다.
	 */
	public void setViewerPreferences(boolean hideToolbar, boolean hideMenubar, boolean hideWindowUI, boolean fitWindow, boolean centerWindow)
	{
		if (this.ready)
			this.canvas.setViewerPreferences(hideToolbar, hideMenubar, hideWindowUI, fitWindow, centerWindow);
	}

	/**
	 * 뷰어 환경 설정의 기록 여부를 설정한다.
	 */
	public void setViewerPreferencesEnabled(boolean value)
	{
		if (this.ready)
			this.canvas.setViewerPreferencesEnabled(value);
	}

	/**
	 * 페이지에 추가된 필드를 문서의 입력 양식으로 기록한다.
	 */
	public void writeFormFields()
	{
		if (this.ready)
			this.canvas.writeFormFields();
	}

	/**
	 * 글꼴 상태를 캔버스에 적용한다. 직전과 같은 상태이면 다시 설정하지 않는다.
	 * 
	 * @return 적용된 문자 집합 코드.
	 */
	private int applyGraphicsState(String fontName, int fontStyle, boolean fontBold, boolean fontItalic, int cmap, int alpha, boolean subset)
	{
		PdfContentStream content = this.canvas.getContent();
		
		// A cache hit skips setFont and returns the charset recorded on the last miss. It still
		// has to reconcile the section: an open section is closed once a non-empty subset font
		// program is in use, and one is opened when there is none.
		if (content.fontSet && this.cacheKey.equals(fontName) && this.lastStyle == fontStyle && this.lastBold == fontBold && this.lastItalic == fontItalic && this.lastMode == cmap && this.lastQuality == alpha)
		{
			PdfFont font = content.getFont();
			
			if (content.isSectionOpen())
			{
				if (subset && font.fontProgram != null && !font.fontProgram.isEmpty())
					content.closeSection();
			}
			else
			{
				if (!subset || font.fontProgram == null || font.fontProgram.isEmpty())
					content.openSection();
			}

			// Italic is applied late only on a cache hit where the section is open, subsetting is
			// off and the content is transformable. The text position is then re-issued at the
			// origin.
			if (content.isSectionOpen() && !subset && content.isTransformable() && !content.isItalic() && fontItalic)
			{
				content.setItalic(true);	
				this.moveTo(0, 0);
			}

			return this.lastResult;
		}
		else
		{
			// On a miss the key fields below are overwritten before the ready check, so they
			// record the request even when nothing reaches the canvas.
			content.fontSet = true;
		}
				
		this.cacheKey = fontName;
		this.lastStyle = fontStyle;
		this.lastBold = fontBold;
		this.lastItalic = fontItalic;
		this.lastMode = cmap;
		this.lastQuality = alpha;
		
		String name = fontName;
		int style = 0;

		if (this.ready)
		{
			// Style bits are bold = 1 and italic = 2, so bold italic gives 3. The nested branch
			// yields the same result as two independent tests.
			if (fontBold)
			{
				style |= 1;
				
				if (fontItalic)
					style |= 2;
			}
			else if (fontItalic)
			{
				style |= 2;
			}

			// A "Dialog" face always takes the locale charset. A requested cmap of 1 also swaps
			// the face for localFont, so the value returned and cached is the resolved charset,
			// never 1.
			if (0 == OZ.compare(name, "Dialog"))
			{
				cmap = this.charset;
			}
			
			if (cmap == 1)
			{
				name = this.localFont;	
				cmap = this.charset;
			}

			this.canvas.getContent().setFont(name, style, fontStyle, cmap, alpha, subset);
		}
				
		this.lastResult = cmap;

		return cmap;
	}
	
	/**
	 * 글자가 그려질 위치를 설정한다.
	 * 
	 * @param x
	 *            X 좌표.
	 * @param y
	 *            Y 좌표.
	 */
	public void moveTo(double x, double y)
	{
		if (this.ready)
			this.canvas.getContent().moveTextTo(x, y);
	}

	/**
	 * 글꼴을 설정한다.
	 * 
	 * @param faceName
	 *            글꼴 이름.
	 * @param width
	 *            글꼴 크기.
	 * @param bold
	 *            굵기.
	 * @param italic
	 *            기울기.
	 */
	public void setFontInfo(String faceName, int width, boolean bold, boolean italic)
	{
		this.setFontFaces(faceName, faceName, width, bold, italic);
	}

	/**
	 * 글꼴을 설정한다.
	 * 
	 * @param faceName
	 *            글꼴 이름.
	 * @param defaultName
	 *            기본 글꼴명.
	 * @param width
	 *            글꼴 크기.
	 * @param bold
	 *            굵기.
	 * @param italic
	 *            기울기.
	 */
	public void setFontFaces(String faceName, String defaultName, int width, boolean bold, boolean italic)
	{
		// Before open, the requested face, size and style are dropped rather than stored.
		if (this.ready)
		{
			// 최종 사용된 글꼴명을 유지한다.
			this.primaryFont = faceName;
			this.secondaryFont = defaultName;

			// 최종 글꼴의 크기를 저장한다.
			this.fontSize = width;
			this.bold = bold;
			this.italic = italic;

			// "Dialog" maps to defaultFont for the primary face but to localFont for the secondary
			// face.
			if (0 == OZ.compare(this.primaryFont, "Dialog"))
				this.primaryFont = this.defaultFont;

			if (0 == OZ.compare(this.secondaryFont, "Dialog"))
				this.secondaryFont = this.localFont;
		}
	}

	public void setAlpha(int alpha)
	{
		if (this.ready)
			this.alpha = alpha;
	}

	/**
	 * 문자열을 플랫폼 기본 인코딩의 바이트 배열로 반환한다.
	 * 
	 * @param value
	 *            문자열.
	 * 
	 * @return 바이트 배열.
	 */
	static byte[] toBytesUtf8(String value)
	{
		return value.getBytes();
	}

	/**
	 * 문자열을 바이트 배열로 변환한다.
	 * 
	 * @param value
	 *            문자열.
	 * 
	 * @return 바이트 배열.
	 */
	static byte[] toBytesOz(String value)
	{
		return value.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
	}

	/**
	 * 한국어나 일본어 또는 중국어 글꼴 여부. 
	 * 
	 * @param fontName 글꼴명.
	 */
	static boolean isCjkFont(String fontName)
	{
		return oz.util.font.FontRegistry.getInstance().contains(fontName, false);
	}
	
	/**
	 * 유니코드 문자를 문서에 그린다.
	 * 
	 * @param cp 캐릭터셋.
	 * @param value 그리기 문자.
	 * @param x X 좌표.
	 * @param y Y 좌표.
	 */
	public void drawChar(double x, double y, double width, int cp, char value)
	{
		if (!this.ready) return;
		if (!this.canvas.isEmbedding()) return;
		
		boolean subset = this.canvas.isSubsetting();
		// A negative alpha is keyed and applied as 100 here, but drawBytes and drawGlyph below
		// still receive the raw alpha field.
		this.applyGraphicsState(this.primaryFont, this.fontSize, this.bold, this.italic, 65534, (this.alpha < 0 ? 100 : this.alpha), subset);	
				
		PdfContentStream content = this.canvas.getContent();
		PdfFont font = content.getFont();
		
		// With subsetting and a non-empty font program, drawGlyph receives the cp argument and
		// usage is not recorded. Only the byte path below updates FontUsage.
		if (subset && font.fontProgram != null && !font.fontProgram.isEmpty())
		{
			content.drawGlyph(x, y, font, cp, width, this.alpha);
			
			return;
		}
		
		int index = font.getGlyph(cp, value);

		FontUsage usage = font.getUsage();
		
		if (usage != null)
		{
			// A zero char is still drawn but is not added to the usage table.
			if (value != 0)
				usage.addChar(index, value);
		}
		
		// The glyph index is written as two big-endian bytes: index 0x1234 gives {0x12, 0x34}.
		// Bits above 16 are dropped.
		byte[] bytes = new byte[2];
		bytes[1] = (byte)(index & 0xff);
		bytes[0] = (byte)((index >> 8) & 0xff);
		
		content.drawBytes(x, y, width, bytes, this.alpha);
	}
	
	/**
	 * 유니코드 문자를 문서에 그린다.
	 * 
	 * @param cp 캐릭터셋.
	 * @param text 그리기 문자.
	 * @param x X 좌표.
	 * @param y Y 좌표.
	 */
	public void drawString(double x, double y, double width, int cp, String text)
	{
		if (!this.ready) return;
		if (!this.canvas.isEmbedding()) return;
		
		boolean subset = this.canvas.isSubsetting();
		this.applyGraphicsState(this.primaryFont, this.fontSize, this.bold, this.italic, 65534, (this.alpha < 0 ? 100 : this.alpha), subset);	
				
		PdfContentStream content = this.canvas.getContent();
		PdfFont font = content.getFont();
		
		if (subset && font.fontProgram != null && !font.fontProgram.isEmpty())
		{
			content.drawGlyph(x, y, font, cp, width, this.alpha);
			
			return;
		}
		
		// The glyph is looked up from cp alone with a zero char. The whole text is then recorded
		// against that single index.
		int index = font.getGlyph(cp, (char)0);

		FontUsage usage = font.getUsage();
		
		if (usage != null)
			usage.addText(index, text);
		
		byte[] bytes = new byte[2];
		bytes[1] = (byte)(index & 0xff);
		bytes[0] = (byte)((index >> 8) & 0xff);
		
		content.drawBytes(x, y, width, bytes, this.alpha);
	}
	
	/**
	 * 문서에 그려질 글꼴에 문자열의 글리프가 있는지 판단한다.
	 * 
	 * @param text 글리프 문자열.
	 */
	public boolean hasGlyph(String text)
	{
		boolean glyphOnOff = false;
		if (this.canvas.isEmbedding())
		{
			// The answer is cached per text, including negative answers, so a text is checked
			// against the registry and font provider once per instance. When embedding is off the
			// result is false and nothing is cached.
			if (this.fontCache.containsKey(text))
			{
				glyphOnOff = this.fontCache.get(text) > 0 ? true : false;
			}
			else
			{
				if (PdfGraphics.isCjkFont(text) && this.canvas.getFontProvider().registerFont(text, this.canvas.isSubsetting()))
					glyphOnOff = true;
			
				this.fontCache.put(text, glyphOnOff ? 1 : 0);
			}
		}

		return glyphOnOff;
	}
	
	/**
	 * 유니코드 문자를 문서에 그린다.
	 * 
	 * @param cp 캐릭터셋.
	 * @param value 그리기 문자.
	 * @param x X 좌표.
	 * @param y Y 좌표.
	 */
	public void drawCharWithFallback(double x, double y, double width, char value, int cp)
	{
		if (!this.ready) return;
		
		String fontName = this.primaryFont;
		
		boolean glyphOnOff = false;
		if (this.canvas.isEmbedding())
		{
			// This shares fontCache with hasGlyph, which keys it by text, while this method keys
			// it by font name. Both store 1 for yes and 0 for no.
			if (this.fontCache.containsKey(fontName))
			{
				glyphOnOff = this.fontCache.get(fontName) > 0 ? true : false;
			}
			else
			{
				glyphOnOff = PdfGraphics.isCjkFont(fontName);
				
				this.fontCache.put(fontName, glyphOnOff ? 1 : 0);
			}
		}
		
		// Embedding with a font found in the registry selects cmap 65534 and the glyph path.
		// Otherwise the charset comes from CharsetMapping for cp.
		int ot = glyphOnOff ? 65534 : CharsetMapping.toCharset(cp);
		
		boolean subset = this.canvas.isSubsetting();
		// The subset flag is passed only for the glyph path, so charset-encoded text never closes
		// the section for a subset program.
		this.applyGraphicsState(this.primaryFont, this.fontSize, this.bold, this.italic, ot, (this.alpha < 0 ? 100 : this.alpha), glyphOnOff && subset);	
				
		PdfContentStream content = this.canvas.getContent();
		PdfFont font = content.getFont();
		
		if (glyphOnOff && subset && font.fontProgram != null && !font.fontProgram.isEmpty())
		{
			content.drawGlyph(x, y, font, font.getGlyphIndex(value), width, this.alpha);
			
			return;
		}
		
		boolean unicodeOnOff = true;
		byte[] bytes = null;
		
		switch (ot)
		{
		// Charset 0 writes one ISO-8859-1 byte. The catch keeps only the low 8 bits of the char.
		case 0:
			try
			{
				bytes = Character.toString(value).getBytes("ISO-8859-1");
			}
			catch(final UnsupportedEncodingException e)
			{
				bytes = new byte[1];
				bytes[0] = (byte)(value & 0xff);
			}

			break;
		case 1:
		case 255:
			bytes = PdfGraphics.toBytesUtf8(Character.toString(value));
			break;
		// A negative findGlyph result means the font lacks the char, and nothing is drawn for it.
		case 65534:
			final int index = font.findGlyph(value);
			
			if (index >= 0)
			{
				bytes = new byte[2];
				bytes[1] = (byte)(index & 0xff);
				bytes[0] = (byte)((index >> 8) & 0xff);
			}
			else
			{
				unicodeOnOff = false;
			}
			break;
		// Any charset not listed above (the CJK ones) is encoded as UTF-16BE for the UCS-2 CMaps.
		default:
			bytes = PdfGraphics.toBytesOz(Character.toString(value));
			break;
		}

		if (unicodeOnOff)
			content.drawBytes(x, y, width, bytes, this.alpha);
	}

	/**
	 * 작성된 글자나 선 또는 면을 그린다.
	 */
	public void fill()
	{
		if (this.ready)
			this.canvas.getContent().fill();
	}
	
	/**
	 * 선 형태로 그린다.
	 */
	public void stroke()
	{
		if (this.ready)
			this.canvas.getContent().stroke();
	}
	
	/**
	 * 곡선 형태로 그린다.
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 */
	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		if (this.ready)
			this.canvas.getContent().curveTo(x1, y1, x2, y2, x3, y3);
	}
	
	/**
	 * 곡선 형태로 그린다.
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 * @param append
	 */
	public void curveToWithFlag(double x1, double y1, double x2, double y2, double x3, double y3, boolean append)
	{
		if (this.ready)
			this.canvas.getContent().curveToWithFlag(x1, y1, x2, y2, x3, y3, append);
	}

	/**
	 * 사각형 형태로 그린다.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void rectangle(double x, double y, double width, double height)
	{
		if (this.ready)
			this.canvas.getContent().rectangle(x, y, width, height);
	}
	
	public void curveTo2(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		if (this.ready)
			this.canvas.getContent().curveTo2(x1, y1, x2, y2, x3, y3);
	}
	public void curveTo3(double x1, double y1, double width, double height)
	{
		if (this.ready)
			this.canvas.getContent().curveTo3(x1, y1, width, height);
	}
	public void lineTo(double x1, double y1)
	{
		if (this.ready)
			this.canvas.getContent().lineTo(x1, y1);
	}
	public void curveTo4(double x1, double y1)
	{
		if (this.ready)
			this.canvas.getContent().curveTo4(x1, y1);
	}

	public void curveTo5(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		if (this.ready)
			this.canvas.getContent().curveTo5(x1, y1, x2, y2, x3, y3);
	}
	public void curveTo6(double x1, double y1, double width, double height)
	{
		if (this.ready)
			this.canvas.getContent().curveTo6(x1, y1, width, height);
	}

	public void closePath()
	{
		if (this.ready)
			this.canvas.getContent().closePath();
	}
	public void fillPath()
	{
		if (this.ready)
			this.canvas.getContent().fillPath();
	}
	public void strokePath()
	{
		if (this.ready)
			this.canvas.getContent().strokePath();
	}
	public void fillAndStroke()
	{
		if (this.ready)
			this.canvas.getContent().fillAndStroke();
		
	}
	public void clipPath()
	{
		if (this.ready)
			this.canvas.getContent().clipPath();
	}
	public void newPath()
	{
		if (this.ready)
			this.canvas.getContent().newPath();
	}
	public void saveState()
	{
		if (this.ready)
			this.canvas.getContent().saveState();
	}
	
	public void restoreStateAll()
	{
		if (this.ready)
			this.canvas.getContent().restoreState();
		
		// The cache reset runs even when not ready, unlike the state restore above it.
		this.cacheKey = "gggggggg";
		this.lastStyle = 1;
		this.lastBold = false;
		this.lastItalic = false;
		this.lastResult = 1;
		this.lastMode = 1;
		this.lastQuality = 100;
	}
	public void setMiterLimit(double x1, double y1)
	{
		if (this.ready)
			this.canvas.getContent().setMiterLimit(x1, y1);
	}
	
	public void setJoin(int joinStyle)
	{
		if (this.ready)
		{
			// Only 0, 1 and 2 are forwarded. Any other value leaves the current join in place.
			switch (joinStyle)
			{
				case 0:
					this.canvas.getContent().setJoin(0);
					break;
				case 1:
					this.canvas.getContent().setJoin(1);
					break;
				case 2:
					this.canvas.getContent().setJoin(2);
					break;
			}
		}
	}
	
	public void setDash(int dashStyle)
	{
		if (this.ready)
		{
			// Only 0, 1 and 2 are forwarded. Any other value leaves the current dash in place.
			switch (dashStyle)
			{
				case 0:
					this.canvas.getContent().setDash(0);
					break;
				case 1:
					this.canvas.getContent().setDash(1);
					break;
				case 2:
					this.canvas.getContent().setDash(2);
					break;
			}
		}
	}

	public void setGray(double value)
	{
		if (this.ready)
			this.canvas.getContent().setGray(value);
	}
	public void addBezier(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, double x5, double y5)
	{
		if (this.ready)
			this.canvas.getContent().addBezier(x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, false);
	}
	public void addBezierRelative(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, double x5, double y5)
	{
		if (this.ready)
			this.canvas.getContent().addBezier(x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, true);
	}
	public void setCharSpacing(double width)
	{
		if (this.ready)
			this.canvas.getContent().setCharSpacing(width);
	}
	public void setFlatness(double width)
	{
		if (this.ready)
			this.canvas.getContent().setFlatness(width);
	}
	public void setRgb(double fillRed, double fillGreen, double fillBlue)
	{
		if (this.ready)
			this.canvas.getContent().setRgb(fillRed, fillGreen, fillBlue);
	}
	public void setCmyk(double fillCyan, double fillMagenta, double fillYellow)
	{
		if (this.ready)
			this.canvas.getContent().setCmyk(fillCyan, fillMagenta, fillYellow);
	}
	public void setTextPosition(double x, double y)
	{
		if (this.ready)
			this.canvas.getContent().setTextPosition(x, y);
	}

	/**
	 * 이미지를 그릴 위치를 설정한다.
	 * 
	 * @param graphicsSeq
	 *            자원 번호.
	 * @param left
	 *            X 좌표.
	 * @param top
	 *            Y 좌표.
	 * @param right
	 *            폭.
	 * @param bottom
	 *            높이.
	 * @param templateScale
	 *            템플릿 비율.
	 */
	public void drawImageRect(int graphicsSeq, double left, double top, double right, double bottom, double templateScale)
	{
		if (this.ready)
			this.canvas.getContent().drawImageRect(graphicsSeq, left, top, right, bottom, templateScale);
	}

	/**
	 * 자원을 추가한다.
	 */
	public int addImage(java.awt.image.BufferedImage image, int quality)
	{
		// -1 means nothing was added, and the draw helpers below skip drawing on it.
		if (image == null || !this.ready)
			return -1;

		return this.canvas.addImage(image, quality);
	}

	/**
	 * 자원을 추가한다.
	 */
	public int addFont(String path, int quality)
	{
		if (!this.ready)
			return -1;

		return this.canvas.addFile(path, quality);
	}

	/**
	 * 자원을 추가한다.
	 */
	public int addResource(oz.OZByteArray buffer, int quality)
	{
		if (!this.ready)
			return -1;

		return this.canvas.addImageBytes(buffer, quality);
	}

	/**
	 * 이미지를 그린다.
	 * 
	 * @param image
	 *            이미지.
	 * @param left
	 *            X 좌표.
	 * @param top
	 *            Y 좌표.
	 * @param right
	 *            폭.
	 * @param bottom
	 *            높이.
	 * @param templateScale
	 *            템플릿 비율.
	 * @param quality
	 *            품질.
	 * @return 자원 번호, 실패하면 -1.
	 */
	public int drawImage(java.awt.image.BufferedImage image, double left, double top, double right, double bottom, double templateScale, int quality)
	{
		// The image is added as a new resource on every call before being drawn.
		int seq = this.addImage(image, quality);

		if (seq != -1)
			this.drawImageRect(seq, left, top, right, bottom, templateScale);

		return seq;
	}

	/**
	 * 경로의 자원을 추가하고 그린다.
	 * 
	 * @param path
	 *            경로.
	 * @param left
	 *            X 좌표.
	 * @param top
	 *            Y 좌표.
	 * @param right
	 *            폭.
	 * @param bottom
	 *            높이.
	 * @param templateScale
	 *            템플릿 비율.
	 * @param quality
	 *            품질.
	 * @return 자원 번호, 실패하면 -1.
	 */
	public int drawFont(String path, double left, double top, double right, double bottom, double templateScale, int quality)
	{
		int seq = this.addFont(path, quality);

		if (seq != -1)
			this.drawImageRect(seq, left, top, right, bottom, templateScale);

		return seq;
	}

	/**
	 * 포함된 자원을 그린다.
	 * 
	 * @param buffer
	 *            자원 바이트.
	 * @param left
	 *            X 좌표.
	 * @param top
	 *            Y 좌표.
	 * @param right
	 *            폭.
	 * @param bottom
	 *            높이.
	 * @param templateScale
	 *            템플릿 비율.
	 * @param quality
	 *            품질.
	 * @return 자원 번호, 실패하면 -1.
	 */
	public int drawResource(oz.OZByteArray buffer, double left, double top, double right, double bottom, double templateScale, int quality)
	{
		int seq = this.addResource(buffer, quality);

		if (seq != -1)
			this.drawImageRect(seq, left, top, right, bottom, templateScale);

		return seq;
	}
	
	/**
	 * 이미지를 크기에 맞게 그린다. 크기 차이가 1 미만이면 이미지 크기를 사용한다.
	 * 
	 * @param graphicsSeq
	 *            자원 번호.
	 * @param quality
	 *            품질.
	 * @param originalLeft
	 *            X 좌표.
	 * @param originalTop
	 *            Y 좌표.
	 * @param originalRight
	 *            폭.
	 * @param originalBottom
	 *            높이.
	 * @param templateScale
	 *            템플릿 비율.
	 */
	public void drawSizedImage(int graphicsSeq, int quality, double originalLeft, double originalTop, double originalRight, double originalBottom, double templateScale)
	{
		// Negative sequence numbers, unknown images, images not loaded and images with a zero
		// dimension draw nothing.
		if (this.ready && graphicsSeq >= 0)
		{
			final int seq = this.canvas.getImageIndex(graphicsSeq, quality);

			if (seq >= 0)
			{
				PdfImageInfo image = this.canvas.getImage(seq);
				
				if (image.isLoaded() && image.width > 0 && image.height > 0)
				{
					float displayWidth = image.width;
					float displayHeight = image.height;
					
					// A requested size within 1 unit of the image's own size snaps to it: 99.6
					// against a width of 100 becomes 100. Larger differences are kept as given.
					if (java.lang.Math.abs(originalRight - displayWidth) < 1)
						originalRight = displayWidth;

					if (java.lang.Math.abs(originalBottom - displayHeight) < 1)
						originalBottom = displayHeight;

					this.canvas.getContent().drawSizedImage(seq, originalLeft, originalTop, originalRight, originalBottom, displayWidth, displayHeight, templateScale);
					image.drawTo(this.canvas.getContent(), originalLeft, originalTop, originalRight, originalBottom, templateScale);
				}
			}
		}
	}

	/**
	 * 문서에 목차를 첨부한다.
	 * 
	 * @param depth 단계.
	 */
	public void addBookmark(int depth)
	{
		if (!this.ready) return;

		OutlineStyle style = new OutlineStyle();
		style.setTarget(depth);

		this.canvas.addOutline(style);
	}

	/**
	 * 문서에 내장될 바이트를 추가한다.
	 * 
	 * @param bytes 바이트.
	 * @param fileName
	 */
	public int addBytes(byte[] bytes, String fileName)
	{
		// The file name is not passed on; only the bytes are stored.
		if (bytes != null && this.ready)
			return this.canvas.addBytes(bytes);
			
		return -1;
	}
	
	/**
	 * 벡터 문서에 링크를 설정한다.
	 * 
	 * @param x1 좌측 위치.
	 * @param y1 상단 위치.
	 * @param x2 폭.
	 * @param y2 높이.
	 * @param link 링크.
	 */
	public void addLink(int x1, int y1, int x2, int y2, String link)
	{
		Bounds rect = new Bounds();
		
		if (this.ready)
		{
			rect.left = x1;
			rect.top = y1;
			rect.right = x2;
			rect.bottom = y2;
			
			this.canvas.getDirectContent().addLink(rect, link);
		}
	}
	
	/**
	 * 벡터 문서에 목차 링크를 설정한다.
	 * 
	 * @param x1 좌측 위치.
	 * @param y1 상단 위치.
	 * @param x2 폭.
	 * @param y2 높이.
	 * @param pageIndex 페이지 번호.
	 */
	public void addLinkAt(int x1, int y1, int x2, int y2, int pageIndex, int y)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();

			rect.left = x1;
			rect.top = y1;
			rect.right = x2;
			rect.bottom = y2;
			
			this.canvas.getDirectContent().addGotoLink(rect, pageIndex, y);
		}
	}
	
	/**
	 * 문서에 목차를 설정한다.
	 * 
	 * @param parentRowSeq 1부터 시작하는 부모 번호.
	 * @param title
	 * @param page
	 * @param align
	 * @return 목차 수.
	 */
	public int addOutlineItem(int parentRowSeq, String title, int page, int align)
	{
		// The parent number is 1-based: 3 selects outline 2, and 0 or less adds a top-level item.
		parentRowSeq--;

		OutlineNode parent = null;

		if (parentRowSeq >= 0)
			parent = this.canvas.getOutlines().get(parentRowSeq);

		OutlineStyle style = new OutlineStyle();
		style.setTarget(page);
		style.setAlignment(align);

		this.canvas.getOutlines().add(parent, title, style, 1);

		// Returns the outline count after the add, not the index of the new item.
		return this.canvas.getOutlines().count();
	}
	
	/**
	 * 필드 글꼴.
	 * 
	 * @param annotation
	 * @param fieldName
	 * @param alignment
	 * @param bold
	 * @param italic
	 * @param characterSetType
	 */
	public void setAnnotationText(Object annotation, String fieldName, int alignment, boolean bold, boolean italic, int characterSetType)
	{
		if (this.ready)
		{
			final int cp = CharsetMapping.toCharset(characterSetType);

			PdfFormField field = (PdfFormField)annotation;
			
			// Text and radio fields never take bold or italic, whatever the caller passes.
			if (field instanceof PdfTextField || field instanceof PdfRadioField)
			{
				bold = false;
				italic = false;
			}
			
			final PdfFontSettings p = field.getFontSettings();		
	
			p.setFontName(fieldName);
			p.setAlignment(alignment);
			p.setCharset(cp);
	
			// Style bits are only ever OR-ed into the existing style, so an earlier bold or italic
			// is never cleared here.
			if (bold)
				p.setStyle(p.getStyle() | 1);
			
			if (italic)
				p.setStyle(p.getStyle() | 2);
		}
	}

	/**
	 * 필드 색상.
	 * 
	 * @param annotation
	 * @param red 적색.
	 * @param green 녹색.
	 * @param blue 청색.
	 */
	public void setAnnotationColor(Object annotation, double red, double green, double blue)
	{
		if (this.ready)
			((PdfFormField)annotation).setColor((OZ.rgb((int)(red * 255), (int)(green * 255), (int)(blue * 255))));
	}

	/**
	 * 필드 글자 색상.
	 * 
	 * @param annotation
	 * @param red 적색.
	 * @param green 녹색.
	 * @param blue 청색.
	 */
	public void setAnnotationFill(Object annotation, double red, double green, double blue)
	{
		if (this.ready)
			((PdfFormField)annotation).getFontSettings().setTextColor(OZ.rgb((int)(red * 255), (int)(green * 255), (int)(blue * 255)));
	}

	/**
	 * 필드 테두리 색상.
	 * 
	 * @param annotation
	 * @param red 적색.
	 * @param green 녹색.
	 * @param blue 청색.
	 */
	public void setAnnotationBorder(Object annotation, double red, double green, double blue)
	{
		if (this.ready)
			((PdfFormField)annotation).setBorderColor(OZ.rgb((int)(red * 255), (int)(green * 255), (int)(blue * 255)));
	}

	/**
	 * 텍스트 필드 사용자 입력.
	 * 
	 * @param x X 좌표.
	 * @param y Y 좌표.
	 * @param width 폭.
	 * @param height 높이.
	 * @param fieldName 필드 이름.
	 * @param multilineOnOff 여러 행 사용 여부.
	 * @param defaultText 기본값.
	 */
	public Object addTextField(double x, double y, double width, double height, String fieldName, boolean multilineOnOff, String defaultText)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();
			
			rect.left = (int)x;
			rect.top = (int)y;
			rect.right = (int)width;
			rect.bottom = (int)height;

			PdfContentStream cb = this.canvas.getDirectContent();
		
			PdfTextField field = new PdfTextField(cb, fieldName);
			field.setReadOnly(false);
			field.setBounds(rect);
			field.setMultiline(multilineOnOff);
			field.setDefaultValue(defaultText);
			
			return field;
		}
		
		return null;
	}
	
	/**
	 * @param annotation
	 * @param multilineOnOff 사용 여부.
	 */
	public void setFieldFlag(Object annotation, boolean multilineOnOff)
	{
		if (this.ready)
			((PdfTextField)annotation).setFlag(multilineOnOff);
	}
	
	/**
	 * @param annotation
	 * @param option 옵션.
	 */
	public void setFieldValue(Object annotation, int option)
	{
		if (this.ready)
			((PdfTextField)annotation).setOption(option);
	}
	
	/**
	 * 선택 필드 사용자 입력.
	 * 
	 * @param x X 좌표.
	 * @param y Y 좌표.
	 * @param width 폭.
	 * @param height 높이.
	 * @param fieldName 필드이름.
	 * @param defaultText 기본값.
	 * @param multiselectOnOff 다중선택 사용 여부.
	 * @param displayText 표시값.
	 * @param exportText 출력값.
	 */
	public Object addChoiceField(double x, double y, double width, double height, String fieldName, String defaultText, boolean multiselectOnOff, String displayText, String exportText)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();
			
			rect.left = (int)x;
			rect.top = (int)y;
			rect.right = (int)width;
			rect.bottom = (int)height;

			PdfContentStream cb = this.canvas.getDirectContent();
		
			PdfChoiceField field = new PdfChoiceField(cb, fieldName);
			field.setReadOnly(false);
			field.setBounds(rect);
			field.setMultiSelect(multiselectOnOff);
			field.setDisplayValues(OZ.decode(displayText));
			field.setExportValues(OZ.decode(exportText));
			field.setDefaultValue(defaultText);
			
			return field;
		}
		
		return null;
	}
	
	/**
	 * 체크박스 필드 사용자 입력.
	 * 
	 * @param x X 좌표.
	 * @param y Y 좌표.
	 * @param width 폭.
	 * @param height 높이.
	 * @param fieldName 필드이름.
	 * @param defaultText 기본값.
	 * @param caption 캡션 표시 문자.
	 * @param useDefault 체크 처리 여부.
	 */
	public Object addCheckField(double x, double y, double width, double height, String fieldName, String defaultText, String caption, boolean useDefault)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();
			
			rect.left = (int)x;
			rect.top = (int)y;
			rect.right = (int)width;
			rect.bottom = (int)height;

			PdfContentStream cb = this.canvas.getDirectContent();
		
			PdfCheckField field = new PdfCheckField(cb, fieldName);
			field.setReadOnly(false);
			field.setBounds(rect);
			field.setCaption(OZ.decode(caption));
			field.setDefaultValue(defaultText);
			field.setChecked(useDefault);
			
			return field;
		}
		
		return null;
	}
	
	/**
	 * 라디오 버튼: groupName 이 있으면 그 그룹의 라디오 필드에 속한다.
	 */
	public Object addCheckField(double x, double y, double width, double height, String fieldName, String defaultText, String caption, boolean useDefault, String groupName)
	{
		Object field = addCheckField(x, y, width, height, fieldName, defaultText, caption, useDefault);
		if (field != null)
			((PdfCheckField)field).setGroupName(groupName);
		return field;
	}
	
	public Object addRadioField(double x, double y, double width, double height, String fieldName, boolean useDefault)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();
			
			rect.left = (int)x;
			rect.top = (int)y;
			rect.right = (int)width;
			rect.bottom = (int)height;

			PdfContentStream cb = this.canvas.getDirectContent();
		
			PdfRadioField field = new PdfRadioField(cb, fieldName);
			field.setReadOnly(false);
			field.setBounds(rect);
			field.setChecked(useDefault);
			
			return field;
		}
		
		return null;
	}
	
	/**
	 * 라디오 필드에 항목을 추가한다.
	 * 
	 * @return 추가된 항목의 번호.
	 */
	public int getFieldIndex(Object annotation, String defaultCaption, boolean checkCaptionOnOff)
	{
		if (this.ready)
		{
			PdfRadioField field = (PdfRadioField)annotation;
			// The caption is added as a new option. It becomes the selection only when the flag is
			// set, and the returned index comes from the option list.
			int index = field.getOptions().add(defaultCaption);
			
			if (checkCaptionOnOff)
				field.setSelected(defaultCaption);
			
			return index;
		}

		return -1;
	}
	
	/**
	 * 서명 필드 사용자 입력.
	 * 
	 * @param x X 좌표.
	 * @param y Y 좌표.
	 * @param width 폭.
	 * @param height 높이.
	 * @param fieldName 필드이름.
	 * @param defaultText 기본값.
	 */
	public Object addSignatureField(double x, double y, double width, double height, String fieldName, String defaultText)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();
			
			rect.left = (int)x;
			rect.top = (int)y;
			rect.right = (int)width;
			rect.bottom = (int)height;

			PdfContentStream cb = this.canvas.getDirectContent();
		
			PdfSignatureField field = new PdfSignatureField(cb, fieldName);
			field.setReadOnly(false);
			field.setBounds(rect);
			field.setDefaultValue(defaultText);
			
			return field;
		}
		
		return null;
	}
	
	/**
	 * @param annotation
	 */
	public void flattenField(Object annotation)
	{
		if (this.ready)
		{
			PdfSignatureField field = (PdfSignatureField)annotation;
			
			// The widget resources are cleared before the flatten action, which targets the
			// field's own reference, is attached.
			field.getWidget().getResources().clear();

			PdfFlattenAction flatten = new PdfFlattenAction();
			
			flatten.setTarget(field.getReference());
        	
			field.setAction(flatten);
		}
	}

	/**
	 * 필드에 전송 동작을 설정한다.
	 * 
	 * @param annotation
	 * @param submitType 전송 대상.
	 */
	public void setFieldText(Object annotation, String submitType)
	{
		if (this.ready)
		{
			PdfSignatureField field = (PdfSignatureField)annotation;
			
			// The widget resources are cleared before the submit action is attached. Flags are
			// fixed at 1 and the target URL is the decoded submitType.
			field.getWidget().getResources().clear();
			
			SubmitFormAction submit = new SubmitFormAction();

			submit.setUrl(OZ.decode(submitType));
			submit.setFlags(1);
			submit.setTarget(field.getReference());
			
			field.setAction(submit);
		}
	}
	
	public Object addFormObject(double x, double y, double width, double height, String fieldName)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();
			rect.left = (int)x;
			rect.top = (int)y;
			rect.right = (int)width;
			rect.bottom = (int)height;
			
			PdfContentStream cb = this.canvas.getDirectContent();

			PdfFormObject form = new PdfFormObject(cb, fieldName);
			
			form.setBounds(rect);
			
			return form;
		}
		
		return null;
	}

	public void addEmbeddedFile(double x, double y, double width, double height, byte[] buffer, String fieldName, String fileName, String description, long date, String mimeType)
	{
		if (this.ready)
		{
			Bounds rect = new Bounds();
			rect.left = (int)x;
			rect.top = (int)y;
			rect.right = (int)width;
			rect.bottom = (int)height;
			
			PdfContentStream cb = this.canvas.getDirectContent();
 
			PdfEmbeddedFile embedded = new PdfEmbeddedFile(cb, buffer, fieldName, fileName, description, date, mimeType);
	
			embedded.setBounds(rect);		
		}
	}
	
	public void loadKoreanFonts()
	{
		// fallbackNames and fallbackFamilies are parallel: entry i of one names the same font as
		// entry i of the other, 20 in each.
		this.fallbackNames = new String[] 
				{
				 "굴림"
				,"굴림체"
				,"궁서"
				,"궁서체"
				,"돋움"
				,"돋움체"
				,"바탕"
				,"바탕체"
				,"새굴림"
				,"휴먼매직체"
				,"휴먼옛체"
				,"HY견고딕"
				,"HY견명조"
				,"HY궁서B"
				,"HY그래픽M"
				,"HY신명조"
				,"HY얕은샘물M"
				,"HY엽서L"
				,"HY중고딕"
				,"HY헤드라인"
				};
		
		this.fallbackFamilies = new String[]
				{
				 "Gulim" 
				,"GulimChe" 
				,"Gungsuh" 
				,"GungsuhChe" 
				,"Dotum" 
				,"DotumChe" 
				,"Batang" 
				,"BatangChe" 
				,"NewGulim" 
				,"MagicR-HM" 
				,"YetR-HM" 
				,"H2gtrE"
				,"H2mjrE"
				,"H2gsrB" 
				,"H2gprM"
				,"H2mjsM"
				,"H2sa1M"
				,"H2porL"
				,"H2gtrM"
				,"H2hdrM"
				};
	}
	
	public void loadJapaneseFonts()
	{
		// Parallel to fallbackFamilies below, with 16 entries each. Keep both lists in the same
		// order.
		this.fallbackNames = new String[] 
				{ 
				 "HGP\uae15\uae18\uae1e\uae0fE"
				,"HGP\uba81\ub39f\ub477\uae15\uae18\uae1e\uae0fUB"
				,"HGP\uba81\ub39f\ub477?\uae1e\uae35\ubaec"
				,"HGS\uae15\uae18\uae1e\uae0fE"
				,"HGS\uba81\ub39f\ub477\uae15\uae18\uae1e\uae0fUB"
				,"HGS\uba81\ub39f\ub477?\uae1e\uae35\ubaec"
				,"HG\uae15\uae18\uae1e\uae0fE"
				,"HG\ub4f4\uae15\uae18\uae1e\uae0fM-PRO"
				,"HG\ub9eb\uc63d\ub8d5\ubaec-PRO"
				,"HG\uba81\ub39f\ub477\uae15\uae18\uae1e\uae0fUB"
				,"HG\uba81\ub39f\ub477?\uae1e\uae35?"
				,"\uad43\uad4d \uad4a\uae15\uae18\uae1e\uae0f" 
				,"\uad43\uad4d \uad4a\ubf3b\ubb9d" 
				,"MS UI Gothic" 
				,"\uad43\uad4d \uae15\uae18\uae1e\uae0f"
				,"\uad43\uad4d \ubf3b\ubb9d"
				};
		
		this.fallbackFamilies = new String[]
				{
				 "HGPGothicE" 
				,"HGPSoeiKakugothicUB" 
				,"HGPSoeiKakupoptai" 
				,"HGSGothicE"
				,"HGSSoeiKakugothicUB"
				,"HGSSoeiKakupoptai"
				,"HGGothicE"
				,"HGMaruGothicMPRO"
				,"HGSeikaishotaiPRO"
				,"HGSoeiKakugothicUB"
				,"HGSoeiKakupoptai"
				,"MS-PGothic"
				,"MS-PMincho" 
				,"MS-UIGothic"
				,"MS-Gothic"
				,"MS-Mincho"
				};
	}
	
	public void setActionName(String value)
	{
		// This is not guarded by ready, so canvas must already exist.
		NamedAction action = new NamedAction();
		
		action.setActionName(value);

		this.canvas.addAction(action);
	}
	
	/**
	 * PDF 문서의 페이지 크기를 JSON 배열 문자열로 반환한다. 회전된 페이지는 폭과 높이를 바꾼다.
	 */
	public String pageSizesJson(byte[] data, String password)
	{
		// Every failure, including any Throwable from parsing, ends in an empty string. A missing
		// catalog, page tree or kids entry, or zero pages, also returns empty.
		PdfDocument document = null;
		try
		{
			ByteBuffer2 stream = new ByteBuffer2(data);
			PdfReader reader = new PdfReader(stream, password);
			
			reader.read();

			document = reader.getDocument();

			if (document != null)
			{
				PdfDictionary catalog = document.getCatalog();
				if (catalog == null) return "";
				
				PdfObject catalogPages = catalog.get(PdfNames.Pages);
				if (catalogPages == null) return "";
			
				PdfObject pagesKids = ((PdfDictionary)catalogPages).get(PdfNames.Kids);
				if (pagesKids == null) return "";
							
				PdfArray kids = new PdfArray((PdfDictionary)pagesKids);
				
				int count = kids.size();
				
				if (count < 1) return "";
				
				TextBuilder result = new TextBuilder();

				for(int i = 0; i < count; i++)
				{
					PdfDictionary page = kids.get(i);

					// One missing page entry makes the whole result empty instead of skipping that
					// page.
					if (page == null)
						return "";
					
					float left = 0;
					float top = 0;

					float width = 0;
					float height = 0;
					
					PdfRectangle mediaBox = (PdfRectangle)PdfArray.getInherited(page, PdfNames.MediaBox);

					// A page with no MediaBox, even inherited, falls back to 612 by 792.
					if (mediaBox == null)
					{
						width = 612;
						height = 792;
					}
					else
					{
						// The size is upper-right minus lower-left: [0 0 595 842] gives w 595.0
						// and h 842.0. Only a negative height is flipped to positive.
						width = ((PdfNumber)mediaBox.get(2)).floatValue() - ((PdfNumber)mediaBox.get(0)).floatValue();
						height = ((PdfNumber)mediaBox.get(3)).floatValue() - ((PdfNumber)mediaBox.get(1)).floatValue();

						if (height < 0)
							height = java.lang.Math.abs(height);
					}
					
					int rotation = 0;
				
					PdfObject rotate = PdfArray.getInherited(page, PdfNames.Rotate);
					
					if (rotate instanceof PdfNumber)
					{
						int r = ((PdfNumber)rotate).intValue();
						// A Rotate that is not a multiple of 90 is ignored. Others are normalised
						// into 0..359: -90 gives (-90 % 360 + 360) % 360 = 270, which swaps width
						// and height.
						if (r % 90 == 0)
							rotation = (r % 360 + 360) % 360;
					}
					
					if (rotation == 90 || rotation == 270)
					{
						float temp = height;
						
						height = width;
						width = temp;
					}
					
					// The first entry opens the array, so two pages produce
					// [{"w":595.0,"h":842.0},{"w":842.0,"h":595.0}].
					if (result.length() > 0)
						result.append(',');
					else
						result.append('[');

					result.append("{\"w\":");
					result.append(Float.toString(width));
					result.append(",\"h\":");
					result.append(Float.toString(height));
					result.append('}');
				}

				if (result.length() > 0)
					result.append(']');
				
				return result.toString();
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (document != null)
			{
				try
				{
					document.close();
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}

		return "";
	}
}

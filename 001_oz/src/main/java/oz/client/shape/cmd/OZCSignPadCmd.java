/*
 * Exposes signature-pad settings to script code through jsFunction_ methods, most of which cast
 * the wrapped component m_pComp to ImageShape2 or Shape and read or write one of its properties.
 * Most methods first return a neutral value ("", 0, false or "{}") when m_pComp is null. Most
 * setters then call marker.checkModifiable with a mask, write the value and refresh the shape.
 * String settings are translated to and from small integer codes, and methods taking vUnSigned
 * resolve it with marker.resolveIndex and use marker.isShared to choose between two backing
 * properties. The JSON getters read the shape's source string: GetSignJSON replays vector stroke
 * data through SignDataWriter, and GetSignMetaJSON reduces the metadata to a fixed set of keys.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.ObjectList;
import oz.StringRef;
import oz.util.TextBuilder;
import oz.base.json.JsonBoolean;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonParser;
import oz.base.json.JsonString;
import oz.base.json.JsonValue;
import oz.base.vector.VectorImage;
import oz.base.vector.VectorPlayer;
import oz.cframework.cp.io.Environment;
import oz.client.graphics.ColorUtil;
import oz.client.shape.ImageShape2;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.Shape;
import oz.client.shape.SignDataWriter;

/**
 * このクラスはサインパッドのJavaScriptコマンドを実装します。
 *
 */
public class OZCSignPadCmd extends OZCOneICCmd
{

  /**
   * コンストラクタです。
   */
  public OZCSignPadCmd (Object comp)
  {
    super (comp);
  }

  /**
   * 引数なしのコンストラクタです。
   */
  public OZCSignPadCmd ()
  {
  }

  /**
   * 署名されているかどうかを返します。
   */
  public boolean jsFunction_IsSigned () { return jsFunction_IsRecorded (); }

  /**
   * 署名されているかどうかを返します。
   */
  public boolean jsFunction_IsRecorded ()
  {
    if (m_pComp == null) return false;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // A pad counts as signed whenever its source string is non-empty; the content is not
    // inspected, so any source text, vector or not, makes this true.
    return (pComp.getSource ().length () != 0);
  }

  /**
   * 署名画像の幅を返します。
   */
  public int jsFunction_GetSignImageWidth ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getImageWidth ();
  }

  /**
   * 署名画像の幅を設定します。
   */
  public void jsFunction_SetSignImageWidth (int nWidth)
  {
    // The width is stored as given with no range check, and refresh(true) follows the write so the
    // new size is applied.
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    ((ImageShape2)m_pComp).setImageWidth (nWidth);
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * 署名画像の高さを返します。
   */
  public int jsFunction_GetSignImageHeight ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getImageHeight ();
  }

  /**
   * 署名画像の高さを設定します。
   */
  public void jsFunction_SetSignImageHeight (int nHeight)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    ((ImageShape2)m_pComp).setImageHeight (nHeight);
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * 署名画像のフォーマットを返します。
   */
  public String jsFunction_GetSignImageFormat ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    String s;
    // The integer format codes are the same ones SetSignImageFormat writes, so the two methods
    // round-trip; for example 261 reads back as "PNG_32bit", and any code outside the list reads
    // as "".
    switch (pComp.getExportFormat ()) {
      case 1   : { s = "PNG_1bit"; break; }
      case 2   : { s = "PNG_8bit"; break; }
      case 4   : { s = "PNG_24bit"; break; }
      case 17  : { s = "BMP_1bit"; break; }
      case 18  : { s = "BMP_8bit"; break; }
      case 261 : { s = "PNG_32bit"; break; }
      case 512 : { s = "SIGN_DATA"; break; }
      default  : { s = ""; }
    }
    return s;
  }

  /**
   * 署名画像のフォーマットを設定します。
   */
  public void jsFunction_SetSignImageFormat (String s)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    s = OZ.normalize (s);
    // nFormat starts at 0, so an unrecognised name still overwrites the format with 0, which
    // GetSignImageFormat then reports as "".
    int nFormat = 0;
    if (OZ.compare (s, "PNG_1bit") == 0) nFormat = 1;
    else if (OZ.compare (s, "PNG_8bit") == 0) nFormat = 2;
    else if (OZ.compare (s, "PNG_24bit") == 0) nFormat = 4;
    else if (OZ.compare (s, "PNG_32bit") == 0) nFormat = 261;
    else if (OZ.compare (s, "SIGN_DATA") == 0) nFormat = 512;
    else if (OZ.compare (s, "BMP_1bit") == 0) nFormat = 17;
    else if (OZ.compare (s, "BMP_8bit") == 0) nFormat = 18;
    ((ImageShape2)m_pComp).setExportFormat (nFormat);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * 署名画像のペン太さを返します。
   */
  public double jsFunction_GetSignPenThickness ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getPenScale ();
  }

  /**
   * 署名画像のペン太さを設定します。
   */
  public void jsFunction_SetSignPenThickness (double dThickness)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    // Zero or negative thickness is ignored with no write and no refresh, but checkModifiable has
    // already run; for example -1 leaves the pen scale unchanged.
    if (dThickness > 0) {
      ((ImageShape2)m_pComp).setPenScale (dThickness);
      ((Shape)m_pComp).refresh (true, 196624);
    }
  }

  /** 署名のペンの色を返します。 */
  public String jsFunction_GetSignPenColor ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // The pen colour is kept as the shape's fill colour and turned into text by
    // ColorUtil.toColorString.
    return ColorUtil.toColorString (pComp.getFillColor ());
  }

  /** 署名のペンの色を設定します。 */
  public void jsFunction_SetSignPenColor (String s)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    // The string is normalised before ColorUtil.parseColor, and the parsed colour replaces the
    // fill colour.
    s = OZ.normalize (s);
    ((ImageShape2)m_pComp).setFillColor (ColorUtil.parseColor (s));
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * 左クリックマージンを返します。
   */
  public double jsFunction_GetLeftClickMargin ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // Each click margin getter and setter maps to the crop value on the same side; the setters
    // store the double unchecked and refresh with true.
    return pComp.getLeftCrop ();
  }

  /**
   * 左クリックマージンを設定します。
   */
  public void jsFunction_SetLeftClickMargin (double dValue)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    ((ImageShape2)m_pComp).setLeftCrop (dValue);
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * 上クリックマージンを返します。
   */
  public double jsFunction_GetTopClickMargin ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getTopCrop ();
  }

  /**
   * 上クリックマージンを設定します。
   */
  public void jsFunction_SetTopClickMargin (double dValue)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    ((ImageShape2)m_pComp).setTopCrop (dValue);
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * 右クリックマージンを返します。
   */
  public double jsFunction_GetRightClickMargin ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getRightCrop ();
  }

  /**
   * 右クリックマージンを設定します。
   */
  public void jsFunction_SetRightClickMargin (double dValue)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    ((ImageShape2)m_pComp).setRightCrop (dValue);
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * 下クリックマージンを返します。
   */
  public double jsFunction_GetBottomClickMargin ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getBottomCrop ();
  }

  /**
   * 下クリックマージンを設定します。
   */
  public void jsFunction_SetBottomClickMargin (double dValue)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33554458);
    ((ImageShape2)m_pComp).setBottomCrop (dValue);
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * サインパッド属性の「値」を返します。
   */
  public String jsFunction_GetSignedValue ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // The signed value is the shape's title, and the unsigned value below is its empty value.
    return pComp.getTitle ();
  }

  /**
   * サインパッド属性の「値」を設定します。
   */
  public void jsFunction_SetSignedValue (String sVal)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (2048);
    sVal = OZ.normalize (sVal);
    ((ImageShape2)m_pComp).setTitle (sVal);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * サインパッド属性の「未署名値」を返します。
   */
  public String jsFunction_GetUnSignedValue ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getEmptyValue ();
  }

  /**
   * サインパッド属性の「未署名値」を設定します。
   */
  public void jsFunction_SetUnSignedValue (String sVal)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (2048);
    sVal = OZ.normalize (sVal);
    ((ImageShape2)m_pComp).setEmptyValue (sVal);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * 署名の「グループ名」を返します。
   */
  public String jsFunction_GetGroupName ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getGroupName ();
  }

  /**
   * 署名の「グループ名」を設定します。
   */
  public void jsFunction_SetGroupName (String sVal)
  {
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33558586);
    sVal = OZ.normalize (sVal);
    ((ImageShape2)m_pComp).setGroupName (sVal);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * サインパッドのサインウィンドウの枠を設定します。
   */
  public void jsFunction_SetFlatStyle (String s)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (768);
    // s is compared as given, without OZ.normalize. Only "Flat" (0) and "Standard" (1) write the
    // alignment; any other string keeps it but still refreshes.
    if (OZ.compare (s, "Flat") == 0)
       ((ImageShape2)m_pComp).setAlignment (0);
    else if (OZ.compare (s, "Standard") == 0)
       ((ImageShape2)m_pComp).setAlignment (1);
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * サインパッドのサインウィンドウの枠の設定を取得します。
   */
  public String jsFunction_GetFlatStyle ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    String s;
    // Alignment codes other than 0 and 1 read back as "".
    switch (pComp.getAlignment ()) {
      case 0  : { s = "Flat"; break; }
      case 1  : { s = "Standard"; break; }
      default : { s = ""; }
    }
    return s;
  }

  /**
   * サインパッドの「署名JSONデータ」を返します。
   */
  public String jsFunction_GetSignJSON ()
  {
    if (m_pComp == null) return "{}";
    ImageShape2 pComp = (ImageShape2)m_pComp;

    // The source holds the signature; only vector data beginning with the 16-character prefix
    // below is turned into JSON.
    String s = pComp.getSource ();
    String sData = "";
    // ベクタ形式の署名データの場合のみJSONを組み立てる
    if (s.length () > 16) {
      if (s.substring (0, 16).equals ("data:image/ozvp;")) {
        StringRef l_null = new StringRef ("");
        VectorImage v = ImageShape2.parseVectorImage (s, l_null);
        if (v != null) {
          // JSON is built when the vector image has no header or a header with render type of zero or
          // more. A negative render type leaves sData empty, so the caller gets "{}".
          if (v.getHeader () == null || v.getHeader ().getRenderType () >= 0) {
            TextBuilder sb2 = new TextBuilder ();
            sb2.append ("{");
            sb2.append ("\"width\":");
            // Width and height are the shape's pixel size; for a 300 by 100 pad the text so far is
            // {"width":300,"height":100.
            sb2.append (((Shape)m_pComp).getPixelWidth ());
            sb2.append (",\"height\":");
            sb2.append (((Shape)m_pComp).getPixelHeight ());
            s = ImageShape2.stripPayload (s);
            // The stripped metadata is appended raw, not quoted, so it must already be JSON text;
            // an empty result leaves out the "meta" key.
            if (!OZ.isEmpty (s)) { sb2.append (",\"meta\":"); sb2.append (s); }
            float fWeight = 0;
            // With no header the writer gets weight 0. Width and height come from the shape's pixel
            // size, not from the image.
            if (v.getHeader () != null) fWeight = v.getHeader ().getPenThickness ();
            // The writer is built on sb2 with the pen weight and the same pixel width and height.
            // The stroke data is played into it between begin(false) and finish(), and only then
            // is the closing brace added.
            SignDataWriter w = new SignDataWriter (sb2, fWeight, (float)((Shape)m_pComp).getPixelWidth (), (float)((Shape)m_pComp).getPixelHeight ());
            w.begin (false);
            VectorPlayer.play (v.body, w);
            w.finish ();
            sb2.append ('}');
            sData = sb2.toString ();
          }
        }
      }
    }
    // Any path that built nothing, including a non-vector source or a parse that returned null,
    // yields "{}".
    return (sData.length () == 0) ? "{}" : sData;
  }

  /**
   * サインパッドの「署名タイプ」を返します。
   * PadTypeの値を返します。
   */
  public String jsFunction_GetSignPadType (Object vUnSigned)
  {
    if (m_pComp == null) return "";
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    // The pad type is read from offsetY when isShared is true for the resolved index and from
    // offsetX otherwise; 0 and any code outside 1..5 read as "Default".
    int nSignPadType = (((Shape)m_pComp).marker.isShared (nUnSigned)) ? ((ImageShape2)m_pComp).getOffsetY () : ((ImageShape2)m_pComp).getOffsetX ();
    String s;
    switch (nSignPadType) {
      case 1 : { s = "Keypad"; break; }
      case 2 : { s = "Direct"; break; }
      case 3 : { s = "Zoom"; break; }
      case 4 : { s = "Dialog"; break; }
      case 5 : { s = "External"; break; }
      default :
      {
        s = "Default";
      }
    }
    return s;
  }

  /**
   * サインパッドの「署名タイプ」を設定します。
   * @param sPadType 設定するPadTypeの値
   * @param vUnSigned 対象の状態
   */
  public void jsFunction_SetSignPadType (String sPadType, Object vUnSigned)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    boolean bShared = ((Shape)m_pComp).marker.isShared (nUnSigned);

    // -1 marks an unrecognised name: nothing is written and no refresh happens. "Default" is a
    // real value and writes 0.
    int nPadType = -1;
    sPadType = OZ.normalize (sPadType);
    if (OZ.compare (sPadType, "Default") == 0) { nPadType = 0; }
    else if (OZ.compare (sPadType, "Keypad") == 0) { nPadType = 1; }
    else if (OZ.compare (sPadType, "Direct") == 0) { nPadType = 2; }
    else if (OZ.compare (sPadType, "Zoom") == 0) { nPadType = 3; }
    else if (OZ.compare (sPadType, "Dialog") == 0) { nPadType = 4; }
    else if (OZ.compare (sPadType, "External") == 0) { nPadType = 5; }
    if (nPadType != -1) {
      // The same isShared choice as the getter decides which property receives the code, so each
      // case keeps its own setting.
      if (bShared) ((ImageShape2)m_pComp).setOffsetY (nPadType);
      else         ((ImageShape2)m_pComp).setOffsetX (nPadType);
      ((Shape)m_pComp).refresh (false);
    }
  }

  /**
   * サインパッドウインドウの「枠の状態」を取得します。
   */
  public String jsFunction_GetSignPadViewType (Object vUnSigned)
  {
    if (m_pComp == null) return "";
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    // The shared view type holds the view type when isShared is true, and Opacity holds it
    // otherwise. Values outside 1..6 read as "Default".
    int nSignPadViewType = (((Shape)m_pComp).marker.isShared (nUnSigned)) ? ((ImageShape2)m_pComp).getSharedViewType () : ((ImageShape2)m_pComp).getOpacity ();
    String s;
    switch (nSignPadViewType) {
      case 1 : { s = "KeepRatio"; break; }
      case 2 : { s = "FitToFrame"; break; }
      case 3 : { s = "Scrollable"; break; }
      case 4 : { s = "FitToFrameAndKeepRatio"; break; }
      case 5 : { s = "KeepRatioAndFitToFrame"; break; }
      case 6 : { s = "FitToFrameVerticalAlign"; break; }
      default :
      {
        s = "Default";
      }
    }
    return s;
  }

  /**
   * サインパッドウインドウの「枠タイプ」を設定します。
   */
  public void jsFunction_SetSignPadViewType (String style, Object vUnSigned)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    boolean bShared = ((Shape)m_pComp).marker.isShared (nUnSigned);
    // Unlike SetSignPadType, an unrecognised style skips the write but still reaches
    // refresh(false).
    int nViewType = -1;
    style = OZ.normalize (style);
    if (OZ.compare (style, "Default") == 0) { nViewType = 0; }
    else if (OZ.compare (style, "KeepRatio") == 0) { nViewType = 1; }
    else if (OZ.compare (style, "FitToFrame") == 0) { nViewType = 2; }
    else if (OZ.compare (style, "Scrollable") == 0) { nViewType = 3; }
    else if (OZ.compare (style, "FitToFrameAndKeepRatio") == 0) { nViewType = 4; }
    else if (OZ.compare (style, "KeepRatioAndFitToFrame") == 0) { nViewType = 5; }
    else if (OZ.compare (style, "FitToFrameVerticalAlign") == 0) { nViewType = 6; }
    if (nViewType != -1) {
      // Shared indexes store the view type in the shared view type; others store it in Opacity,
      // the same pair the getter reads.
      if (bShared) ((ImageShape2)m_pComp).setSharedViewType (nViewType);
      else         ((ImageShape2)m_pComp).setOpacity (nViewType);
    }
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * サインをアウトライン化するかを取得します。
   */
  public boolean jsFunction_IsTracingOutline ()
  {
    if (m_pComp == null) return false;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // The outline setting is stored in the shape's flipped flag.
    return pComp.isFlipped ();
  }

  /**
   * サインをアウトライン化するかを設定します。
   */
  public void jsFunction_SetTracingOutline (boolean nFlag)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    ((ImageShape2)m_pComp).setFlipped (nFlag);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * サイン固有パラメータを取得します。
   */
  public String jsFunction_GetExtraParam ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // The extra parameter is stored as the user name and the external module name as the user id;
    // both setters store the string as given, without OZ.normalize.
    return pComp.getUserName ();
  }

  /**
   * サイン固有パラメータを設定します。
   */
  public void jsFunction_SetExtraParam (String sExtraParam)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    ((ImageShape2)m_pComp).setUserName (sExtraParam);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * 外部モジュール名を取得します。
   */
  public String jsFunction_GetExternalModule ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getUserId ();
  }

  /**
   * 外部モジュール名を設定します。
   */
  public void jsFunction_SetExternalModule (String sModuleName)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    ((ImageShape2)m_pComp).setUserId (sModuleName);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * ガイドラインの形状を返します。
   */
  public String jsFunction_GetGuidelineShape ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    String s;
    // The guideline shape is kept in cropLeft; code 1 and any unknown code both read as "Default",
    // so only 0 and 2 give the other names.
    switch (pComp.getCropLeft ()) {
      case 0 : { s = "None"; break; }
      case 1 : { s = "Default"; break; }
      case 2 : { s = "Underline"; break; }
      default : { s = "Default"; }
    }
    return s;
  }

  /**
   * ガイドラインの形状を設定します。
   */
  public void jsFunction_SetGuidelineShape (String s)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    s = OZ.normalize (s);
         // An unrecognised name leaves cropLeft unchanged, but the refresh still runs.
         if (OZ.compare (s, "None") == 0)      { ((ImageShape2)m_pComp).setCropLeft (0); }
    else if (OZ.compare (s, "Default") == 0)   { ((ImageShape2)m_pComp).setCropLeft (1); }
    else if (OZ.compare (s, "Underline") == 0) { ((ImageShape2)m_pComp).setCropLeft (2); }
    ((Shape)m_pComp).refresh (false, 196624);
  }

  /******************** サイン入力タイプ（現在入力モード） ********************/

  /**
   * サインの現在の入力モードを取得します。
   */
  public String jsFunction_GetSignInputMode (Object vUnSigned)
  {
    if (m_pComp == null) return "";
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    // Shared indexes read cropTop and others cropRight; any value other than 2, including 0, reads
    // as "Sign".
    int nInputMode = (((Shape)m_pComp).marker.isShared (nUnSigned)) ? ((ImageShape2)m_pComp).getCropTop () : ((ImageShape2)m_pComp).getCropRight ();
    String s;
    switch (nInputMode) {
      case 1 : { s = "Sign"; break; }
      case 2 : { s = "Keypad"; break; }
      default : { s = "Sign"; }
    }
    return s;
  }

  /**
   * サインの現在の入力モードを設定します。
   *  「Sign」モード
   *  「Keypad」モード
   */
  public void jsFunction_SetSignInputMode (String style, Object vUnSigned)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    boolean bShared = ((Shape)m_pComp).marker.isShared (nUnSigned);
    style = OZ.normalize (style);
    // Only the exact names "Sign" (1) and "Keypad" (2) write; anything else keeps the stored mode
    // but still refreshes.
    if (bShared) {
      if (OZ.compare (style, "Sign") == 0) ((ImageShape2)m_pComp).setCropTop (1);
      else if (OZ.compare (style, "Keypad") == 0) ((ImageShape2)m_pComp).setCropTop (2);
    } else {
      if (OZ.compare (style, "Sign") == 0)        ((ImageShape2)m_pComp).setCropRight (1);
      else if (OZ.compare (style, "Keypad") == 0) ((ImageShape2)m_pComp).setCropRight (2);
    }
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * サインが利用可能な入力タイプを取得します。
   */
  public String jsFunction_GetAvailableSignInputMode (Object vUnSigned)
  {
    if (m_pComp == null) return "";
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    // The available modes form a bit set: bit 1 is Sign and bit 2 is Keypad, kept in cropBottom
    // when shared or padLeft otherwise.
    int nInputMode = (((Shape)m_pComp).marker.isShared (nUnSigned)) ? ((ImageShape2)m_pComp).getCropBottom () : ((ImageShape2)m_pComp).getPadLeft ();
    String s = "";
    // A value of 3 builds "Sign,Keypad", 2 builds "Keypad", and 0 falls through to "None".
    if ((nInputMode & 1) != 0) s += "Sign";
    if ((nInputMode & 2) != 0) {
      if (!OZ.isBlank (s)) s += ",";
      s += "Keypad";
    }
    if (OZ.isBlank (s)) s = "None";
    return s;
  }

  /**
   * サインが利用可能な入力タイプを設定します。
   */
  public void jsFunction_SetAvailableSignInputMode (String style, Object vUnSigned)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    boolean bShared = ((Shape)m_pComp).marker.isShared (nUnSigned);
    // The input is lower-cased and searched for substrings, so "Sign,Keypad" gives 3 and "None" or
    // "" gives 0.
    style = OZ.normalize (style).toLowerCase ();

    int nInputMode = 0;
    if (style.indexOf ("sign") != -1) nInputMode |= 1;
    if (style.indexOf ("keypad") != -1) nInputMode |= 2;
    // Every call writes the mask, so input with neither word clears all modes.
    if (bShared) ((ImageShape2)m_pComp).setCropBottom (nInputMode);
    else         ((ImageShape2)m_pComp).setPadLeft (nInputMode);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * 前回の入力モードを無視するかを取得します。
   */
  public boolean jsFunction_IsIgnoreLastSignInputMode (Object vUnSigned)
  {
    if (m_pComp == null) return false;
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    // Ignoring the last input mode is kept in the selectable flag when shared and in the movable
    // flag otherwise.
    return (((Shape)m_pComp).marker.isShared (nUnSigned)) ? ((ImageShape2)m_pComp).isSelectable () : ((ImageShape2)m_pComp).isMovable ();
  }

  /**
   * 前回の入力モードを無視するかを設定します。
   */
  public void jsFunction_SetIgnoreLastSignInputMode (boolean bIgnore, Object vUnSigned)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33558554);
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);

    if (((Shape)m_pComp).marker.isShared (nUnSigned)) ((ImageShape2)m_pComp).setSelectable (bIgnore);
    else ((ImageShape2)m_pComp).setMovable (bIgnore);
    ((Shape)m_pComp).refresh (false);
  }

  /**
   * キーボードタイプを取得します。
   */
  public String jsFunction_GetKeyboardType ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;

    // The stored keyboard type code, kept in padTop, is converted to its name by KeyboardTypeUtil.
    return KeyboardTypeUtil.keyboardTypeName (pComp.getKeyboardType ());
  }

  /**
   * キーボードタイプを設定します。
   */
  public void jsFunction_SetKeyboardType (String sValue)
  {
    if (m_pComp == null) return;
    sValue = OZ.normalize (sValue);
    // parseKeyboardType returns -1 for names it does not know; padTop is then left alone, but the
    // refresh still runs.
    int nValue = KeyboardTypeUtil.parseKeyboardType (sValue);
    if (nValue != -1) {
      ((ImageShape2)m_pComp).setPadTop (nValue);
    }
    ((Shape)m_pComp).refresh (true);
  }

  /**
   * キーボード入力枠のマルチライン入力モード（改行を含む）かどうかを返します。
   */
  public boolean jsFunction_IsMultiLine ()
  {
    if (m_pComp == null) return false;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // The multi-line setting is stored in the shape's visible flag.
    return pComp.isVisible ();
  }

  /**
   * キーボード入力枠の場合、マルチライン入力モード（改行を含む）を設定します。
   */
  public void jsFunction_SetMultiLine (boolean bMultiLine)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33156224);
    ((ImageShape2)m_pComp).setVisible (bMultiLine);
    ((ImageShape2)m_pComp).refresh (true);
  }

  /**
   * キャレット位置を返します。フォームでない場合は0を返します。
   */
  public int jsFunction_GetCaretIndex (Object vUnSigned)
  {
    if (m_pComp == null) return 0;
    ((ImageShape2)m_pComp).marker.checkModifiable (33038464);
    // checkModifiable runs before the form check. Outside a form the method returns 0 without
    // resolving the index.
    if (!Environment.s_beForm) return 0;
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    return ((ImageShape2)m_pComp).getCaretIndex (1, nUnSigned);
  }

  /**
   * キャレット位置を設定します。フォームでない場合は何もしません。
   * @param nIndex キャレット位置
   */
  public void jsFunction_SetCaretIndex (int nIndex, Object vUnSigned)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (33038464);
    // Outside a form nothing is changed and no refresh is made; inside one the caret is set for
    // the resolved index.
    if (!Environment.s_beForm) return;
    int nUnSigned = ((Shape)m_pComp).marker.resolveIndex (vUnSigned);
    ((ImageShape2)m_pComp).setCaretIndex (nIndex, 0, nUnSigned);
  }


  /**
   * 入力可能な最大文字数を取得します。
   */
  public int jsFunction_GetMaxLength ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // The maximum length is read and written as given; the setter performs no checkModifiable call
    // and no range check.
    return pComp.getMaxLength ();
  }

  /**
   * 入力可能な最大文字数を設定します。
   */
  public void jsFunction_SetMaxLength (int nMaxChar)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).setMaxLength (nMaxChar);
    ((ImageShape2)m_pComp).refresh (true);
  }

  /**
   * サインパッドに割り当てられているグループ名をもつサインパッドをすべて返します。
   */
  public String jsFunction_GetSignPadGroup ()
  {
    // JSONの配列を返します。
    if (m_pComp == null || OZ.isBlank (((ImageShape2)m_pComp).getGroupName ())) return "";
    // With a blank group name the method returns "" before this point; otherwise every linked
    // shape adds one quoted JSON string.
    ObjectList aSign = ((ImageShape2)m_pComp).getLinkedShapes ();

    TextBuilder sb = new TextBuilder ();
    ImageShape2 pShape;
    for (int i = 0; i < aSign.size (); i++) {
      pShape = (ImageShape2)aSign.get (i);

      String sUnSignedValue = pShape.getEmptyValue ();

      if (sb.length () > 0) sb.append (',');
      // A shape's unsigned value is used as its label, falling back to the shape name when that
      // value is blank. For example, shapes named S1 (empty value) and S2 (value "N") give
      // ["S1","N"].
      if (OZ.isBlank (sUnSignedValue)) {
        sb.append (JsonObject.quote (pShape.getName ()));
      } else {
        sb.append (JsonObject.quote (sUnSignedValue));
      }
    }
    sb.append (']');

    // The opening bracket is added last, so an empty linked list still returns "[]".
    String sGroupJSON = "[" + sb.toString ();
    return sGroupJSON;
  }
  /**
   * サインパッドに割り当てられた署名に名前を付ける「サインの登録名」を返します。
   * @return サインの登録名
   */
  public String jsFunction_GetReusableSignName ()
  {
    if (m_pComp == null) return "";
    ImageShape2 pComp = (ImageShape2)m_pComp;
    return pComp.getAltText ();
  }

  /**
   * 「サインの登録名」と登録タイプを設定します。
   * @param s サインの登録名
   * @param type 登録タイプ (省略時 "")
   * @param allowSave 保存を許可するか (省略時 true)
   */
  public void jsFunction_SetReusableSignName (String s, Object type, Object allowSave)
  {
    // The optional arguments are read before the null check: type defaults to "" and allowSave to
    // true.
    String sType = OZ.asString (null, type, "");
    boolean bAllowSave = OZ.asBoolean (null, allowSave, true);
    if (m_pComp == null) return;
    ((Shape)m_pComp).marker.checkModifiable (33558586);
    s = OZ.normalize (s);
    int nFlag = 0;
    // The stored flags combine a type code (3 when no type is given or the name is unknown, 1 for
    // SaveOnly, 2 for LoadOnly) with 4 when saving is not allowed; for example "LoadOnly" with
    // allowSave false stores 2|4 = 6.
    int nType = 3;
    if (!bAllowSave) nFlag |= 4;
    if (!OZ.isEmpty (sType)) {
      if (OZ.compare (sType, "SaveOnly") == 0) {
        nType = 1;
      } else if (OZ.compare (sType, "LoadOnly") == 0) {
        nType = 2;
        int nLoadFlag = 0;
      }
    }
    ((ImageShape2)m_pComp).setAltText (s);
    ((ImageShape2)m_pComp).setFlags (nType | nFlag);
  }

  /**
   * 「サインの登録名」に関連付けられるデータを返します。常に空文字列を返します。
   */
  public String jsFunction_GetReusableSignData ()
  {
    // Always returns "", and the matching setter below ignores its arguments.
    return "";
  }

  /**
   * 「サインの登録名」に関連付けられるデータを設定します。何もしません。
   */
  public void jsFunction_SetReusableSignData (String s, String sAlg)
  {
  }

  /**
   * サインの登録が可能な場合true、不可能な場合falseを返します。
   */
  public boolean jsFunction_IsAllowReusableSignSave ()
  {
    if (m_pComp == null) return false;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // Whether a reusable signature may be saved is read from the shape's renderable flag.
    return pComp.isRenderable ();
  }

  /**
   * 署名のメタ情報をJSON文字列として返します。
   * @return メタ情報のJSON
   */
  public String jsFunction_GetSignMetaJSON ()
  {
    if (m_pComp == null) return "{}";
    ImageShape2 pComp = (ImageShape2)m_pComp;

    String sMeta = pComp.getSource ();
    // An empty source returns "{}" at once, without the defaults added below.
    if (OZ.isEmpty (sMeta)) return "{}";
    sMeta = ImageShape2.stripPayload (sMeta);
    // If stripping leaves nothing, "{}" is parsed instead, so the output still holds the default
    // keys: rendertype 0, the shape's pen scale, empty user_name and user_id, and reusedsign
    // false.
    if (OZ.isBlank (sMeta)) sMeta = "{}";
    try {
      JsonObject ret = new JsonObject ();
      JsonParser parser = new JsonParser (sMeta);
      JsonValue pRoot = parser.parse ();
      // Only a root of type code 1, which is cast to JsonObject, is read; any other root leaves
      // ret empty.
      if (pRoot.getType () == 1) {
        JsonObject pJSONRoot = (JsonObject)pRoot;
        JsonValue pValue = pJSONRoot.get ("rendertype");
        // Each key is copied only when present with the expected type code; otherwise rendertype
        // becomes 0.
        if (pValue != null && pValue.getType () == 4) {
          ret.put ("rendertype", new JsonNumber (pValue.asText ()));
        } else {
          ret.put ("rendertype", new JsonNumber ("0"));
        }
        pValue = pJSONRoot.get ("penthickness");
        if (pValue != null && pValue.getType () == 4) {
          ret.put ("penthickness", new JsonNumber (pValue.asText ()));
        } else {
          // Without a usable penthickness in the metadata, the shape's current pen scale is used,
          // formatted by OZ.numberText.
          double dThickness = pComp.getPenScale ();
          ret.put ("penthickness", new JsonNumber (OZ.numberText (dThickness)));
        }
        pValue = pJSONRoot.get ("user_name");
        if (pValue != null && pValue.getType () == 3) {
          ret.put ("user_name", new JsonString (pValue.asText ()));
        } else {
          ret.put ("user_name", new JsonString (""));
        }
        pValue = pJSONRoot.get ("user_id");
        if (pValue != null && pValue.getType () == 3) {
          ret.put ("user_id", new JsonString (pValue.asText ()));
        } else {
          ret.put ("user_id", new JsonString (""));
        }
        pValue = pJSONRoot.get ("reusedsign");
        if (pValue != null && pValue.getType () == 5) {
          // Type code 5 is the one cast to JsonBoolean, and its value is copied into a new
          // JsonBoolean.
          boolean bFlag = (((JsonBoolean)pValue).getValue ());
          ret.put ("reusedsign", new JsonBoolean (bFlag));
        } else {
          ret.put ("reusedsign", new JsonBoolean (false));
        }
        // The location, reason and time keys have no defaults and appear only when the metadata
        // holds them with the expected type.
        pValue = pJSONRoot.get ("location_latitude");
        if (pValue != null && pValue.getType () == 4) {
          ret.put ("location_latitude", new JsonNumber (pValue.asText ()));
        }
        pValue = pJSONRoot.get ("location_longitude");
        if (pValue != null && pValue.getType () == 4) {
          ret.put ("location_longitude", new JsonNumber (pValue.asText ()));
        }
        pValue = pJSONRoot.get ("reason");
        if (pValue != null && pValue.getType () == 3) {
          ret.put ("reason", new JsonString (pValue.asText ()));
        }
        pValue = pJSONRoot.get ("time");
        if (pValue != null && pValue.getType () == 4) {
          ret.put ("time", new JsonNumber (pValue.asText ()));
        }
      }
      return ret.toJson ();
    } catch (Exception e) {
      // 解析に失敗した場合は空のJSONを返す
    }

    // Reached only when parsing or building throws.
    return "{}";
  }

  /**
   * サイン後もテキストを保持するかどうかを返します。
   */
  public boolean jsFunction_IsKeepTextAfterSign ()
  {
    if (m_pComp == null) return false;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // Keeping the text after signing is stored in the shape's inked flag.
    return pComp.isInked ();
  }
  /**
   * サイン後もテキストを保持するかどうかを設定します。
   */
  public void jsFunction_SetKeepTextAfterSign (boolean b)
  {
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (4154);
    ((ImageShape2)m_pComp).setInked (b);
    ((Shape)m_pComp).refresh (false);
  }
  /**
   * サインの認識したテキストを返します。常に空文字列です。
   */
  public String jsFunction_GetRecognizedText ()
  {
    if (m_pComp == null) return "";
    // The recognised text is always "", whether or not a component is set.
    return "";
  }

  /**
   * カメラ撮影時の解像度（DPI）を設定します。
   */
  public void jsFunction_SetCameraDPI (int nCameraDPI)
  {
    // The DPI value is stored unchecked in flagsExtra and refreshed with the same second argument
    // as the pen thickness setter.
    if (m_pComp == null) return;
    ((ImageShape2)m_pComp).marker.checkModifiable (5306);
    ((ImageShape2)m_pComp).setFlagsExtra (nCameraDPI);
    ((Shape)m_pComp).refresh (false, 196624);
  }

  /**
   * カメラ撮影時の解像度（DPI）を取得します。
   */
  public int jsFunction_GetCameraDPI ()
  {
    if (m_pComp == null) return 0;
    ImageShape2 pComp = (ImageShape2)m_pComp;
    // Returns flagsExtra, the value SetCameraDPI stores.
    return pComp.getFlagsExtra ();
  }

}

/*
 * Draws a grid of 20 color chips beside 12 pen-size chips, with a live preview panel, and reports
 * the hovered color and pen size to the dialog's listener on a click. The constructor fixes the
 * tables, the cell size and the grid shape. paintComponent recomputes the preview geometry through
 * updateLayout, then paints the arc, the label and both grids, each placed by cellBounds.
 * mouseMoved maps the pointer back to a cell, updates m_curHueColor and m_curPenSize, and pushes
 * them into the preview via updateLayout. mouseClicked hands those same current values to the
 * dialog, so the result is whatever was last hovered.
 */
package oz.viewer.options;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import oz.OZ;
import oz.Point2i;
import oz.Bounds;
import oz.Dimension2D;

/**
 * ペイントパレットパネル
 */
public class ColorPalettePanel extends JPanel implements MouseMotionListener,MouseInputListener{
    /**
     * Set to the length of the chosen table and capped at 100 in the constructor; every index the
     * grid helpers accept must be below it.
     */
    private int m_nColors =0;              /* number of entries in m_hueColor maps */
    private int m_nPenSizeCount =0;           /* The number of sizes this avail. in */
    private int m_nCols =0;                   /* number of m_hueColor columns */
    private int m_nRows =0;                   /* number of m_hueColor rows    */
    private int m_nPenSizeRows =0;            /* number of pensize rows */
    private int m_nPenSizeCols =0;            /* number of pensize columns */
    private int m_cellSize =0;                /* size of an m_hueColor chip          */
    private int m_border =0;                  /* size of border */
    private int m_offset_x =0;                /* offset to first m_hueColor      */
    private int m_offset_y =0;                /* offset to first m_hueColor      */
    private int m_nPenSizeOffset =0;          /* x offset of the color area behind the pensize area */

    /**
     * Index of the first color chip equal to the default color, outlined in magenta when painted;
     * -1 when no chip matches.
     */
    private int m_selIndex =0;
    /**
     * Derived from the default pen size as size / 2 - 1, so pen size 6 maps to index 2, which
     * holds size 6 in m_penSize.
     */
    private int m_highlight =0;            /* index of current m_highlighted chip */

    private int m_curPenSize;             /* The current selected pensize */
    /**
     * Percentage used to blend every drawn color toward white as channel + (255 - channel) * (100
     * - tint) / 100, so 100 leaves a color unchanged and 0 turns it white.
     */
    private int m_tintValue;

    private double m_scalefactor;               /* Size Factor for scaling */

    private int m_default_penSize=0;         /* the default pensize given */
    /**
     * Color restored to the preview while the pointer is over a pen-size cell or outside both
     * grids.
     */
    private int m_default_color;

    /**
     * True when the default pen size is odd or below 1; such a size has no matching even entry in
     * the table, so no pen cell gets the highlight outline.
     */
    private boolean m_odd_pensize=false;

    /**
     * Color currently shown in the preview and sent on a click; replaced on every mouse move.
     */
    private int m_curHueColor;

    Bounds m_graphicBound =new Bounds();      /* the bounds of the arc */
    Bounds m_labelBound =new Bounds();        /* the bounds of the palette area */
    Point2i m_InnerBoundTopLeft =new Point2i();
    Point2i m_InnerBoundSize =new Point2i();
    Bounds m_pendingBound = new Bounds();


    /**
     * Child preview that receives the arc bounds, the two points, the color, the tint and the pen
     * width from updateLayout; it is the only part repainted on mouse moves.
     */
    PreviewPanel pre;
    /** レイアウトを計算したか */
    private boolean m_boundsComputed=false;
    /** 初期化済みのpaintを実行したか*/
    private boolean m_initialized=false;

    /** 色(フルバージョン）の色定義 */
    private final ColorEntry m_hueColor_full[];

    /** 色(ベーシックコード）の色定義 */
    private final ColorEntry m_hueColor_basic[];

    /**
     * Sizes run from 2 to 24 in steps of 2, so entry i has size (i + 1) * 2, the formula
     * mouseMoved uses to turn an index back into a size.
     */
    private final PenSizeEntry m_penSize [];
    /**
     * Picks m_hueColor_full over m_hueColor_basic, both in colorOf and in the color count.
     */
    private boolean m_allPens;
    /**
     * Supplies the listener that receives the chosen color and size, and the window that is hidden
     * afterwards.
     */
    private ViewerDialog m_dialog;
    /**
     * Holds the label argument, which paintLabel draws at the top; the title argument is not
     * stored.
     */
    private String m_title="";
    final ViewerDialog m_parent;



    /**
     *  コンストラクタ
     * @param parentParam 親ダイアログ
     * @param aDialog 自己参照用ダイアログ
     * @param anOrigin 起点（未使用）
     * @param defaultColor デフォルトカラー
     * @param defaultPenSize デフォルトペンサイズ
     * @param tintValue バリューの色合い
     * @param title タイトル（未使用）
     * @param label パレット上部のラベル
     * @param pallet_type_full fullPalletを使用する場合true,basicPalletを使用する場合false
     *
     */

    public ColorPalettePanel(
            ViewerDialog parentParam,
            ViewerDialog aDialog,
            Point2i anOrigin,
            int defaultColor,
            int defaultPenSize,
            int tintValue,
            String title,
            String label,
            boolean pallet_type_full)
    {

        super();
        // Must be assigned before the tables below, because every entry is built with m_parent.
        this.m_parent=parentParam;
        m_hueColor_full = new ColorEntry[] {
            new ColorEntry(m_parent, OZ.rgb(0, 0, 0), "Black"),
            new ColorEntry(m_parent, OZ.rgb(0x98, 0x98, 0x98), "Pale green "),
            new ColorEntry(m_parent, OZ.rgb(0xc0, 0xc0, 0xc0), "Light grey"),
            new ColorEntry(m_parent, OZ.rgb(0xff, 0xff, 0xff), "White"),

            new ColorEntry(m_parent, OZ.rgb(255, 0, 0), "Red"),
            new ColorEntry(m_parent, OZ.rgb(0, 255, 0), "Green"),
            new ColorEntry(m_parent, OZ.rgb(0, 0, 255), "Blue"),
            new ColorEntry(m_parent, OZ.rgb(255, 255, 0), "yellow"),

            new ColorEntry(m_parent, OZ.rgb(0, 255, 255), ""),
            new ColorEntry(m_parent, OZ.rgb(255, 0, 255), ""),
            new ColorEntry(m_parent, OZ.rgb(0x71, 0x8f, 0x8f), ""),
            new ColorEntry(m_parent, OZ.rgb(0x10, 0x61, 0xa3), ""),

            new ColorEntry(m_parent, OZ.rgb(0x50, 0x42, 0x5c), ""),
            new ColorEntry(m_parent, OZ.rgb(0x5e, 0x3f, 0x30), ""),
            new ColorEntry(m_parent, OZ.rgb(0xf5, 0x63, 0x56), ""),
            new ColorEntry(m_parent, OZ.rgb(0x5d, 0x7d, 0x4d), ""),

            new ColorEntry(m_parent, OZ.rgb(0xb6, 0x21, 0x6b), ""),
            new ColorEntry(m_parent, OZ.rgb(0x2e, 0xa5, 0xfc), ""),
            new ColorEntry(m_parent, OZ.rgb(0x82, 0x7b, 0x00), ""),
            new ColorEntry(m_parent, OZ.rgb(0xa6, 0x7e, 0x85), "")

        };
        m_hueColor_basic = new ColorEntry[] {
            new ColorEntry(m_parent, OZ.rgb(0, 0, 0), "Black"),
            new ColorEntry(m_parent, OZ.rgb(0x94, 0x94, 0x94), ""),
            new ColorEntry(m_parent, OZ.rgb(255, 0x03, 0), "Light grey"),
            new ColorEntry(m_parent, OZ.rgb(0x0f, 0xff, 0x26), "White"),

            new ColorEntry(m_parent, OZ.rgb(0x14, 0, 249), "Red"),
            new ColorEntry(m_parent, OZ.rgb(255, 255, 64), "Green"),
            new ColorEntry(m_parent, OZ.rgb(75, 255, 255), "Blue"),
            new ColorEntry(m_parent, OZ.rgb(0xff, 0x17, 0xfe), "yellow"),

            new ColorEntry(m_parent, OZ.rgb(0x70, 0xd2, 0xf7), ""),
            new ColorEntry(m_parent, OZ.rgb(0xff, 0xf9, 0xa3), ""),
            new ColorEntry(m_parent, OZ.rgb(0xe0, 0xf6, 0xc7), ""),
            new ColorEntry(m_parent, OZ.rgb(0xff, 0x9a, 0xe9), ""),

            new ColorEntry(m_parent, OZ.rgb(0xd5, 0xd5, 0xd5), ""),
            new ColorEntry(m_parent, OZ.rgb(0xf4, 0x9b, 0xc2), ""),
            new ColorEntry(m_parent, OZ.rgb(0xe6, 0xf5, 0x9d), ""),
            new ColorEntry(m_parent, OZ.rgb(0xff, 0xb3, 0x9c), ""),

            new ColorEntry(m_parent, OZ.rgb(0xe2, 0xbd, 0xff), ""),
            new ColorEntry(m_parent, OZ.rgb(0xbb, 0xbf, 0xff), ""),
            new ColorEntry(m_parent, OZ.rgb(0xc1, 0xf0, 0xff), ""),
            new ColorEntry(m_parent, OZ.rgb(0x8c, 0xf9, 0xf9), "")

        };
        m_penSize = new PenSizeEntry[] {
            new PenSizeEntry(m_parent, 2, "2"),
            new PenSizeEntry(m_parent, 4, "4"),
            new PenSizeEntry(m_parent, 6, "6"),
            new PenSizeEntry(m_parent, 8, "8"),
            new PenSizeEntry(m_parent, 10, "10"),
            new PenSizeEntry(m_parent, 12, "12"),
            new PenSizeEntry(m_parent, 14, "14"),
            new PenSizeEntry(m_parent, 16, "16"),
            new PenSizeEntry(m_parent, 18, "18"),
            new PenSizeEntry(m_parent, 20, "20"),
            new PenSizeEntry(m_parent, 22, "22"),
            new PenSizeEntry(m_parent, 24, "24")};
        addMouseListener(this);
        addMouseMotionListener(this);
        pre=new PreviewPanel(parentParam);
        add(pre);
        // The preview sits at a fixed rectangle in the space the pen grid leaves free by being
        // drawn two cells lower; updateLayout sets the same bounds again on each paint.
        pre.setBounds(15, 35, 178, 86);
        this.m_dialog=aDialog;
        this.m_allPens=pallet_type_full;

        /* determine number of color entries */
        if (this.m_allPens)
            m_nColors = m_hueColor_full.length;
        else
            m_nColors = m_hueColor_basic.length;

        m_nPenSizeCount = m_penSize.length;
        // Caps the chip count at 100; with the 20-entry tables the cap has no effect.
        if (m_nColors > 100)
            m_nColors = 100;

        /* determine render parameters */
        this.m_offset_x   = 10;
        this.m_offset_y   = 10;
        m_scalefactor = 1.33;/* default scalefactor */

        this.m_nCols  = 0;
        this.m_nRows  = 0;
        this.m_nPenSizeOffset = 0;

        // 35 scaled by 1.33 and truncated gives 46-pixel cells.
        this.m_cellSize = (int)(35* m_scalefactor);
        this.m_border   = 2;
        this.m_selIndex = -1;

        this.m_tintValue = tintValue;
        this.m_InnerBoundTopLeft = new Point2i(0, 0);
        this.m_InnerBoundSize = new Point2i(0, 0);

        // Keeps at least 5 pixels of chip inside both borders and the frame line; at 46 pixels (46
        // - 4 - 2 = 40) the minimum is not reached.
        if ((this.m_cellSize-(2*this.m_border)-2)<5)
        {
            this.m_cellSize = 5+(2*m_border)+2;
        }

        this.m_default_penSize=defaultPenSize;
        this.m_title=label;
        this.m_default_color=defaultColor;
        /* compute columns for pensize area */


        this.m_highlight = ((defaultPenSize/2)-1);
        this.m_odd_pensize = ((defaultPenSize%2)!=0) || (defaultPenSize<1) ;
        // A default size below 2 gives a negative index, which is clamped to the first cell.
        if (this.m_highlight<0)
        {
            this.m_highlight=0;
        }

        m_nCols = 4;
        this.m_nPenSizeCols = 4;
        // Width of the pen grid plus three borders, 4 * 46 + 6 = 190 pixels; cellBounds shifts
        // every color chip right by this amount.
        this.m_nPenSizeOffset = this.m_nPenSizeCols * this.m_cellSize;
        if (this.m_nPenSizeOffset > 0)
            this.m_nPenSizeOffset += (this.m_border * 3);

        /* determine rows and columns */
        this.m_nRows = (m_nColors / m_nCols);
        this.m_nPenSizeRows = (m_nPenSizeCount / m_nPenSizeCols);

        // Rows round up for a partial last row; with 20 colors and 12 sizes in 4 columns there is
        // none, giving 5 and 3 rows.
        if (m_nColors % m_nCols != 0)
            this.m_nRows++;

        if (m_nPenSizeCount % m_nPenSizeCols != 0)
            this.m_nPenSizeRows++;

        /* determine the inditial selection */
        m_selectByColor(defaultColor);

        // The preview starts from the defaults until the pointer moves.
        m_curPenSize= defaultPenSize;
        m_curHueColor = defaultColor;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // The layout is recomputed before painting, so the arc drawn here and the preview use the
        // same geometry.
        updateLayout();

    /* paint the arc */
        paintArc(g);
    /* paint label */
        paintLabel(g);
    /* paint the pensize areas */
        for(int i=0;i<this.m_nPenSizeCount;i++)
            paintPenSz(g,i);
    /* paint main color area  */
            for (int i = 0; i < m_nColors; i++)
                paintColorCell(g, i);

            m_initialized = true;

    }

    /**
     * 領域と円弧の位置を計算し、プレビューに渡す
     */
    private void updateLayout(){

        final Bounds tmpRect=new Bounds();
        int left=0;
        int top=0;
        int right=0;
        int bottom=0;
        // The palette area spans the first two rows of the left grid: cell 0 gives left 2 and top
        // 22, cell 3 gives right 140 + 46 = 186, and cell 7 in row 1 gives bottom 68 + 46 = 114.
        cellBounds(0,tmpRect,false);
        left=tmpRect.left;
        cellBounds(0,tmpRect,true);
        top=tmpRect.top;
        cellBounds(m_nPenSizeCols-1,tmpRect,false);
        right=tmpRect.right;
        cellBounds(m_nPenSizeCols*2-1,tmpRect,true);
        bottom=tmpRect.bottom;
        m_labelBound.left=left;
        m_labelBound.top=top;
        m_labelBound.right=right;
        m_labelBound.bottom=bottom;

        /* adjust the label area for border and offsets */
        m_labelBound.moveTo(m_labelBound.left + m_offset_x,
                m_labelBound.top + m_offset_y);
        // The area is moved by the 10-pixel offsets and inset by border + 1, the same adjustments
        // the painted cells receive.
        m_labelBound.inset(new Dimension2D(m_border + 1, m_border + 1));

        /* determine the arc args */
        final Bounds tmpArcRect = new Bounds();
        // The arc rectangle is the palette area pulled in by 20 on the left, top and bottom, and
        // by 10 on the right.
        tmpArcRect.left = m_labelBound.left + 20;
        tmpArcRect.top = m_labelBound.top + 20;
        tmpArcRect.right = m_labelBound.right - 10;
        tmpArcRect.bottom = m_labelBound.bottom - 20;
        final Point2i tmpA = new Point2i();
        Point2i tmpB = new Point2i();
        // tmpA is the arc rectangle's top-left corner, and tmpB lies 15 left of its right edge and
        // 30 below its top; paintArc passes their x values to drawArc as the start angle and the
        // extent.
        tmpA.x = tmpArcRect.left;
        tmpA.y = tmpArcRect.top;
        tmpB.x = tmpArcRect.right - 15;
        tmpB.y = tmpArcRect.top + 30;


        m_graphicBound = tmpArcRect;
        m_InnerBoundTopLeft = tmpA;
        m_InnerBoundSize = tmpB;

        // Hands the new geometry and the current color, pen size and tint to the preview; the
        // preview is not repainted here.
        pre.setBounds(15, 35, 178, 86);
        m_boundsComputed=true;
        pre.m_arcBounds=tmpArcRect;
        pre.penWidth=this.m_curPenSize;
        pre.m_tintValue=this.m_tintValue;
        pre.fgColor=this.m_curHueColor;
        pre.p1=m_InnerBoundTopLeft;
        pre.p2=m_InnerBoundSize;



    }

    private void paintArc(Graphics g){
        // Blends each channel toward white by the tint: red 200 with tint 50 becomes 200 + (55 *
        // 50) / 100 = 227.
        int fgGrayScale = OZ.red(m_curHueColor) + (int) (((255 - OZ.red(m_curHueColor)) * (100 - m_tintValue)) / 100.0);
        int fgGrayScaleG = OZ.green(m_curHueColor) + (int) (((255 - OZ.green(m_curHueColor)) * (100 - m_tintValue)) / 100.0);
        int fgGrayScaleB = OZ.blue(m_curHueColor) + (int) (((255 - OZ.blue(m_curHueColor)) * (100 - m_tintValue)) / 100.0);
        /* draw the arc */
        if (fgGrayScale > -1 && fgGrayScaleG > -1 && fgGrayScaleB > -1){
            g.setColor(new Color(fgGrayScale, fgGrayScaleG, fgGrayScaleB));
            g.drawArc(m_graphicBound.left,
                    m_graphicBound.top,
                    m_graphicBound.width(),
                    m_graphicBound.height(),
                    m_InnerBoundTopLeft.x,
                    m_InnerBoundSize.x);
        }
    }

    /**
     * 色セルを描画
     */
    private void paintColorCell(Graphics g,int i){
        final Bounds tmpRect=new Bounds();
        // Indices outside the grid draw nothing.
        if (!cellBounds(i,tmpRect,true)){
            return;
        }

        // With normal set to true the chip is shifted right of the pen grid: chip 5 (row 1, column
        // 1) starts at 190 + 46 + 2 = 238, y 68, and moves to 248, 78.
        tmpRect.moveTo(tmpRect.left + m_offset_x,
                tmpRect.top + m_offset_y);

        g.setColor(new Color(255,0,255));
        if(m_nPenSizeOffset>0) {
            // The selected chip gets a magenta outline around the whole cell, drawn before the
            // inset.
            if(m_selIndex ==i){
                g.drawRect(tmpRect.left,
                        tmpRect.top,
                        tmpRect.width(),
                        tmpRect.height());
            }
        }else{
            if(m_selIndex ==i){
                g.drawRect(tmpRect.left,
                        tmpRect.top,
                        tmpRect.width(),
                        tmpRect.height());
            }
        }

        final int color = colorOf(i);
        OZ.red(color);
        final int fgGrayScale = (int) ((255 - OZ.red(color)) * (100 - m_tintValue) / 100.0);
        final int fgGrayScale2 = 255 - OZ.red(color);
        final int fgGrayScale3 = (int) ((100 - m_tintValue) / 100.0);

        // Same tint blend as paintArc, applied to each channel of the chip color.
        final int red = OZ.red(color)
                + (int) ((255 - OZ.red(color)) * (100 - m_tintValue) / 100.0);
        final int green = OZ.green(color)
                + (int) ((255 - OZ.green(color)) * (100 - m_tintValue) / 100.0);
        final int blue = OZ.blue(color)
                + (int) ((255 - OZ.blue(color)) * (100 - m_tintValue) / 100.0);
        // After an inset of border + 1, a black frame is drawn one pixel outside the inset area
        // and the color fills the inside.
        tmpRect.inset(new Dimension2D(
                m_border + 1, m_border + 1));
        g.setColor(Color.black);
        g.drawRect(tmpRect.left - 1,
                tmpRect.top - 1,
                tmpRect.width() + 2,
                tmpRect.height() + 2);

        // If any channel were negative, the fill would keep the black frame color.
        if(red>-1&& green>-1&& blue>-1){
            g.setColor(new Color(red,green,blue));
        }
        g.fillRect(tmpRect.left,
                tmpRect.top,
                tmpRect.width(),
                tmpRect.height());
    }

    /**
     * Reads from whichever table m_allPens picks; the index must be below m_nColors.
     */
    private int colorOf(final int index){
        if(m_allPens){
            return m_hueColor_full[index].color;
        }
        else{
            return m_hueColor_basic[index].color;
        }
    }
    /**
     * ペンサイズのセルを描画
     */
    private void paintPenSz(Graphics g,int i){

        if (i < 0) {
            return;
        }
        final Bounds tmpRect = new Bounds();
        // Pen cells use normal set to false, so they start at the left edge; they are then pushed
        // down two cell heights (92 pixels) to clear the preview.
        if (!cellBounds(i, tmpRect, false)) {
            return;
        }
        tmpRect.moveTo(tmpRect.left + m_offset_x,
                tmpRect.top + m_offset_y);
        tmpRect.top += m_cellSize*2;
        tmpRect.bottom += m_cellSize*2;

        /* fill in the background */
        g.setColor(new Color(255,255,255));
        // The diameter scales the entry size by 1.33 and truncates it: size 24 gives 31 pixels.
        final int penSize=(int) (m_penSize[i].size *m_scalefactor);


        if (m_selIndex == i) {
            g.fillRect(
                    tmpRect.left,
                    tmpRect.top,
                    tmpRect.width(),
                    tmpRect.height());
        }else{
            g.fillRect(
                    tmpRect.left,
                    tmpRect.top,
                    tmpRect.width(),
                    tmpRect.height());
        }
        if (m_nPenSizeOffset > 0) {
            g.setColor(new Color(255,0,255));
            // Only an even default size has a matching cell to outline, the one at index
            // m_highlight.
            if ((m_highlight == i) && (!m_odd_pensize)) {
                g.drawRect(tmpRect.left,
                        tmpRect.top,
                        tmpRect.width() - 1,
                        tmpRect.height() - 1);
            }
        }

        g.setColor(Color.darkGray);
        tmpRect.inset(new Dimension2D((m_border + 1), (m_border + 1)));
        g.drawRect(tmpRect.left,
                tmpRect.top,
                tmpRect.width(),
                tmpRect.height());
    /* fudge our bounds rectangle */
        final Bounds circleRect = new Bounds();
        // Centers the circle in the inset frame by subtracting half the diameter from the frame's
        // midpoint.
        circleRect.left = tmpRect.left + (tmpRect.right - tmpRect.left) / 2 - penSize / 2;
        circleRect.top = tmpRect.top + (tmpRect.bottom - tmpRect.top) / 2 - penSize / 2;
        circleRect.right = circleRect.left + penSize;
        circleRect.bottom = circleRect.top + penSize;
        g.setColor(new Color(134,134,134));
        g.fillOval(circleRect.left,
                circleRect.top,
                circleRect.width(),
                circleRect.height());
    }




    /**
     * ラベルを描画
     */

    private void paintLabel(Graphics g)
    {
        g.setColor(Color.black);

        // Drawn at a fixed position above the preview.
        g.drawChars(m_title.toCharArray(), 0, m_title.length(), 15, 25);
    }
    /**
     * セル番号からセルの矩形を求める
     */
    private boolean cellBounds(final int index, final Bounds bounds,boolean normal)
    {

        // Returns false and leaves bounds untouched for indices outside the combined color and pen
        // count.
        if ((index < 0) || (index >= m_nColors + m_nPenSizeCount)) {
            return false;
        }
        // normal selects the color grid, shifted right by m_nPenSizeOffset; otherwise the cell
        // belongs to the pen grid, which starts at the border.
        if (normal) {
            bounds.left = m_nPenSizeOffset + (columnOf(index, m_nCols) * m_cellSize) + m_border;
        }
        else {
            bounds.left = (columnOf(index, m_nCols) * m_cellSize) + m_border;
        }
        bounds.top = (rowOf(index) * m_cellSize) + m_border;
        // Both grids start 20 pixels down, leaving room for the label.
        bounds.top += 20;
        bounds.right = bounds.left + m_cellSize;
        bounds.bottom = bounds.top + m_cellSize;
        return true;
    }


    /*-------------------------------------------------------------------------
    * Maps cells from chip number to row and column
    */
    private int rowOf(int chip)
    {
        if ((chip < 0) || (chip >= m_nColors))
            return -1;

        return chip / m_nCols;
    }

    private int columnOf(int chip, int nCols)
    {
        if ((chip < 0) || (chip >= m_nColors))
            return -1;

        return chip % nCols;
    }
    private void m_selectByColor(int color){
        // When colors repeat, the first matching chip wins; no match leaves -1, so no chip is
        // outlined.
        for (int i = 0; i < m_nColors; i++){
            if (colorOf(i) == color) {
                m_selIndex = i;
                return;
            }
        }
        m_selIndex = -1;
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    /**
     * マウスムーブ
     * @param e
     */
    public void mouseMoved(MouseEvent e)
    {

        Point2i point=new Point2i(e.getPoint().x,e.getPoint().y);
        int index = -1;
        int top = 20 + m_border;

        /* color area */
        int colorLeft = m_nPenSizeOffset + m_offset_x + m_border;
        // Origin of the color grid: x = 190 + 10 + 2 = 202, y = 22 + 10 = 32.
        int colorTop = top + m_offset_y;
        int colorCol = (point.x - colorLeft) / m_cellSize;
        int colorRow = (point.y - colorTop) / m_cellSize;

        /* pensize area */
        int penLeft = m_offset_x + m_border;
        // The pen grid starts two cells lower: y = 22 + 92 + 10 = 124, x = 12.
        int penTop = top + m_cellSize * 2 + m_offset_y;
        int penCol = (point.x - penLeft) / m_cellSize;
        int penRow = (point.y - penTop) / m_cellSize;
        // A hit must lie within the cell's width and within its height less border + 1 at the top
        // and bottom, so the thin bands between rows count as outside both grids.
        if(
                point.x>=colorLeft+colorCol*m_cellSize&&point.x<=colorLeft+colorCol*m_cellSize+m_cellSize&&
                        point.y>=colorTop+colorRow*m_cellSize+(m_border+1)&&point.y<=colorTop+colorRow*m_cellSize+m_cellSize-(m_border+1)
                )
        {
            int row = colorRow;
            int col = colorCol;
            // Clamps to the last row or column, so points right of or below the grid map to edge
            // cells; indexAt still rejects negative positions and the empty tail of a partial row.
            if (row >= m_nRows)
                row = m_nRows - 1;

            if (col >= m_nCols)
                col = m_nCols - 1;
            int i = indexAt(row, col);
            if (i >= 0)
            {
                m_curHueColor = colorOf(i);
                // Hovering a color restores the default pen size.
                m_curPenSize = m_default_penSize;
            }

        }else if(
                point.x>=penLeft+penCol*m_cellSize&&point.x<=penLeft+penCol*m_cellSize+m_cellSize&&
                        point.y>=penTop+penRow*m_cellSize+(m_border+1)&&point.y<=penTop+penRow*m_cellSize+m_cellSize-(m_border+1)
                )
        {
            int row = penRow;
            int col = penCol;
            if (row >= m_nPenSizeRows)
                row = m_nPenSizeRows - 1;

            if (col >= m_nPenSizeCols)
                col = m_nPenSizeCols - 1;
            // indexAt checks against the color grid's size, which covers all 3 pen rows.
            int i = indexAt(row, col);
            if (i >= 0)
            {
                m_curHueColor = m_default_color;
                // Index i holds size (i + 1) * 2, so index 5 gives 12.
                m_curPenSize = ((i + 1)*2);
            }
        }else{
            // Outside both grids the preview returns to the defaults.
            m_curHueColor = m_default_color;
            m_curPenSize = m_default_penSize;
        }
        // Pushes the new color and size into the preview, then repaints only the preview.
        updateLayout();

        pre.repaint();

    }

    private int indexAt(int row, int col) {
        // Returns -1 for positions off the grid or past the last chip: row 4, column 3 gives 19,
        // while row 5 is rejected.
        if ((row < 0) || (col < 0) || (row >= m_nRows)
                || (col >= m_nCols)) {
            return -1;
        }
        if ((row * m_nCols + col) >= m_nColors) {
            return -1;
        }
        else {
            return row * m_nCols + col;
        }
    }

    /**
     * 選択した色とペンサイズをダイアログに渡して閉じる
     * @param command
     */
    private void confirm(int command) {
        // Sends the current hovered values rather than the selected chip, so the result is
        // whatever mouseMoved last set.
        m_dialog.listener.penSelected(m_curHueColor, (long) m_curPenSize);
        m_dialog.window.setVisible(false);
    }
    public void mouseClicked(MouseEvent e) {
        // Any click commits, wherever the pointer is; outside both grids that means the defaults.
        confirm(1004);
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }
}

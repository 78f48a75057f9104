/*
 * Sizes the columns and rows of a table model, then cuts the table into height-limited slices, one
 * slice per layout call. The first call of layout or measureHeight runs ensureComputed once. That
 * places cells in a grid, measures and resolves column widths against the width budget, and then
 * measures and resolves row heights at those widths. setContext and setAvailableSize feed this
 * step, so they must be called before it; later changes have no effect because sizes are not
 * recomputed. Each layout call fills a new TableResult from the cursor's current row and carries
 * unfinished rows, spans and cell content to the next call.
 */
package oz.b.html.render;

import doc.layout.Node;
import doc.layout.Section;
import doc.layout.Style;
import doc.layout.TableResult;
import oz.BoolHolder;
import oz.DateHolder;
import oz.DoubleHolder;
import oz.ObjectList;
import oz.OZ;
import oz.text.html.render.model.CellContent;
import oz.report.html.render.model.CellModel;
import oz.report.html.render.model.CellRenderer;
import oz.text.html.render.model.CellStyle;
import oz.report.html.render.model.RowModel;
import oz.client.Point2;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;

/**
 * Holds two kinds of state. The track lists and grids are filled once by ensureComputed and then
 * only read. The cursor, rowStates, spanGrid, pendingExtra, layoutResult and result change with
 * every layout call, so one instance lays out one table from start to end.
 */
public class TableLayout {
   /**
    * Passed to every width and height measurement and to each CellLink that lays out cell content.
    */
   private ColorUtil context;
   /**
    * Only forwarded to CellLink.layout when cell content is laid out.
    */
   private boolean horizontal;
   /**
    * zoom is used for height measurement and content layout; scaleFactor is used for both width
    * and height measurement.
    */
   private double zoom, scaleFactor;
   /**
    * Base for columnLimit when the table width type is 1 or 3; it is also passed to measureWidth
    * as the limit.
    */
   private double availableWidth;
   private double availableHeight;
   /**
    * Total width that columns are resolved against. It keeps its default of 0 when the table width
    * type is none of 1, 2 or 3.
    */
   private double columnLimit;
   /**
    * Total height that rows are resolved against, chosen by the table height type in
    * computeRowBase.
    */
   private double rowLimit;
   /**
    * True when flex columns exist or the table width type is 2 or 3. It enables the logarithmic
    * share in distributeLogColumns and lets the shrink and grow passes apply a scale above 1.
    */
   private boolean autoSized;
   /**
    * True for table height types 2 and 3. Only then may growRows and shrinkRows scale tracks by
    * more than 1.
    */
   private boolean heightFixed;
   /**
    * borderWidth, padding and spacing keep these defaults only until initSizes copies the model's
    * values over them.
    */
   private double borderWidth;
   private double padding;
   private Point2 spacing;
   private CellStyle model;
   /**
    * Copy of the model holding only the rows placed by the most recent layout call that placed at
    * least one row.
    */
   private CellStyle result;
   /**
    * Row-by-column grid holding each cell at its top-left slot and CellModel.SPANNED in the other
    * slots it covers. Slots still null are free for placeCells.
    */
   private Grid cellGrid;
   private int columnCount;
   private int rowCount;
   private ObjectList columns;
   private ObjectList rows;
   /**
    * Extra tracks for cells spanning several columns, keyed by start column and span length. The
    * second dimension is columnCount + 1, so a span covering every column still has a slot.
    */
   private Grid columnSpans;
   /**
    * Same keying as columnSpans, but by start row and number of rows.
    */
   private Grid rowSpans;
   private boolean computed;
   /**
    * Parallel to cellGrid. Each cell origin holds a SpanState that remembers, across layout calls,
    * whether its content is done and which link continues it; covered slots hold
    * SpanState.PLACEHOLDER.
    */
   private Grid spanGrid;
   /**
    * One RowState per column. It records the model row of the row-spanning cell that column is
    * continuing and whether that cell has been placed.
    */
   private ObjectList rowStates;
   /**
    * Tracks pagination between layout calls: start and current model rows, rows placed in this
    * slice, height left, pending spans and per-cell row-span limits.
    */
   private LayoutCursor cursor;
   /**
    * The six flags are set by scanColumnStates and scanRowStates from the merged track types: type
    * 1 sets the fraction flag, type 2 the percent flag and type 3 the flex flag.
    */
   private boolean hasFlexColumns;
   private boolean hasFractionColumns;
   private boolean hasPercentColumns;
   private boolean hasFlexRows;
   private boolean hasFractionRows;
   private boolean hasPercentRows;
   /**
    * Height already given to a row that was cut short to fit a slice. placeNextLine subtracts it
    * from the row's full height when checking whether the rest fits, and clears it once a row is
    * advanced normally.
    */
   private double pendingExtra;
   /**
    * Recreated by buildResult on every layout call and handed to the caller through resultHolder.
    */
   private TableResult layoutResult = null;

   /**
    * Only allocates empty containers. Grids and track lists get their sizes in initSizes and
    * placeCells, which run on the first layout or measureHeight call.
    */
   public TableLayout(CellStyle model) {
      this.cellGrid = new Grid();
      this.columns = new ObjectList(Track.class);
      this.rows = new ObjectList(Track.class);
      this.columnSpans = new Grid();
      this.rowSpans = new Grid();
      this.spanGrid = new Grid();
      this.rowStates = new ObjectList(RowState.class);
      this.borderWidth = 0.0D;
      this.padding = 0.0D;
      // Spacing of one unit per axis applies only until initSizes reads the model's spacing.
      this.spacing = new Point2(1.0D, 1.0D);
      this.computed = false;
      this.model = model;
      this.cursor = new LayoutCursor();
      this.pendingExtra = 0.0D;
   }

   private int countRows() {
      return this.model.getRowCount();
   }

   /**
    * The column count is the widest row's sum of colSpans. For example, cells with colSpans 2 and
    * 1 give 3. Rows partly covered by row spans from above are not widened for the covered slots.
    */
   private int computeMaxColumns() {
      int maxCount = 0;

      for(int modelRow = 0; modelRow < this.model.getRowCount(); ++modelRow) {
         RowModel rowModel = this.model.getRow(modelRow);
         int cellSum = 0;
         int cellCount = rowModel.getCellCount();

         for(int j = 0; j < cellCount; ++j) {
            cellSum += rowModel.getCell(j).getColSpan();
         }

         maxCount = Math.max(maxCount, cellSum);
      }

      return maxCount;
   }

   /**
    * Counts only resolved tracks. distributeLogColumns therefore subtracts just the widths already
    * fixed by the type 2 and type 3 passes.
    */
   private double sumColumnSizes() {
      double sum = 0.0D;

      for(int i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         if (track.resolved) {
            sum += track.size;
         }
      }

      return sum;
   }

   private double sumRowSizes() {
      double sum = 0.0D;

      for(int i = 0; i < this.rowCount; ++i) {
         Track track = (Track)this.rows.get(i);
         if (track.resolved) {
            sum += track.size;
         }
      }

      return sum;
   }

   /**
    * Appends new tracks instead of replacing them. It relies on ensureComputed running it only
    * once; a second run would double the track lists.
    */
   private void initSizes() {
      this.columnCount = this.computeMaxColumns();
      this.rowCount = this.countRows();

      int i;
      for(i = 0; i < this.columnCount; ++i) {
         this.columns.add(new Track());
      }

      // Rows are start columns and columns are span lengths, matching how computeColumnMinSizes
      // indexes columnSpans.
      this.columnSpans.resize(this.columnCount, this.columnCount + 1);

      for(i = 0; i < this.rowCount; ++i) {
         this.rows.add(new Track());
      }

      this.rowSpans.resize(this.rowCount, this.rowCount + 1);
      this.borderWidth = this.model.getBorderWidth();
      this.padding = this.model.getPadding();
      this.spacing = this.model.getSpacing();
   }

   /**
    * Model cells are poured left to right into the grid. For each cell, the first null slot in the
    * current grid row is chosen, which skips slots already covered by row spans from earlier rows.
    * For example, if row 0 starts with a cell of rowSpan 2, row 1's first cell lands in column 1
    * because slot (1, 0) holds SPANNED.
    */
   private void placeCells() {
      int gridRow = 0;
      int gridCol = 0;
      this.cellGrid.resize(this.rowCount, this.columnCount);
      this.spanGrid.resize(this.rowCount, this.columnCount);
      // rowStates is sized by columns, not rows, because each column tracks at most one open row
      // span at a time.
      this.rowStates.setSize(this.columnCount);

      int i;
      for(i = 0; i < this.rowStates.size(); ++i) {
         this.rowStates.set(i, new RowState());
      }

      for(int modelRow = 0; modelRow < this.rowCount; ++modelRow) {
         RowModel rowModel = this.model.getRow(modelRow);
         int cellCount = rowModel.getCellCount();

         for(int j = 0; j < cellCount; ++j) {
            // The scan restarts at column 0 for each cell, so the column chosen does not depend on
            // the value left by the previous cell's advance.
            for(int c = 0; c < this.columnCount; ++c) {
               if (this.cellGrid.get(gridRow, c) == null) {
                  gridCol = c;
                  break;
               }
            }

            CellModel cell = rowModel.getCell(j);
            // the area covered by the cell is marked as spanned before the cell itself is stored
            this.cellGrid.fill(gridRow, gridCol, cell.getRowSpan(), cell.getColSpan(), CellModel.SPANNED);
            this.cellGrid.set(gridRow, gridCol, cell);
            // The span grid mirrors the cell grid, so the SpanState for a cell's content can be
            // found by the same row and column as the cell.
            this.spanGrid.fill(gridRow, gridCol, cell.getRowSpan(), cell.getColSpan(), SpanState.PLACEHOLDER);
            this.spanGrid.set(gridRow, gridCol, new SpanState());
            gridCol += cell.getColSpan();
         }

         ++gridRow;
      }

   }

   /**
    * Measures every placed cell at minimum (mode 0) and preferred (mode 1) width and keeps the
    * largest per column. padMargin adds 2 when the table has a border plus twice the padding; with
    * a border and padding 3 that is 8. Single-column cells update their column track. Wider cells
    * update the columnSpans track for their start and length, for resolveColumnSpans to settle
    * later. Track types are merged with Math.max, so the highest width type seen in a column wins.
    */
   private void computeColumnMinSizes() {
      double borderPad = this.borderWidth > 0.0D ? 2.0D : 0.0D;
      double padMargin = borderPad + this.padding * 2.0D;
      int mode = this.model.getBorderMode();

      int span;
      int spanLimit;
      Track colTrack;
      for(int row = 0; row < this.rowCount; ++row) {
         for(span = 0; span < this.columnCount; ++span) {
            colTrack = (Track)this.columns.get(span);
            CellModel cell = (CellModel)this.cellGrid.get(row, span);
            if (cell != CellModel.EMPTY && cell != CellModel.SPANNED) {
               double size0 = 0.0D;
               double size1 = 0.0D;
               CellRenderer renderer = cell.getContent();
               if (renderer != null) {
                  size0 = renderer.measureWidth(0, this.availableWidth, this.context, cell.getTextStyle(), this.scaleFactor) + padMargin;
                  size1 = renderer.measureWidth(1, this.availableWidth, this.context, cell.getTextStyle(), this.scaleFactor) + padMargin;
               }

               if (cell.getColSpan() <= 1) {
                  colTrack.minSize = Math.max(colTrack.minSize, size0);
                  colTrack.prefSize = Math.max(colTrack.prefSize, size1);
                  // The merged type decides which resolution pass sizes this column: 2 in
                  // fixAutoColumns, 3 in distributeFlexColumns, and 1 in distributeLogColumns.
                  colTrack.type = Math.max(colTrack.type, cell.getWidthType());
                  switch(cell.getWidthType()) {
                  case 0:
                     colTrack.prefSize = Math.max(colTrack.prefSize, cell.getWidth());
                     break;
                  case 2:
                     colTrack.fixedSize = Math.max(colTrack.fixedSize, cell.getWidth());
                     // In border mode 2, when borders at both indices 0 and 2 are set, only half
                     // of each is added. For example, borders 2 and 2 add 2 instead of 4.
                     if (mode == 2 && cell.getBorderWidth(0) > 0.0D && cell.getBorderWidth(2) > 0.0D) {
                        colTrack.prefSize += cell.getBorderWidth(0) / 2.0D + cell.getBorderWidth(2) / 2.0D;
                     } else {
                        colTrack.prefSize += cell.getBorderWidth(0) + cell.getBorderWidth(2);
                     }

                     // Keeps fixedSize at least as large as prefSize after the border was added,
                     // so fixAutoColumns never picks a width below the preferred width.
                     colTrack.fixedSize = Math.max(colTrack.prefSize, colTrack.fixedSize);
                     break;
                  case 3:
                     colTrack.percent = Math.max(colTrack.percent, cell.getWidth());
                     break;
                  case 1:
                  }
               } else {
                  // The span length is clipped to the columns left from this start. A colSpan of 4
                  // starting at column 2 of 5 is recorded as length 3, which keeps
                  // resolveColumnSpans inside the columns list.
                  spanLimit = Math.min(cell.getColSpan(), this.columns.size() - span);
                  Track spanTrack = (Track)this.columnSpans.get(span, spanLimit);
                  if (spanTrack == null) {
                     spanTrack = new Track();
                     this.columnSpans.set(span, spanLimit, spanTrack);
                  }

                  spanTrack.minSize = Math.max(spanTrack.minSize, size0);
                  spanTrack.prefSize = Math.max(spanTrack.prefSize, size1);
                  spanTrack.type = Math.max(spanTrack.type, cell.getWidthType());
                  switch(cell.getWidthType()) {
                  case 2:
                     spanTrack.fixedSize = Math.max(spanTrack.fixedSize, cell.getWidth());
                     if (mode == 2 && cell.getBorderWidth(0) > 0.0D && cell.getBorderWidth(2) > 0.0D) {
                        spanTrack.prefSize += cell.getBorderWidth(0) / 2.0D + cell.getBorderWidth(2) / 2.0D;
                     } else {
                        spanTrack.prefSize += cell.getBorderWidth(0) + cell.getBorderWidth(2);
                     }

                     spanTrack.fixedSize = Math.max(spanTrack.prefSize, spanTrack.fixedSize);
                     break;
                  case 3:
                     spanTrack.percent = Math.max(spanTrack.percent, cell.getWidth());
                     break;
                  case 1:
                  }
               }
            }
         }
      }

   }

   /**
    * Gives the content width inside a cell spanning span columns from startIndex. It adds the
    * column sizes plus one spacing-and-border gap for each inner boundary, then subtracts both
    * paddings. For columns 50 and 60, spacing 2, a border and padding 3, that is 110 + 4 − 6 =
    * 108. It reads resolved sizes, so it is only meaningful after resolveColumns.
    */
   private double spanWidth(int startIndex, int span) {
      double borderPad = this.borderWidth > 0.0D ? 2.0D : 0.0D;
      double padMargin = this.padding * 2.0D;
      double total = (this.spacing.x + borderPad) * (double)(span - 1);

      for(int i = 0; i < span; ++i) {
         total += ((Track)this.columns.get(startIndex + i)).size;
      }

      return total - padMargin;
   }

   /**
    * The first loop applies each row's own height type to its track. The second loop measures
    * every placed cell at the width of the columns it spans, so a cell's height reflects the final
    * column widths. Single-row cells update their row track; taller cells update the rowSpans
    * track for their start and length.
    */
   private void computeRowMinSizes() {
      double borderPad = this.borderWidth > 0.0D ? 2.0D : 0.0D;
      double padMargin = borderPad + this.padding * 2.0D;
      int mode = this.model.getBorderMode();

      int row;
      Track rowTrack;
      for(row = 0; row < this.rowCount; ++row) {
         rowTrack = (Track)this.rows.get(row);
         RowModel rowModel = this.model.getRow(row);
         rowTrack.type = Math.max(rowTrack.type, rowModel.getHeightType());
         switch(rowModel.getHeightType()) {
         case 0:
            rowTrack.prefSize = Math.max(rowTrack.prefSize, rowModel.getHeight());
            break;
         case 2:
            rowTrack.fixedSize = Math.max(rowTrack.fixedSize, rowModel.getHeight());
            break;
         case 3:
            // Height type 3 falls through into the empty case 1, so it only records the percent.
            rowTrack.percent = Math.max(rowTrack.percent, rowModel.getHeight());
         case 1:
         }
      }

      for(int col = 0; col < this.columnCount; ++col) {
         for(row = 0; row < this.rowCount; ++row) {
            rowTrack = (Track)this.rows.get(row);
            CellModel cell = (CellModel)this.cellGrid.get(row, col);
            if (cell != CellModel.EMPTY && cell != CellModel.SPANNED) {
               double size = 0.0D;
               CellRenderer renderer = cell.getContent();
               if (renderer != null) {
                  // The renderer's parent is cleared before each height measurement.
                  renderer.setParent(null);
                  size = renderer.measureHeight(this.spanWidth(col, cell.getColSpan()), this.context, cell.getTextStyle(), this.scaleFactor, this.zoom) + padMargin;
               }

               if (cell.getRowSpan() <= 1) {
                  rowTrack.minSize = Math.max(rowTrack.minSize, size);
                  rowTrack.prefSize = Math.max(rowTrack.prefSize, size);
                  rowTrack.type = Math.max(rowTrack.type, cell.getHeightType());
                  switch(cell.getHeightType()) {
                  case 0:
                     rowTrack.prefSize = Math.max(rowTrack.prefSize, cell.getHeight());
                     break;
                  case 2:
                     rowTrack.fixedSize = Math.max(rowTrack.fixedSize, cell.getHeight());
                     // For single-row cells of height type 2, the cell borders at indices 1 and 3
                     // are added only when the table itself has a border width above 0.
                     if (this.model.getBorderWidth() > 0.0D) {
                        if (mode == 2 && cell.getBorderWidth(1) > 0.0D && cell.getBorderWidth(3) > 0.0D) {
                           rowTrack.prefSize += cell.getBorderWidth(1) / 2.0D + cell.getBorderWidth(3) / 2.0D;
                        } else {
                           rowTrack.prefSize += cell.getBorderWidth(1) + cell.getBorderWidth(3);
                        }
                     }

                     rowTrack.fixedSize = Math.max(rowTrack.prefSize, rowTrack.fixedSize);
                     break;
                  case 3:
                     rowTrack.percent = Math.max(rowTrack.percent, cell.getHeight());
                  case 1:
                  }
               } else {
                  // Clipped like the column spans: rowSpan 3 starting at the last row is recorded
                  // as length 1.
                  int spanLimit = Math.min(cell.getRowSpan(), this.rows.size() - row);
                  Track spanTrack = (Track)this.rowSpans.get(row, spanLimit);
                  if (spanTrack == null) {
                     spanTrack = new Track();
                     this.rowSpans.set(row, spanLimit, spanTrack);
                  }

                  spanTrack.minSize = Math.max(spanTrack.minSize, size);
                  spanTrack.prefSize = Math.max(spanTrack.prefSize, size);
                  spanTrack.type = Math.max(spanTrack.type, cell.getHeightType());
                  switch(cell.getHeightType()) {
                  case 2:
                     spanTrack.fixedSize = Math.max(spanTrack.fixedSize, cell.getHeight());
                     if (mode == 2 && cell.getBorderWidth(1) > 0.0D && cell.getBorderWidth(3) > 0.0D) {
                        spanTrack.prefSize += cell.getBorderWidth(1) / 2.0D + cell.getBorderWidth(3) / 2.0D;
                     } else {
                        spanTrack.prefSize += cell.getBorderWidth(1) + cell.getBorderWidth(3);
                     }

                     spanTrack.fixedSize = Math.max(spanTrack.prefSize, spanTrack.fixedSize);
                     break;
                  case 3:
                     spanTrack.percent = Math.max(spanTrack.percent, cell.getHeight());
                  case 1:
                  }
               }
            }
         }
      }

   }

   /**
    * Flags are reset first, so the result reflects only the current merged track types.
    */
   private void scanColumnStates() {
      this.hasFlexColumns = false;
      this.hasFractionColumns = false;
      this.hasPercentColumns = false;

      for(int i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         switch(track.type) {
         case 1:
            this.hasFractionColumns = true;
            break;
         case 2:
            this.hasPercentColumns = true;
            break;
         case 3:
            this.hasFlexColumns = true;
         case 0:
         }
      }

   }

   private void scanRowStates() {
      this.hasFractionRows = false;
      this.hasFlexRows = false;
      this.hasPercentRows = false;

      for(int i = 0; i < this.rowCount; ++i) {
         Track track = (Track)this.rows.get(i);
         switch(track.type) {
         case 1:
            this.hasFractionRows = true;
            break;
         case 2:
            this.hasPercentRows = true;
            break;
         case 3:
            this.hasFlexRows = true;
         case 0:
         }
      }

   }

   /**
    * Table width type 1 takes the available width, type 2 the model's width, and type 3 that
    * percentage of the available width. For example, 50 of an available 800 gives 400. Other types
    * leave columnLimit unchanged.
    */
   private void computeColumnBase() {
      switch(this.model.getWidthType()) {
      case 1:
         this.columnLimit = this.availableWidth;
         break;
      case 2:
         this.columnLimit = this.model.getWidth();
         break;
      case 3:
         this.columnLimit = this.availableWidth * this.model.getWidth() / 100.0D;
      }

      this.autoSized = this.hasFlexColumns || this.model.getWidthType() == 2 || this.model.getWidthType() == 3;
   }

   /**
    * Same choice as computeRowBase's column counterpart, except that types 2 and 3 also set
    * heightFixed. This lets growRows and shrinkRows enlarge rows to fill the fixed height.
    */
   private void computeRowBase() {
      switch(this.model.getHeightType()) {
      case 1:
         this.rowLimit = this.availableHeight;
         this.heightFixed = false;
         break;
      case 2:
         this.rowLimit = this.model.getHeight();
         this.heightFixed = true;
         break;
      case 3:
         this.rowLimit = this.availableHeight * this.model.getHeight() / 100.0D;
         this.heightFixed = true;
      }

   }

   /**
    * Type 2 columns are resolved first, at the larger of their fixed and preferred widths. The
    * later passes then treat them as settled and exclude them from any distribution.
    */
   private void fixAutoColumns() {
      for(int i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         if (track.type == 2) {
            track.resolved = true;
            track.size = Math.max(track.fixedSize, track.prefSize);
         }
      }

   }

   /**
    * Splits the whole available width among unresolved type 3 columns by their percent, with
    * prefSize as a floor. If type 1 columns exist, the percents are taken of 100; otherwise they
    * are normalized against their own sum. For example, with 400 available and percents 30 and 20,
    * the results are 240 and 160 without type 1 columns, or 120 and 80 with them.
    */
   private void distributeFlexColumns(double available) {
      if (this.hasFlexColumns) {
         double remaining = available;
         double flexTotal = 0.0D;
         if (this.hasFractionColumns) {
            flexTotal = 100.0D;
         } else {
            for(int i = 0; i < this.columnCount; ++i) {
               Track track = (Track)this.columns.get(i);
               if (!track.resolved && track.type == 3) {
                  flexTotal += track.percent;
               }
            }
         }

         for(int i = 0; i < this.columnCount; ++i) {
            Track track = (Track)this.columns.get(i);
            if (!track.resolved && track.type == 3) {
               track.resolved = true;
               track.size = Math.max(remaining * track.percent / flexTotal, track.prefSize);
               // atMinimum marks columns held at their floor by prefSize.
               track.atMinimum = track.size <= track.prefSize;
            }
         }
      }

   }

   /**
    * Shares the width left after the resolved columns among unresolved type 1 columns, weighted by
    * log10 of their minSize. For example, with 300 left and minSizes 10 and 100, the weights 1 and
    * 2 give 100 and 200, unless prefSize or minSize is larger. When autoSized is false, value
    * stays 0 and each column keeps its minSize.
    */
   private void distributeLogColumns(double available) {
      double remaining = available - this.sumColumnSizes();
      double logTotal = 0.0D;

      // columns are weighted by the decimal logarithm of their minimum size
      int i;
      Track track;
      for(i = 0; i < this.columnCount; ++i) {
         track = (Track)this.columns.get(i);
         if (!track.resolved && track.type == 1) {
            logTotal += Math.log(track.minSize) * 0.4342944819032518D;
         }
      }

      for(i = 0; i < this.columnCount; ++i) {
         track = (Track)this.columns.get(i);
         if (!track.resolved && track.type == 1) {
            track.resolved = true;
            double value = 0.0D;
            if (this.autoSized) {
               value = Math.max(remaining * (Math.log(track.minSize) * 0.4342944819032518D / logTotal), track.prefSize);
               // If every weight is 0, for example when all minSizes are 1, the share is 0/0.
               // Math.max then yields NaN, and this check resets the value to 0 so minSize
               // applies.
               if (OZ.isInvalidNumber(value)) {
                  value = 0.0D;
               }
            }

            track.size = Math.max(value, track.minSize);
            track.atMinimum = track.size <= track.minSize;
         }
      }

   }

   /**
    * Scales the type 1 columns that are not at their minimum so the sum of all column sizes
    * becomes target. scale = (target − other columns) / those columns. For example, with one other
    * column of 100, two columns of 150 and a target of 300, scale is 200/300 and each becomes 100,
    * or its minSize if that is larger. Above 1 the scale is applied only for autoSized tables.
    */
   private void shrinkColumns(double target) {
      double sum = 0.0D;
      double nonGrow = 0.0D;
      double unusedSum = 0.0D;

      double scale;
      for(int i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         sum += track.size;
         if (track.type == 1 && !track.atMinimum) {
            nonGrow += track.size;
         }
      }

      scale = target - (sum - nonGrow);
      if (nonGrow == 0.0D) {
         scale = 0.0D;
      } else {
         scale /= nonGrow;
      }

      if (this.autoSized || scale <= 1.0D) {
         if (!Double.isNaN(scale)) {
            for(int i = 0; i < this.columnCount; ++i) {
               Track track = (Track)this.columns.get(i);
               if (track.type == 1 && !track.atMinimum) {
                  track.size = Math.max(track.size * scale, track.minSize);
                  track.atMinimum = track.size <= track.minSize;
               }
            }

         }
      }
   }

   /**
    * Same as shrinkColumns, but it scales the type 1 columns that sit at their minimum and uses
    * prefSize as the floor. The scale can enlarge them only when autoSized.
    */
   private void growColumns(double target) {
      double sum = 0.0D;
      double grown = 0.0D;
      double unusedSum = 0.0D;

      double scale;
      for(int i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         sum += track.size;
         if (track.type == 1 && track.atMinimum) {
            grown += track.size;
         }
      }

      scale = target - (sum - grown);
      if (grown == 0.0D) {
         scale = 0.0D;
      } else {
         scale /= grown;
      }

      if (this.autoSized || !(scale > 1.0D)) {
         for(int i = 0; i < this.columnCount; ++i) {
            Track track = (Track)this.columns.get(i);
            if (track.type == 1 && track.atMinimum) {
               track.size = Math.max(track.size * scale, track.prefSize);
               track.atMinimum = track.size <= track.minSize;
            }
         }

      }
   }

   /**
    * Scales the type 3 columns that got more than their preferred width so the total matches
    * target, flooring at prefSize. A scale above 1 is applied only for autoSized tables.
    */
   private void growFixedColumns(double target) {
      double sum = 0.0D;
      double fixed = 0.0D;
      double unusedSum = 0.0D;

      double scale;
      for(int i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         sum += track.size;
         if (track.type == 3 && track.size > track.prefSize) {
            fixed += track.size;
         }
      }

      scale = target - (sum - fixed);
      if (fixed == 0.0D) {
         scale = 0.0D;
      } else {
         scale /= fixed;
      }

      if (this.autoSized || !(scale > 1.0D)) {
         for(int i = 0; i < this.columnCount; ++i) {
            Track track = (Track)this.columns.get(i);
            if (track.type == 3 && track.size > track.prefSize) {
               track.size = Math.max(track.size * scale, track.prefSize);
               track.atMinimum = track.size <= track.minSize;
            }
         }

      }
   }

   /**
    * Checks each recorded multi-column span against the columns it covers, shortest spans first,
    * so longer spans see widths already raised for the spans they contain. A span that falls short
    * of its fixedSize (type 2), minSize (type 1) or percent of available (type 3) is spread over
    * its columns. For example, columns of 40 and 50 under a type 1 span with minSize 120 are
    * widened to total 120.
    */
   private void resolveColumnSpans(double available) {
      int lengthCount = this.columnSpans.getColumnCount();
      int startCount = this.columnSpans.getRowCount();
      Object trackObj = null;

      int i;
      Track track;
      for(int length = 0; length < lengthCount; ++length) {
         for(i = 0; i < startCount; ++i) {
            track = (Track)this.columnSpans.get(i, length);
            if (track != null) {
               double sum = 0.0D;

               int k;
               for(k = 0; k < length; ++k) {
                  sum += ((Track)this.columns.get(i + k)).size;
               }

               track.size = sum;
               if (track.type == 2 && sum < track.fixedSize) {
                  track.size = track.fixedSize;
                  this.spreadColumnSpan(track.fixedSize, i, length);
               }

               if (track.type == 1 && sum < track.minSize) {
                  track.size = track.minSize;
                  this.spreadColumnSpan(track.minSize, i, length);
               }

               if (track.type == 3) {
                  double want = track.percent / 100.0D * available;
                  if (sum < want) {
                     track.size = want;
                     this.spreadColumnSpan(want, i, length);
                  }
               }
            }
         }
      }

      // After all sizes are settled, each covered column's type is raised to its span's type. The
      // shrink and grow passes that run next therefore treat those columns by the span's kind.
      for(int length = 0; length < lengthCount; ++length) {
         for(i = 0; i < startCount; ++i) {
            track = (Track)this.columnSpans.get(i, length);
            if (track != null) {
               for(int k = 0; k < length; ++k) {
                  Track t = (Track)this.columns.get(i + k);
                  t.type = Math.max(t.type, track.type);
               }
            }
         }
      }

   }

   /**
    * Stretches the type 1 and type 3 columns in the range proportionally to their sizes so they
    * total `total`, each floored at prefSize; if all are 0, they split it evenly. Any width still
    * missing scales the type 2 columns by rest / fixedSum. For example, with no flexible columns,
    * total 120 and type 2 columns of 30 and 30, the factor is 2 and each becomes 60.
    */
   private void spreadColumnSpan(double total, int start, int count) {
      double flexSum = 0.0D;

      int k;
      Track track;
      double sum;
      for(k = 0; k < count; ++k) {
         track = (Track)this.columns.get(start + k);
         if (track.type == 3 || track.type == 1) {
            flexSum += track.size;
         }
      }

      for(k = 0; k < count; ++k) {
         track = (Track)this.columns.get(start + k);
         if (track.type == 3 || track.type == 1) {
            if (track.size == 0.0D && flexSum == 0.0D) {
               track.size = total / (double)count;
            } else {
               track.size = Math.max(total * track.size / flexSum, track.prefSize);
            }
         }
      }

      sum = 0.0D;

      double rest;
      for(k = 0; k < count; ++k) {
         track = (Track)this.columns.get(start + k);
         if (track.type == 3 || track.type == 1) {
            sum += track.size;
         }
      }

      rest = total - sum;
      double fixedSum = 0.0D;

      for(k = 0; k < count; ++k) {
         track = (Track)this.columns.get(start + k);
         if (track.type == 2) {
            fixedSum += track.size;
         }
      }

      // A remainder below 1e-8, including a negative one, becomes 0, so this step only ever
      // enlarges type 2 columns.
      if (fixedSum != 0.0D && !(rest < 1.0E-8D)) {
         rest /= fixedSum;
      } else {
         rest = 0.0D;
      }

      if (rest > 0.0D && !Double.isNaN(rest)) {
         for(k = 0; k < count; ++k) {
            track = (Track)this.columns.get(start + k);
            if (track.type == 2) {
               track.size = Math.max(track.size * rest, track.prefSize);
            }
         }

      }
   }

   /**
    * The budget is columnLimit minus the outer border (borderWidth × 2 × 0.75), one
    * spacing-and-border gap per column and one extra spacing. For example, limit 500, border 2,
    * spacing 2 and 3 columns give 500 − (3 + 12 + 2) = 483. The passes then run in order: type 2,
    * type 3, type 1 from what is left, spans, then the adjustments to fit.
    */
   private void resolveColumns() {
      int count = this.columnCount;
      double borderTotal = this.borderWidth * 2.0D * 0.75D;
      double borderPad = this.borderWidth > 0.0D ? 2.0D : 0.0D;
      double spacingA = this.spacing.x;
      double remaining = this.columnLimit - (borderTotal + (spacingA + borderPad) * (double)count + spacingA);
      this.fixAutoColumns();
      this.distributeFlexColumns(remaining);
      this.distributeLogColumns(remaining);
      this.resolveColumnSpans(remaining);
      this.shrinkColumns(remaining);
      this.growColumns(remaining);
      this.growFixedColumns(remaining);
   }

   /**
    * Same split as distributeFlexColumns, applied to unresolved type 3 rows.
    */
   private void distributeFlexRows(double available) {
      if (this.hasFlexRows) {
         double remaining = available;
         double flexTotal = 0.0D;
         if (this.hasFractionRows) {
            flexTotal = 100.0D;
         } else {
            for(int i = 0; i < this.rowCount; ++i) {
               Track track = (Track)this.rows.get(i);
               if (!track.resolved && track.type == 3) {
                  flexTotal += track.percent;
               }
            }
         }

         for(int i = 0; i < this.rowCount; ++i) {
            Track track = (Track)this.rows.get(i);
            if (!track.resolved && track.type == 3) {
               track.resolved = true;
               track.size = Math.max(remaining * track.percent / flexTotal, track.prefSize);
               track.atMinimum = track.size <= track.prefSize;
            }
         }

      }
   }

   /**
    * Type 1 rows simply take the larger of their preferred and minimum heights; the remaining
    * value is computed but not used for their size.
    */
   private void distributeLogRows(double available) {
      double remaining = available - this.sumRowSizes();

      for(int i = 0; i < this.rowCount; ++i) {
         Track track = (Track)this.rows.get(i);
         if (!track.resolved && track.type == 1) {
            track.resolved = true;
            track.size = Math.max(track.prefSize, track.minSize);
            track.atMinimum = track.size <= track.minSize;
         }
      }

   }

   /**
    * Scales the type 1 rows so the total height becomes target, using minSize as the floor. A
    * scale below 1 is never applied, and a scale above 1 only when heightFixed. For example, with
    * target 300, other rows 100 and type 1 rows totalling 100, the scale is 2 and those rows
    * double when heightFixed.
    */
   private void growRows(double target) {
      double total = 0.0D;
      double logTotal = 0.0D;
      double unusedSum = 0.0D;

      double scale;
      for(int i = 0; i < this.rowCount; ++i) {
         Track track = (Track)this.rows.get(i);
         total += track.size;
         if (track.type == 1) {
            logTotal += track.size;
         }
      }

      scale = target - (total - logTotal);
      scale /= logTotal;
      if (this.heightFixed || !(scale > 1.0D)) {
         if (!(scale < 1.0D)) {
            for(int i = 0; i < this.rowCount; ++i) {
               Track track = (Track)this.rows.get(i);
               if (track.type == 1) {
                  track.size = Math.max(track.size * scale, track.minSize);
                  track.atMinimum = track.size <= track.minSize;
               }
            }

         }
      }
   }

   /**
    * Runs when hasFlexRows is set and resets every type 3 row, including ones already resolved.
    * With type 1 rows present, the other rows' total is treated as the share left over by the
    * percents. For example, other rows of 150 with percents totalling 25 give a target of 200, so
    * a 25% row gets 50. Without type 1 rows, the percents apply to available.
    */
   private void distributePercentRows(double available) {
      if (this.hasFlexRows) {
         double percentTotal = 0.0D;

         int i;
         Track track;
         for(i = 0; i < this.rowCount; ++i) {
            track = (Track)this.rows.get(i);
            if (track.type == 3) {
               percentTotal += track.percent;
            }
         }

         double target = 0.0D;
         if (this.hasFractionRows) {
            for(i = 0; i < this.rowCount; ++i) {
               track = (Track)this.rows.get(i);
               if (track.type != 3) {
                  target += track.size;
               }
            }

            if (percentTotal < 100.0D) {
               target = target * 100.0D / (100.0D - percentTotal);
            }
         } else {
            target = available;
         }

         for(i = 0; i < this.rowCount; ++i) {
            track = (Track)this.rows.get(i);
            if (track.type == 3) {
               track.resolved = true;
               track.size = Math.max(target * track.percent / 100.0D, track.prefSize);
               track.atMinimum = track.size <= track.prefSize;
            }
         }

      }
   }

   /**
    * Scales the type 3 rows that exceed their preferred height so the total matches target, with
    * prefSize as the floor. It can also enlarge them when heightFixed.
    */
   private void shrinkRows(double target) {
      double sum = 0.0D;
      double fixed = 0.0D;
      double unusedSum = 0.0D;

      double scale;
      for(int i = 0; i < this.rowCount; ++i) {
         Track track = (Track)this.rows.get(i);
         sum += track.size;
         if (track.type == 3 && track.size > track.prefSize) {
            fixed += track.size;
         }
      }

      scale = target - (sum - fixed);
      scale /= fixed;
      if (this.heightFixed || !(scale > 1.0D)) {
         for(int i = 0; i < this.rowCount; ++i) {
            Track track = (Track)this.rows.get(i);
            if (track.type == 3 && track.size > track.prefSize) {
               track.size = Math.max(track.size * scale, track.prefSize);
               track.atMinimum = track.size <= track.minSize;
            }
         }

      }
   }

   /**
    * Rows counterpart of resolveColumnSpans, shortest spans first. Unlike the column version, it
    * does not afterwards raise the covered rows' types.
    */
   private void resolveRowSpans(double available) {
      int lengthCount = this.rowSpans.getColumnCount();
      int startCount = this.rowSpans.getRowCount();

      int i;
      Track track;
      for(int length = 0; length < lengthCount; ++length) {
         for(i = 0; i < startCount; ++i) {
            track = (Track)this.rowSpans.get(i, length);
            if (track != null) {
               double sum = 0.0D;

               int k;
               for(k = 0; k < length; ++k) {
                  sum += ((Track)this.rows.get(i + k)).size;
               }

               track.size = sum;
               if (track.type == 2 && sum < track.fixedSize) {
                  track.size = track.fixedSize;
                  this.spreadRowSpan(track.fixedSize, i, length);
               }

               if (track.type == 1 && sum < track.minSize) {
                  track.size = track.minSize;
                  this.spreadRowSpan(track.minSize, i, length);
               }

               if (track.type == 3) {
                  double want = track.percent / 100.0D * available;
                  if (sum < want) {
                     track.size = want;
                     this.spreadRowSpan(want, i, length);
                  }
               }
            }
         }
      }

   }

   /**
    * Type 2 rows are settled first at the larger of their fixed and preferred heights, so the
    * later row passes skip them.
    */
   private void fixAutoRows() {
      for(int i = 0; i < this.rowCount; ++i) {
         Track track = (Track)this.rows.get(i);
         if (track.type == 2) {
            track.resolved = true;
            track.size = Math.max(track.fixedSize, track.prefSize);
         }
      }

   }

   /**
    * The budget is derived like the column one, but from rowLimit and spacing.y. The passes run
    * type 2, type 1, type 3, spans, then growRows, distributePercentRows and shrinkRows, so the
    * later passes override earlier sizes.
    */
   private void resolveRows() {
      int count = this.rowCount;
      double borderTotal = this.borderWidth * 2.0D * 0.75D;
      double borderPad = this.borderWidth > 0.0D ? 2.0D : 0.0D;
      double spacingB = this.spacing.y;
      double remaining = this.rowLimit - (borderTotal + (spacingB + borderPad) * (double)count + spacingB);
      this.fixAutoRows();
      this.distributeLogRows(remaining);
      this.distributeFlexRows(remaining);
      this.resolveRowSpans(remaining);
      this.growRows(remaining);
      this.distributePercentRows(remaining);
      this.shrinkRows(remaining);
   }

   /**
    * Stretches type 1 and type 3 rows proportionally to `total`, as spreadColumnSpan does. The
    * rest is then divided among type 2 rows in proportion to their sizes, not as a multiplier. For
    * example, with no flexible rows, total 100 and type 2 rows of 20 and 30, rest is 100 and they
    * become 40 and 60. If those rows are all 0, each one receives the whole rest.
    */
   private void spreadRowSpan(double total, int start, int count) {
      double flexSum = 0.0D;

      int k;
      Track track;
      double sum;
      for(k = 0; k < count; ++k) {
         track = (Track)this.rows.get(start + k);
         if (track.type == 3 || track.type == 1) {
            flexSum += track.size;
         }
      }

      for(k = 0; k < count; ++k) {
         track = (Track)this.rows.get(start + k);
         if (track.type == 3 || track.type == 1) {
            if (track.size == 0.0D && flexSum == 0.0D) {
               track.size = total / (double)count;
            } else {
               track.size = Math.max(total * track.size / flexSum, track.prefSize);
            }
         }
      }

      sum = 0.0D;

      double rest;
      for(k = 0; k < count; ++k) {
         track = (Track)this.rows.get(start + k);
         if (track.type == 3 || track.type == 1) {
            sum += track.size;
         }
      }

      rest = total - sum;
      double fixedSum = 0.0D;

      for(k = 0; k < count; ++k) {
         track = (Track)this.rows.get(start + k);
         if (track.type == 2) {
            fixedSum += track.size;
         }
      }

      for(k = 0; k < count; ++k) {
         track = (Track)this.rows.get(start + k);
         if (track.type == 2) {
            if (track.size == 0.0D && fixedSum == 0.0D) {
               track.size = rest;
            } else {
               track.size = Math.max(rest * track.size / fixedSum, track.prefSize);
            }
         }
      }

   }

   /**
    * Columns must be resolved before row heights are measured, because computeRowMinSizes measures
    * each cell at spanWidth, which reads column sizes. The computed flag makes every later call a
    * no-op.
    */
   private void ensureComputed() {
      if (!this.computed) {
         this.initSizes();
         this.placeCells();
         this.computeColumnMinSizes();
         this.scanColumnStates();
         this.computeColumnBase();
         this.resolveColumns();
         this.computeRowMinSizes();
         this.scanRowStates();
         this.computeRowBase();
         this.resolveRows();
         this.computed = true;
      }
   }

   /**
    * Returns null until a layout call places a row; a call that places nothing keeps the previous
    * copy.
    */
   public CellStyle getResult() {
      return this.result;
   }

   public void setContext(ColorUtil ctx, boolean horizontal, double zoom, double scale) {
      this.context = ctx;
      this.horizontal = horizontal;
      this.zoom = zoom;
      this.scaleFactor = scale;
   }

   public void setAvailableSize(double width, double height) {
      this.availableWidth = width;
      this.availableHeight = height;
   }

   /**
    * Starts a fresh result for this slice with the table's styling and every column width. Row
    * heights and types are copied from the cursor's current row onward and renumbered from 0. For
    * example, with 10 rows and currentRow 4, result rows 0 to 5 map to model rows 4 to 9. The
    * result is trimmed to the placed rows at the end of layout.
    */
   private void buildResult() {
      this.layoutResult = new TableResult(this.model.getId());
      this.layoutResult.setPadding(this.padding);
      this.layoutResult.setSpacing(this.spacing);
      this.layoutResult.setBorderWidth(this.borderWidth);
      this.layoutResult.setAlignment(this.model.getAlignment());
      this.layoutResult.setBorderColor(this.model.getBorderColor());
      this.layoutResult.setBorderStyle(this.model.getBorderStyle());
      this.layoutResult.setBorderMode(this.model.getBorderMode());
      if (this.model.hasBackground()) {
         this.layoutResult.setBackground(this.model.getBackground());
      }

      this.layoutResult.setVerticalAlignment(this.model.getVerticalAlignment());
      this.layoutResult.setCaption(this.model.getCaption());
      this.layoutResult.setSize(this.rowCount, this.columnCount);

      int i;
      for(i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         double size = track.size;
         this.layoutResult.setColumnWidth(i, track.size);
      }

      i = this.rowCount - this.cursor.currentRow;

      for(int r = 0; r < i; ++r) {
         int rowIndex = this.cursor.currentRow + r;
         this.layoutResult.setRowHeight(r, ((Track)this.rows.get(rowIndex)).size);
         this.layoutResult.setRowType(r, ((Track)this.rows.get(rowIndex)).type);
      }

   }

   /**
    * Places a cell under the normal row-span cap; the fit variant is used for spans carried over
    * from an earlier call.
    */
   private boolean placeCell(CellModel cell, int resultRow, int modelRow, int column, double available, DoubleHolder extent, BoolHolder finished, BoolHolder split) {
      return this.placeCell(cell, resultRow, modelRow, column, available, extent, finished, split, false);
   }

   /**
    * Creates the cell's style in the result and lays out as much of its content as fits in
    * available height. It returns whether the content finished. finished reports that no content
    * node was produced, and extent receives the produced node's height. An available height of -1
    * means the height of the result rows the cell spans, and 0 means nothing can be placed.
    */
   private boolean placeCell(CellModel cell, int resultRow, int modelRow, int column, double available, DoubleHolder extent, BoolHolder finished, BoolHolder split, boolean fit) {
      finished.value = false;
      DateHolder nodeHolder = new DateHolder((Object)null);
      DateHolder contentHolder = new DateHolder((Object)null);
      boolean placed = true;
      if (available == 0.0D) {
         return false;
      } else {
         int constrained = 0;
         // A type 2 row that gets less height than its assigned height is constrained. Content
         // that still finishes in one go is then reported as split rather than placed.
         if (available != -1.0D && this.layoutResult.getRowType(resultRow) == 2 && available < this.layoutResult.getRowHeight(resultRow)) {
            constrained = 1;
         }

         Style style = this.layoutResult.createCell(resultRow, column);
         RowModel row = this.model.getRow(modelRow);
         // modelRow is stored through setLineSpacing, and the later setters carry values under the
         // Style names used here: setScale holds the colSpan and setZoom holds the row count this
         // slice gives the cell.
         style.setLineSpacing(modelRow);
         if (row.hasForeground()) {
            style.setForeground(row.getForeground());
         }

         // The cell's foreground is set after the row's, so it takes precedence when both exist.
         if (cell.hasForeground()) {
            style.setForeground(cell.getForeground());
         }

         int k;
         // Copies the four sides' border style, width and color into the style.
         for(k = 0; k < 4; ++k) {
            style.setWeight(k, cell.getBorderStyle(k));
            style.setWidth(k, cell.getBorderWidth(k));
            style.setHeight(k, cell.getBorderColor(k));
         }

         style.setText(cell.getText());
         style.setPadding(cell.getPadding());
         style.setLimit(cell.getLimit());
         style.setScale(cell.getColSpan());
         style.setShadow(cell.getShadow());
         style.setBorder(cell.getBorder());
         style.setHighlight(cell.getHighlight());
         // The row span starts from the model rowSpan. It is capped by the limit the cursor stored
         // for a span continued from an earlier slice, and, unless fit, by the rows placed so far.
         // For example, rowSpan 4 at result row 1 with 3 rows placed leaves room 2, so k is 2.
         k = cell.getRowSpan();
         int cursorLimit = this.cursor.getSpanLimit(modelRow, column);
         if (cursorLimit > 0) {
            k = Math.min(cursorLimit, k);
         }

         if (!fit && k > 1) {
            int room = Math.min(this.cursor.placedRows, this.layoutResult.getRowCount()) - resultRow;
            if (k > room) {
               k = Math.max(1, room);
            }
         }

         style.setZoom(k);
         // The rows still owed to this span are stored back in the cursor so the next slice
         // continues it with the right count.
         if (cursorLimit > 0) {
            this.cursor.setSpanLimit(modelRow, column, cursorLimit - k);
         } else {
            this.cursor.setSpanLimit(modelRow, column, cell.getRowSpan() - k);
         }

         if (available == -1.0D) {
            available = this.layoutResult.getSpanHeight(resultRow, k);
            if (available == 0.0D) {
               return false;
            }
         }

         CellContent content = cell.getContent();
         style.setFont(cell.getContent());
         if (content != null) {
            SpanState spanState = (SpanState)this.spanGrid.get(modelRow, column);
            int linked = 0;
            // On first placement a copy of the content is wrapped in a CellLink. Later calls reuse
            // that link, so a cell cut across slices continues where it stopped. linked marks that
            // this call created it.
            if (!spanState.done && spanState.link == null) {
               CellContent holder = new CellContent(this.layoutResult.getContext());
               holder.copyFrom(content);
               spanState.link = new CellLink(holder, this.context, true, this.zoom);
               linked = 1;
            }

            if (spanState.link != null) {
               double colWidth = this.layoutResult.getSpanWidth(column, cell.getColSpan());
               double rowExtent = this.layoutResult.getSpanHeight(resultRow, k);
               if (fit) {
                  // In fit mode the spanned rows do not limit the height; only available does.
                  rowExtent = 65535.0D;
               }

               Rect rect = new Rect(0.0D, 0.0D, colWidth, Math.min(available, rowExtent));
               rect.inset(this.layoutResult.getCellPadding(), this.layoutResult.getCellPadding(), this.layoutResult.getCellPadding(), this.layoutResult.getCellPadding());
               spanState.link.layout(1, rect.getWidth(), rect.getHeight(), this.horizontal, this.zoom, this.scaleFactor, nodeHolder, contentHolder);
               style.setNode((Node)nodeHolder.value);
               style.setFont((CellContent)contentHolder.value);
               // When the link reports completion, its remainder is disposed and the SpanState is
               // marked done. This keeps later calls from laying the content out again.
               if (spanState.link.isComplete(this.zoom)) {
                  CellContent leftover = spanState.link.getRemainder();
                  if (leftover != null) {
                     leftover.dispose();
                     leftover = null;
                  }

                  spanState.link = null;
                  spanState.done = true;
                  placed = true;
                  // For row-spanning cells, the column's RowState row advances past the span so
                  // the column's next span is looked up below it.
                  if (cell.getRowSpan() > 1) {
                     ((RowState)this.rowStates.get(column)).row += cell.getRowSpan();
                  }

                  if (linked != 0 && constrained != 0) {
                     split.value = true;
                     placed = false;
                  }
               } else {
                  // Unfinished content keeps its link in spanGrid, so the next layout call resumes
                  // it.
                  placed = false;
               }
            }
         }

         // A cell without content, or one already done, produces no node. It counts as finished
         // with zero extent.
         finished.value = nodeHolder.value == null;
         if (finished.value) {
            extent.value = 0.0D;
         } else {
            extent.value = ((Section)nodeHolder.value).measureHeight(this.context, this.zoom);
         }

         return placed;
      }
   }

   // Places the single-row cells of the cursor's current row.
   private boolean placeNextLine(BoolHolder finished) {
      // max is the height left after the border gap of 2 when a border is set. With no height
      // left, the slice ends without touching the row.
      finished.value = false;
      double gap = this.borderWidth > 0.0D ? 2.0D : 0.0D;
      double max = Math.max(0.0D, this.cursor.remaining - gap);
      if (max == 0.0D) {
         finished.value = true;
         return false;
      } else {
         int allPlaced = 1;
         int allSplit = 1;
         int allFinished = 1;
         double maxExtent = 0.0D;

         boolean advanced;
         int column;
         for(column = 0; column < this.cellGrid.getColumnCount(); ++column) {
            CellModel cell = (CellModel)this.cellGrid.get(this.cursor.currentRow, column);
            // Only cells starting in this row with rowSpan 1 are handled here; row-spanning cells
            // are placed by layout.
            if (cell != CellModel.EMPTY && cell != CellModel.SPANNED && cell.getRowSpan() == 1) {
               DoubleHolder extent = new DoubleHolder(0.0D);
               BoolHolder split = new BoolHolder(false);
               BoolHolder finishedCell = new BoolHolder(false);
               boolean placedCell = this.placeCell(cell, this.cursor.getResultRow(), this.cursor.currentRow, column, max, extent, finishedCell, split);
               allPlaced = allPlaced != 0 && placedCell ? 1 : 0;
               allSplit = allSplit != 0 && split.value ? 1 : 0;
               allFinished = allFinished != 0 && finishedCell.value ? 1 : 0;
               // The row's content height is the tallest produced node plus both paddings.
               maxExtent = Math.max(maxExtent, extent.value + this.padding * 2.0D);
            }
         }

         // If not everything was placed and no cell produced content, the row's SpanStates are
         // reset. The whole row then starts fresh in the next slice and this slice ends.
         if (allPlaced == 0 && allFinished != 0) {
            for(column = 0; column < this.cellGrid.getColumnCount(); ++column) {
               CellModel cell = (CellModel)this.cellGrid.get(this.cursor.currentRow, column);
               if (cell != CellModel.EMPTY && cell != CellModel.SPANNED && cell.getRowSpan() == 1) {
                  SpanState spanState = (SpanState)this.spanGrid.get(this.cursor.currentRow, column);
                  spanState.link = null;
                  spanState.done = false;
               }
            }

            finished.value = true;
            return false;
         }

         // If every cell reported a split, the row cannot be cut here and the slice ends.
         if (allPlaced == 0 && allSplit != 0) {
            finished.value = true;
            return false;
         }

         double currentHeight = this.layoutResult.getRowHeight(this.cursor.getResultRow());
         // The row's assigned height, less what earlier slices already took, does not fit. The row
         // is cut to the space left and the consumed height is added to pendingExtra. For example,
         // with 100 remaining, a border and spacing.y 1, max is 98; a 150 row with content 60 gets
         // height min(60, 96) = 60, remaining drops by 64, and pendingExtra becomes 64.
         if (currentHeight - this.pendingExtra > max) {
            double min = Math.min(maxExtent, this.cursor.remaining - gap - this.spacing.y * 2.0D);
            this.layoutResult.setRowHeight(this.cursor.getResultRow(), min);
            this.cursor.remaining -= min + gap + this.spacing.y * 2.0D;
            this.pendingExtra += min + gap + this.spacing.y * 2.0D;
            // The cut row counts as done only if all its cells finished; otherwise the next slice
            // continues the same model row.
            if (allPlaced != 0) {
               ++this.cursor.currentRow;
            }

            advanced = false;
         } else {
            // The row takes the larger of its content and assigned height, capped at max. The cap
            // is skipped only when continuing a cut row that is the last row.
            if (this.pendingExtra == 0.0D || this.cursor.currentRow + 1 < this.rowCount) {
               maxExtent = Math.min(Math.max(maxExtent, currentHeight), max);
            }

            this.pendingExtra = 0.0D;
            this.layoutResult.setRowHeight(this.cursor.getResultRow(), maxExtent);
            this.cursor.remaining -= maxExtent + gap + this.spacing.y * 2.0D;
            ++this.cursor.currentRow;
            advanced = true;
         }

         return advanced;
      }
   }

   // Lays out the rows that fit into the given height and stores the result in resultHolder.
   public boolean layout(double height, DateHolder resultHolder) {
      // Each slice has three stages. First, row-spanning cells left unfinished by the previous
      // call are continued in result row 0. Then single-row lines are placed through placeNextLine
      // until the height or rows run out. Finally, row-spanning cells starting in the placed rows
      // are placed and a trimmed model copy is built. The return value is true when rows or spans
      // remain for another call.
      this.ensureComputed();
      // The slice height is reduced by the outer border (borderWidth × 2 × 0.75) and a spacing.y
      // at top and bottom.
      double available = height - (this.borderWidth * 2.0D * 0.75D + this.spacing.y * 2.0D);
      this.cursor.begin(available);
      this.buildResult();
      boolean advance = false;
      double spanExtent = 0.0D;

      double rowExtent;
      int j;
      CellModel cell;
      if (this.cursor.pendingSpans) {
         for(int column = 0; column < this.columnCount; ++column) {
            if (!((RowState)this.rowStates.get(column)).placed) {
               j = ((RowState)this.rowStates.get(column)).row;
               cell = (CellModel)this.cellGrid.get(j, column);
               if (cell != CellModel.EMPTY && cell.getRowSpan() > 1) {
                  BoolHolder finished = new BoolHolder(false);
                  DoubleHolder extent = new DoubleHolder(-1.0D);
                  BoolHolder split = new BoolHolder(false);
                  // Carried spans use fit mode with all remaining height, so they are not capped
                  // by the rows placed so far.
                  if (this.placeCell(cell, 0, j, column, this.cursor.remaining, extent, finished, split, true)) {
                     ((RowState)this.rowStates.get(column)).placed = true;
                  }

                  spanExtent = Math.max(spanExtent, extent.value);
               }
            }
         }
      }

      int pendingRows = this.rowCount - this.cursor.startRow;

      int spanLimit;
      // placedRows counts lines that did not end the slice. A cut row that returns false is still
      // counted, and advance is then set so the caller calls again.
      for(spanLimit = 0; spanLimit < pendingRows; ++spanLimit) {
         BoolHolder finished = new BoolHolder(false);
         boolean placedRow = this.placeNextLine(finished);
         if (finished.value) {
            advance = !placedRow;
            break;
         }

         ++this.cursor.placedRows;
         if (this.cursor.currentRow >= this.rowCount) {
            break;
         }

         if (!placedRow) {
            advance = true;
            break;
         }
      }

      // If no model rows remain and only carried spans were placed, one result row tall enough for
      // them is emitted. Empty cells fill the other columns.
      if (this.cursor.pendingSpans && pendingRows == 0 && spanExtent > 0.0D) {
         this.layoutResult.setRowHeight(0, spanExtent + this.padding * 2.0D);

         for(spanLimit = 0; spanLimit < this.columnCount; ++spanLimit) {
            if (this.layoutResult.getCell(0, spanLimit) == Style.NONE) {
               this.layoutResult.createCell(0, spanLimit);
            }
         }

         ++this.cursor.placedRows;
      }

      this.cursor.pendingSpans = false;

      // For each placed line, row-spanning cells are placed with available -1, so they get the
      // height of the rows they span. At offset 0, a SPANNED slot resumes the span recorded in
      // that column's RowState.
      for(int offset = 0; offset < this.cursor.placedRows; ++offset) {
         rowExtent = 0.0D;

         for(int col = 0; col < this.columnCount; ++col) {
            int modelRow = this.cursor.startRow + offset;
            cell = (CellModel)this.cellGrid.get(modelRow, col);
            if (cell == CellModel.SPANNED) {
               if (offset != 0) {
                  continue;
               }

               modelRow = ((RowState)this.rowStates.get(col)).row;
               cell = (CellModel)this.cellGrid.get(modelRow, col);
            } else {
               if (cell == null || cell.getRowSpan() <= 1) {
                  continue;
               }

               ((RowState)this.rowStates.get(col)).row = modelRow;
            }

            ((RowState)this.rowStates.get(col)).placed = true;
            if (cell != CellModel.EMPTY && cell != CellModel.SPANNED && !this.layoutResult.hasCell(offset, col) && cell.getRowSpan() > 1) {
               DoubleHolder extent = new DoubleHolder(0.0D);
               boolean placedCell = this.placeCell(cell, offset, modelRow, col, -1.0D, extent, new BoolHolder(false), new BoolHolder(false), false);
               rowExtent = Math.max(rowExtent, extent.value + this.padding * 2.0D);
               if (placedCell) {
                  ((RowState)this.rowStates.get(col)).placed = true;
               } else {
                  // An unfinished span forces another layout call and is retried from rowStates at
                  // the start of the next one.
                  advance = true;
                  ((RowState)this.rowStates.get(col)).placed = false;
                  this.cursor.pendingSpans = true;
               }

               // overflow counts the span's rows past this slice. For example, offset 1, rowSpan 4
               // and 3 placed rows give 2. One more row is owed when the last placed row was cut
               // rather than advanced. The cursor stores it as the cell's span limit for the next
               // call.
               int overflow = offset + cell.getRowSpan() - this.cursor.placedRows;
               if (this.cursor.placedRows > this.cursor.currentRow - this.cursor.startRow) {
                  ++overflow;
               }

               if (overflow > 0) {
                  this.cursor.setSpanLimit(modelRow, col, overflow);
                  ((RowState)this.rowStates.get(col)).placed = false;
                  this.cursor.pendingSpans = true;
               }
            }

            ((RowState)this.rowStates.get(col)).row = modelRow;
         }
      }

      // Builds the model copy for this slice: each placed row is copied and gets a cell per result
      // style. Width is the sum of the columns it spans, and height is the sum of its spanned rows
      // that are not type 1, capped at the placed rows.
      if (this.cursor.placedRows > 0) {
         this.result = this.model.copy();
         double heightSum = 0.0D;

         int remainingSpan;
         for(j = 0; j < this.cursor.placedRows; ++j) {
            int rowIndex = this.cursor.startRow + j;
            // When only carried spans produced the single row, the model row index is taken one
            // before the cursor's start row.
            if (this.cursor.pendingSpans && pendingRows == 0 && spanExtent > 0.0D) {
               --rowIndex;
            }

            RowModel modelRow = this.model.getRow(rowIndex);
            if (modelRow != null) {
               RowModel rowCopy = modelRow.copy();
               heightSum += this.layoutResult.getRowHeight(j);
               this.result.addRow(rowCopy);
               remainingSpan = 0;

               for(int column = 0; column < this.layoutResult.getColumnCount(); ++column) {
                  Style style = this.layoutResult.getCell(j, column);
                  if (this.layoutResult.getRowType(j) != 1) {
                     rowCopy.setHeight(this.layoutResult.getRowHeight(j));
                  }

                  // remainingSpan counts down across the columns a previous cell spans. Styles
                  // inside that range that produced no content node are removed, so they do not
                  // become duplicate cells.
                  if (style != Style.NONE && remainingSpan > 0 && style.getNode() == null) {
                     style = Style.NONE;
                     this.layoutResult.removeCell(j, column);
                  }

                  if (style != Style.NONE) {
                     cell = rowCopy.addCell();
                     double sumHeights = 0.0D;

                     for(int n = 0; n < style.getScale(); ++n) {
                        sumHeights += this.layoutResult.getColumnWidth(column + n);
                     }

                     double sumRows = 0.0D;
                     int k = Math.min(style.getZoom(), this.cursor.placedRows - j);

                     for(int n = 0; n < k; ++n) {
                        if (this.layoutResult.getRowType(j + n) != 1) {
                           sumRows += this.layoutResult.getRowHeight(j + n);
                        }
                     }

                     cell.setWidth(sumHeights);
                     if (sumRows != 0.0D) {
                        cell.setHeight(sumRows);
                     }

                     cell.setPadding(style.getPadding());
                     cell.setLimit(style.getLimit());
                     remainingSpan = style.getScale();
                     cell.setColSpan(remainingSpan);
                     cell.setRowSpan(k);
                     if (style.isColorSet()) {
                        cell.setForeground(style.getForeground());
                     }

                     CellContent content = style.getFont();
                     // The content is moved from the style to the new cell and the style's
                     // reference is cleared, so only the result model holds it.
                     style.setFont((CellContent)null);
                     cell.setText(style.getText());
                     cell.setContent(content);
                  }

                  --remainingSpan;
               }
            }
         }

         // The result is trimmed from the full row count set in buildResult to the rows actually
         // placed. Unless the table height type is 1, the copy's height becomes the placed rows'
         // total with type 2.
         this.layoutResult.setRowCount(this.cursor.placedRows);
         if (this.result.getHeightType() != 1) {
            this.result.setHeight(heightSum, 2);
         }

         resultHolder.value = this.layoutResult;
      } else {
         resultHolder.value = null;
      }

      this.cursor.end();
      return advance;
   }

   /**
    * Computes the table's outer width from the resolved column sizes. It adds the outer border
    * (borderWidth × 1.5), one spacing.x, and then each column plus a spacing.x. For example,
    * border 2, spacing 1 and columns 100 and 50 give 3 + 1 + 101 + 51 = 156.
    */
   public double measureHeight() {
      this.ensureComputed();
      double borderTotal = this.borderWidth * 2.0D * 0.75D;
      double padMargin = this.borderWidth > 0.0D ? 2.0D : 0.0D;
      double spacingA = this.spacing.x;
      double total = borderTotal + spacingA;

      for(int i = 0; i < this.columnCount; ++i) {
         Track track = (Track)this.columns.get(i);
         total += track.size + spacingA;
      }

      return total;
   }
}

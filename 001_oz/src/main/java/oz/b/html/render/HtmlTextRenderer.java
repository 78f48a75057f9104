/*
 * Turns a parsed HTML element tree into a layout tree of blocks, text runs and tag elements, and
 * also offers a static pass that flattens the same tree into plain text. render resets the
 * per-pass state, pushes a root DocumentBlock and walks the tree recursively through renderNode.
 * For each element, renderNode builds a RenderFrame, reads the inline style attribute, runs the
 * handler registered for the tag, applies the style properties to the current font and block,
 * renders the children, and then pops whatever the frame pushed. The handler table and the
 * ignored-tag set are static and shared by all instances, while the node stack, the render context
 * and lastTagName belong to one renderer and are replaced on each render call.
 */
package oz.b.html.render;

import java.util.Iterator;

import oz.Accessor;
import oz.ApiContext;
import oz.OZ;
import oz.client.shape.ShapeComponent;
import oz.client.graphics.ColorUtil;
import oz.util.TextBuilder;
import oz.text.html.dom.HtmlElement;
import oz.text.html.dom.HtmlNode;
import oz.text.html.dom.HtmlText;
import oz.text.html.render.model.CellContent;
import oz.report.html.render.model.CellModel;
import oz.text.html.render.model.CellStyle;
import oz.text.html.render.layout.DocumentBlock;
import oz.text.html.render.layout.TagElement;
import oz.text.html.render.layout.TextRun;

public class HtmlTextRenderer {
   /**
    * Maps upper-case tag names to their handlers. It is filled once by the static block, so
    * lookups are case-sensitive and a lower-case "p" finds no handler.
    */
   private static final Accessor tagHandlers;

   /**
    * Stack of layout nodes that receive new children. Its root is the DocumentBlock returned by
    * render, and each renderNode pops exactly what its frame pushed.
    */
   private NodeStack nodeStack = new NodeStack();
   /**
    * Created by render for each pass and used by renderNode for the current style. renderNode is
    * only reached through render, so this is never read before it is set.
    */
   private RenderContext context;
   /**
    * Handed out by getStyleMap; none of the code here writes to it.
    */
   private Accessor styleMap = new Accessor();
   private Accessor counters = new Accessor();
   /**
    * Lower-case names of tags with no handler whose children are skipped entirely in both render
    * passes.
    */
   private static final Accessor ignoredTags = new Accessor();
   /**
    * Last non-empty tag name other than FONT that renderNode visited. Handled tags are stored
    * upper-case and all others lower-case.
    */
   private String lastTagName = "";

   /**
    * Only stored and returned here; no rendering step reads it.
    */
   private ShapeComponent currentShape;
   /**
    * Copied into every RenderFrame together with trimTrailing.
    */
   private boolean trimLeading = false;
   private boolean trimTrailing = false;
   /**
    * When false, a trailing run of root-level BR tags produces plain BR tag elements instead of
    * nothing.
    */
   private boolean insertBreaks = true;

   /**
    * Public and copied onto the DocumentBlock at the start of each render; it defaults to -1.
    */
   public int indentLevel = -1;

   /**
    * Upper-case list-related tag names that isListTag compares against with exact, case-sensitive
    * equality.
    */
   private static final String[] listTagNames = {
      "OL", "UL", "LI", "DL", "DD", "DT"
   };

   private static final TagHandler paragraphHandler = new ParagraphHandler();
   private static final TagHandler lineBreakHandler = new LineBreakHandler();
   private static final TagHandler boldHandler = new BoldHandler();
   private static final TagHandler italicHandler = new ItalicHandler();
   private static final TagHandler underlineHandler = new UnderlineHandler();
   private static final TagHandler strikeHandler = new StrikeHandler();
   private static final TagHandler fontHandler = new FontHandler();
   private static final TagHandler tableHandler = new TableHandler();
   private static final TagHandler rowHandler = new TableRowHandler();
   /**
    * TD and TH are registered through these two handlers in createTagHandlers; the field names do
    * not match the keys they are stored under.
    */
   private static final TagHandler cellHandler = new BlockEndHandler();
   private static final TagHandler headerCellHandler = new LineEndHandler();
   private static final TagHandler blockHandler = new DivHandler();
   private static final TagHandler unorderedListHandler = new UnorderedListHandler();
   private static final TagHandler orderedListHandler = new OrderedListHandler();
   /**
    * Package-visible bullet glyphs: a filled circle, a hollow circle and a filled square.
    */
   static final String[] bulletSymbols = {"\u25cf", "\u25cb", "\u25a0"};
   private static final TagHandler listItemHandler = new ListItemHandler();
   private static final TagHandler definitionListHandler = new DefinitionListHandler();
   private static final TagHandler definitionTermHandler = new DefinitionTermHandler();
   private static final TagHandler definitionDataHandler = new DefinitionDataHandler();
   private static final TagHandler superscriptHandler = new SuperscriptHandler();
   private static final TagHandler subscriptHandler = new SubscriptHandler();
   private static final TagHandler imageHandler = new ImageHandler();
   private static final TagHandler spanHandler = new SpanHandler();

   static {
      // Static fields initialise in textual order, so this block must stay below the handler
      // fields; moved above them, createTagHandlers would store null handlers.
      tagHandlers = createTagHandlers();
      // Keys are lower-case because only tags without a handler, which have already been
      // lower-cased, are checked against this set.
      ignoredTags.put("title", 0);
      ignoredTags.put("script", 0);
      ignoredTags.put("style", 0);
      ignoredTags.put("applet", 0);
      ignoredTags.put("object", 0);
      ignoredTags.put("param", 0);
   }

   public void setShape(ShapeComponent shape) {
      this.currentShape = shape;
   }

   public ShapeComponent getShape() {
      return this.currentShape;
   }

   public void setTrimLeading(boolean trimLeading) {
      this.trimLeading = trimLeading;
   }

   public void setTrimTrailing(boolean trimTrailing) {
      this.trimTrailing = trimTrailing;
   }

   public void setInsertBreaks(boolean insertBreaks) {
      this.insertBreaks = insertBreaks;
   }

   /**
    * Returns the value left by the most recent render; during a render it is the sentinel set at
    * the start.
    */
   public String getLastTagName() {
      return this.lastTagName;
   }

   /**
    * Runs one full pass: fresh context, fresh stack, then a recursive walk from root. Only the
    * root's direct children get BR-run collapsing, because recursive calls pass false.
    */
   public DocumentBlock render(HtmlElement root, RenderOptions options) {
      // A sentinel that no real tag name matches, so code can tell that no tag has been seen yet
      // in this pass.
      this.lastTagName = "__HTML_BEGIN__";
      // A new context per call keeps styles pushed in an earlier pass from leaking into this one.
      this.context = new RenderContext(options);
      // The document takes the context's starting style, so its defaults come from the options
      // passed in.
      DocumentBlock document = new DocumentBlock(this.context.currentStyle());
      document.setIndentLevel(this.indentLevel);
      // The stack is rebuilt with the document as its root; every block pushed later nests under
      // it.
      this.nodeStack = new NodeStack();
      this.nodeStack.push(document);

      try {
         this.renderNode(root, (HtmlNode)null, (HtmlNode)null, true);
      } catch (Exception e) {
         e.getStackTrace();
         // A pass that fails returns no document (null) and leaves no blocks on the stack.
         this.nodeStack = new NodeStack();
      }

      // Returns the stack root. After a normal pass this is the document pushed above, because
      // every frame pops what it pushed.
      return (DocumentBlock)this.nodeStack.getRoot();
   }

   public Accessor getStyleMap() {
      return this.styleMap;
   }

   /**
    * Item counters of the ordered lists rendered, keyed by their OL element.
    */
   Accessor counters() {
      return this.counters;
   }

   /**
    * Renders one element and, recursively, its children into the top of nodeStack. previous and
    * next are its sibling neighbours, and collapseBreaks turns on the scan of BR runs among this
    * element's direct children.
    */
   private void renderNode(HtmlElement element, HtmlNode previous, HtmlNode next, boolean collapseBreaks) {
      // The frame carries this element's styles, its neighbours and counters of the nodes and
      // styles it pushes; the pops at the end depend on those counters.
      RenderFrame frame = new RenderFrame(this, element, previous, next, this.context, this.nodeStack, this.trimLeading, this.trimTrailing);
      HtmlElement previousElement = null;
      String tagName = element.getTagName();
      HtmlElement previousSibling = null;
      if(previous != null && previous.isElement()) {
         previousSibling = (HtmlElement)previous;
      }

      boolean ignored = false;
      // Must run before flagFontChange and the handler, which both read the parsed styles from the
      // frame.
      parseStyle(frame);
      frame.setNodesAdded(false);
      // Taken before flagFontChange and the handler so that any node either of them pushes marks
      // the frame as having added nodes.
      int pushedBefore = frame.getPushedNodeCount();
      // Pushes a new style before the handler runs when a font-related property is present, so the
      // handler and applyInlineStyles work on that new style.
      flagFontChange(frame);
      if(tagHandlers.containsKey(tagName)) {
         ((TagHandler)tagHandlers.get(element.getTagName())).handle(frame);
      } else {
         // Only unhandled tags get the previous sibling element as their starting previousElement;
         // for handled tags it starts as null.
         previousElement = previousSibling;
         // Lower-casing here means lastTagName and the style's tag name store unhandled tags in
         // lower case and handled tags in upper case.
         tagName = tagName.toLowerCase();
         if(tagName.length() > 0 && ignoredTags.containsKey(tagName)) {
            ignored = true;
         }
      }

      // nodesAdded is true only when the pushed-node count grew during this call, for example when
      // a handler opened a new block.
      if(pushedBefore < frame.getPushedNodeCount()) {
         frame.setNodesAdded(true);
      }

      // Runs after the handler, so inline styles are written into whatever style and block the
      // handler made current.
      applyInlineStyles(frame);
      // The tag name is stamped on the style even when the tag is ignored; only the children are
      // skipped.
      frame.getFontContext().currentStyle().setTagName(tagName);
      if(frame.appliesToBlock()) {
         frame.getBlockContext().getCurrentBlock().getContext().setTagName(tagName);
      }

      // For ignored tags such as script or style, nothing inside the element is rendered,
      // including text.
      if(!ignored) {
         if(!tagName.equals("") && !tagName.equals("FONT")) {
            this.lastTagName = tagName;
         }

         Object lastChild = null;

         // Children are visited in order. Each one gets the next sibling as its look-ahead, except
         // a BR rendered from a run, which gets this element's own next.
         for(int index = 0; index < element.getChildren().size(); ++index) {
            Object child = element.getChildren().get(index);
            HtmlNode nextNode = null;
            // nextNode stays null for the last child.
            if(element.getChildren().count() > index + 1) {
               nextNode = (HtmlNode)element.getChildren().get(index + 1);
            }

            // Non-empty text goes straight onto the current top of the stack, using the style in
            // effect at this moment.
            if(child instanceof HtmlText) {
               String text = ((HtmlText)child).getText();
               if(text.length() > 0) {
                  this.nodeStack.peek().addChild(new TextRun(text, this.context.currentStyle()));
                  // After a text child, previousElement becomes ApiContext.current().textNode, not
                  // the last element, so the following sibling sees that value as its neighbour.
                  previousElement = ApiContext.current().textNode;
               }
            }

            if(child instanceof HtmlElement) {
               // a run of consecutive BR tags is rendered once, at the first BR that precedes other content
               if(collapseBreaks && ((HtmlElement)child).getTagName().equals("BR")) {
                  // For a BR that is not the last child, the loop scans forward past further BRs.
                  // The BR is rendered once a non-BR sibling is found, so every BR in a run that
                  // is eventually followed by content gets rendered. Example: BR, BR, "x" renders
                  // both BRs.
                  if(index != element.getChildren().count() - 1) {
                     int offset = 1;
                     while(element.getChildren().count() > index + offset) {
                        Object following = element.getChildren().get(index + offset++);
                        if(!(following instanceof HtmlElement)) {
                           this.renderNode((HtmlElement)child, previousElement, next, false);
                           break;
                        }

                        if(!((HtmlElement)following).getTagName().equals("BR")) {
                           this.renderNode((HtmlElement)child, previousElement, next, false);
                           break;
                        }

                        // The scan reached the last child and found only BRs. These BRs are never
                        // handed to the handler; when insertBreaks is false, a plain BR tag
                        // element is added instead for each step that reaches the end.
                        if(!this.insertBreaks && element.getChildren().count() == index + offset) {
                           TagElement breakElement = new TagElement(this.context.currentStyle(), false);
                           breakElement.setTagName("BR");
                           this.nodeStack.peek().addChild(breakElement);
                        }
                     }
                  } else if(!this.insertBreaks && previousElement != null && previousElement.getTagName().equals("BR")) {
                     // Last child is a BR that follows another BR: it is not rendered through the
                     // handler, and only a plain BR element is added when insertBreaks is false.
                     TagElement breakElement = new TagElement(this.context.currentStyle(), false);
                     breakElement.setTagName("BR");
                     this.nodeStack.peek().addChild(breakElement);
                  }
               } else {
                  // Only the root call collapses BR runs; deeper levels pass false, so every
                  // nested BR goes through its handler.
                  this.renderNode((HtmlElement)child, previousElement, nextNode, false);
               }

               // Set to the child even when a BR in a trailing run was skipped, so the next BR
               // sees the previous one.
               previousElement = (HtmlElement)child;
            }
         }
      }

      int count;
      // Pops exactly the nodes this frame pushed, so siblings and the parent keep adding to the
      // same block they had before this element.
      for(count = 0; count < frame.getPushedNodeCount(); ++count) {
         this.nodeStack.pop();
      }

      // Also balances styles: every style pushed by flagFontChange or a handler for this element
      // is removed before the caller's next child.
      for(count = 0; count < frame.getPushedStyleCount(); ++count) {
         this.context.popStyle();
      }

      // Set again after the children, so when this call returns lastTagName names this element
      // rather than its last descendant.
      if(!tagName.equals("") && !tagName.equals("FONT")) {
         this.lastTagName = tagName;
      }

   }

   /**
    * Plain-text version of the walk that runs no handlers or styles. Block-level tags add a
    * newline and table cells add a space, but only when text already exists. Example: an unhandled
    * root holding P "a" and P "b" yields "a\nb", because the first P finds the builder empty.
    */
   public static void renderText(TextBuilder builder, HtmlElement node, HtmlNode previous, HtmlNode next, boolean collapseBreaks) {
      HtmlElement previousElement = null;
      String tagName = node.getTagName();
      HtmlElement previousSibling = null;
      if(previous != null && previous.isElement()) {
         previousSibling = (HtmlElement)previous;
      }

      boolean ignored = false;
      // Membership only decides lower-casing and the ignore check. The upper-case comparisons
      // below therefore match only tags that have handlers, which all of the listed names do.
      if(!tagHandlers.containsKey(tagName)) {
         previousElement = previousSibling;
         tagName = tagName.toLowerCase();
         if(tagName.length() > 0 && ignoredTags.containsKey(tagName)) {
            ignored = true;
         }
      }

      if(!ignored) {
         // Separators are written before the element's content, never after, so the builder never
         // gets a leading separator or one at the end.
         if(!tagName.equals("BR") && !tagName.equals("DIV") && !tagName.equals("P") && !tagName.equals("UL") && !tagName.equals("OL") && !tagName.equals("LI") && !tagName.equals("DL") && !tagName.equals("TR")) {
            if(tagName.equals("TH") || tagName.equals("TD")) {
               if(builder.length() > 0) {
                  builder.append(' ');
               }
            }
         } else if(builder.length() > 0) {
            builder.append('\n');
         }

         Object lastChild = null;

         for(int i = 0; i < node.getChildren().size(); ++i) {
            Object child = node.getChildren().get(i);
            HtmlNode nextNode = null;
            if(node.getChildren().count() > i + 1) {
               nextNode = (HtmlNode)node.getChildren().get(i + 1);
            }

            if(child instanceof HtmlText) {
               String text = ((HtmlText)child).getText();
               if(text.length() > 0) {
                  // Text is appended exactly as given, with no whitespace collapsing.
                  builder.append(text);
                  previousElement = ApiContext.current().textNode;
               }
            }

            if(child instanceof HtmlElement) {
               // Same BR-run scan as renderNode, but a trailing run of BRs at the root writes
               // nothing, whatever insertBreaks is set to.
               if(collapseBreaks && ((HtmlElement)child).getTagName().equals("BR")) {
                  if(i != node.getChildren().count() - 1) {
                     for(int offset = 1; node.getChildren().count() > i + offset; ++offset) {
                        Object following = node.getChildren().get(i + offset);
                        if(!(following instanceof HtmlElement)) {
                           renderText(builder, (HtmlElement)child, previousElement, next, false);
                           break;
                        }

                        if(!((HtmlElement)following).getTagName().equals("BR")) {
                           renderText(builder, (HtmlElement)child, previousElement, next, false);
                           break;
                        }
                     }
                  }
               } else {
                  // Nested calls pass false, so BR collapsing applies only to the direct children
                  // of the element given by the caller.
                  renderText(builder, (HtmlElement)child, previousElement, nextNode, false);
               }

               previousElement = (HtmlElement)child;
            }
         }
      }

   }

   /**
    * Returns true only when the element's tag name is exactly one of the upper-case list names; a
    * null element returns false.
    */
   public static boolean isListTag(HtmlElement element) {
      if(element == null) {
         return false;
      } else {
         String[] names = listTagNames;

         for(int i = 0; i < names.length; ++i) {
            if(names[i].equals(element.getTagName())) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Fills the frame's style map with the name and value pairs that StyleParser reads from the
    * style attribute; an empty attribute adds nothing.
    */
   private static void parseStyle(RenderFrame frame) {
      String style = (String)frame.getElement().getAttributes().get("style");
      if(OZ.isEmpty(style)) {
      } else {
         Accessor styles = frame.getStyles();

         // The put in the loop's update clause stores each pair right after parser.next() reports
         // it, until the parser runs out.
         for(StyleParser parser = new StyleParser(style); parser.next(); styles.put(parser.getName(), parser.getValue())) {
            ;
         }

      }
   }

   /**
    * Rebuilds a style string from the raw attribute, keeping only the properties still present in
    * the frame's map. Properties removed earlier, such as a cell's width and height, drop out.
    * Example: "width:50%;color:red" with width removed gives "color:red".
    */
   private static String serializeStyle(RenderFrame frame) {
      String style = (String)frame.getElement().getAttributes().get("style");
      if(OZ.isEmpty(style)) {
         return "";
      } else {
         Accessor styles = frame.getStyles();
         TextBuilder builder = new TextBuilder();
         StyleParser parser = new StyleParser(style);

         // Properties keep the order of the original attribute and are joined with ';' and no
         // spaces.
         while(parser.next()) {
            String name = parser.getName();
            if(styles.containsKey(name)) {
               if(builder.length() > 0) {
                  builder.append(';');
               }

               builder.append(name);
               builder.append(':');
               String quoted = "";
               // Double quotes inside a value become single quotes.
               builder.append(OZ.replace(parser.getValue(), "\"", "'"));
            }
         }

         return builder.toString();
      }
   }

   /**
    * Decides whether this element needs its own style pushed. Only font-family, font-size, color,
    * line-height, font-weight and background-color trigger it; other properties, or none, push
    * nothing.
    */
   private static void flagFontChange(RenderFrame frame) {
      Accessor styles = frame.getStyles();
      if(styles.size() == 0) {
      } else if(!styles.containsKey("font-family") && !styles.containsKey("font-size") && !styles.containsKey("color") && !styles.containsKey("line-height") && !styles.containsKey("font-weight") && !styles.containsKey("background-color")) {
      } else {
         // renderNode later calls context.popStyle once for each style the frame reports as
         // pushed.
         frame.pushStyle();
      }
   }

   /**
    * Applies the frame's parsed properties to the current font style and, for some of them, to the
    * current block. Names are matched without regard to case, and any property not listed is
    * ignored here.
    */
   private static void applyInlineStyles(RenderFrame frame) {
      Accessor styles = frame.getStyles();
      if(styles.size() == 0) {
      } else {
         boolean appliesToBlock = frame.appliesToBlock();
         Iterator keys = styles.keySet().iterator();

         // This outer loop runs only once and returns when the keys are used up; each continue
         // below goes to the next property.
         while(true) {
            String value;
            while(keys.hasNext()) {
               String name = (String)keys.next();
               value = (String)styles.get(name);
               if(OZ.compareIgnoreCase(name, "font-size") == 0) {
                  Boolean explicitSize = Boolean.valueOf(false);
                  double size = 1.0D;
                  String keyword = value.toLowerCase();
                  // size keywords scale the default font size; anything else is read as a length
                  if(keyword.equals("xx-small")) {
                     if(frame.usesPointScale()) {
                        size = 5.333333333333333D;
                     } else if(frame.usesLegacySizes()) {
                        size = 10.0D;
                     } else {
                        size = 9.0D;
                     }
                  } else if(keyword.equals("x-small")) {
                     if(frame.usesPointScale()) {
                        size = 10.666666666666666D;
                     } else if(frame.usesLegacySizes()) {
                        size = 14.0D;
                     } else {
                        size = 13.0D;
                     }
                  } else if(keyword.equals("small")) {
                     if(frame.usesPointScale()) {
                        size = 16.0D;
                     } else {
                        size = 16.0D;
                     }
                  } else if(keyword.equals("medium")) {
                     if(frame.usesPointScale()) {
                        size = 21.333333333333332D;
                     } else {
                        size = 18.0D;
                     }
                  } else if(keyword.equals("large")) {
                     if(frame.usesPointScale()) {
                        size = 26.666666666666668D;
                     } else {
                        size = 24.0D;
                     }
                  } else if(keyword.equals("x-large")) {
                     if(frame.usesPointScale()) {
                        size = 32.0D;
                     } else {
                        size = 32.0D;
                     }
                  } else if(keyword.equals("xx-large")) {
                     if(frame.usesPointScale()) {
                        size = 37.333333333333336D;
                     } else {
                        size = 48.0D;
                     }
                  } else {
                     explicitSize = Boolean.valueOf(true);
                  }

                  // A value that is not a size keyword is treated as a length and converted by
                  // StyleValues.toPoints; the cast to int drops any fraction.
                  if(explicitSize.booleanValue()) {
                     frame.getFontContext().currentStyle().setFontSize((int)StyleValues.toPoints(value));
                  } else {
                     // A keyword scales the default font size by the keyword's value over 16.
                     // Example: with no point scale, "large" gives 24/16 = 1.5, so a default size
                     // of 10 becomes round(15) = 15.
                     frame.getFontContext().currentStyle().setFontSize((int)OZ.round(frame.getFontContext().getDefaultFont().getFontSize() * (size / 16.0D)));
                  }

                  if(appliesToBlock) {
                     // The block copy is updated only when the frame applies to the block, so a
                     // block's size does not change because of an inline span.
                     frame.getBlockContext().getCurrentBlock().getContext().setFontSize(frame.getFontContext().currentStyle().getFontSize());
                  }
               } else if(OZ.compareIgnoreCase(name, "font-family") == 0) {
                  // Only the first family in a list is kept; 44 is the char code of ','. Example:
                  // "'Arial', sans-serif" becomes "Arial".
                  int commaIndex = value.indexOf(44);
                  if(commaIndex >= 0) {
                     value = value.substring(0, commaIndex);
                  }

                  // Quotes and surrounding spaces are removed after the cut; if nothing is left,
                  // the family is not changed.
                  value = OZ.replace(value, "'", "");
                  value = OZ.replace(value, "\"", "");
                  value = OZ.trim(value);
                  if(!OZ.isEmpty(value)) {
                     frame.getFontContext().currentStyle().setFontFamily(value);
                  }
               } else if(OZ.compareIgnoreCase(name, "color") == 0) {
                  String colorValue = OZ.trim(value);
                  if(!OZ.isEmpty(colorValue)) {
                     int color = -1;
                     String lower = colorValue.toLowerCase();
                     int rgbIndex = lower.indexOf("rgb");
                     if(rgbIndex >= 0) {
                        // For an rgb form, the text between "rgb(" and the last character is
                        // passed on. Example: "rgb(10,20,30)" passes "10,20,30".
                        color = ColorUtil.parseRgb(lower.substring(rgbIndex + 4, lower.length() - 1));
                     } else {
                        color = StyleValues.parseColor(lower);
                     }

                     frame.getFontContext().currentStyle().setColor(color);
                  }
               } else if(OZ.compareIgnoreCase(name, "line-height") == 0) {
                  String lineHeight = OZ.trim(value);
                  // A value ending in a digit is taken as a plain number, for example "1.5", and
                  // is stored with the true flag.
                  if(!OZ.isEmpty(lineHeight) && Character.isDigit(lineHeight.charAt(lineHeight.length() - 1))) {
                     frame.getFontContext().currentStyle().setFixedLineHeight(OZ.toDouble(lineHeight), true);
                     continue;
                  }

                  // Values that end in a unit are applied only when StyleValues reports unit code
                  // 2; all other units leave the line height unchanged.
                  int unit = StyleValues.getUnit(lineHeight);
                  if(unit == 2) {
                     frame.getFontContext().currentStyle().setFixedLineHeight(StyleValues.toPoints(lineHeight), false);
                  }
               } else if(OZ.compareIgnoreCase(name, "text-align") == 0) {
                  // An alignment the block already has, meaning any value other than 0, is kept;
                  // this style only fills in one that is unset. It always targets the current
                  // block, whether or not the frame applies to the block.
                  if(frame.getBlockContext().getCurrentBlock().getAlignment() != 0) {
                     continue;
                  }

                  frame.getBlockContext().getCurrentBlock().setAlignment(StyleValues.parseAlign(value));
               } else if(OZ.compareIgnoreCase(name, "font-weight") == 0) {
                  String weight = OZ.trim(value);
                  // Only the word "bold", in any case, sets bold; every other value, including
                  // numeric weights, clears it.
                  boolean bold = OZ.compareIgnoreCase(weight, "bold") == 0;
                  frame.getFontContext().currentStyle().setBold(bold);
                  if(appliesToBlock) {
                     frame.getBlockContext().getCurrentBlock().getContext().setBold(bold);
                  }
               } else if(OZ.compareIgnoreCase(name, "background-color") == 0) {
                  String colorValue = OZ.trim(value);
                  if(OZ.isEmpty(colorValue)) {
                     continue;
                  }

                  int color = -1;
                  String lower = colorValue.toLowerCase();
                  int rgbIndex = lower.indexOf("rgb");
                  if(rgbIndex >= 0) {
                     color = ColorUtil.parseRgb(lower.substring(rgbIndex + 4, lower.length() - 1));
                  } else {
                     color = StyleValues.parseColor(lower);
                  }

                  // The colour is computed for every element but is stored only for FONT and SPAN,
                  // since the comparison is case-sensitive and upper-case.
                  value = frame.getElement().getTagName();
                  if(value.equals("FONT") || value.equals("SPAN")) {
                     frame.getFontContext().currentStyle().setBackgroundColor(color);
                  }
               }
            }

            return;
         }
      }
   }

   /**
    * Fills a table cell model from the element's attributes and inline styles, using the table's
    * cellStyle as the fallback for border colours and widths. In each pair, the attribute is read
    * first and the inline style second, so a style value replaces the attribute value.
    */
   static final void applyCellStyle(RenderFrame frame, CellStyle cellStyle, CellModel cell) {
      CellContent content = new CellContent(frame.getFontContext().currentStyle());
      cell.setContent(content);
      // A missing align attribute is still passed to parseAlign; an inline text-align applied
      // later replaces the result.
      String align = OZ.trim((String)frame.getElement().getAttributes().get("align"));
      cell.setAlign(StyleValues.parseAlign(align));
      content.setAlignment(StyleValues.parseAlign(align));
      cell.setVerticalAlign(StyleValues.parseVerticalAlign(OZ.trim((String)frame.getElement().getAttributes().get("valign"))));
      // The width attribute is applied first; an inline width below replaces it.
      String value = OZ.trim((String)frame.getElement().getAttributes().get("width"));
      if(!OZ.isEmpty(value)) {
         cell.setWidth(StyleValues.parseSize(value), StyleValues.getUnit(value));
      }

      if(frame.getStyles().containsKey("width")) {
         value = OZ.trim((String)frame.getStyles().get("width"));
         if(!OZ.isEmpty(value)) {
            cell.setWidth(StyleValues.parseSize(value), StyleValues.getUnit(value));
         }

         // Removed so that serializeStyle leaves width out of the cell's stored style string;
         // height is handled the same way.
         frame.getStyles().remove("width");
      }

      value = OZ.trim((String)frame.getElement().getAttributes().get("height"));
      if(!OZ.isEmpty(value)) {
         cell.setHeight(StyleValues.parseSize(value), StyleValues.getUnit(value));
      }

      if(frame.getStyles().containsKey("height")) {
         value = OZ.trim((String)frame.getStyles().get("height"));
         if(!OZ.isEmpty(value)) {
            cell.setHeight(StyleValues.parseSize(value), StyleValues.getUnit(value));
         }

         frame.getStyles().remove("height");
      }

      value = OZ.trim((String)frame.getElement().getAttributes().get("rowspan"));
      cell.setRowSpan((int)OZ.toDouble(value));
      value = OZ.trim((String)frame.getElement().getAttributes().get("colspan"));
      cell.setColSpan((int)OZ.toDouble(value));
      // The bgcolor attribute is set first; an inline background or background-color below
      // replaces it.
      value = OZ.trim((String)frame.getElement().getAttributes().get("bgcolor"));
      if(value != null && !OZ.isBlank(value)) {
         cell.setBackgroundColor(StyleValues.parseColor(value));
      }

      // bordercolor falls back when it is blank, while the light and dark variants below fall back
      // only when they are empty; all three fall back to the table's border colour.
      value = OZ.trim((String)frame.getElement().getAttributes().get("bordercolor"));
      cell.setBorderColor(OZ.isBlank(value)?cellStyle.getBorderColor():StyleValues.parseColor(value));
      value = OZ.trim((String)frame.getElement().getAttributes().get("bordercolorlight"));
      cell.setBorderColorLight(OZ.isEmpty(value)?cellStyle.getBorderColor():StyleValues.parseColor(value));
      value = OZ.trim((String)frame.getElement().getAttributes().get("bordercolordark"));
      cell.setBorderColorDark(OZ.isEmpty(value)?cellStyle.getBorderColor():StyleValues.parseColor(value));
      // Makes the new content the frame's current block before the border and alignment styles are
      // read.
      frame.setCurrentBlock(content);
      // hasBorder: any border property is set; hasBorderStyle: one that implies a visible border
      byte hasBorder = 0;
      // Stays 0 when only width properties are present; every other border property sets both
      // flags.
      byte hasBorderStyle = 0;
      String border = "";
      if(frame.getStyles().containsKey("border")) {
         border = (String)frame.getStyles().get("border");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderLeft = "";
      if(frame.getStyles().containsKey("border-left")) {
         borderLeft = (String)frame.getStyles().get("border-left");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderTop = "";
      if(frame.getStyles().containsKey("border-top")) {
         borderTop = (String)frame.getStyles().get("border-top");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderRight = "";
      if(frame.getStyles().containsKey("border-right")) {
         borderRight = (String)frame.getStyles().get("border-right");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderBottom = "";
      if(frame.getStyles().containsKey("border-bottom")) {
         borderBottom = (String)frame.getStyles().get("border-bottom");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      // Width-only properties mark a border as present but not a visible style, so they never set
      // the default width of 3.
      String borderWidth = "";
      if(frame.getStyles().containsKey("border-width")) {
         borderWidth = (String)frame.getStyles().get("border-width");
         hasBorder = 1;
      }

      String borderLeftWidth = "";
      if(frame.getStyles().containsKey("border-left-width")) {
         borderLeftWidth = (String)frame.getStyles().get("border-left-width");
         hasBorder = 1;
      }

      String borderRightWidth = "";
      if(frame.getStyles().containsKey("border-right-width")) {
         borderRightWidth = (String)frame.getStyles().get("border-right-width");
         hasBorder = 1;
      }

      String borderTopWidth = "";
      if(frame.getStyles().containsKey("border-top-width")) {
         borderTopWidth = (String)frame.getStyles().get("border-top-width");
         hasBorder = 1;
      }

      String borderBottomWidth = "";
      if(frame.getStyles().containsKey("border-bottom-width")) {
         borderBottomWidth = (String)frame.getStyles().get("border-bottom-width");
         hasBorder = 1;
      }

      String borderStyle = "";
      if(frame.getStyles().containsKey("border-style")) {
         borderStyle = (String)frame.getStyles().get("border-style");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderLeftStyle = "";
      if(frame.getStyles().containsKey("border-left-style")) {
         borderLeftStyle = (String)frame.getStyles().get("border-left-style");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderRightStyle = "";
      if(frame.getStyles().containsKey("border-right-style")) {
         borderRightStyle = (String)frame.getStyles().get("border-right-style");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderTopStyle = "";
      if(frame.getStyles().containsKey("border-top-style")) {
         borderTopStyle = (String)frame.getStyles().get("border-top-style");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderBottomStyle = "";
      if(frame.getStyles().containsKey("border-bottom-style")) {
         borderBottomStyle = (String)frame.getStyles().get("border-bottom-style");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderColor = "";
      if(frame.getStyles().containsKey("border-color")) {
         borderColor = (String)frame.getStyles().get("border-color");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderLeftColor = "";
      if(frame.getStyles().containsKey("border-left-color")) {
         borderLeftColor = (String)frame.getStyles().get("border-left-color");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderRightColor = "";
      if(frame.getStyles().containsKey("border-right-color")) {
         borderRightColor = (String)frame.getStyles().get("border-right-color");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderTopColor = "";
      if(frame.getStyles().containsKey("border-top-color")) {
         borderTopColor = (String)frame.getStyles().get("border-top-color");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      String borderBottomColor = "";
      if(frame.getStyles().containsKey("border-bottom-color")) {
         borderBottomColor = (String)frame.getStyles().get("border-bottom-color");
         hasBorder = 1;
         hasBorderStyle = 1;
      }

      if(hasBorder != 0) {
         // When the table itself has no border width, a style-bearing border property first sets
         // all sides to style "none" and width 3.0, and the specific values are applied on top.
         if(hasBorderStyle != 0 && cellStyle.getBorderWidth() == 0.0D) {
            cell.setBorderProperty("none", 4, 6);
            cell.setBorderWidth(3.0D);
         }

         // Side codes as used here: 4 all sides, 0 top, 1 right, 2 bottom, 3 left. Kind codes: 4
         // shorthand, 5 width, 6 style, 7 colour. They are applied in that order of kind, with all
         // sides before single sides; properties that are not set are passed as empty strings.
         cell.setBorderProperty(border, 4, 4);
         cell.setBorderProperty(borderLeft, 3, 4);
         cell.setBorderProperty(borderRight, 1, 4);
         cell.setBorderProperty(borderTop, 0, 4);
         cell.setBorderProperty(borderBottom, 2, 4);
         cell.setBorderProperty(borderWidth, 4, 5);
         cell.setBorderProperty(borderLeftWidth, 3, 5);
         cell.setBorderProperty(borderRightWidth, 1, 5);
         cell.setBorderProperty(borderTopWidth, 0, 5);
         cell.setBorderProperty(borderBottomWidth, 2, 5);
         cell.setBorderProperty(borderStyle, 4, 6);
         cell.setBorderProperty(borderLeftStyle, 3, 6);
         cell.setBorderProperty(borderRightStyle, 1, 6);
         cell.setBorderProperty(borderTopStyle, 0, 6);
         cell.setBorderProperty(borderBottomStyle, 2, 6);
         cell.setBorderProperty(borderColor, 4, 7);
         cell.setBorderProperty(borderLeftColor, 3, 7);
         cell.setBorderProperty(borderRightColor, 1, 7);
         cell.setBorderProperty(borderTopColor, 0, 7);
         cell.setBorderProperty(borderBottomColor, 2, 7);
      } else if(cellStyle.getBorderWidth() == 0.0D) {
         // With no border properties on the cell and a borderless table, the cell's border width
         // is forced to 0.
         cell.setBorderWidth(0.0D);
      }

      String property;
      if(frame.getStyles().containsKey("vertical-align")) {
         property = (String)frame.getStyles().get("vertical-align");
         cell.setVerticalAlign(StyleValues.parseVerticalAlign(property));
      }

      // An inline text-align replaces the align attribute on both the cell and its content.
      if(frame.getStyles().containsKey("text-align")) {
         property = (String)frame.getStyles().get("text-align");
         cell.setAlign(StyleValues.parseAlign(property));
         content.setAlignment(StyleValues.parseAlign(property));
      }

      if(frame.getStyles().containsKey("background-color") || frame.getStyles().containsKey("background")) {
         // background-color wins when both properties are present and it is not null; otherwise
         // the background shorthand is used.
         property = frame.getStyles().get("background-color") != null?(String)frame.getStyles().get("background-color"):(String)frame.getStyles().get("background");
         // "none" and "transparent" leave any bgcolor attribute colour in place.
         if(OZ.compareIgnoreCase(property, "none") != 0 && OZ.compareIgnoreCase(property, "transparent") != 0) {
            if(StyleValues.isColor(property)) {
               cell.setBackgroundColor(StyleValues.parseColor(property));
            } else {
               property = property.trim();
               if(!OZ.isEmpty(property)) {
                  int color;
                  String lower = property.toLowerCase();
                  int rgbIndex = lower.indexOf("rgb");
                  if(rgbIndex >= 0) {
                     color = ColorUtil.parseRgb(lower.substring(rgbIndex + 4, lower.length() - 1));
                  } else {
                     color = StyleValues.parseColor(lower);
                  }

                  cell.setBackgroundColor(color);
               }
            }
         }
      }

      // Stored last, after width and height have been removed from the frame's map, so the saved
      // string never contains them.
      property = serializeStyle(frame);
      cell.setStyle(property);
   }

   /**
    * Counts the element itself and each ancestor whose tag name exactly equals tagName. Example:
    * an LI inside two nested UL elements gives countTag(li, "UL") = 2.
    */
   static int countTag(HtmlElement tag, String tagName) {
      int count = 0;

      for(HtmlElement current = tag; current != null; current = current.getParent()) {
         if(current.getTagName().equals(tagName)) {
            ++count;
         }
      }

      return count;
   }

   private static final Accessor createTagHandlers() {
      Accessor handlers = new Accessor();
      handlers.put("P", paragraphHandler);
      handlers.put("BR", lineBreakHandler);
      handlers.put("FONT", fontHandler);
      handlers.put("DIV", blockHandler);
      handlers.put("B", boldHandler);
      handlers.put("STRONG", boldHandler);
      handlers.put("I", italicHandler);
      handlers.put("EM", italicHandler);
      handlers.put("U", underlineHandler);
      handlers.put("S", strikeHandler);
      handlers.put("STRIKE", strikeHandler);
      handlers.put("UL", unorderedListHandler);
      handlers.put("OL", orderedListHandler);
      handlers.put("LI", listItemHandler);
      handlers.put("DL", definitionListHandler);
      handlers.put("DT", definitionTermHandler);
      handlers.put("DD", definitionDataHandler);
      handlers.put("TABLE", tableHandler);
      handlers.put("TR", rowHandler);
      handlers.put("TH", headerCellHandler);
      handlers.put("TD", cellHandler);
      handlers.put("SUP", superscriptHandler);
      handlers.put("SUB", subscriptHandler);
      handlers.put("IMG", imageHandler);
      handlers.put("SPAN", spanHandler);
      return handlers;
   }

   /**
    * Gives code outside this class's private scope the same string that serializeStyle builds for
    * a frame.
    */
   static String access$2000(RenderFrame frame) {
      return serializeStyle(frame);
   }

}

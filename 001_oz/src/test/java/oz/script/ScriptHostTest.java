/*
 * Checks ScriptHost against shapes built in memory, without a server. Each test adds named shapes
 * to the template, calls prepare once so the scripts are ready, then fires events or runs scripts
 * and reads what they changed. The first test lays out copies of template shapes on a page: a
 * script fired on a copy reaches the other copies, not the template. Script failures are recorded
 * on the loader rather than thrown. Two tests round-trip a Page through write and read to check
 * what a script changed survives. JUnit builds a new instance per test, so the viewer, loader and
 * template fields start fresh each time.
 */
package oz.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.Accessor;
import oz.client.graphics.ColorUtil;
import oz.client.shape.BandComponent;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.FormField;
import oz.client.shape.GroupComponent;
import oz.client.shape.ImageShape2;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.MemoShape;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.RadioButtonComponent;
import oz.client.shape.ReportTemplate;
import oz.client.shape.Shape;
import oz.client.shape.control.FieldWidget;
import oz.client.shape.control.RadioWidget;
import oz.client.shape.control.TextWidget;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ReportViewer;
import oz.viewer.view.PageHolder;

class ScriptHostTest {

    private final ReportViewer viewer = new ReportViewer();
    private final DocumentLoader loader = new DocumentLoader(new PageHolder(null));
    /**
     * The template all scripts are prepared against and the owner of the shapes added to it.
     */
    private final ReportTemplate template = new ReportTemplate();

    /** a shape called name added to group, with the event script body for type */
    private static <T extends Shape> T add(GroupComponent group, T shape, String name, int type, String body) {
        // With a null body no script is set and type goes unused, as for Total and Other.
        shape.setName(name);
        if (body != null) {
            // with returns new properties, which must be assigned back to the shape.
            shape.properties = shape.properties.with(type, body);
        }
        group.addShape(shape);
        return shape;
    }

    @Test
    void clickOnALaidOutLabelRunsItsScriptOnThatCopy() {
        Node report = new Node();
        report.marker = template;
        template.addShape(report);
        BandComponent band = new BandComponent(report);
        report.addShape(band);
        ButtonElement label = add(band, new ButtonElement(band), "Label1", Shape.ON_CLICK,
                "this.SetText('clicked'); this.Total.SetText(_FormatNumber(1234.5, '#,##0.00'))");
        add(band, new ButtonElement(band), "Total", 0, null);
        add(band, new FormField(band), "Field1", Shape.ON_CLICK, "Label1.SetText(GetName() + ' pressed')");
        // Prepared after every template shape has been added and before the page copies are made.
        ScriptHost.forViewer(viewer).prepare(template, loader);

        // the layout puts copies of the template components on the page
        Page page = new Page();
        page.marker = template;
        ButtonElement labelCopy = (ButtonElement)label.copy(page);
        page.addShape(labelCopy);
        ButtonElement totalCopy = (ButtonElement)band.getShape(1).copy(page);
        page.addShape(totalCopy);
        FormField field = (FormField)band.getShape(2).copy(page);
        page.addShape(field);
        // Added straight to the page, with no template shape behind it.
        KeyboardTypeUtil amount = add(page, new KeyboardTypeUtil(page), "Amount", Shape.ON_VALUE_CHANGED,
                "Label1.SetText('typed ' + this.GetText())");

        labelCopy.fireEventScript(Shape.ON_CLICK, 0);
        // this is the copy, so the copy's text changes and, below, the template label keeps its
        // empty text.
        assertEquals("clicked", labelCopy.getText());
        // this.Total resolves to the page's copy; '#,##0.00' formats 1234.5 as "1,234.50".
        assertEquals("1,234.50", totalCopy.getText());
        assertEquals("", label.getText());

        // Clicking the widget runs Field1's OnClick; GetName() gives "Field1" and Label1 resolves
        // to the page copy.
        new FieldWidget(field, null, null).doClick();
        assertEquals("Field1 pressed", labelCopy.getText());
        TextWidget input = new TextWidget(amount, null, null);
        input.textComponent.setText("42");
        ((JTextField)input.textComponent).postActionEvent();
        assertEquals("42", amount.getText());
        assertEquals("typed 42", labelCopy.getText());
        // After all the events, no mode flag is left set and no script has failed.
        assertEquals(0, template.getModeFlags());
        assertFalse(loader.getScriptFailed());
    }

    @Test
    void boundValueRunsOnValueChangedAndTheReplyNamesTheChangedShapes() {
        KeyboardTypeUtil amount = add(template, new KeyboardTypeUtil(template), "Amount", Shape.ON_VALUE_CHANGED,
                "Total.SetText('total ' + this.GetText()); Other.GetText()");
        add(template, new ButtonElement(template), "Total", 0, null);
        add(template, new ButtonElement(template), "Other", 0, null);
        ScriptHost.forViewer(viewer).prepare(template, loader);

        // as DocumentLoader applies a bound value (bind key and value of the API run)
        template.changedShapes = new Accessor();
        BaseShape button = (BaseShape)template.findButton("Amount", true);
        button.beginUpdate(0);
        button.setInputValue("42");
        button.notifyChanged(0);
        button.endUpdate(0);

        assertEquals("total 42", ((ButtonElement)template.getShape(1)).getText());
        // The script only reads Other, so it is absent: reading a shape does not record it as
        // changed.
        assertEquals(Set.of("Amount", "Total"), template.changedShapes.keySet());
        // Each entry maps the name to the shape itself.
        assertEquals(amount, template.changedShapes.get("Amount"));
    }

    @Test
    void aRadioButtonTheUserChecksIsCheckedForItsScript() {
        RadioButtonComponent yes = add(template, new RadioButtonComponent(template), "Yes", Shape.ON_VALUE_CHANGED,
                "Answer.SetText('checked ' + this.IsChecked())");
        ButtonElement answer = add(template, new ButtonElement(template), "Answer", 0, null);
        ScriptHost.forViewer(viewer).prepare(template, loader);

        new RadioWidget(yes, null, null).doClick();
        // By the time the script runs the radio button is already checked, so IsChecked gives
        // true.
        assertEquals("checked true", answer.getText());
        assertTrue(yes.isChecked());
    }

    @Test
    void aRadioButtonAScriptChecksIsDrawnCheckedFromTheKeptPage() throws Exception {
        Page page = new Page();
        page.marker = template;
        ButtonElement yes = page.addInputComponent(52, "Yes");
        // Sized 60 by 20 to match the image painted below, with a white background so the dot's
        // black shows.
        yes.setWidth(60);
        yes.setHeight(20);
        yes.setBackgroundColor(0xffffff);
        Shape label = page.addDrawingComponent(44, "Label1");
        label.properties = label.properties.with(Shape.ON_CLICK, "Yes.SetChecked(true)");
        ScriptHost.forViewer(viewer).prepare(template, loader);
        // The click script checks Yes before the page is written.
        label.fireEventScript(Shape.ON_CLICK, 0);

        // kept as the e-form bot keeps a changed page, read back and drawn for export
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        page.write(new CJDataOutputStream(bytes), false, -1, -1, true);
        // Read back with the current stream version, as an e-form would keep it.
        Page kept = Page.read(0, null, new CJDataInputStream(new ByteArrayInputStream(bytes.toByteArray())), Page.STREAM_VERSION, false);
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        // Painted at scale 1, so image pixels match page coordinates.
        kept.paint(null, new ColorUtil(image.createGraphics()), kept, 1);
        // the dot in the middle of the circle
        assertEquals(0, image.getRGB(6, 10) & 0xffffff);
    }

    @Test
    void anImageMemoKeptOnAPageIsReadBackAsAnImageMemo() throws Exception {
        Page page = new Page();
        MemoShape memo = new MemoShape(page, false);
        // A memo that is not text; the test asserts it still reads back as not text.
        memo.setShapeType(44);
        page.addShape(memo);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        page.write(new CJDataOutputStream(bytes), false, -1, -1, true);
        Page kept = Page.read(0, null, new CJDataInputStream(new ByteArrayInputStream(bytes.toByteArray())), Page.STREAM_VERSION, false);
        assertFalse(((MemoShape)kept.getShape(0)).isText());
    }

    @Test
    void scriptErrorsAreReportedAndTheReportGoesOn() {
        // "this.SetText(" does not parse, so the failure is recorded already during prepare.
        ButtonElement broken = add(template, new ButtonElement(template), "Broken", Shape.ON_CLICK, "this.SetText(");
        ButtonElement label = add(template, new ButtonElement(template), "Label1", Shape.ON_CLICK, "this.NoSuchFunction()");
        ScriptHost.forViewer(viewer).prepare(template, loader);
        assertTrue(loader.getScriptFailed());
        // The message names the shape and event whose script failed; it is also the assertion's
        // failure text.
        assertTrue(loader.getScriptErrorMessage(false).contains("Broken.OnClick"), loader.getScriptErrorMessage(false));

        // A runtime error makes fireEventScript return null; the mode flags and event shape are
        // reset afterward.
        assertNull(label.fireEventScript(Shape.ON_CLICK, 0));
        assertTrue(loader.getScriptErrorMessage(false).contains("NoSuchFunction"), loader.getScriptErrorMessage(false));
        assertEquals(0, template.getModeFlags());
        assertNull(template.getEventShape());

        // Broken's script failed to prepare, yet Broken can still be called; the 7 from return
        // comes back as a Number.
        label.properties = label.properties.with(Shape.ON_CLICK, "Broken.SetText('still running'); return 7");
        assertEquals(7, ((Number)label.fireEventScript(Shape.ON_CLICK, 0)).intValue());
        assertEquals("still running", broken.getText());
    }

    @Test
    void signPadScriptsReachTheSignPadClass() {
        // No script is attached; the sign pad only has to be reachable by name from scripts.
        ImageShape2 pad = add(template, new ImageShape2(template), "SignPad1", 0, null);
        ScriptHost host = ScriptHost.forViewer(viewer);
        host.prepare(template, loader);

        // runScript returns the value of the last expression, first, read before the second call
        // changed the name.
        Object name = host.runScript(template, "test", "SignPad1.SetReusableSignName('kim');"
                + "var first = SignPad1.GetReusableSignName();"
                + "SignPad1.SetReusableSignName('lee', 'LoadOnly', false); first");

        assertEquals("OZCSignPadCmd", pad.getScriptObject(false).getClassName());
        assertEquals("kim", name);
        // The three-argument call stores its name as the shape's alt text.
        assertEquals("lee", pad.getAltText());
        assertFalse(loader.getScriptFailed());
    }

    @Test
    void aSignPadAnswersTheInputModesAScriptMadeAvailable() {
        add(template, new ImageShape2(template), "SignPad1", 0, null);
        ScriptHost host = ScriptHost.forViewer(viewer);
        host.prepare(template, loader);

        // The string the script set is the string it gets back.
        assertEquals("Sign,Keypad", host.runScript(template, "test", "SignPad1.SetAvailableSignInputMode('Sign,Keypad');"
                + " SignPad1.GetAvailableSignInputMode()"));
    }
}

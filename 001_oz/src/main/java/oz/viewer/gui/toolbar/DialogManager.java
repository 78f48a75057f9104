/*
 * Builds the viewer window's menu bar of five menus (file, view, go, form, help), each item
 * calling one action of the controller when chosen. Menu and item titles come from Labels by key,
 * so a key without text shows the key itself.
 */
package oz.viewer.gui.toolbar;

import javax.swing.JMenuBar;
import java.awt.event.ActionListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import oz.viewer.report.ViewerController;

/**
 * The viewer window's menu bar.
 */
public class DialogManager extends JMenuBar {

    public DialogManager(ViewerController controller) {
        JMenu file = menu("menu.file");
        item(file, "menu.file.open", e -> controller.open());
        item(file, "menu.file.save", e -> controller.save());
        item(file, "menu.file.print", e -> controller.print());
        item(file, "menu.file.pagesetup", e -> controller.pageSetup());
        file.addSeparator();
        item(file, "menu.file.close", e -> controller.close());
        // Exit goes to the controller's viewer (closeViewer) rather than to the controller itself.
        item(file, "menu.file.exit", e -> controller.viewer.closeViewer());
        JMenu view = menu("menu.view");
        item(view, "menu.view.zoomin", e -> controller.zoomIn());
        item(view, "menu.view.zoomout", e -> controller.zoomOut());
        // The false passed to this and the other view and paging actions is handed on unchanged;
        // its meaning lies in the controller.
        item(view, "menu.view.normal", e -> controller.viewNormal(false));
        item(view, "menu.view.fittowidth", e -> controller.viewFitToWidth(false));
        item(view, "menu.view.fittoframe", e -> controller.viewFitToFrame(false));
        view.addSeparator();
        item(view, "menu.view.singlepage", e -> controller.singlePage(false));
        item(view, "menu.view.continuous", e -> controller.continuous(false));
        view.addSeparator();
        item(view, "menu.view.tree", e -> controller.showTree());
        item(view, "menu.view.find", e -> controller.find());
        item(view, "menu.view.inputparam", e -> controller.inputParameters());
        JMenu go = menu("menu.go");
        item(go, "menu.go.first", e -> controller.firstPage(false));
        item(go, "menu.go.prev", e -> controller.prevPage());
        item(go, "menu.go.next", e -> controller.nextPage());
        item(go, "menu.go.last", e -> controller.lastPage(false));
        JMenu form = menu("menu.form");
        // The form items show the form variables INPUT_JSON, INPUT_XML and INVALID_INFO_JSON by
        // name.
        item(form, "menu.form.json", e -> controller.showFormVariable("INPUT_JSON"));
        item(form, "menu.form.xml", e -> controller.showFormVariable("INPUT_XML"));
        item(form, "menu.form.check", e -> controller.showFormVariable("INVALID_INFO_JSON"));
        JMenu help = menu("menu.help");
        item(help, "menu.help.help", e -> controller.showHelp());
        item(help, "menu.help.about", e -> controller.showAbout());
    }

    /**
     * Appends the menu to the bar as soon as it is made, so menus appear in the order menu is
     * called.
     */
    private JMenu menu(String key) {
        JMenu m = new JMenu(Labels.get(key));
        add(m);
        return m;
    }

    /**
     * Items are appended in call order, after any separators already added to the menu.
     */
    private void item(JMenu menu, String key, ActionListener action) {
        JMenuItem i = new JMenuItem(Labels.get(key));
        i.addActionListener(action);
        menu.add(i);
    }
}

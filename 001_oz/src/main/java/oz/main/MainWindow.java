package oz.main;

import javax.swing.JFrame;

/**
 * The desktop window of the viewer.
 */
public class MainWindow extends JFrame {
}

package Post.Global;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * A small undecorated window with the application's title, shown at once while the main window
 * loads; close removes it.
 */
public class SplashScreen {

    private final JWindow window = new JWindow();

    public SplashScreen(String title) {
        JLabel label = new JLabel(title, SwingConstants.CENTER);
        label.setFont(new Font("Arial", Font.BOLD, 18));
        label.setOpaque(true);
        label.setBackground(new Color(198, 234, 236));
        label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        window.getContentPane().add(label);
        window.setSize(320, 120);
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    public void close() {
        window.dispose();
    }
}

package Post.Global;

import javax.swing.JOptionPane;

/**
 * Modal message dialogs of the application, and the exit message that shows how many
 * translations have been evaluated before the program ends.
 */
public class MessageBox {

    private static final String TITLE = "Postediting Evaluation";

    private final Int safed;
    private final Int total;

    public MessageBox(Int safed, Int total) {
        this.safed = safed;
        this.total = total;
    }

    /**
     * Asks a Yes/No question; 0 means Yes.
     */
    public static int showDialog(String message) {
        return JOptionPane.showConfirmDialog(null, message, TITLE, JOptionPane.YES_NO_OPTION);
    }

    public static void showInfo(String message) {
        JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showError(String message) {
        JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(String message) {
        JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows the counts of the evaluation and ends the program.
     */
    public void showExit() {
        showInfo(safed.get() + " of " + total.get() + " translations have been evaluated.\nGoodbye.");
        System.exit(0);
    }
}

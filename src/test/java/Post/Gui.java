package Post;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's real windows in the tests' working folder: it writes the two XML files,
 * reads and clicks the windows' own components, and answers the modal dialogs they open.
 */
public final class Gui {

    public static final String INPUT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<translations>\n"
            + "  <s id=\"1\"><src lng=\"de\">Guten Morgen.</src><transl lng=\"en\" sys=\"SMT-1\">Good morning.</transl></s>\n"
            + "  <s id=\"2\"><src lng=\"de\">Brot &amp; Butter</src><transl lng=\"en\" sys=\"SMT-1\">Bread &amp; butter</transl></s>\n"
            + "  <s id=\"3\"><src lng=\"de\">Gute Nacht.</src><transl lng=\"en\" sys=\"SMT-1\">Good night.</transl></s>\n"
            + "</translations>\n";
    public static final String OUTPUT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<evaluation evaluator=\"user1\">\n"
            + "  <s id=\"1\" time=\"42\"><postedit>Good morning!</postedit><comment>a &amp; b</comment></s>\n"
            + "</evaluation>\n";

    private Gui() {
    }

    /** Writes the input and the output file of the working folder; null removes one. */
    public static void files(String input, String output) throws Exception {
        write("translations-post.xml", input);
        write("evaluation-post.xml", output);
    }

    public static void write(String name, String content) throws Exception {
        File file = new File(name);
        file.delete();
        if (content != null) {
            Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
        }
    }

    public static String read(String name) throws Exception {
        return Files.readString(new File(name).toPath(), StandardCharsets.UTF_8);
    }

    /** A private field of one of the program's windows, such as a button or a label. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static String text(Object owner, String name) throws Exception {
        Object component = field(owner, name);
        return (String) component.getClass().getMethod("getText").invoke(component);
    }

    public static void click(Object owner, String button) throws Exception {
        AbstractButton b = field(owner, button);
        edt(b::doClick);
    }

    public static void edt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /** The messages that the last start showed. */
    public static final List<String> STARTED = new ArrayList<>();

    /** Builds the main window; a message that the start opens is answered with OK. */
    public static PostGUI start() throws Exception {
        STARTED.clear();
        AtomicReference<PostGUI> gui = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> gui.set(new PostGUI()));
        while (gui.get() == null) {
            JOptionPane pane = find(JOptionPane.class, 1);
            if (pane != null) {
                STARTED.add(String.valueOf(pane.getMessage()));
                edt(() -> pane.setValue(JOptionPane.OK_OPTION));
            }
        }
        return gui.get();
    }

    /** Runs action on the event thread and answers the modal message it opens; returns its text. */
    public static String answer(Runnable action, int option) throws Exception {
        SwingUtilities.invokeLater(action);
        JOptionPane pane = await(JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        edt(() -> pane.setValue(option));
        edt(() -> { });
        return message;
    }

    public static String answer(Object owner, String button, int option) throws Exception {
        AbstractButton b = field(owner, button);
        return answer(b::doClick, option);
    }

    /** The component of that type in a showing dialog or window, waited for up to ten seconds. */
    public static <T extends Component> T await(Class<T> type) throws Exception {
        T found = find(type, 100);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return found;
    }

    private static <T extends Component> T find(Class<T> type, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            for (Window window : Window.getWindows()) {
                T found = window.isShowing() ? find(window, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static <T extends Component> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs action, answers the exit message with OK and stops the exit that follows; returns the
     * message and the exit status.
     */
    public static String exit(Runnable action) throws Exception {
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            String message = answer(action, JOptionPane.OK_OPTION);
            return message + " (exit " + status[0] + ")";
        } finally {
            System.setSecurityManager(null);
        }
    }
}

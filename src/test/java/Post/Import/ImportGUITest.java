/*
 * Drives the Import window from end to end. Each test writes a source and a target text file,
 * opens the window from the main window's button and fills its five text fields. It then presses
 * the window's own import button and checks the XML written and the main window's labels. One test
 * shows that a second import, made after a saved evaluation, warns before overwriting and leaves
 * no evaluation file. The other shows that a blank language and files of unequal length are
 * refused while the window stays open.
 */
package Post.Import;

import static Post.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import Post.PostGUI;

import java.io.File;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Import..., through the main window's button and this window's own fields. */
class ImportGUITest {

    /**
     * Waits for the window, then sets each named field on the event thread; values must come in
     * the order of names and hold at least five entries, or the indexing throws.
     */
    private static ImportGUI fill(String... values) throws Exception {
        ImportGUI window = await(ImportGUI.class);
        String[] names = {"Text_SourceFile", "Text_TransFile", "Text_SourceLanguage", "Text_TransLanguage", "Text_System"};
        for (int i = 0; i < names.length; i++) {
            JTextField field = field(window, names[i]);
            // The loop index is not effectively final, so the value is copied into a local that
            // the lambda can capture.
            String value = values[i];
            edt(() -> field.setText(value));
        }
        return window;
    }

    @Test
    void importReplacesTheTranslationsAndDropsTheOldEvaluations() throws Exception {
        files(null, null);
        write("source.txt", "Hallo Welt.\nEins & zwei\n\nDrei\n");
        write("target.txt", "Hello world.\nOne & two\nx\nThree\n");
        PostGUI gui = start();

        // Nothing to overwrite: the window opens at once.
        click(gui, "Button_Import");
        assertFalse(gui.isEnabled());
        click(fill("source.txt", "target.txt", "de", "en", "SMT & co"), "Button_Import");
        // Running an empty task through edt lets the event-thread work queued by the click finish
        // before the file is read.
        edt(() -> { });
        String written = read("translations-post.xml");
        assertTrue(written.contains("<s id=\"2\">\n    <src lng=\"de\">Eins &amp; zwei</src>\n"
                + "    <transl lng=\"en\" sys=\"SMT &amp; co\">One &amp; two</transl>"), written);
        assertFalse(written.contains("<s id=\"3\">"), written);
        assertTrue(written.contains("<s id=\"4\">"), written);
        assertEquals("3", text(gui, "Label_TotalTotal"));
        assertTrue(Set.of("Hello world.", "One & two", "Three").contains(text(gui, "Text_Edit")));
        assertTrue(gui.isEnabled());

        click(gui, "Button_Save");
        assertEquals("1", text(gui, "Label_DoneTotal"));
        // After one save, both files would be lost, so the warning names each of them and YES lets
        // the import go on.
        String warning = answer(gui, "Button_Import", JOptionPane.YES_OPTION);
        assertTrue(warning.contains("overwrite the XML meta-file"), warning);
        assertTrue(warning.contains("delete the old XML output file"), warning);
        // Swapping the files and languages shows that the new source replaces the old one, as the
        // check on the src element confirms.
        click(fill("target.txt", "source.txt", "en", "de", "other"), "Button_Import");
        edt(() -> { });
        assertFalse(new File("evaluation-post.xml").exists());
        assertEquals("0", text(gui, "Label_DoneTotal"));
        assertTrue(read("translations-post.xml").contains("<src lng=\"en\">Hello world.</src>"));
    }

    @Test
    void importRefusesAnEmptyFieldAndFilesOfDifferentLength() throws Exception {
        files(null, null);
        write("source.txt", "Hallo Welt.\nEins\n");
        write("target.txt", "Hello world.\n");
        PostGUI gui = start();
        click(gui, "Button_Import");

        ImportGUI window = fill("source.txt", "target.txt", "de", " ", "SMT");
        assertEquals("Translation language must not be empty.", answer(window, "Button_Import", JOptionPane.OK_OPTION));
        fill("source.txt", "target.txt", "de", "en", "SMT");
        String error = answer(window, "Button_Import", JOptionPane.OK_OPTION);
        assertTrue(error.contains("same number of lines"), error);

        assertFalse(new File("translations-post.xml").exists());
        assertTrue(window.isShowing());
        click(window, "Button_Cancel");
        edt(() -> { });
        assertTrue(gui.isEnabled());
    }
}

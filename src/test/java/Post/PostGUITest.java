/*
 * Exercises the main window's buttons against prepared files: start, save, next, previous, review,
 * statistics and end session. Each test writes translations-post.xml and evaluation-post.xml with
 * files(...), opens the window with start() and reads its labels and private fields by name. The
 * counts helper packs six labels into one string, with whole-file figures before the slash and
 * session figures after it, so one assertion checks them all. After each test, every window except
 * the main one is disposed.
 */
package Post;

import static Post.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import Post.Review.ReviewGUI;
import Post.Review.ReviewParser;
import Post.Statistics.StatisticsGUI;

import java.awt.List;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The jobs of the main window, through its own buttons. */
class PostGUITest {

    /**
     * The session order in RandomIndex is compared only as a set, so the expected texts are looked
     * up by the id it holds; ids 2 and 3 are the unevaluated elements.
     */
    private static final Map<Integer, String> SOURCES = Map.of(2, "Brot & Butter", 3, "Gute Nacht.");
    private static final Map<Integer, String> TRANSLATIONS = Map.of(2, "Bread & butter", 3, "Good night.");

    /**
     * Set by each test; the helpers below read their components from it.
     */
    private PostGUI gui;

    @AfterEach
    void closeChildWindows() throws Exception {
        // Disposing the main window would end the program, so it is only left behind.
        edt(() -> {
            for (Window window : Window.getWindows()) {
                if (!(window instanceof PostGUI)) {
                    window.dispose();
                }
            }
        });
    }

    private void type(String area, String text) throws Exception {
        JTextArea textArea = field(gui, area);
        edt(() -> textArea.setText(text));
    }

    private boolean enabled(String button) throws Exception {
        // The type witness is needed because the generic result is used directly as a receiver.
        return this.<AbstractButton>field(gui, button).isEnabled();
    }

    private <T> T field(Object owner, String name) throws Exception {
        return Gui.field(owner, name);
    }

    /**
     * Order is done, left and total overall, then done, left and total in the session. For
     * example, "1 2 3 / 0 2 2" means one of three was already evaluated and two are left, both in
     * this session, with none saved yet.
     */
    private String counts() throws Exception {
        return text(gui, "Label_DoneTotal") + " " + text(gui, "Label_LeftTotal") + " " + text(gui, "Label_TotalTotal")
                + " / " + text(gui, "Label_DoneSession") + " " + text(gui, "Label_LeftSession") + " "
                + text(gui, "Label_TotalSession");
    }

    @Test
    void startShowsAnUnevaluatedTranslationWithTheCounts() throws Exception {
        files(INPUT, OUTPUT);
        gui = start();
        ArrayList<Integer> session = field(gui, "RandomIndex");
        assertEquals(Set.of(2, 3), Set.copyOf(session));
        assertEquals(SOURCES.get(session.get(0)), text(gui, "Text_Source"));
        assertEquals(TRANSLATIONS.get(session.get(0)), text(gui, "Text_Edit"));
        assertEquals("1 2 3 / 0 2 2", counts());
        // No message was shown at start when both files are present.
        assertTrue(STARTED.isEmpty());
    }

    @Test
    void startWithoutTranslationsLeavesOnlyImportAndEndSession() throws Exception {
        files(null, null);
        gui = start();
        assertEquals(1, STARTED.size());
        assertTrue(STARTED.get(0).contains("translations-post.xml not found"), STARTED.get(0));
        assertTrue(STARTED.get(0).contains("Import..."));
        assertTrue(enabled("Button_Import") && enabled("Button_End"));
        for (String button : new String[] {"Button_Save", "Button_Next", "Button_Previous", "Button_Review",
                "Button_Statistics"}) {
            assertFalse(enabled(button), button);
        }
    }

    @Test
    void saveWritesTheEditTheCommentAndTheTime() throws Exception {
        files(INPUT, OUTPUT);
        gui = start();
        // The first id of the session is the element on screen.
        int id = this.<ArrayList<Integer>>field(gui, "RandomIndex").get(0);

        type("Text_Edit", "  ");
        // A blank edit is refused, and the evaluation file stays exactly as it was.
        assertEquals("Entry must not be empty.", answer(gui, "Button_Save", JOptionPane.OK_OPTION));
        assertEquals(OUTPUT, read("evaluation-post.xml"));

        type("Text_Edit", "Edited");
        type("Text_Cmt", "fine");
        click(gui, "Button_Save");
        String saved = read("evaluation-post.xml");
        assertTrue(saved.contains("<evaluation evaluator=\"user1\">"), saved);
        assertTrue(saved.matches("(?s).*<s id=\"" + id + "\" time=\"\\d+\">\\s*<postedit>Edited</postedit>"
                + "\\s*<comment>fine</comment>.*"), saved);
        // Saving raises overall done to 2, but the session figures stay 0 2 2 until Next moves on,
        // as the later "1 1 2" shows.
        assertEquals("2 1 3 / 0 2 2", counts());
        assertFalse(enabled("Button_Save"));
    }

    @Test
    void nextAsksBeforeSkippingAndPreviousShowsTheStoredEdit() throws Exception {
        files(INPUT, OUTPUT);
        gui = start();
        ArrayList<Integer> session = field(gui, "RandomIndex");

        // NO keeps the current element on screen.
        String question = answer(gui, "Button_Next", JOptionPane.NO_OPTION);
        assertTrue(question.contains("Skip and continue?"), question);
        assertEquals(SOURCES.get(session.get(0)), text(gui, "Text_Source"));

        type("Text_Edit", "First edit");
        // A comment holding "<" must come back unchanged when Previous shows the stored edit.
        type("Text_Cmt", "x < y");
        click(gui, "Button_Save");
        click(gui, "Button_Next");
        assertEquals(SOURCES.get(session.get(1)), text(gui, "Text_Source"));
        assertEquals("2 1 3 / 1 1 2", counts());

        click(gui, "Button_Previous");
        assertEquals("First edit", text(gui, "Text_Edit"));
        assertEquals("x < y", text(gui, "Text_Cmt"));

        // A restart keeps what was saved and offers only what is left.
        gui = start();
        assertEquals(session.subList(1, 2), field(gui, "RandomIndex"));
        assertEquals("2 1 3 / 0 1 1", counts());
    }

    @Test
    void reviewBringsAnEvaluatedElementBackToEditAndSaveAgain() throws Exception {
        files(INPUT, OUTPUT);
        gui = start();
        click(gui, "Button_Review");
        ReviewGUI review = await(ReviewGUI.class);
        List list = field(review, "List_Translations");
        assertArrayEquals(new String[] {"Guten Morgen. >> Good morning!"}, list.getItems());
        assertFalse(gui.isEnabled());

        edt(() -> {
            list.select(0);
            // After item 0 is selected, a single mouse click at (5, 5) is dispatched so the list
            // reacts as to a user click.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
        click(review, "Button_Review");
        assertTrue(gui.isEnabled());
        assertEquals("Guten Morgen.", text(gui, "Text_Source"));
        assertEquals("Good morning!", text(gui, "Text_Edit"));
        assertEquals("a & b", text(gui, "Text_Cmt"));

        type("Text_Edit", "Good morning, all!");
        click(gui, "Button_Save");
        String saved = read("evaluation-post.xml");
        assertTrue(saved.contains("<postedit>Good morning, all!</postedit>\n    <comment>a &amp; b</comment>"), saved);
        // Splitting and subtracting one counts the occurrences; exactly one element with id 1
        // means the save replaced it instead of adding a second.
        assertEquals(1, saved.split("<s id=\"1\"").length - 1);
        assertEquals("1", text(gui, "Label_DoneTotal"));

        // Reading again with the same parser keeps nothing of the files read before.
        ReviewParser parser = new ReviewParser();
        parser.getElements("translations-post.xml", "evaluation-post.xml");
        // The second read sees no element 1 and an evaluation for id 2; keys 2 and 3 prove nothing
        // from the first read survived.
        files(INPUT.replaceAll("  <s id=\"1\">.*\n", ""), OUTPUT.replace("id=\"1\"", "id=\"2\""));
        assertEquals(Set.of(2, 3), parser.getElements("translations-post.xml", "evaluation-post.xml").keySet());
    }

    @Test
    void statisticsShowAndSaveTheFiguresOfTheEvaluations() throws Exception {
        // An added element with time 21 makes two evaluations; the total of 63 seconds leaves 42
        // for the one in OUTPUT, and 63 / 2 gives the average of 31.5.
        files(INPUT, OUTPUT.replace("</evaluation>",
                "  <s id=\"3\" time=\"21\"><postedit>Night.</postedit><comment/></s>\n</evaluation>"));
        gui = start();
        click(gui, "Button_Statistics");
        StatisticsGUI statistics = await(StatisticsGUI.class);
        assertEquals("user1 de en SMT-1 2 63 seconds 31.5 seconds", String.join(" ", text(statistics, "Label_Evaluator"),
                text(statistics, "Label_SourceLanguage"), text(statistics, "Label_TargetLanguage"),
                text(statistics, "Label_TargetSystem"), text(statistics, "Label_Total"), text(statistics, "Label_Eval"),
                text(statistics, "Label_AverageEval")));

        File file = new File("statistics.txt").getAbsoluteFile();
        file.delete();
        // The save dialog is modal, so the click is queued with invokeLater rather than run and
        // waited for, letting this thread find the chooser.
        SwingUtilities.invokeLater(this.<AbstractButton>field(statistics, "Button_SaveToFile")::doClick);
        JFileChooser chooser = await(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Waits for the event-thread work that writes the file after approval.
        edt(() -> { });
        String saved = read("statistics.txt");
        for (String line : new String[] {"Evaluator: user1", "Source language: de", "Target language: en",
                "Target system: SMT-1", "Total: 2", "Time: 63 seconds", "Average: 31.5 seconds"}) {
            assertTrue(saved.contains(line), saved);
        }
        click(statistics, "Button_Close");
        assertTrue(gui.isEnabled());
    }

    @Test
    void endSessionAndNextPastTheLastShowTheCountsAndEnd() throws Exception {
        files(INPUT, OUTPUT);
        gui = start();
        // As this assertion uses it, exit takes the action and yields the text shown together with
        // the exit status.
        assertEquals("1 of 3 translations have been evaluated.\nGoodbye. (exit 0)",
                exit(this.<AbstractButton>field(gui, "Button_End")::doClick));

        // YES skips the first element; saving the second and then pressing Next past the last one
        // ends with 2 of 3.
        answer(gui, "Button_Next", JOptionPane.YES_OPTION);
        click(gui, "Button_Save");
        assertEquals("2 of 3 translations have been evaluated.\nGoodbye. (exit 0)",
                exit(this.<AbstractButton>field(gui, "Button_Next")::doClick));
    }
}

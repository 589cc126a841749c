/*
 * Tests the round trip of PostParser and PostProcess on real files in the working folder, using
 * the Gui helpers to write the fixtures. Each test writes the files first, because loading reads
 * translations-post.xml and the given output path. The load helper builds fresh collections on
 * each call, so a reload sees only what is on disk.
 */
package Post;

import static Post.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import Post.Global.EvalElement;
import Post.Global.Int;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.jupiter.api.Test;

/** The rules by which PostParser loads and PostProcess saves the two files. */
class EvaluationFilesTest {

    private TreeMap<Integer, EvalElement> input;
    private TreeMap<Integer, PostOutputElement> output;
    private ArrayList<Integer> session;
    private Int total;
    private Int safed;
    private StringBuilder evaluator;

    /**
     * Rebuilds all shared collections and returns a processor over them, pairing parser and
     * processor on the same maps and counters.
     */
    private PostProcess load(String outputXML) {
        input = new TreeMap<>();
        output = new TreeMap<>();
        session = new ArrayList<>();
        total = new Int();
        safed = new Int();
        evaluator = new StringBuilder();
        new PostParser(input, output, session).loadSources("translations-post.xml", outputXML, total, safed, evaluator);
        return new PostProcess(input, output, outputXML, safed, evaluator);
    }

    @Test
    void loadingTakesTheEvaluatorAndTheEvaluationsFromTheOutputFileWhereThereIsOne() throws Exception {
        files(INPUT, null);
        load("evaluation-post.xml");
        assertEquals(List.of(1, 2, 3), new TreeMap<>(input).keySet().stream().toList());
        // The fixture's "&amp;" is parsed to "&" and escaped again, so the stored text equals the
        // file's.
        assertEquals("Brot &amp; Butter", input.get(2).getSrc());
        assertEquals("de en SMT-1", input.get(2).getSrcLng() + " " + input.get(2).getTransLng() + " " + input.get(2).getSys());
        // With no output file, all three ids are still to evaluate; the list is shuffled, so it is
        // sorted before comparing.
        assertEquals(List.of(1, 2, 3), session.stream().sorted().toList());
        assertTrue(output.isEmpty());
        assertEquals(System.getProperty("user.name"), evaluator.toString());
        assertEquals("3 0", total.get() + " " + safed.get());

        files(INPUT, OUTPUT);
        load("evaluation-post.xml");
        // OUTPUT evaluates id 1, so only ids 2 and 3 remain, with total 3 and safed 1.
        assertEquals(List.of(2, 3), session.stream().sorted().toList());
        assertEquals("user1", evaluator.toString());
        assertEquals("3 1", total.get() + " " + safed.get());
        PostOutputElement done = output.get(1);
        // Joins, for id 1, the source, the postedit, the comment in its stored escaped form, the
        // time of 42 and the evaluated flag.
        assertEquals("Guten Morgen. Good morning! a &amp; b 42 true",
                String.join(" ", done.getSrc(), done.getEval(), done.getCmt(), "" + done.getTime(), "" + done.isEvaluated()));
    }

    @Test
    void anEditWithMarkupSurvivesSaveAndReload() throws Exception {
        files(INPUT, null);
        // Markup and both kinds of quotes are saved and then reloaded; unescaping the stored form
        // must give back the raw text.
        assertTrue(load("evaluation-post.xml").safeInput(2, "Fish & <chips>", 7, "\"quoted\" & 'single'"));
        load("evaluation-post.xml");
        PostOutputElement done = output.get(2);
        assertEquals("Fish & <chips>", StringEscapeUtils.unescapeXml(done.getEval()));
        assertEquals("\"quoted\" & 'single'", StringEscapeUtils.unescapeXml(done.getCmt()));
        assertEquals(7, done.getTime());
    }

    @Test
    void savingAnElementTwiceCountsItOnce() throws Exception {
        files(INPUT, null);
        PostProcess process = load("evaluation-post.xml");
        process.safeInput(3, "one", 1, "");
        process.safeInput(3, "two", 2, "");
        assertEquals(1, safed.get());
        String saved = read("evaluation-post.xml");
        // Splitting on "<s id=" gives one more piece than there are occurrences, so this checks
        // that exactly one element was written.
        assertEquals(1, saved.split("<s id=").length - 1, saved);
        assertTrue(saved.contains("<s id=\"3\" time=\"2\">\n    <postedit>two</postedit>"), saved);
    }

    @Test
    void anOutputFileThatCannotBeWrittenIsReported() throws Exception {
        files(INPUT, null);
        // The folder does not exist, so opening the file fails; answer closes the error dialog
        // with OK, and the array carries safeInput's result out of the lambda that runs on the
        // event thread.
        PostProcess process = load("no-folder/evaluation-post.xml");
        boolean[] result = {true};
        String message = answer(() -> result[0] = process.safeInput(1, "x", 1, ""), JOptionPane.OK_OPTION);
        assertTrue(message.startsWith("no-folder/evaluation-post.xml could not be written."), message);
        assertFalse(result[0]);
    }
}

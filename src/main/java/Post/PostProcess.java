/*
 * Keeps evaluations in the output map it shares with the parser and rewrites the evaluation file
 * as a whole on each save, from all entries in ascending id order. New entries copy their texts
 * from the shared input map, the shared safed counter is raised once per new id, and the
 * evaluator's name is read from the shared builder each time the file is written.
 */
package Post;

import Post.Global.EvalElement;
import Post.Global.Int;
import Post.Global.MessageBox;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Stores the evaluations that PostGUI saves and writes the whole output file after each of them.
 */
public class PostProcess {

    private final TreeMap<Integer, EvalElement> input;
    private final TreeMap<Integer, PostOutputElement> output;
    private final String outputXML;
    private final Int safed;
    private final StringBuilder evaluator;

    public PostProcess(TreeMap<Integer, EvalElement> input, TreeMap<Integer, PostOutputElement> output,
            String outputXML, Int safed, StringBuilder evaluator) {
        this.input = input;
        this.output = output;
        this.outputXML = outputXML;
        this.safed = safed;
        this.evaluator = evaluator;
    }

    /**
     * Stores or replaces the evaluation of id and writes the output file; false when the file
     * cannot be written.
     */
    public boolean safeInput(int id, String eval, int time, String cmt) {
        // A second save of the same id reuses its entry, so safed rises only once: saving id 3
        // twice leaves safed at 1 and one element holding the later values.
        PostOutputElement out = output.get(id);
        if (out == null) {
            EvalElement in = input.get(id);
            out = new PostOutputElement(id, in.getSrc(), in.getSrcLng(), in.getTrans(), in.getTransLng(), in.getSys());
            output.put(id, out);
            safed.set(safed.get() + 1);
        }
        // Raw editor text is escaped here to match the escaped form the parser stores: "Fish &
        // <chips>" is held as "Fish &amp; &lt;chips&gt;".
        out.setEval(StringEscapeUtils.escapeXml10(eval));
        out.setTime(time);
        out.setCmt(StringEscapeUtils.escapeXml10(cmt));
        out.setEvaluated(true);

        // The stored values are escaped already, so they are written as they are.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputXML), "UTF8"))) {
            writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            // The name is written as the parser stored it, already escaped.
            writer.append("<evaluation evaluator=\"" + evaluator + "\">\n");
            // values() of the TreeMap runs in ascending id order, so each save writes every stored
            // evaluation, not only the one just made.
            for (PostOutputElement element : output.values()) {
                writer.append("  <s id=\"" + element.getId() + "\" time=\"" + element.getTime() + "\">\n");
                writer.append("    <postedit>" + element.getEval() + "</postedit>\n");
                writer.append("    <comment>" + element.getCmt() + "</comment>\n");
                writer.append("  </s>\n");
            }
            writer.append("</evaluation>\n");
        } catch (IOException ex) {
            MessageBox.showError(outputXML + " could not be written.\n" + ex.getMessage());
            // The map keeps the new values even when the write fails; false lets the caller react.
            return false;
        }
        return true;
    }
}

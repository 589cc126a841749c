/*
 * Loads a set of translations and its evaluations into collections shared with the caller: the
 * input map by id, the output map of evaluated elements, and the list of ids still to evaluate in
 * shuffled order, plus the two counts and the evaluator's name. The input file is read first
 * because each output entry copies its texts and languages from the input element with the same
 * id. The code only adds to the collections and appends to the name, so the caller passes empty
 * ones.
 */
package Post;

import Post.Global.EvalElement;
import Post.Global.Int;
import Post.Global.MessageBox;
import Post.Global.XMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fills PostGUI's collections from the input file and the output file. Texts are stored
 * XML-escaped, as they stand in the files.
 */
public class PostParser extends XMLParser {

    private final TreeMap<Integer, EvalElement> input;
    private final TreeMap<Integer, PostOutputElement> output;
    private final ArrayList<Integer> randomIndex;

    public PostParser(TreeMap<Integer, EvalElement> input, TreeMap<Integer, PostOutputElement> output,
            ArrayList<Integer> randomIndex) {
        this.input = input;
        this.output = output;
        this.randomIndex = randomIndex;
    }

    /**
     * Reads both files; randomIndex gets the ids that have no evaluation yet, in random order.
     */
    public void loadSources(String inputXML, String outputXML, Int total, Int safed, StringBuilder evaluator) {
        File inputFile = new File(inputXML);
        // Without the meta-file nothing is loaded and the counts are left as they were.
        if (!inputFile.exists()) {
            MessageBox.showInfo(inputXML + " not found.\nPlease use Import... to load a set of translations.");
            return;
        }
        NodeList sList = parse(inputFile).getElementsByTagName("s");
        for (int i = 0; i < sList.getLength(); i++) {
            Element s = (Element) sList.item(i);
            Element src = child(s, "src");
            Element trans = child(s, "transl");
            // The id becomes a TreeMap key, so later iteration runs in ascending id order.
            int id = Integer.parseInt(s.getAttribute("id"));
            input.put(id, new EvalElement(id, text(src), escape(src.getAttribute("lng")),
                    text(trans), escape(trans.getAttribute("lng")), escape(trans.getAttribute("sys"))));
        }

        File outputFile = new File(outputXML);
        if (outputFile.exists()) {
            Element root = parse(outputFile).getDocumentElement();
            // The name is appended, so the builder must start empty; it comes from the output
            // file's root element, or else from the login name.
            evaluator.append(escape(root.getAttribute("evaluator")));
            sList = root.getElementsByTagName("s");
            for (int i = 0; i < sList.getLength(); i++) {
                Element s = (Element) sList.item(i);
                int id = Integer.parseInt(s.getAttribute("id"));
                EvalElement in = input.get(id);
                PostOutputElement out = new PostOutputElement(id, in.getSrc(), in.getSrcLng(),
                        in.getTrans(), in.getTransLng(), in.getSys());
                out.setEval(text(child(s, "postedit")));
                out.setTime(Integer.parseInt(s.getAttribute("time")));
                out.setCmt(text(child(s, "comment")));
                out.setEvaluated(true);
                output.put(id, out);
            }
        } else {
            evaluator.append(escape(System.getProperty("user.name")));
        }

        for (Integer id : input.keySet()) {
            if (!output.containsKey(id)) {
                randomIndex.add(id);
            }
        }
        // Ids are collected in ascending order and then shuffled: with ids 1 to 3 and id 1
        // evaluated, the list is [2, 3] or [3, 2].
        Collections.shuffle(randomIndex);
        // total counts every input element and safed those with an output entry, 3 and 1 in that
        // example.
        total.set(input.size());
        safed.set(output.size());
    }

    private static Element child(Element s, String name) {
        // Only the first matching descendant is used.
        return (Element) s.getElementsByTagName(name).item(0);
    }

    // A missing element, such as an absent comment, reads as empty text.
    private static String text(Element element) {
        return element == null ? "" : escape(element.getTextContent());
    }

    private static String escape(String text) {
        // The DOM parser has unescaped the text, so "Brot &amp; Butter" in the file reads as "Brot
        // & Butter" and is escaped back to "Brot &amp; Butter" for storage.
        return StringEscapeUtils.escapeXml10(text);
    }
}

/*
 * Builds review elements from two XML files: an input file whose s elements carry an id, a src
 * text with lng, and a transl text with lng and sys; and an output file whose s elements carry the
 * same id, a time and a postedit text. The input is read first to create one PostOutputElement per
 * id. The output then fills each element's evaluation and time and marks it evaluated, which is
 * what makes it appear in ReviewGUI's list. Both steps write to one map field that each call starts
 * anew.
 */
package Post.Review;

import Post.Global.MessageBox;
import Post.Global.XMLParser;
import Post.PostOutputElement;

import java.io.File;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReviewParser extends XMLParser {

    private TreeMap<Integer, PostOutputElement> EditElements = new TreeMap<>();

    /**
     * Returns null after showing a message box if either file is missing. A missing output file
     * still leaves the input's elements in the field.
     */
    public TreeMap<Integer, PostOutputElement> getElements(String inputXML, String outputXML) {
        EditElements = new TreeMap<>();
        File inputFile = new File(inputXML);
        if (inputFile.exists()) {
            parseSourceDocument(parse(inputFile));

            File outputFile = new File(outputXML);
            if (outputFile.exists()) {
                parseTargetDocument(parse(outputFile));
                return EditElements;
            } else {
                MessageBox.showInfo("No evaluations found in " + outputXML + ".");
                return null;
            }
        } else {
            MessageBox.showError(inputXML + " not found.\nPlease make sure to have that file ready.");
            return null;
        }

    }

    private void parseSourceDocument(Document DOM) {
        Element root = DOM.getDocumentElement();
        // getElementsByTagName matches s elements at any depth, not only direct children of the
        // root.
        NodeList sList = root.getElementsByTagName("s");
        if (sList != null && sList.getLength() > 0) {
            for (int i = 0; i < sList.getLength(); i++) {
                Element s = (Element) sList.item(i);
                // Only the first src and the first transl in each s are read; their text is the
                // first child node's value, trimmed.
                Element srcElement = (Element) s.getElementsByTagName("src").item(0);
                Element transElement = (Element) s.getElementsByTagName("transl").item(0);
                // The id attribute must parse as an int. put replaces any earlier element with the
                // same id, so the last one wins.
                int id = Integer.parseInt(s.getAttribute("id"));
                EditElements.put(id, new PostOutputElement(
                        id,
                        srcElement.getFirstChild().getNodeValue().trim(),
                        srcElement.getAttribute("lng"),
                        transElement.getFirstChild().getNodeValue().trim(),
                        transElement.getAttribute("lng"),
                        transElement.getAttribute("sys")));
            }
        }
    }
    
    private void parseTargetDocument (Document DOM) {
        Element root = DOM.getDocumentElement();
        NodeList sList = root.getElementsByTagName("s");
        if (sList != null && sList.getLength() > 0) {
            for (int i = 0; i < sList.getLength(); i++) {
                Element s = (Element) sList.item(i);
                Element postElement = (Element) s.getElementsByTagName("postedit").item(0);
                Integer id = Integer.parseInt(s.getAttribute("id"));
                // Every id in the output file must already have been read from the input file,
                // which is why parseSourceDocument runs first.
                EditElements.get(id).setEval(postElement.getFirstChild().getNodeValue().trim());
                // The time attribute must parse as an int.
                EditElements.get(id).setTime(Integer.parseInt(s.getAttribute("time")));
                EditElements.get(id).setEvaluated(true);
            }
        }
    }

}

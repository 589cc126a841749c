package Post.Global;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Base of the parsers of the two XML files.
 */
public class XMLParser {

    /**
     * Returns the file's DOM; a file that cannot be read or parsed is reported and gives null.
     */
    protected Document parse(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception ex) {
            MessageBox.showError(file.getName() + " could not be read.\n" + ex.getMessage());
            return null;
        }
    }
}

/*
 * Imports a new set of translations: a source text file and a translation text file, UTF-8 with
 * one segment a line, where line n of both makes the element with id n. The pairs are written to
 * the input meta-file with the languages and the translation system, the old output file is
 * deleted, and the main window loads the new set. The main window is disabled while this window
 * is open.
 */
package Post.Import;

import Post.Global.MessageBox;
import Post.PostGUI;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Holds the main window it disables and the two file paths it overwrites and deletes; all of its
 * work happens on the Import button, and each way of closing it goes through dispose, which is
 * what re-enables the main window.
 */
public class ImportGUI extends JFrame {

    /**
     * The main window, disabled by the constructor and re-enabled by the windowClosed listener;
     * after a successful import it is asked to reload its sources.
     */
    private final PostGUI PostGUI;
    /**
     * Path of the meta-file that Import overwrites with the new set of translations.
     */
    private final String inputXML;
    /**
     * Path of the evaluation file, deleted after a successful import because PostParser looks up
     * each id of that file in the input map, which then holds the new set.
     */
    private final String outputXML;

    private JButton Button_Cancel;
    private JButton Button_Import;
    private JButton Button_SourceFile;
    private JButton Button_TransFile;
    private JLabel Label_SourceFile;
    private JLabel Label_SourceLanguage;
    private JLabel Label_System;
    private JLabel Label_Title;
    private JLabel Label_TransFile;
    private JLabel Label_TransLanguage;
    private JTextField Text_SourceFile;
    private JTextField Text_SourceLanguage;
    private JTextField Text_System;
    private JTextField Text_TransFile;
    private JTextField Text_TransLanguage;
    /**
     * One chooser serves both file buttons, so it keeps the folder last browsed between the two
     * picks.
     */
    private JFileChooser fileChooser;
    private JSeparator jSeparator1;

    public ImportGUI(PostGUI postGUI, String inputXML, String outputXML) {
        this.PostGUI = postGUI;
        this.inputXML = inputXML;
        this.outputXML = outputXML;
        // The main window is disabled before this window is built, so the user cannot work in it
        // while an import is pending; the listener added below undoes this on close.
        PostGUI.setEnabled(false);
        initComponents();
        setLocationRelativeTo(null);
        // The chooser starts in the program's working folder.
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));

        // Import, Cancel and the title bar all dispose this window, so the main window is
        // re-enabled here on every path.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                PostGUI.setEnabled(true);
            }
        });
    }

    /**
     * Creates the widgets, wires the buttons and lays them out; fileChooser must exist when this
     * returns because the constructor sets its folder right after.
     */
    private void initComponents() {

        fileChooser = new JFileChooser();
        Label_Title = new JLabel();
        Label_SourceFile = new JLabel();
        // Thirty columns give the two path fields their preferred width; the other fields are
        // created without a column count.
        Text_SourceFile = new JTextField(30);
        Button_SourceFile = new JButton();
        Label_TransFile = new JLabel();
        Text_TransFile = new JTextField(30);
        Button_TransFile = new JButton();
        Label_SourceLanguage = new JLabel();
        Text_SourceLanguage = new JTextField();
        Label_TransLanguage = new JLabel();
        Text_TransLanguage = new JTextField();
        Label_System = new JLabel();
        Text_System = new JTextField();
        jSeparator1 = new JSeparator();
        Button_Cancel = new JButton();
        Button_Import = new JButton();

        // Disposing instead of hiding makes the title-bar close end in windowClosed as well, so
        // the main window is re-enabled on that path too.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        Label_Title.setFont(new Font("Arial", Font.BOLD, 18));
        Label_Title.setText("Postediting Evaluation > Import");

        Label_SourceFile.setText("Source file");
        Label_TransFile.setText("Translation file");
        Label_SourceLanguage.setText("Source language");
        Label_TransLanguage.setText("Translation language");
        Label_System.setText("Translation system");
        Button_SourceFile.setText("...");
        Button_TransFile.setText("...");
        Button_Cancel.setText("Cancel");
        Button_Import.setText("Import");
        // Every caption, field and button gets the same plain 16-point font; only the title keeps
        // the bold 18-point font set above.
        for (javax.swing.JComponent component : new javax.swing.JComponent[] {Label_SourceFile, Text_SourceFile,
                Button_SourceFile, Label_TransFile, Text_TransFile, Button_TransFile, Label_SourceLanguage,
                Text_SourceLanguage, Label_TransLanguage, Text_TransLanguage, Label_System, Text_System,
                Button_Cancel, Button_Import}) {
            component.setFont(new Font("Arial", Font.PLAIN, 16));
        }

        Button_SourceFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Both pickers only fill the matching text field; a path can also be typed, and
                // Import reads nothing but the fields.
                chooseFile(Text_SourceFile);
            }
        });
        Button_TransFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chooseFile(Text_TransFile);
            }
        });
        Button_Cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Cancel writes nothing; dispose fires windowClosed, which re-enables the main
                // window.
                dispose();
            }
        });
        Button_Import.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                Button_ImportActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Captions in a column on the left, fields on the right with the file buttons beside
        // them, and Cancel on the left, Import on the right below the separator.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(Label_Title)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(Label_SourceFile)
                .addComponent(Label_TransFile)
                .addComponent(Label_SourceLanguage)
                .addComponent(Label_TransLanguage)
                .addComponent(Label_System))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(Text_SourceFile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(Button_SourceFile))
                .addGroup(layout.createSequentialGroup()
                .addComponent(Text_TransFile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(Button_TransFile))
                .addComponent(Text_SourceLanguage)
                .addComponent(Text_TransLanguage)
                .addComponent(Text_System)))
                .addComponent(jSeparator1)
                .addGroup(layout.createSequentialGroup()
                .addComponent(Button_Cancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(Button_Import)))
                .addContainerGap()));
        // Each caption shares a baseline row with its field and button, and the separator is held
        // at its preferred height so it does not stretch between the rows.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(Label_Title)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Label_SourceFile)
                .addComponent(Text_SourceFile)
                .addComponent(Button_SourceFile))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Label_TransFile)
                .addComponent(Text_TransFile)
                .addComponent(Button_TransFile))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Label_SourceLanguage)
                .addComponent(Text_SourceLanguage))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Label_TransLanguage)
                .addComponent(Text_TransLanguage))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Label_System)
                .addComponent(Text_System))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Button_Cancel)
                .addComponent(Button_Import))
                .addContainerGap());
        // pack sizes the window to the layout's preferred size, which the constructor's
        // setLocationRelativeTo needs in order to center it.
        pack();
    }

    private void chooseFile(JTextField field) {
        // A cancelled or closed dialog leaves the field unchanged.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            field.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * Checks the fields, reads both text files and writes the input meta-file; on any refusal the
     * window stays open and nothing is written.
     */
    private void Button_ImportActionPerformed(ActionEvent evt) {
        // The labels run parallel to the fields by index, so the message names the first empty
        // field: an empty system field gives "Translation system must not be empty." and moves the
        // focus there.
        JTextField[] fields = {Text_SourceFile, Text_TransFile, Text_SourceLanguage, Text_TransLanguage, Text_System};
        JLabel[] labels = {Label_SourceFile, Label_TransFile, Label_SourceLanguage, Label_TransLanguage, Label_System};
        for (int i = 0; i < fields.length; i++) {
            // Trimming makes a field of only spaces count as empty.
            if (fields[i].getText().trim().isEmpty()) {
                MessageBox.showInfo(labels[i].getText() + " must not be empty.");
                fields[i].requestFocus();
                return;
            }
        }

        List<String> sources;
        List<String> translations;
        try {
            // readAllLines drops the line terminators, so "a\nb\n" gives two lines; a byte
            // sequence that is not valid UTF-8 throws an IOException subclass and lands in the
            // catch below.
            sources = Files.readAllLines(Paths.get(Text_SourceFile.getText().trim()), StandardCharsets.UTF_8);
            translations = Files.readAllLines(Paths.get(Text_TransFile.getText().trim()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // Both reads share one try, and nothing has been written yet, so the window stays open
            // and the user can correct a path.
            MessageBox.showError("The files could not be read.\n" + ex);
            return;
        }
        // Line n of one file is paired with line n of the other, so the counts must match; files
        // of 10 and 9 lines are refused before anything is written.
        if (sources.size() != translations.size()) {
            MessageBox.showError("The source file has " + sources.size() + " lines and the translation file "
                    + translations.size() + ".\nBoth must have the same number of lines.");
            return;
        }

        // Languages and system are the same for every element, so they are escaped once here;
        // escape also trims them.
        String srcLng = escape(Text_SourceLanguage.getText());
        String transLng = escape(Text_TransLanguage.getText());
        String sys = escape(Text_System.getText());
        // FileOutputStream replaces any earlier content of the meta-file, and try-with-resources
        // flushes and closes the writer on the normal path and on an exception.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(inputXML), "UTF8"))) {
            writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.append("<translations>\n");
            for (int i = 0; i < sources.size(); i++) {
                // A pair with an empty line is left out: its element would have no text.
                if (sources.get(i).trim().isEmpty() || translations.get(i).trim().isEmpty()) {
                    continue;
                }
                writer.append("  <s id=\"" + (i + 1) + "\">\n");
                // The segments go through escape, so &, <, > and quotes in them become entities
                // and the file parses as XML.
                writer.append("    <src lng=\"" + srcLng + "\">" + escape(sources.get(i)) + "</src>\n");
                writer.append("    <transl lng=\"" + transLng + "\" sys=\"" + sys + "\">"
                        + escape(translations.get(i)) + "</transl>\n");
                writer.append("  </s>\n");
            }
            writer.append("</translations>\n");
        } catch (IOException ex) {
            // After a failed write the output file is not deleted, the main window is not reloaded
            // and this window stays open.
            MessageBox.showError(inputXML + " could not be written.\n" + ex.getMessage());
            return;
        }
        // The old output file is deleted only once the new meta-file is complete and before the
        // reload; the result of delete is ignored, so a missing file does not stop the import.
        new File(outputXML).delete();
        PostGUI.reloadSources();
        // Disposing comes last; the windowClosed listener then re-enables the main window.
        dispose();
    }

    /**
     * Trims before escaping, so leading and trailing spaces of every segment, language and system
     * name are dropped: "  Hallo  " is written as "Hallo".
     */
    private static String escape(String text) {
        return StringEscapeUtils.escapeXml10(text.trim());
    }
}

/*
 * Shows a summary window for one post-editing evaluation and can save that summary as a text file.
 * The constructor disables the main window and builds the form. createStatistics then reduces an
 * ordered map of evaluated elements to a count, a summed time, a rounded average and metadata from
 * the first element, and it writes these to the labels. The same fields feed the save handler, so
 * createStatistics must run before saving. Otherwise the file gets zeros and nulls. Only the Close
 * button re-enables the main window, because the window's own close control is set to do nothing.
 */
package Post.Statistics;

import Post.Global.MessageBox;
import Post.PostGUI;
import Post.PostOutputElement;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Summary window whose fields are filled by createStatistics and read back by the save handler, so
 * the labels and the saved file always show the same values.
 */
public class StatisticsGUI extends JFrame {

    /**
     * The main window. It stays disabled for as long as this window is open and is enabled again
     * only by the Close handler.
     */
    private final PostGUI PostGUI;

    /**
     * Sum of getTime over all elements, shown with a "seconds" suffix. It is reset to 0 on each
     * createStatistics call before summing.
     */
    private int totalTime;
    /**
     * Number of entries in the map given to createStatistics.
     */
    private int total;

    /**
     * Average time rounded to two decimals, or the sentinel -1 when there are no elements; both
     * display paths turn -1 into "n/a".
     */
    private float average;

    /**
     * These three metadata fields come from the first element in key order. If the map is empty
     * they keep what they held before, which is null on a fresh window.
     */
    private String sourceLanguage;
    private String targetLanguage;
    private String targetSystem;
    /**
     * Time at which createStatistics ran, not the time of saving.
     */
    private String date;
    private String evaluator;

    private JButton Button_Close;
    private JButton Button_SaveToFile;
    private JLabel Label_10;
    private JLabel Label_11;
    private JLabel Label_13;
    private JLabel Label_6;
    private JLabel Label_7;
    private JLabel Label_8;
    private JLabel Label_9;
    private JLabel Label_AverageEval;
    private JLabel Label_Date;
    private JLabel Label_Eval;
    private JLabel Label_EvalLabel;
    private JLabel Label_Evaluator;
    private JLabel Label_SourceLanguage;
    private JLabel Label_TargetLanguage;
    private JLabel Label_TargetSystem;
    private JLabel Label_Title;
    private JLabel Label_Total;
    private JPanel Panel_EvalInfo;
    private JPanel Panel_MetaInfo;
    /**
     * Used as a save dialog: it is opened with showOpenDialog but its approve button is relabelled
     * "Save".
     */
    private JFileChooser fileChooser;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;

    /**
     * Creates new form StatisticsGUI
     *
     * @param postGUI a pointer to the main window of the application.
     */
    public StatisticsGUI(PostGUI postGUI) {
        PostGUI = postGUI;
        // Disabling the parent makes this window act like a modal dialog. The parent stays locked
        // until Button_CloseActionPerformed runs.
        PostGUI.setEnabled(false);
        initComponents();
        // Runs after initComponents, whose pack() set the preferred size, so this fixed size
        // replaces the packed one.
        setSize(600, 403);
        Panel_MetaInfo.setBorder(BorderFactory.createTitledBorder(""));
        Panel_EvalInfo.setBorder(BorderFactory.createTitledBorder(""));
        // A null reference component centres the window on the screen.
        setLocationRelativeTo(null);
        // The chooser starts in the process's working directory.
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fileChooser.setApproveButtonText("Save");
    }

    /**
     * Creates the statistics data from the information in the dataset that is loaded in the system.
     *
     * @param evaluator the name of the evaluator
     * @param outputElements the evaluated elements
     */
    public void createStatistics(String evaluator, TreeMap<Integer, PostOutputElement> outputElements) {
        // The total counts map entries, so it is 0 for an empty map, and that zero selects the
        // "n/a" average below.
        total = outputElements.size();
        totalTime = 0;

        // The pattern gives year/month/day followed by 24-hour time to the second, using the
        // default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        date = dateFormat.format(new Date());
        this.evaluator = evaluator;

        // The TreeMap iterates in ascending key order, so the flag makes the element with the
        // smallest key supply the language and system values. Later elements only add their time.
        boolean hasMetaInfo = false;
        for (PostOutputElement element : outputElements.values()) {

            if (!hasMetaInfo) {
                sourceLanguage = element.getSrcLng();
                targetLanguage = element.getTransLng();
                targetSystem = element.getSys();
                hasMetaInfo = true;
            }

            totalTime += element.getTime();
        }

        // The labels show XML-unescaped text, so a stored "&amp;" appears as "&". The save handler
        // writes the raw stored strings instead.
        Label_Evaluator.setText(StringEscapeUtils.unescapeXml(evaluator));
        Label_Date.setText(date);
        Label_SourceLanguage.setText(StringEscapeUtils.unescapeXml(sourceLanguage));
        Label_TargetLanguage.setText(StringEscapeUtils.unescapeXml(targetLanguage));
        Label_TargetSystem.setText(StringEscapeUtils.unescapeXml(targetSystem));
        Label_Total.setText("" + total);
        Label_Eval.setText(totalTime + " seconds");

        // The division is done in float so fractions survive. For example, 3 elements and 10
        // seconds give 3.3333. An empty map gives -1 and avoids dividing by zero.
        average = (total == 0) ? -1f : (float) totalTime / total;
        // Rounds to two decimals: 3.3333 becomes round(333.33) = 333, then 333 / 100f = 3.33. The
        // sentinel keeps its value, since -1 becomes -100 and then -1.0 again, so the == -1f tests
        // below still match.
        average = (float) Math.round(average * 100) / 100;
        Label_AverageEval.setText(average == -1f ? "n/a" : average + " seconds");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Builds every component and lays them out. The constructor and createStatistics rely on
        // all of these fields being non-null afterwards.
        fileChooser = new JFileChooser();
        Label_Title = new JLabel();
        Button_Close = new JButton();
        jSeparator1 = new JSeparator();
        Button_SaveToFile = new JButton();
        Panel_MetaInfo = new JPanel();
        Label_8 = new JLabel();
        Label_TargetSystem = new JLabel();
        Label_9 = new JLabel();
        Label_SourceLanguage = new JLabel();
        Label_10 = new JLabel();
        Label_Evaluator = new JLabel();
        Label_Date = new JLabel();
        Label_11 = new JLabel();
        Label_TargetLanguage = new JLabel();
        Label_7 = new JLabel();
        Panel_EvalInfo = new JPanel();
        Label_Eval = new JLabel();
        Label_AverageEval = new JLabel();
        Label_EvalLabel = new JLabel();
        Label_13 = new JLabel();
        Label_6 = new JLabel();
        Label_Total = new JLabel();
        jSeparator2 = new JSeparator();

        // The title-bar close button is ignored. This keeps the main window from staying disabled,
        // because closing must go through Button_CloseActionPerformed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        Label_Title.setFont(new Font("Arial", Font.BOLD, 18));
        Label_Title.setText("Postediting Evaluation > Statistics");

        Button_Close.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_Close.setText("Close");
        // Each button listener only forwards to a private handler method.
        Button_Close.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Button_CloseActionPerformed(evt);
            }
        });

        Button_SaveToFile.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_SaveToFile.setText("Save to file...");
        Button_SaveToFile.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Button_SaveToFileActionPerformed(evt);
            }
        });

        Label_8.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_8.setText("Translation language");

        Label_TargetSystem.setFont(new Font("Arial", Font.PLAIN, 16));
        // "data" is placeholder text that createStatistics overwrites.
        Label_TargetSystem.setText("data");

        Label_9.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_9.setText("Translation system");

        Label_SourceLanguage.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_SourceLanguage.setText("data");

        Label_10.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_10.setText("Evaluator");

        Label_Evaluator.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_Evaluator.setText("data");

        Label_Date.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_Date.setText("data");

        Label_11.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_11.setText("Date");

        Label_TargetLanguage.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_TargetLanguage.setText("data");

        Label_7.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_7.setText("Source language");

        GroupLayout Panel_MetaInfoLayout = new GroupLayout(Panel_MetaInfo);
        Panel_MetaInfo.setLayout(Panel_MetaInfoLayout);
        // Each row puts its caption on the left and its value on the right, with a gap that
        // stretches between them. The target-language row also asks for a preferred gap of 433.
        Panel_MetaInfoLayout.setHorizontalGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(Panel_MetaInfoLayout.createSequentialGroup().addContainerGap().addGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(Panel_MetaInfoLayout.createSequentialGroup().addComponent(Label_10).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Label_Evaluator)).addGroup(Panel_MetaInfoLayout.createSequentialGroup().addComponent(Label_9).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Label_TargetSystem)).addGroup(Panel_MetaInfoLayout.createSequentialGroup().addComponent(Label_11).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Label_Date)).addGroup(Panel_MetaInfoLayout.createSequentialGroup().addComponent(Label_7).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Label_SourceLanguage)).addGroup(Panel_MetaInfoLayout.createSequentialGroup().addComponent(Label_8).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 433, Short.MAX_VALUE).addComponent(Label_TargetLanguage))).addContainerGap()));
        // From top to bottom the rows are evaluator, date, source language, translation language
        // and translation system. Each caption is baseline-aligned with its value, and the
        // leftover height goes below the last row.
        Panel_MetaInfoLayout.setVerticalGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(Panel_MetaInfoLayout.createSequentialGroup().addContainerGap().addGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_10).addComponent(Label_Evaluator)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_11).addComponent(Label_Date)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_7).addComponent(Label_SourceLanguage)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_8).addComponent(Label_TargetLanguage)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(Panel_MetaInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_9).addComponent(Label_TargetSystem)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        Label_Eval.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_Eval.setText("data");

        Label_AverageEval.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_AverageEval.setText("data");

        Label_EvalLabel.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_EvalLabel.setText("Time");

        Label_13.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_13.setText("Average");

        Label_6.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_6.setText("Total");

        Label_Total.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_Total.setText("data");

        GroupLayout Panel_EvalInfoLayout = new GroupLayout(Panel_EvalInfo);
        Panel_EvalInfo.setLayout(Panel_EvalInfoLayout);
        // The separator spans the full inner width, and the total, average and time rows use the
        // same caption-left, value-right pattern as the metadata panel.
        Panel_EvalInfoLayout.setHorizontalGroup(Panel_EvalInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(Panel_EvalInfoLayout.createSequentialGroup().addContainerGap().addGroup(Panel_EvalInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator2).addGroup(Panel_EvalInfoLayout.createSequentialGroup().addComponent(Label_6).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Label_Total)).addGroup(Panel_EvalInfoLayout.createSequentialGroup().addComponent(Label_13).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Label_AverageEval)).addGroup(Panel_EvalInfoLayout.createSequentialGroup().addComponent(Label_EvalLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Label_Eval))).addContainerGap()));
        // Vertically there is a 12-pixel top gap, then the total, a separator fixed at 4 pixels,
        // the time and finally the average.
        Panel_EvalInfoLayout.setVerticalGroup(Panel_EvalInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(Panel_EvalInfoLayout.createSequentialGroup().addGap(12, 12, 12).addGroup(Panel_EvalInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_6).addComponent(Label_Total)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(Panel_EvalInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_EvalLabel).addComponent(Label_Eval)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(Panel_EvalInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Label_13).addComponent(Label_AverageEval)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both panels and the separator stretch to the window width. Close sits at the left and
        // Save to file at the right, with a flexible gap between them.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator1).addGroup(layout.createSequentialGroup().addComponent(Button_Close).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(Button_SaveToFile)).addComponent(Panel_MetaInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(Label_Title).addGap(0, 0, Short.MAX_VALUE)).addComponent(Panel_EvalInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        // Top to bottom: title, metadata panel, evaluation panel, a stretchable gap that takes the
        // spare height, then the separator and the button row.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(Label_Title).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(Panel_MetaInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(Panel_EvalInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Button_Close).addComponent(Button_SaveToFile)).addContainerGap()));

        // This sizes the frame to its preferred layout size. The constructor then replaces that
        // size with setSize.
        pack();
    }// </editor-fold>                        

    /**
     * Re-enables the parent before disposing so that control returns to the main window. This is
     * the only path that undoes the constructor's setEnabled(false).
     */
    private void Button_CloseActionPerformed(ActionEvent evt) {
        PostGUI.setEnabled(true);
        dispose();
    }

    private void Button_SaveToFileActionPerformed(ActionEvent evt) {
        // A cancelled dialog or a dialog error returns something other than APPROVE_OPTION, and
        // then nothing is written.
        int returnVal = fileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();

            // FileOutputStream without append truncates an existing file, so saving replaces its
            // contents. "UTF8" names the UTF-8 charset, and try-with-resources closes the writer
            // on every path.
            try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"))) {

                // This text mirrors the labels in the same order. String concatenation prints a
                // null metadata field as "null".
                out.append("Postedit Evaluation > Statistics" + "\n\n");
                out.append("Evaluator: " + evaluator + "\n");
                out.append("Date: " + date + "\n");
                out.append("Source language: " + sourceLanguage + "\n");
                out.append("Target language: " + targetLanguage + "\n");
                out.append("Target system: " + targetSystem + "\n");
                out.append("\n");
                out.append("Total: " + total + "\n\n");
                out.append("Time: " + totalTime + " seconds");
                out.append("\n");
                // Uses the same -1 sentinel test as the label, so the file and the window show the
                // same "n/a" or value.
                out.append("Average: " + (average == -1f ? "n/a" : average + " seconds"));

                // close() also flushes, so the explicit flush only makes the order visible; if an
                // append or the flush throws, the try closes the stream.
                out.flush();
                out.close();
            } catch (UnsupportedEncodingException ex) {
                // Each failure is reported as a warning dialog with the exception message, and the
                // window stays open. The two specific catches must come before IOException because
                // both are its subclasses.
                MessageBox.showWarning(ex.getMessage());
            } catch (FileNotFoundException ex) {
                // Raised when the chosen path cannot be opened for writing, for example a
                // directory or a location without write permission.
                MessageBox.showWarning(ex.getMessage());
            } catch (IOException ex) {
                // Covers write, flush or close failures after the file was opened. Part of the
                // text may already be in the file by then.
                MessageBox.showWarning(ex.getMessage());
            }

        }
    }

}

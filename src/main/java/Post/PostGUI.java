/*
 * Runs a Swing window in which a user post-edits translations one at a time: the source text is
 * shown read-only, the translation can be edited and commented, and Save hands the result to a
 * PostProcess. reloadSources builds fresh shared maps, counters and an evaluator buffer, gives
 * them to a PostParser together with both XML file names, and then calls loadElement to show the
 * element whose id sits at position index of RandomIndex. Next, Previous and Save move index and
 * the timing fields, and updateInfoLabels mirrors the counts into labels and progress bars.
 * Review, Import and Statistics open child windows that receive this frame.
 */
package Post;

import Post.Global.EvalElement;
import Post.Global.Int;
import Post.Global.MessageBox;
import Post.Global.SplashScreen;
import Post.Import.ImportGUI;
import Post.Review.ReviewGUI;
import Post.Review.ReviewParser;
import Post.Statistics.StatisticsGUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Main frame of the evaluation tool; all model state lives in the fields below and is rebuilt as a
 * whole by resetApplicationObjects, so the helper objects always point at the same maps and
 * counters as the frame.
 */
public final class PostGUI extends JFrame {
  /*
   * inputXML = name (and path) of XML meta-folder, from which to load items
   * for evaluation.
   * outputXML = name (and path) of XML output file, which contains all
   * results.
   */
  private final String inputXML = "translations-post.xml";
  private final String outputXML = "evaluation-post.xml";
  
  // Index to be displayed next
  private int index = 0;
  // Since last accepted evaluation
  private Int total;
  private Int safed;
  // Execution time of translation editing in seconds
  private long newTime;
  /**
   * Seconds already recorded for the current element before it was loaded this time; loadElement
   * returns it, and Save adds the newly elapsed whole seconds to it.
   */
  private int oldTime;
  /**
   * True once the current element has been saved, or once the user agreed to skip it; Next only
   * advances while this is true, and every load resets it to false.
   */
  private boolean isSafed = false;
  
  /**
   * Input elements keyed by their id; the same map object is shared with PostParser and
   * PostProcess, so entries added there are visible here.
   */
  private TreeMap<Integer, EvalElement> InputElements;
  /**
   * Evaluations already stored, keyed by the same ids as InputElements; its size is the "Done"
   * count of the whole evaluation.
   */
  private TreeMap<Integer, PostOutputElement> OutputElements;
  // id numbers of InputElements, randomly ordered
  private ArrayList<Integer> RandomIndex;
  // Other auxiliary class instances to carry out their associated tasks
  private MessageBox Box;
  private PostParser Parser;
  private PostProcess Process;
  /**
   * Buffer shared with PostParser and PostProcess; only its current text is passed on, as a
   * string, when statistics are opened.
   */
  private StringBuilder evaluator;

  /**
   * Components are built and packed first so that tweakComponents can centre the window at its
   * final size, and the model is loaded only after every widget exists because loadElement writes
   * into them.
   */
  public PostGUI() {
    initComponents();
    tweakComponents();
    this.reloadSources();
    this.addWindowListener(new WindowAdapter() {
      // With DISPOSE_ON_CLOSE set, this runs after the frame has been disposed, so closing the
      // window ends through the same exit path as the End session button.
      public void windowClosed(WindowEvent e) {
        Box.showExit();
      }
    });
  }
  
  private void initComponents() {

        Label_Logo = new JLabel();
        jLabel1 = new JLabel();
        Pane_Source = new JScrollPane();
        Text_Source = new JTextArea();
        Pane_Tr1 = new JScrollPane();
        Text_Edit = new JTextArea();
        Label_1 = new JLabel();
        Label_2 = new JLabel();
        Panel_Progress = new JPanel();
        Panel_InfoSession = new JPanel();
        Label_16 = new JLabel();
        Label_17 = new JLabel();
        Label_18 = new JLabel();
        jSeparator5 = new JSeparator();
        Label_DoneSession = new JLabel();
        Label_LeftSession = new JLabel();
        Label_TotalSession = new JLabel();
        Bar_Session = new JProgressBar();
        Panel_InfoTotal = new JPanel();
        Label_4 = new JLabel();
        Label_5 = new JLabel();
        Label_6 = new JLabel();
        jSeparator4 = new JSeparator();
        Label_DoneTotal = new JLabel();
        Label_LeftTotal = new JLabel();
        Label_TotalTotal = new JLabel();
        Bar_Total = new JProgressBar();
        jSeparator1 = new JSeparator();
        Button_End = new JButton();
        Button_Next = new JButton();
        Button_Previous = new JButton();
        jSeparator2 = new JSeparator();
        Button_Save = new JButton();
        Button_Review = new JButton();
        jScrollPane1 = new JScrollPane();
        Text_Cmt = new JTextArea();
        Label_3 = new JLabel();
        Button_Import = new JButton();
        Button_Statistics = new JButton();
        jPanel1 = new JPanel();

        // Closing disposes the frame instead of exiting directly; the window listener added in the
        // constructor then takes over.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Postediting Evaluation");
        setIconImages(null);
        setName("topFrame"); // NOI18N
        setResizable(false);

        // The absolute resource path is resolved from the root of the classpath, not relative to
        // this class's package.
        Label_Logo.setIcon(new ImageIcon(getClass().getResource("/Post/Global/linguatec_small.png"))); // NOI18N
        Label_Logo.setToolTipText("© 2012 www.vendor.example");

        jLabel1.setFont(new Font("Arial", Font.BOLD, 18));
        jLabel1.setText("Postediting Evaluation");

        Text_Source.setBackground(new Color(198, 234, 236));
        Text_Source.setColumns(20);
        // Source text is read-only; only Text_Edit and Text_Cmt accept input.
        Text_Source.setEditable(false);
        Text_Source.setFont(new Font("Arial", Font.PLAIN, 16));
        Text_Source.setLineWrap(true);
        Text_Source.setRows(4);
        Text_Source.setWrapStyleWord(true);
        Text_Source.setAlignmentX(1.0F);
        Text_Source.setAlignmentY(1.0F);
        Text_Source.setBorder(null);
        Pane_Source.setViewportView(Text_Source);

        Text_Edit.setBackground(new Color(228, 254, 255));
        Text_Edit.setColumns(20);
        Text_Edit.setEditable(true);
        Text_Edit.setFont(new Font("Arial", Font.PLAIN, 16));
        Text_Edit.setLineWrap(true);
        Text_Edit.setRows(4);
        Text_Edit.setWrapStyleWord(true);
        Text_Edit.setAlignmentX(1.0F);
        Text_Edit.setAlignmentY(1.0F);
        Text_Edit.setBorder(null);
        // Both handlers currently do nothing; the listener only routes key events to them.
        Text_Edit.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                Text_EditKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                Text_EditKeyReleased(evt);
            }
        });
        Pane_Tr1.setViewportView(Text_Edit);

        Label_1.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_1.setText("Source");

        Label_2.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_2.setText("Translation");

        GroupLayout Panel_InfoSessionLayout;

        Label_16.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_16.setText("Done");

        Label_17.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_17.setText("Left");

        Label_18.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_18.setText("Total");

        Label_DoneSession.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_LeftSession.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_TotalSession.setFont(new Font("Arial", Font.PLAIN, 12));

        Bar_Session.setForeground(new Color(198, 234, 236));
        Bar_Session.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Session panel: "Done", "Left" and "Total" labels of fixed width 50 sit beside value
        // labels of width 55, with a separator above the total and the session bar stretching
        // across the panel.
        Panel_InfoSessionLayout = new GroupLayout(Panel_InfoSession);
        Panel_InfoSession.setLayout(Panel_InfoSessionLayout);
        Panel_InfoSessionLayout.setHorizontalGroup(
            Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(Panel_InfoSessionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(Bar_Session, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jSeparator5)
                    .addGroup(Panel_InfoSessionLayout.createSequentialGroup()
                        .addComponent(Label_18, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Label_TotalSession, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addGroup(Panel_InfoSessionLayout.createSequentialGroup()
                        .addGroup(Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(Label_17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(Label_16, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(Label_DoneSession, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                            .addComponent(Label_LeftSession, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        Panel_InfoSessionLayout.setVerticalGroup(
            Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(Panel_InfoSessionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(Label_16)
                    .addComponent(Label_DoneSession, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(Label_17)
                    .addComponent(Label_LeftSession, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Panel_InfoSessionLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(Label_18)
                    .addComponent(Label_TotalSession, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(Bar_Session, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        Label_4.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_4.setText("Done");

        Label_5.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_5.setText("Left");

        Label_6.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_6.setText("Total");

        Label_DoneTotal.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_LeftTotal.setFont(new Font("Arial", Font.PLAIN, 12));
        Label_TotalTotal.setFont(new Font("Arial", Font.PLAIN, 12));

        Bar_Total.setForeground(new Color(198, 234, 236));
        Bar_Total.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Same grid as the session panel, but for the whole evaluation; filled from InputElements
        // and OutputElements instead of RandomIndex.
        GroupLayout Panel_InfoTotalLayout = new GroupLayout(Panel_InfoTotal);
        Panel_InfoTotal.setLayout(Panel_InfoTotalLayout);
        Panel_InfoTotalLayout.setHorizontalGroup(
            Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, Panel_InfoTotalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator4)
                    .addGroup(Panel_InfoTotalLayout.createSequentialGroup()
                        .addComponent(Label_6, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Label_TotalTotal, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addGroup(Panel_InfoTotalLayout.createSequentialGroup()
                        .addGroup(Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(Label_5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(Label_4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(Label_DoneTotal, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                            .addComponent(Label_LeftTotal, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(Bar_Total, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        Panel_InfoTotalLayout.setVerticalGroup(
            Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(Panel_InfoTotalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(Label_4)
                    .addComponent(Label_DoneTotal, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(Label_5)
                    .addComponent(Label_LeftTotal, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Panel_InfoTotalLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(Label_6)
                    .addComponent(Label_TotalTotal, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(Bar_Total, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Places the whole-evaluation panel to the left of the session panel inside the "Info"
        // box.
        GroupLayout Panel_ProgressLayout = new GroupLayout(Panel_Progress);
        Panel_Progress.setLayout(Panel_ProgressLayout);
        Panel_ProgressLayout.setHorizontalGroup(
            Panel_ProgressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(Panel_ProgressLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(Panel_InfoTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(Panel_InfoSession, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE))
        );
        Panel_ProgressLayout.setVerticalGroup(
            Panel_ProgressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, Panel_ProgressLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(Panel_ProgressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(Panel_InfoSession, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(Panel_InfoTotal, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        Button_End.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_End.setText("End session");
        Button_End.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Button_EndActionPerformed(evt);
            }
        });

        Button_Next.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_Next.setText("Next");
        Button_Next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Button_NextActionPerformed(evt);
            }
        });

        Button_Previous.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_Previous.setText("Previous");
        Button_Previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Button_PreviousActionPerformed(evt);
            }
        });

        // The vertical separator stands between Save and the navigation buttons.
        jSeparator2.setOrientation(SwingConstants.VERTICAL);

        Button_Save.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_Save.setText("Save");
        Button_Save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Button_SaveActionPerformed(evt);
            }
        });

        Button_Review.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_Review.setText("Review...");
        Button_Review.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Button_ReviewActionPerformed(evt);
            }
        });

        Text_Cmt.setColumns(20);
        Text_Cmt.setFont(new Font("Arial", Font.PLAIN, 14));
        Text_Cmt.setLineWrap(true);
        Text_Cmt.setRows(3);
        jScrollPane1.setViewportView(Text_Cmt);

        Label_3.setFont(new Font("Arial", Font.PLAIN, 16));
        Label_3.setText("Comment");

        Button_Import.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_Import.setText("Import...");
        Button_Import.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Button_ImportActionPerformed(evt);
            }
        });

        Button_Statistics.setFont(new Font("Arial", Font.PLAIN, 16));
        Button_Statistics.setText("Statistics...");
        Button_Statistics.setActionCommand("Statistics");
        Button_Statistics.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Button_StatisticsActionPerformed(evt);
            }
        });

        // Empty panel used only as a flexible spacer, preferred width 64, between End session and
        // the other buttons.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 64, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // Text areas share one column with a minimum width of 694, their labels sit in a column to
        // the left, and the bottom row runs End session, spacer, Statistics, Import, Review, a
        // fixed 62-pixel gap, Save, separator, Previous and Next.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(Label_1)
                            .addComponent(Label_2)
                            .addComponent(Label_3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 360, Short.MAX_VALUE)
                                .addComponent(Label_Logo))
                            .addComponent(Pane_Source, GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE)
                            .addComponent(Pane_Tr1, GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE)))
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(Button_End)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(Button_Statistics)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Button_Import)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Button_Review)
                        .addGap(62, 62, 62)
                        .addComponent(Button_Save)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Button_Previous)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Button_Next))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(86, 86, 86)
                        .addComponent(Panel_Progress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically the buttons share one non-resizable parallel group, so they all take the same
        // row height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(Label_Logo)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(Label_1)
                    .addComponent(Pane_Source, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(Label_2)
                    .addComponent(Pane_Tr1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Panel_Progress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(Label_3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jSeparator2)
                    .addComponent(Button_Review, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(Button_Statistics, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(Button_Import, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(Button_Save, GroupLayout.Alignment.LEADING)
                    .addComponent(Button_End, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(Button_Next, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(Button_Previous, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame from the preferred sizes above; main later adds 50 pixels to the
        // height.
        pack();
    }
  
  /**
   * Advances to the next element once the current one is saved or the user agreed to skip it; on
   * the last position it shows the final counts and the exit dialog instead of moving on.
   */
  private void Button_NextActionPerformed(ActionEvent evt) {
    if (!isSafed) {
      // A return of 0 from the dialog is taken as agreement to skip the unsaved element.
      if (MessageBox.showDialog("Translation has not been safed. Skip and continue?")
        == 0 ) isSafed = true;
    }
    if (isSafed) {
      // Was that the last one?
      if (index == RandomIndex.size()-1) {
        // Show final message
        updateInfoLabels(index +1);
        Box.showExit();
      }
      else {
        index++;
        // loadElement must run after index is incremented because it reads the element at the new
        // position; its return value restores the seconds already spent on that element.
        oldTime = loadElement();
        isSafed = false;
        // The timer restarts only after loading, so the time spent filling the fields is not
        // charged to the element.
        newTime = System.nanoTime();
      }
    }
  }
  
  private void Button_EndActionPerformed(ActionEvent evt) {
    Box.showExit();
  }
  
  
  /*
   * If the safeInput()-method of PostProcess returns true, the isSafed is set to true and the
   * update-order is given to the ProgressInfo-Box.
   * Exception: Empty evaluation
   */
  private void Button_SaveActionPerformed(ActionEvent evt) {
    // Show info message on empty entry
    if (Text_Edit.getText().trim().isEmpty()) {
      MessageBox.showInfo("Entry must not be empty.");
      Text_Edit.requestFocus();
    }
    // Entry successfully value-processed and saved
    else if (Process.safeInput(RandomIndex.get(index), Text_Edit.getText().trim(), 
      oldTime + (int)((System.nanoTime()-newTime)/1000000000L),Text_Cmt.getText())  ) {
      // If safeInput returns false nothing changes here, isSafed stays false and Next will ask
      // again.
      isSafed = true;
      // Update number labels accordingly, disable save button
      updateInfoLabels(index);
      // Save stays disabled until the next loadElement or importOldElement enables it again.
      Button_Save.setEnabled(false);
    }
  }
  
  /**
   * Steps back one position without the unsaved-edit prompt that Next shows; at index 0 nothing
   * happens, and loadElement disables this button there.
   */
  private void Button_PreviousActionPerformed(ActionEvent evt) {
    if (index>0) {
      index--;
      // Reloading the earlier element shows its stored evaluation and comment if it has one, and
      // its stored time becomes the new base for the timer.
      oldTime = loadElement();
      isSafed = false;
      newTime = System.nanoTime();
    }
  }
  
  private void Text_EditKeyPressed(KeyEvent evt) {
    // Empty
  }
  
  private void Text_EditKeyReleased(KeyEvent evt) {
    // Empty
  }
  
  private void Button_ReviewActionPerformed(ActionEvent event) {
    // Review reads both XML files again instead of using the maps in memory; a null result means
    // no review window is opened.
    ReviewParser reviewParser = new ReviewParser();
    // Parse XML output file
    TreeMap<Integer,PostOutputElement> reviewElements = reviewParser.getElements(
        inputXML, outputXML);
    if (reviewElements != null) {
      // Create and show review
      ReviewGUI reviewGUI = new ReviewGUI(this, reviewElements);
      reviewGUI.setVisible(true);
    }
  }
  
  private void Button_StatisticsActionPerformed(ActionEvent evt) {
    // Statistics receive a snapshot string of evaluator and the live OutputElements map.
    StatisticsGUI statisticsGUI = new StatisticsGUI(this);
    statisticsGUI.createStatistics(evaluator.toString(), OutputElements);
    statisticsGUI.setVisible(true);
  }
  
  /*
   * Are you sure you want to load new translations?
   * Danger of losing evaluation results in output XML file.
   */
  private void Button_ImportActionPerformed(ActionEvent evt) {
    // The confirmation is needed only when the input meta-file already exists; the line about the
    // output file is added only when that file exists as well.
    File file = new File(inputXML);
    StringBuilder message = new StringBuilder();
    // If input XML already exists, ask for confirmation
    if (file.exists()) {
      message.append("Importing a new set of translations will:\n");
      message.append("- overwrite the XML meta-file \"" +inputXML +"\"");
      File outFile = new File(outputXML);
      if (outFile.exists()) {
        message.append("\n- delete the old XML output file \"" +outputXML +"\"");
      }
    }
    // An empty message means there is nothing to overwrite, so the import window opens at once;
    // otherwise it opens only when the dialog returns 0.
    if (message.length() == 0 || message.length() > 0 &&
        MessageBox.showDialog(message.toString()) == 0) {
        // Continue
        ImportGUI importGUI = new ImportGUI(this,inputXML,outputXML);
        importGUI.setVisible(true);
    }
  }
  
  // Load element from InputElements specified by current index
  // Else function for corner cases
  private int loadElement() {
    // Set previous button enable/disable
    if (index==0) Button_Previous.setEnabled(false);
    else Button_Previous.setEnabled(true);
    // Disable all buttons if no input translations are available
    if (RandomIndex.isEmpty()) {
      Button_Statistics.setEnabled(false);
      Button_Review.setEnabled(false);
      Button_Save.setEnabled(false);
      Button_Next.setEnabled(false);
    }
    else {
      Button_Statistics.setEnabled(true);
      Button_Review.setEnabled(true);
      Button_Save.setEnabled(true);
      Button_Next.setEnabled(true);
    }
    // Disable statistics/review buttons if no evaluations are present
    if (OutputElements.isEmpty()) {
      Button_Statistics.setEnabled(false);
      Button_Review.setEnabled(false);
    }
    else {
      Button_Statistics.setEnabled(true);
      Button_Review.setEnabled(true);
    }
    // Should not be needed (?)
    if (index>RandomIndex.size()) Box.showExit();
    // Was that the last one?
    if (index==RandomIndex.size() && OutputElements.size() > 0 ) {
      // Show final message
      updateInfoLabels(index);
      MessageBox.showInfo("All translations have been evaluated.");
      return 0;
    }
    // Else populate text fields and update labels
    if (!(RandomIndex.size()>0)) return 0;
    int id = RandomIndex.get(index);
    // Stored texts are XML-escaped, so they are unescaped before display; the id must be a key in
    // InputElements.
    Text_Source.setText(  StringEscapeUtils.unescapeXml(InputElements.get(id).getSrc().trim()) );
    Text_Cmt.setText("");
    updateInfoLabels(index);
    int oldT =0;
    // Is element already evaluated?
    if (OutputElements.containsKey(id)) {
     Text_Edit.setText( StringEscapeUtils.unescapeXml(OutputElements.get(id).getEval().trim()) );
     oldT = OutputElements.get(id).getTime();
     Text_Cmt.setText( StringEscapeUtils.unescapeXml(OutputElements.get(id).getCmt()) );
    }
    else {
      Text_Edit.setText( StringEscapeUtils.unescapeXml(InputElements.get(id).getTrans().trim()) );
    }
    Text_Edit.requestFocus();
    Button_Save.setEnabled(true);
    return oldT;
  }
  
  /**
   * Shows an evaluation handed in from outside at the current position of the session list, so it
   * can be edited and saved again.
   */
  public void importOldElement(PostOutputElement elem) {
    // Bring to current index, update labels
    int id = elem.getId();
    try {
      // An id not yet in the list is inserted at index, shifting the later ids back by one; an id
      // already present moves index to its last position instead.
      if (RandomIndex.lastIndexOf(id) == -1) RandomIndex.add(index,id);
      else index = RandomIndex.lastIndexOf(id);
    } catch (IndexOutOfBoundsException ex) {
      RandomIndex.add(index,id);
    }
    // The imported element counts as unsaved, so Next will prompt until it is saved again.
    isSafed = false;
    // Also update time spent
    oldTime = elem.getTime();
    newTime = System.nanoTime();
    // Texts are set as stored in elem, without the XML unescaping that loadElement applies.
    Text_Source.setText(elem.getSrc());
    Text_Edit.setText(elem.getEval());
    // The comment is read from OutputElements, so the id is expected to be a key there already;
    // it is stored escaped there, like in loadElement.
    Text_Cmt.setText(StringEscapeUtils.unescapeXml(OutputElements.get(id).getCmt()));
    Text_Edit.requestFocus();
    Button_Save.setEnabled(true);
    updateInfoLabels(index);    
  }
  
  /**
   * The parameter hides the field of the same name, so callers can show index + 1 without changing
   * the real position. Example: 10 inputs, 4 stored, 6 ids in the session and index 2 give Done 4,
   * Left 6, Total 10 and session Done 2, Left 4, Total 6.
   */
  private void updateInfoLabels (int index) {
    Label_DoneTotal.setText(OutputElements.size() +"");
    Label_LeftTotal.setText((InputElements.size()-OutputElements.size()) +"");
    Label_TotalTotal.setText((InputElements.size()) +"");
    Label_DoneSession.setText(index +"");
    Label_LeftSession.setText((RandomIndex.size()-index) +"");
    Label_TotalSession.setText(RandomIndex.size() +"");
    // Next is disabled only when the session count reaches the list size, which happens when Next
    // passes index + 1 for the last element.
    if (RandomIndex.size()-index == 0) Button_Next.setEnabled(false);
    else Button_Next.setEnabled(true);
    // The maximum is set before the value on both bars so the value is measured against the
    // current size.
    Bar_Total.setMaximum(InputElements.size());
    Bar_Total.setValue(OutputElements.size());
    Bar_Session.setMaximum(RandomIndex.size());
    Bar_Session.setValue(index);
  }
  
  /**
   * Public so that a new set of files can be loaded into the running window; everything is
   * recreated first so the parser fills fresh maps instead of appending to the old ones.
   */
  public void reloadSources() {
    resetApplicationObjects();
    // total, safed and evaluator are passed by reference; Int objects are used so the counts set
    // here are seen by PostProcess and MessageBox, which received the same objects.
    Parser.loadSources(inputXML, outputXML, total, safed, evaluator);
    // loadElement can only run after loading because it reads RandomIndex, InputElements and
    // OutputElements.
    oldTime = loadElement();
    newTime = System.nanoTime();    
  }
  
  /**
   * Replaces every shared collection and counter and then builds the helpers around the new ones;
   * the helpers must be created last so they hold references to these objects and not to the
   * previous ones.
   */
  private void resetApplicationObjects() {
    // Recreate all tree maps
    InputElements = new TreeMap <Integer,EvalElement>();
    OutputElements  = new TreeMap <Integer,PostOutputElement>();
    RandomIndex = new ArrayList <Integer>();
    // Create new common objects with pointers
    total = new Int();
    safed = new Int();
    index = 0;
    isSafed = false;
    evaluator = new StringBuilder();
    // PostParser gets the three collections it fills, PostProcess gets the two maps plus the
    // output file, safed and evaluator it updates on save, and MessageBox gets the counters it
    // reads.
    Parser = new PostParser(InputElements,OutputElements,RandomIndex);
    Process = new PostProcess(InputElements,OutputElements,outputXML,safed,evaluator);
    Box = new MessageBox(safed, total);
  }
  
  private void tweakComponents() {
    Panel_Progress.setBorder(BorderFactory.createTitledBorder("Info"));
    Panel_InfoTotal.setBorder(BorderFactory.createTitledBorder("Evaluation"));
    Panel_InfoSession.setBorder(BorderFactory.createTitledBorder("Current session"));
    // A null argument centres the window on the screen; this only works correctly after pack has
    // fixed the size.
    setLocationRelativeTo(null);
  }
  
  public static void main(String[] args) {
    // The splash screen stays up while the constructor builds the components and loads both XML
    // files.
    SplashScreen splashScreen = new SplashScreen("Postediting Evaluation");
    PostGUI postGUI = new PostGUI();
    postGUI.setVisible(true);
    // Some weird kind of screen formatting    
    postGUI.setSize(postGUI.getWidth(), postGUI.getHeight()+50);
    // The splash screen is closed only after the main window is visible, so the screen is never
    // left empty in between.
    splashScreen.close();
    splashScreen = null;
  }
     
  private JProgressBar Bar_Session;
  private JProgressBar Bar_Total;
  private JButton Button_End;
  private JButton Button_Import;
  private JButton Button_Next;
  private JButton Button_Previous;
  private JButton Button_Review;
  private JButton Button_Save;
  private JButton Button_Statistics;
  private JLabel Label_1;
  private JLabel Label_16;
  private JLabel Label_17;
  private JLabel Label_18;
  private JLabel Label_2;
  private JLabel Label_3;
  private JLabel Label_4;
  private JLabel Label_5;
  private JLabel Label_6;
  private JLabel Label_DoneSession;
  private JLabel Label_DoneTotal;
  private JLabel Label_LeftSession;
  private JLabel Label_LeftTotal;
  private JLabel Label_Logo;
  private JLabel Label_TotalSession;
  private JLabel Label_TotalTotal;
  private JScrollPane Pane_Source;
  private JScrollPane Pane_Tr1;
  private JPanel Panel_InfoSession;
  private JPanel Panel_InfoTotal;
  private JPanel Panel_Progress;
  private JTextArea Text_Cmt;
  private JTextArea Text_Edit;
  private JTextArea Text_Source;
  private JLabel jLabel1;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JSeparator jSeparator1;
  private JSeparator jSeparator2;
  private JSeparator jSeparator4;
  private JSeparator jSeparator5;
  
}

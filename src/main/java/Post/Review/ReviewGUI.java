/*
 * Shows a window listing every evaluated element as a shortened "source >> evaluation" line, so
 * the user can pick one to send back to the calling PostGUI. While this window is open the parent
 * window is disabled. Each list row is tied to an element id through a parallel list that is built
 * in the same loop as the rows. Review becomes usable only after the user clicks the list or moves
 * through it with an arrow key. Review hands the chosen element to PostGUI through
 * importOldElement and closes; Cancel or closing the window just re-enables the parent.
 */
package Post.Review;

import Post.PostGUI;
import Post.PostOutputElement;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

public class ReviewGUI extends JFrame {

    /**
     * Elements keyed by id, exactly as the caller passed them in; the map is stored, not copied,
     * and is only read here.
     */
    private TreeMap<Integer, PostOutputElement> reviewElements;
    private PostGUI PostGUI;
    /**
     * Entry i holds the id of row i in List_Translations. Only evaluated elements get a row, so
     * row numbers and ids differ: if ids 1, 2 and 3 exist and only 1 and 3 are evaluated, index is
     * [1, 3] and row 1 maps to id 3.
     */
    private ArrayList<Integer> index = new ArrayList<Integer>();

    private JButton Button_Cancel;
    private JButton Button_Review;
    private List List_Translations;
    private JLabel jLabel1;
    private JSeparator jSeparator1;

    /**
     * The parent is disabled before anything else happens. initComponents must run before
     * initializeList, because the list component does not exist until then.
     */
    public ReviewGUI(PostGUI postGUI, TreeMap<Integer, PostOutputElement> editElements) {
        this.PostGUI = postGUI;
        PostGUI.setEnabled(false);
        this.initComponents();
        this.setSize(800, 593);
        this.setLocationRelativeTo(null);
        this.reviewElements = editElements;
        this.initializeList();

        // Starts disabled so Review cannot fire before the user has interacted with the list.
        this.Button_Review.setEnabled(false);

        // Because of DISPOSE_ON_CLOSE, windowClosed also fires when the title bar closes the
        // frame, so the parent is re-enabled on that path as well as by the two buttons.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                PostGUI.setEnabled(true);
            }
        });
    }

    /**
     * TreeMap iteration runs in ascending id order, so rows appear sorted by id and index stays in
     * that same order.
     */
    private void initializeList() {
        Iterator<Map.Entry<Integer, PostOutputElement>> it = this.reviewElements.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, PostOutputElement> entry = it.next();
            PostOutputElement elem = entry.getValue();
            if (elem.isEvaluated()) {
                List_Translations.add(cut(elem.getSrc()) + " >> " + cut(elem.getEval()));
                index.add(elem.getId());
            }
        }
    }

    /**
     * Keeps at most 25 characters and adds "..." only when the text is longer. A 10-character text
     * is returned whole, a text of exactly 25 characters gets no ellipsis, and a 30-character text
     * becomes 25 characters plus "...", 28 in all.
     */
    private String cut(String text) {
        int limit = (text.length() < 25) ? text.length() : 25;
        char[] res = new char[limit];
        text.getChars(0, limit, res, 0);
        String resStr = new String(res);
        if (text.length() > 25) {
            resStr = resStr.concat("...");
        }
        return resStr;
    }

    private void initComponents() {

        List_Translations = new List();
        Button_Review = new JButton();
        Button_Cancel = new JButton();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();

        // Needed so that closing the frame disposes it and triggers the windowClosed listener that
        // re-enables PostGUI.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Frame_Navigation"); // NOI18N
        setResizable(false);

        List_Translations.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The mouse and key listeners only switch on the Review button; the selection itself is
        // read later, from getSelectedIndex.
        List_Translations.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                List_TranslationsMouseClicked(evt);
            }
        });
        List_Translations.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                List_TranslationsKeyPressed(evt);
            }
        });

        Button_Review.setFont(new Font("Arial", Font.PLAIN, 16)); // NOI18N
        Button_Review.setText("Review");

        Button_Review.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                Button_ReviewActionPerformed(evt);
            }
        });


        Button_Cancel.setFont(new Font("Arial", Font.PLAIN, 16)); // NOI18N
        Button_Cancel.setText("Cancel");

        Button_Cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                Button_CancelActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Arial", Font.BOLD, 18)); // NOI18N
        jLabel1.setText("Postedit Evaluation > Review");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The list and separator stretch across the width, with Cancel on the left, Review on the
        // right, and a flexible gap between them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(List_Translations, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(Button_Cancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 616, Short.MAX_VALUE)
                .addComponent(Button_Review))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGap(0, 0, Short.MAX_VALUE))
                .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE))
                .addContainerGap())
                );
        // The list has a fixed height of 464, which together with setSize(800, 593) fills the
        // non-resizable frame.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(List_Translations, GroupLayout.PREFERRED_SIZE, 464, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Button_Review)
                .addComponent(Button_Cancel))
                .addContainerGap(48, Short.MAX_VALUE))
                );
        pack();

    }

    private void Button_ReviewActionPerformed(ActionEvent evt) {
        int selected = List_Translations.getSelectedIndex();
        // nothing selected, e.g. after a click on an empty area of the list
        if (selected < 0) {
            return;
        }
        // Translates the row to an id through index, then the id to its element, and passes that
        // element to the parent before re-enabling it and closing this window.
        PostGUI.importOldElement(reviewElements.get(index.get(selected)));
        PostGUI.setEnabled(true);
        this.dispose();
    }

    private void Button_CancelActionPerformed(ActionEvent evt) {
        PostGUI.setEnabled(true);
        this.dispose();
    }

    private void List_TranslationsMouseClicked(MouseEvent evt) {
        Button_Review.setEnabled(true);
    }

    /**
     * Only the four arrow keys enable Review; any other key leaves it as it was.
     */
    private void List_TranslationsKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN
                || evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_RIGHT) {
            Button_Review.setEnabled(true);
        }
    }
}

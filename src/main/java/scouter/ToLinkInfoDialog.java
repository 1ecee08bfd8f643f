/*
 * Dialog that lists the links found from one base URL in a sortable table, with separate counts
 * for internal and external links. The constructor builds the components, fills the table from a
 * map whose "INNER_LINK" and "OUTSIDE_LINK" entries hold lists of URL strings, then sizes itself
 * to three quarters of the parent window. Toolbar buttons export the model to CSV or clear it,
 * double clicks go to MyTableUtil, and right clicks open MainFrame's shared table popup.
 * showDialog creates the dialog, centres it over the parent and makes it visible.
 */
package scouter;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.table.TableRowSorter;

public class ToLinkInfoDialog extends JDialog {
    /**
     * Created at field initialisation, before the constructor body runs, so the sorter and
     * initComponents can both use it.
     */
    private ToLinkModel toLinkModel = new ToLinkModel();
    private TableRowSorter sorter = null;

    /**
     * Each ToLinkLine copies this value, so it must be set before setToLinkTable runs.
     */
    private String baseURL = "";

    /**
     * コンストラクタ
     */
    public ToLinkInfoDialog(Window parent, String baseUrl, HashMap ht) {

        super(parent);
        this.baseURL = baseUrl;

        // Must exist before initComponents, which installs it on the table; if it were still null
        // the table would get no sorting.
        sorter = new TableRowSorter<>(toLinkModel);

        // Creates every component field; the renderer, lite-mode and table-filling steps below
        // would hit null fields if this ran later.
        initComponents();

        this.setTitle(baseUrl + "からの発リンク");

        toLinkTable.setDefaultRenderer(Object.class, new ToLinkResultTableRenderer());

        // ライトモード判断
        if (MainFrame.isLiteMode)
        {
            // In lite mode only the CSV export is disabled; clearing and viewing still work.
            keywordResultCSVOutButton2.setEnabled(false);
        }


        this.pack();
        // Component.getSize returns a new Dimension, so scaling it leaves the parent's size
        // untouched; for a 1000x800 parent the dialog becomes 750x600, and the int cast truncates,
        // so 1001 wide gives 750.
        Dimension dimension = parent.getSize();
        // ちょっと小さめに。
        dimension.width = (int) (dimension.width * 0.75);
        dimension.height = (int) (dimension.height * 0.75);

        setToLinkTable(ht);

        // Applied after pack, so this size overrides the packed size.
        setSize(dimension);
    }

    /**
     * JDialog(Window) creates a modeless dialog, so this call returns as soon as the dialog is
     * shown rather than when it closes.
     */
    public static void showDialog(Window parent, String baseUrl, HashMap ht)
    {
        ToLinkInfoDialog dialog = new ToLinkInfoDialog(parent, baseUrl, ht);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    private void initComponents() {

        closeButton = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jToolBar4 = new JToolBar();
        keywordResultCSVOutButton2 = new JButton();
        keywordResultClearButton = new JButton();
        jScrollPane1 = new JScrollPane();
        toLinkTable = new JTable();
        innerCountTextField = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        outsideCountTextField = new JTextField();

        // Closing the window disposes it, the same end state as the close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // getResource gives null when the image is missing from the classpath, and ImageIcon then
        // throws, so the /scouter images must be packaged for construction to succeed.
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/close.png"))); // NOI18N
        closeButton.setText("閉じる");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        jPanel2.setBackground(new java.awt.Color(19, 19, 19));

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/t_link_result.png"))); // NOI18N
        jLabel1.setText("jLabel1");

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addContainerGap(435, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1)
        );

        jToolBar4.setFloatable(false);
        jToolBar4.setRollover(true);

        keywordResultCSVOutButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/csv_out.png"))); // NOI18N
        keywordResultCSVOutButton2.setToolTipText("CSVファイル出力");
        keywordResultCSVOutButton2.setFocusable(false);
        keywordResultCSVOutButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keywordResultCSVOutButton2ActionPerformed(evt);
            }
        });
        jToolBar4.add(keywordResultCSVOutButton2);

        keywordResultClearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_delete.png"))); // NOI18N
        keywordResultClearButton.setToolTipText("選択中の表のクリア");
        keywordResultClearButton.setFocusable(false);
        keywordResultClearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keywordResultClearButtonActionPerformed(evt);
            }
        });
        jToolBar4.add(keywordResultClearButton);

        // The model is set before the sorter because the sorter was built over this same model.
        toLinkTable.setModel(toLinkModel);
        // Allowing column selection together with the default row selection lets users select cell
        // ranges for the popup's copy actions.
        toLinkTable.setColumnSelectionAllowed(true);
        // Each right click makes this static menu retarget itself to this table in its show
        // method.
        toLinkTable.setComponentPopupMenu(MainFrame.tablePopupMenu);
        toLinkTable.setRowSorter(sorter);
        toLinkTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                toLinkTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(toLinkTable);

        innerCountTextField.setEditable(false);
        innerCountTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

        jLabel2.setText("内部リンク");

        jLabel3.setText("外部リンク");

        outsideCountTextField.setEditable(false);
        outsideCountTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Close button aligned right, toolbar and the two count fields in one row, and the scroll
        // pane stretching across the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(475, Short.MAX_VALUE)
                .addComponent(closeButton)
                .addContainerGap())
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jToolBar4, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(innerCountTextField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(outsideCountTextField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(193, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Top to bottom: header image, toolbar row with baseline-aligned labels and fields,
        // growing table, then the close button.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jToolBar4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(innerCountTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)
                        .addComponent(outsideCountTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // Sizes the components once here; the constructor packs again and then overrides the size
        // with setSize.
        pack();
    }

    private void keywordResultCSVOutButton2ActionPerformed(ActionEvent evt) {
        // Passes the model itself rather than the table, so the sorter's current row order is not
        // handed to the export.
        CSVWriteDialog.csvWriteFromTable(this, toLinkModel, MainFrame.defCSVEncode, " ", false, null);
    }

    /**
     * Only the model is cleared; the two count fields keep their earlier values.
     */
    private void keywordResultClearButtonActionPerformed(ActionEvent evt) {
        MainFrame.clearTableModel(this, toLinkModel);
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Hiding before disposing closes the dialog at once, and dispose releases its native
        // window resources.
        this.setVisible(false);
        this.dispose();
    }

    private void toLinkTableMouseClicked(MouseEvent evt) {
        // Only double clicks are forwarded; single clicks just change the selection.
        if (evt.getClickCount() == 2)
        {
            MyTableUtil.doubleClickToLinkTable(evt);
        }
    }

    // テーブルにリンクリストの内容をセット
    private void setToLinkTable(HashMap ht)
    {
        // HashMapからリンク情報を復帰させる
        if (ht.containsKey("INNER_LINK"))
        {
           // ht must be non-null, or containsKey above throws; a value that is not an ArrayList
           // fails the cast and is swallowed, leaving that count field empty and adding no rows.
           try
           {
                ArrayList innerList = (ArrayList) ht.get("INNER_LINK");
                int imax = innerList.size();
                // The count is the list size, set before rows are added: a list of 5 with one
                // non-String entry shows 5 but adds only 4 rows.
                innerCountTextField.setText(String.valueOf(imax));

                for (int i=0;i<imax;i++)
                {
                    // The per-element catch skips one bad entry without stopping the loop.
                    try
                    {
                        String url = (String) innerList.get(i);
                        toLinkModel.addLine(new ToLinkLine(url, baseURL, "内部リンク") );
                    }
                    catch (Exception ex)
                    {
                    }
                }
           }
           catch (Exception ex)
           {
           }
        }
        // Handled after the internal list, so in model order internal rows come before external
        // ones.
        if (ht.containsKey("OUTSIDE_LINK"))
        {
            try
            {
                ArrayList outsideList = (ArrayList) ht.get("OUTSIDE_LINK");
                int imax = outsideList.size();
                outsideCountTextField.setText(String.valueOf(imax));

                for (int i=0;i<imax;i++)
                {
                    try
                    {
                        String url = (String) outsideList.get(i);
                        // The third argument is the label shown for external links, matching the
                        // inner loop's label for internal ones.
                        toLinkModel.addLine(new ToLinkLine(url, baseURL, "外部リンク") );
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
            catch (Exception ex)
           {
           }
        }

    }

    // これ以下は変数です。 //GEN-BEGIN:variables
    private JButton closeButton;
    /**
     * These fields are assigned only in initComponents and stay null before it runs.
     */
    private JTextField innerCountTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar4;
    private JButton keywordResultCSVOutButton2;
    private JButton keywordResultClearButton;
    private JTextField outsideCountTextField;
    private JTable toLinkTable;
    // 変数の宣言の終わり //GEN-END:variables
}

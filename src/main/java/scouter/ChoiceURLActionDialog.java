/*
 * Offers three actions for one URL in a small always-on-top dialog: open it in the browser through
 * MyTableUtil.browsURLStr, add it to MainFrame's wait list through addURLWait, or cancel. Each
 * button first hides and disposes the dialog and only then acts, and any exception from either
 * action is swallowed without a message. showDialog is the entry point: it builds the dialog,
 * centers it on the given window and shows it.
 */
package scouter;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class ChoiceURLActionDialog extends javax.swing.JDialog {

    /**
     * Passed unchanged to whichever action is chosen; it is read only in the button handlers, so
     * setting it after initComponents is enough.
     */
    private String urlString = null;
    /**
     * Owner and centering reference; it can be any Window, while the wait list is reached through
     * mainFrame.
     */
    private java.awt.Window parentWindow = null;
    private MainFrame mainFrame = null;
    /** Creates new form ChoiceURLActionDialog */
    public ChoiceURLActionDialog(MainFrame mainFrame,java.awt.Window parentWindow , String urlString) {
        // JDialog(Window) creates a modeless dialog, so showDialog returns as soon as the dialog
        // is visible.
        super(parentWindow);
        this.mainFrame = mainFrame;
        this.parentWindow = parentWindow;
        initComponents();
        this.setIconImage(MainFrame.iconIcon.getImage());
        
        this.urlString = urlString;
        
        // Sizes the window to the preferred size of the stacked buttons.
        this.pack();        
    }
    
    public static void showDialog(MainFrame mainFrame,java.awt.Window parentWindow,String urlString){
        ChoiceURLActionDialog dialog = new ChoiceURLActionDialog(mainFrame, parentWindow,urlString);
        
        dialog.setLocationRelativeTo(parentWindow);
        dialog.setVisible(true);
    }
    
    private void beforeClose(){
        this.setVisible(false);
        this.dispose();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        browsButton = new javax.swing.JButton();
        analyzeURLButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();

        // The close box disposes the dialog directly, with no action taken on the URL.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("URLクリック動作選択");
        setAlwaysOnTop(true);

        browsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/world_go.png")));
        browsButton.setText("ブラウザで開く");
        browsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browsButtonActionPerformed(evt);
            }
        });

        analyzeURLButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/url_an.png")));
        analyzeURLButton.setText("URL解析待ちリストに追加する");
        analyzeURLButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                analyzeURLButtonActionPerformed(evt);
            }
        });

        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/cancel.png")));
        cancelButton.setText("キャンセル");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All three buttons share one parallel group with unlimited maximum size, so they stretch
        // to the same width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(analyzeURLButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(browsButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(browsButton)
                .addGap(18, 18, 18)
                .addComponent(analyzeURLButton)
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 5, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        pack();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.beforeClose();
    }

    private void browsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.beforeClose();
        
        // ブラウザ表示
        try{
            // A failure to open the URL is ignored, and the dialog is already gone at this point.
            MyTableUtil.browsURLStr(this.urlString);
        }catch(Exception e){
            
        }
    }

    private void analyzeURLButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.beforeClose();
        
        // URL解析待ちリスト追加
        try{
            // A failure while adding to the wait list is ignored in the same way, after the dialog
            // has closed.
            this.mainFrame.addURLWait(this.urlString);
        }catch(Exception e){
            
        }
    }
    
    
    // Variables declaration
    private javax.swing.JButton analyzeURLButton;
    private javax.swing.JButton browsButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JSeparator jSeparator1;
    // End of variables declaration
    
}

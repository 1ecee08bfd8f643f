/*
 * Shows a message in a small dialog whose one OK button disposes it. The constructor builds the
 * layout first and then puts the caller's title and message over the placeholders. openInfoDialog
 * repacks, places and shows a non-modal instance.
 */
package brisalia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class InfoDialog extends JDialog {
    
    private JButton closeButton;
    private JLabel jLabel1;
    
    public InfoDialog(java.awt.Frame parent, String title, String msg, boolean modal) {
        super(parent, modal);
        initComponents();
        setTitle(title);
        // Each newline in msg becomes <br> inside an HTML label, so a multi-line message shows on
        // several lines; msg must not be null.
        jLabel1.setText("<html>" + msg.replaceAll("\\\n", "<br>") + "<html>");
    }
    
    private void initComponents() {

        jLabel1 = new JLabel();
        closeButton = new JButton();

        // Closing from the title bar disposes the window, the same as pressing OK.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Infomation");

        jLabel1.setText("メッセージ");

        // accept.png must be on the classpath under /brisalia. Otherwise getResource returns
        // null and building the icon fails.
        closeButton.setIcon(new ImageIcon(getClass().getResource("/brisalia/accept.png"))); // NOI18N
        closeButton.setText("OK");
        closeButton.addActionListener (new ActionListener () {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 503, Short.MAX_VALUE)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addContainerGap())
        );

        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt){
        dispose();
    }
    
    //外側からInformationダイアログを開くメソッド
    //戻り値：オープンしたダイアログ
    static InfoDialog openInfoDialog(Frame parent, String title, String msg){
        
        // Passing false makes the dialog non-modal, so setVisible returns at once and the caller
        // gets back the showing dialog.
        InfoDialog infoDialog = new InfoDialog(parent, title, msg, false);
        // Packing again is needed because the constructor's pack ran before the real message text
        // was set.
        infoDialog.pack();
        infoDialog.setLocationByPlatform(true);
        infoDialog.setVisible(true);
        return infoDialog;  

    }
    
}

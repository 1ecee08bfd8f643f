/*
 * Modal dialog that creates a group or renames an existing one and sets its update frequency,
 * writing the result into the parent frame's groupNameModel. The constructor builds the widgets
 * and fixes the mode; showDialog fills the fields, records the name shown and blocks until the
 * dialog closes. On register the name is validated. EDIT_MODE then replaces the row at
 * editModelRow, keeping its members and color, and every other mode appends a new empty group.
 * Afterwards the parent is asked to save and refresh, and cancel, the close box and a successful
 * register all leave through beforeClose.
 */
package brisalia;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class GroupRegistDialog extends javax.swing.JDialog {

    RankingMainFrame parent = null;
    /**
     * Holds one of the _MODE constants. Only EDIT_MODE changes what register does, and only
     * NEW_MODE and EDIT_MODE set their own title and button text.
     */
    int mode = 0;
    /**
     * Model row of the group being edited; read only in EDIT_MODE.
     */
    int editModelRow = -1;
    /**
     * Frequency choices, the same labels GroupNameModel.getHindoIntFromRow parses. showDialog
     * selects by equality, and a non-editable JComboBox ignores a value missing from this list,
     * keeping its current selection.
     */
    String[] items   = {
        GroupNameModel.DAY1_STR,
        GroupNameModel.DAY2_STR,
        GroupNameModel.DAY5_STR,
        GroupNameModel.DAY10_STR,
        GroupNameModel.DAY15_STR,
        GroupNameModel.DAY30_STR
      }; 
    public DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(items);
    public final static int NEW_MODE = 0;
    public final static int EDIT_MODE = 1;
    public final static int COPY_MODE = 2;
    public final static int IMPORT_MODE = 3;
    public final static int IMPORT_ONLY_REG_MODE = 4;
    
    int getDeep = 1;
    int getMax = 10;
    String editId = null;
    String oldName = ""; //編集前のグループ名
    /** Creates new form GroupRegistDialog */
    public GroupRegistDialog(RankingMainFrame parent,int mode,int editModelRow) {
        super(parent.mainFrame,true); //modal
        this.parent = parent;
        this.mode = mode;
        this.editModelRow = editModelRow;
        // Must run before the install call and the setText calls below, because it creates the
        // text field and buttons they use.
        initComponents();

        MyUtil.um.install(groupNameInputTextField);

        if(this.mode == NEW_MODE){
            setTitle("新規追加");
            registButton.setText("グループ登録");
        } else if(this.mode == EDIT_MODE){
            setTitle("編集");
            registButton.setText("編集確定");
        }
    }

    /**
     * setVisible(true) on this modal dialog blocks the caller until beforeClose hides it. oldName
     * is read back from the field so the EDIT_MODE duplicate check compares against exactly what
     * was shown.
     */
    public void showDialog(String groupName,String hindo) {
        groupNameInputTextField.setText(groupName);
        hindoComboBox.setSelectedItem(hindo);
        oldName = groupNameInputTextField.getText();
        //pack();でコンポーネントの寸法などを確定
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Hides the window first, then disposes it to release its native resources.
     */
    private void beforeClose(){
        setVisible(false);
        dispose();
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        registButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        groupNameInputTextField = new javax.swing.JTextField();
        hindoComboBox = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();

        // Closing is routed through the listener below to beforeClose, so the close box acts like
        // cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setLocationByPlatform(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jLabel1.setText("グループ名(必須)");

        registButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/accept.png"))); // NOI18N
        registButton.setText("グループ登録");
        registButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                registButtonActionPerformed(evt);
            }
        });

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/cancel.png"))); // NOI18N
        closeButton.setText("キャンセル");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        groupNameInputTextField.setComponentPopupMenu(RankingMainFrame.dtcp);

        hindoComboBox.setModel(comboBoxModel);

        jLabel2.setText("更新頻度");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(groupNameInputTextField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(registButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(closeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(hindoComboBox, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(groupNameInputTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(hindoComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton)
                    .addComponent(registButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    beforeClose();
}//GEN-LAST:event_formWindowClosing

private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
    beforeClose();
}//GEN-LAST:event_closeButtonActionPerformed

/**
 * Collects every validation message before showing any, so the user sees all problems at once. The
 * name is trimmed first, so surrounding spaces neither count as content nor affect the duplicate
 * check.
 */
private void registButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_registButtonActionPerformed
    String errMsg = "";
    
    String name = groupNameInputTextField.getText().trim();

    if(name.length() == 0){
        errMsg += "入力必須：グループ名を入力してください\n";
    }
    if(name.contains("[") || name.contains("]")){
        errMsg += "入力NG：半角[]はグループ名に使用できません\n";
    }
    // In EDIT_MODE the duplicate check is skipped only for the current name, so keeping it is accepted.
    if(mode != EDIT_MODE || !name.equals(oldName)){
        if(groupNameExists(name)){
            errMsg += "重複NG：そのグループ名はすでに存在します\n";
        }
    }
    String hindo  = (String)hindoComboBox.getSelectedItem();


    if(errMsg.length() > 0){
        MyUtil.infoDlg(this,errMsg,"必須項目未入力");
    } else {
        try {
            if(mode == EDIT_MODE){
                // Members and color are read before the insert, while editModelRow still points at
                // the old row. The insert shifts the old row down by one: editing row 2 puts the
                // new row at 2 and moves the old one to 3, which removeRow(editModelRow + 1) then
                // deletes. renameGroupNameToList runs while both rows are present.
                ArrayList backup = parent.groupNameModel.getMemberFromRow(editModelRow);
				Color markColor = parent.groupNameModel.getColorFromRow(editModelRow);
				parent.groupNameModel.insertLine(new GroupLine(name,0,hindo,markColor,backup),editModelRow);
                parent.renameGroupNameToList(oldName, name);
                parent.groupNameModel.removeRow(editModelRow + 1);
            } else {
                // Every mode other than EDIT_MODE takes this path, adding a group with count 0, a
                // black mark and an empty member list.
                parent.groupNameModel.addLine(new GroupLine(name,0,hindo,Color.black,new ArrayList<String>()));                
            }
            
            // Runs after either branch. On an exception the message is shown and the dialog stays
            // open.
            parent.saveGroupData();
            parent.updateGroupNameTable();
        } catch (Exception ex) {
            MyUtil.errDlg(this, "グループの保存中にエラーが発生しました\n" + ex, "保存エラー");
            return;
        }
        beforeClose();
    }
}//GEN-LAST:event_registButtonActionPerformed

    
    /**
     * Scans model rows in order with exact, case-sensitive equality and stops at the first match;
     * an empty model returns false.
     */
    private boolean groupNameExists(String name){
        int imax = parent.groupNameModel.getRowCount();
        boolean ret = false;
        for(int i=0;i<imax;i++){
            if(name.equals(parent.groupNameModel.getGroupNameFromRow(i))){
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    private javax.swing.JTextField groupNameInputTextField;
    private javax.swing.JComboBox hindoComboBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    public javax.swing.JButton registButton;
    // End of variables declaration//GEN-END:variables

}

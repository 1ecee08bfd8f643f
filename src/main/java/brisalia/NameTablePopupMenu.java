/*
 * Offers one popup entry that calls the main frame's choiceNameColor; the entry is enabled only
 * when rows are selected.
 */
package brisalia;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

//サイト名一覧用ポップアップメニュー
public class NameTablePopupMenu extends JPopupMenu{
    
    private Action colorAction = null;
    
    //コンストラクタ
    public NameTablePopupMenu(final RankingMainFrame parent){
       
        add(colorAction = new AbstractAction("選択行カラー設定"){
           @Override
           public void actionPerformed(ActionEvent evt) {
               parent.choiceNameColor();
           }
        }); 
        
    }
    
    @Override
    public void show(Component c, int x, int y) {
        // c must be the JTable the menu is shown for; the entry's enabled state is checked again
        // on every show, so it tracks the current selection.
        JTable table = (JTable)c;
        boolean hasSelection = table.getSelectedRowCount() != 0;
        
        colorAction.setEnabled(hasSelection);
        super.show(c, x, y);
    }
    
}

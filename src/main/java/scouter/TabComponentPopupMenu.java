/*
 * Context menu for a tabbed pane of search results, offering close this, close all and close
 * others. show records the invoking pane and enables the actions to match its state, and the
 * actions work on that recorded pane, so they can only run after show. Each action closes only
 * tabs that hold a SearchResultPanel and calls beforeClose on the panel before removing its tab.
 */
package scouter;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

//タブのポップアップメニュー
public class TabComponentPopupMenu extends JPopupMenu {
    private final Action closeAction;
    private final Action allCloseAction;
    private final Action otherCloseAction;
    private JTabbedPane tp=null;
    public TabComponentPopupMenu() {
        add(closeAction = new AbstractAction("このタブを閉じる") {
            public void actionPerformed(ActionEvent evt) {
                // Acts on the selected tab, not necessarily the one that was right-clicked.
                int index = tp.getSelectedIndex();
				Component c=tp.getComponentAt(index);
				String className=c.getClass().getName();
				if(className.indexOf("SearchResultPanel")!=-1){
					SearchResultPanel panel=(SearchResultPanel )c;
					panel.beforeClose();
					tp.remove(index);
				}
            }
        });
        add(allCloseAction = new AbstractAction("すべてのタブを閉じる") {
            public void actionPerformed(ActionEvent evt) {
                int imax = tp.getTabCount();
                // Walks from the last index down so that removing a tab never shifts an index
                // still to be visited.
                for(int i = imax-1; i >=0;--i) {
    				Component c=tp.getComponentAt(i);
    				String className=c.getClass().getName();
    				if(className.indexOf("SearchResultPanel")!=-1){
    					SearchResultPanel panel=(SearchResultPanel )c;
    					panel.beforeClose();
    					tp.remove(i);
    				}
                }
            }
        });
        add(otherCloseAction = new AbstractAction("これ以外のタブを閉じる") {
            public void actionPerformed(ActionEvent evt) {
                int imax = tp.getTabCount();
                // The selected index is read once. The descending walk keeps it valid, because
                // removing tabs above it does not shift it and tabs below it are visited only
                // after it.
                int selectedIndex=tp.getSelectedIndex();
                for(int i = imax-1; i >=0;--i) {
    				Component c=tp.getComponentAt(i);
    				String className=c.getClass().getName();
    				if(className.indexOf("SearchResultPanel")!=-1){
                        if (i!=selectedIndex){
                            SearchResultPanel panel=(SearchResultPanel )c;
                            panel.beforeClose();
                            tp.remove(i);
                        }
    				}
                }
            }
        });
    }
    @Override public void show(Component c, int x, int y) {
        tp=(JTabbedPane)c;
        boolean selected=false;
        if(tp.getSelectedComponent()!=null) selected=true;
        // "Close this" and "close others" need a selected tab; "close all" needs at least one
        // component in the pane.
        closeAction.setEnabled(selected);
        otherCloseAction.setEnabled(selected);
        if (tp.getComponentCount()==0) {
            allCloseAction.setEnabled(false);
        } else {
            allCloseAction.setEnabled(true);
        }
        super.show(c, x, y);
    }
}

/*
 * Shared right-click menu offering cut, copy and paste for text input fields.
 */
package scouter;

import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * テキスト入力欄の 切り取り/コピー/貼り付け ポップアップ
 */
public class DefaultTextComponentPopupMenu extends JPopupMenu {

	public DefaultTextComponentPopupMenu() {
		// These editor-kit actions act on whichever text component holds focus, not on the menu's
		// invoker, which is why show moves focus first.
		add(new DefaultEditorKit.CutAction()).setText("切り取り");
		add(new DefaultEditorKit.CopyAction()).setText("コピー");
		add(new DefaultEditorKit.PasteAction()).setText("貼り付け");
	}

	@Override
	public void show(java.awt.Component invoker, int x, int y) {
		// 右クリックした入力欄にフォーカスを移し、その欄を操作対象にする
		if (invoker instanceof JTextComponent) {
			invoker.requestFocusInWindow();
		}
		super.show(invoker, x, y);
	}
}

/*
 * Adds Ctrl+Z undo and Ctrl+Y redo to a text component by listening to its document with a fresh
 * UndoManager and binding the keys to actions that use it. The class holds no state, so one
 * instance can install on many fields.
 */
package scouter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * テキスト入力欄のUndo/Redo (Ctrl+Z / Ctrl+Y)。履歴は入力欄ごとに持つ
 */
public class TextUndoManager {

	public void install(JTextComponent textComponent) {
		final UndoManager undoManager = new UndoManager();
		textComponent.getDocument().addUndoableEditListener(undoManager);
		textComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
		textComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
		textComponent.getActionMap().put("undo", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// canUndo is checked first because undo throws when nothing is left to undo.
				if (undoManager.canUndo()) {
					undoManager.undo();
				}
			}
		});
		textComponent.getActionMap().put("redo", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (undoManager.canRedo()) {
					undoManager.redo();
				}
			}
		});
	}
}

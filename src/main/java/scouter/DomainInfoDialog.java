/*
 * Shows whois text for a domain in a modeless, read-only dialog with a close button. showDialog
 * builds the dialog, centers it on the owner and makes it visible.
 */
package scouter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * ドメイン情報(whois)表示ダイアログ
 */
public class DomainInfoDialog extends JDialog {

    JTextArea infoTextArea = new JTextArea(25, 60);

    public DomainInfoDialog(Window owner, String domain, String whoisText) {
        // Modeless, so the owner window stays usable while this dialog is open; closing it
        // disposes it rather than hiding it.
        super(owner, Dialog.ModalityType.MODELESS);
        setTitle("ドメイン情報 [" + domain + "]");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        infoTextArea.setText(whoisText);
        infoTextArea.setEditable(false);
        // Puts the caret at the start so the scroll pane shows the top of the text, not its end.
        infoTextArea.setCaretPosition(0);
        // Reuses the single cut/copy/paste menu held in MainFrame.dtcp.
        infoTextArea.setComponentPopupMenu(MainFrame.dtcp);
        JButton closeButton = new JButton("閉じる", new ImageIcon(getClass().getResource("/scouter/close.png")));
        closeButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        getContentPane().add(new JScrollPane(infoTextArea), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack sizes the dialog from the 25-row by 60-column text area before showDialog positions
        // it.
        pack();
    }

    public static void showDialog(Window owner, String domain, String whoisText) {
        DomainInfoDialog dialog = new DomainInfoDialog(owner, domain, whoisText);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}

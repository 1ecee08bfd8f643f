/*
 * Draws list entries that are themselves JCheckBox objects. Each entry is reused as its own cell
 * component and takes the list's selection or normal colors, font and enabled state.
 */
package brisalia;

import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * JCheckBox を要素に持つリストの表示（選択色はリストのもの）
 */
public class MyCellRenderer implements ListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The list model must hold JCheckBox values; any other value throws ClassCastException
        // here.
        JCheckBox checkBox = (JCheckBox) value;
        checkBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        checkBox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        checkBox.setFont(list.getFont());
        checkBox.setEnabled(list.isEnabled());
        return checkBox;
    }
}

/*
 * Cell renderer that shades even-numbered rows such as 0, 2 and 4, while selected cells keep the
 * selection colours set by the superclass.
 */
package scouter;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 偶数行を色付けする表レンダラー
 */
public class StripeTableRenderer extends DefaultTableCellRenderer {

	static final Color STRIPE_COLOR = new Color(210, 225, 235);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			// Both colours are set on every call because one renderer instance paints every cell.
			setBackground(row % 2 == 0 ? STRIPE_COLOR : table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}
}

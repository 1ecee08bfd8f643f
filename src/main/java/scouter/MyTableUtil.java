/*
 * Shared Swing helpers for the result tables: deleting and clearing rows after a confirm dialog,
 * opening URLs in the desktop browser, and routing double-clicks on a cell to the dialog or frame
 * that fits its column. Each handler maps the clicked view row and column to model indices through
 * the table's RowSorter and column model, so sorting and column reordering do not change which
 * data is read. The bulk actions (search, keyword add, URL add) walk the selected rows in
 * ascending view order and call MainFrame once per row, swallowing each row's exception so the
 * others still run.
 */
package scouter;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

// //////////////////////////////////////////////////////////////////
//
// 集合テーブル共通用ユーティリティクラス
//
// //////////////////////////////////////////////////////////////////
public class MyTableUtil {
	/**
	 * 集合テーブル共通処理 テーブル上で選択された行を削除する
	 */
	public static void deleteTableLine(JTable table, DefaultTableModel tableModel, TableRowSorter sorter) {
		int[] rows = table.getSelectedRows();
		int max = rows.length;
		// With nothing selected, an info dialog is shown and no confirmation is asked.
		if (max <= 0) {
			MyUtil.infoDlg(table.getParent(), "対象行が選択されていません", "選択なし");
			return;
		}
		int modelRow = 0;
		if (JOptionPane.showConfirmDialog(table.getParent(), "本当に選択行を削除しますか？", "削除確認", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
			// Rows are removed from the last selected index back to the first, so each removal
			// leaves the indices still to be removed unchanged.
			for (int i = max - 1; i >= 0; i--) {
				try {
					if (rows[i] >= 0) {
						if (sorter != null) {
							// Selected indices are view indices; with a sorter they must be mapped
							// to the model before removeRow, or a different row would be deleted.
							modelRow = sorter.convertRowIndexToModel(rows[i]);
						}
						else {
							modelRow = rows[i];
						}
						if (modelRow >= 0) {
							tableModel.removeRow(modelRow);
						}
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * URL文字列でブラウザを開く
	 */
	public static void browsURLStr(String urlString) {
		String srcStr = urlString != null ? urlString.trim() : null;
		// Only strings starting with "http" are opened; null, blank or other text is ignored
		// without a message.
		if (srcStr != null && srcStr.startsWith("http")) {
			try {
				MainFrame.desktop.browse(new URI(srcStr));
			} catch (Exception ex) {
				if (MainFrame.DEBUG) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * テーブルクリア処理
	 */
	public static void clearTable(JTable table, DefaultTableModel tableModel) {
		if (JOptionPane.showConfirmDialog(table.getParent(), "【注意！】本当に表のクリアをしますか？", "表クリア確認", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
			// setRowCount(0) drops all rows in one step and fires a single model event.
			tableModel.setRowCount(0);
		}
	}

	/**
	 * 共通結果テーブルマウスダブルクリック処理
	 */
	static synchronized void doubleClickCommonTable(final MainFrame mainFrame, final java.awt.event.MouseEvent evt) {
		Point point = evt.getPoint();
		final JTable table = (JTable) evt.getComponent();
		CommonResultModel model = (CommonResultModel) table.getModel();
		try {
			int col = table.columnAtPoint(point);
			int row = table.rowAtPoint(point);
			RowSorter<? extends TableModel> sorter = table.getRowSorter();
			// The table must have a RowSorter here; if it is null the exception is swallowed below
			// and the click does nothing.
			int modelRow = sorter.convertRowIndexToModel(row);
			Object value = model.getValueAt(modelRow, table.convertColumnIndexToModel(col));

			String colName = table.getColumnName(col);
			// The clicked header is compared with the model's column names, so the branch still
			// matches after the user drags columns into another order.
			if (colName.equals(model.getColumnName(3))) {
				try {
					String urlStr = (String) value;
					// An empty URL cell opens no dialog.
					if (!urlStr.isEmpty()) {
						ChoiceURLActionDialog.showDialog(mainFrame, SwingUtilities.getWindowAncestor(table), urlStr);
					}
				} catch (Exception ex) {
				}
				return;
			}
			if (colName.equals(model.getColumnName(4))) {
				// ドメイン取得
				String domainStr = ((String) value).trim();
				// The whois lookup runs on the calling thread, so the UI waits until it returns; a
				// null or empty answer shows an error dialog.
				String info = MainFrame.whois.getInfo(domainStr);
				if (info == null || info.isEmpty()) {
					MyUtil.errDlg(table, "ドメイン情報の問い合わせに失敗しました", "ドメイン情報取得失敗");
					return;
				}
				else {
					// ドメイン取得ダイアログの表示
					DomainInfoDialog.showDialog(SwingUtilities.getWindowAncestor(table), domainStr, info);
					return;
				}
			}
			if (colName.equals(model.getColumnName(5))) {
				// String.valueOf lets the count be parsed whether the cell holds an Integer or a
				// String; a non-numeric value throws and the click is ignored.
				int getBLCount = Integer.parseInt(String.valueOf(value));
				// For this column any count of 0 or less opens nothing, whereas the next column
				// only skips -1.
				if (getBLCount <= 0) {
					return;
				}
				// The site URL always comes from model column 3 of the same row, whichever column
				// was clicked.
				String siteURL = ((String) model.getValueAt(modelRow, 3)).trim();
				mainFrame.openBLDialog(SwingUtilities.getWindowAncestor(table), siteURL, "Links(総被リンク)ページ取得");
				return;
			}
			if (colName.equals(model.getColumnName(6))) {
				int getBLCount = Integer.parseInt(String.valueOf(value));
				if (getBLCount == -1) {
					return;
				}
				String siteURL = ((String) model.getValueAt(modelRow, 3)).trim();
				mainFrame.openBLDialog(SwingUtilities.getWindowAncestor(table), siteURL, "External Links(実被リンク)ページ取得");
				return;
			}
		} catch (Exception ex) {
		}
	}


	/**
	 * 被リンク先(リンク詳細)テーブルマウスダブルクリック処理
	 */
	static synchronized void doubleClickToLinkTable(final java.awt.event.MouseEvent evt) {
		Point point = evt.getPoint();
		final JTable table = (JTable) evt.getComponent();
		ToLinkModel model = (ToLinkModel) table.getModel();
		int col = table.columnAtPoint(point);
		int row = table.rowAtPoint(point);
		RowSorter<? extends TableModel> sorter = table.getRowSorter();
		try {
			int modelRow = sorter.convertRowIndexToModel(row);
			Object value = model.getValueAt(modelRow, table.convertColumnIndexToModel(col));
			// 1列目、2列目の場合のみ処理
			if (!(col == 0 || col == 1)) {
				return;
			}
			try {
				String urlStr = (String) value;
				// Only cells starting with "http" are sent to the browser; others are ignored.
				if (urlStr.isEmpty() || !urlStr.startsWith("http")) {
					return;
				}
				MainFrame.browsStart(urlStr);
			} catch (Exception ex) {
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Google検索処理
	 */
	static synchronized void googleSearchStart(JTable table, DefaultTableModel tableModel, TableRowSorter tableSorter, int keywordCol) {
		// 選択行取得
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		// Sorting the view indices makes the searches start in the order the rows appear on
		// screen, e.g. selections 5, 2, 7 run as 2, 5, 7.
		Arrays.sort(rows);
		int focusRow = 0;
		int imax = rows.length;
		for (int i = 0; i < imax; i++) {
			try {
				// ソートしているモデル行のデータを取り出す
				if (tableSorter != null) {
					focusRow = tableSorter.convertRowIndexToModel(rows[i]);
				} else {
					focusRow = rows[i];
				}
				// キーワード取得
				MainFrame.googleSearchStart((String) tableModel.getValueAt(focusRow, keywordCol));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Yahoo! 検索処理
	 */
	static synchronized void yahooSearchStart(JTable table, DefaultTableModel tableModel, TableRowSorter tableSorter, int keywordCol) {
		// 選択行取得
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		Arrays.sort(rows);
		int focusRow = 0;
		int imax = rows.length;
		for (int i = 0; i < imax; i++) {
			try {
				// ソートしているモデル行のデータを取り出す
				if (tableSorter != null) {
					focusRow = tableSorter.convertRowIndexToModel(rows[i]);
				} else {
					focusRow = rows[i];
				}
				// キーワード取得
				MainFrame.yahooSearchStart((String) tableModel.getValueAt(focusRow, keywordCol));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * キーワード追加処理
	 */
	static synchronized void addKeyword(MainFrame mainFrame, JTable table, DefaultTableModel tableModel, TableRowSorter tableSorter, int keywordCol) {
		// 選択行取得
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		Arrays.sort(rows);
		int focusRow = 0;
		int imax = rows.length;
		for (int i = 0; i < imax; i++) {
			try {
				// ソートしているモデル行のデータを取り出す
				if (tableSorter != null) {
					focusRow = tableSorter.convertRowIndexToModel(rows[i]);
				} else {
					focusRow = rows[i];
				}
				// キーワード追加
				mainFrame.addKeywordRowWithScroll(new BaseLine((String) tableModel.getValueAt(focusRow, keywordCol), "", -1.0F, -1.0F, -1), true);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * URL追加処理
	 */
	static synchronized void addUrlAnWait(MainFrame mainFrame, JTable table, DefaultTableModel tableModel, TableRowSorter tableSorter, int urlCol) {
		// 選択行取得
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		Arrays.sort(rows);
		int focusRow = 0;
		int imax = rows.length;
		for (int i = 0; i < imax; i++) {
			try {
				// ソートしているモデル行のデータを取り出す
				if (tableSorter != null) {
					focusRow = tableSorter.convertRowIndexToModel(rows[i]);
				} else {
					focusRow = rows[i];
				}
				// URL追加
				mainFrame.addURLWait((String) tableModel.getValueAt(focusRow, urlCol));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 被リンク元テーブルマウスダブルクリック処理
	 */
	static void doubleClickBackLinkTable(final MainFrame mainFrame, final MouseEvent evt) {
		Point point = evt.getPoint();
		final JTable table = (JTable) evt.getComponent();
		BackLinkResultModel model = (BackLinkResultModel) table.getModel();
		int col = table.columnAtPoint(point);
		int row = table.rowAtPoint(point);
		RowSorter<? extends TableModel> sorter = table.getRowSorter();
		int modelRow = sorter.convertRowIndexToModel(row);
		Object value = model.getValueAt(modelRow, table.convertColumnIndexToModel(col));
		String colName = table.getColumnName(col);
		// Column matching uses the model's named column constants instead of fixed indices,
		// compared by header text.
		if (colName.equals(model.getColumnName(BackLinkResultModel.URL_COL))) {
			try {
				String urlStr = (String) value;
				if (urlStr.isEmpty()) {
					return;
				}
				ChoiceURLActionDialog.showDialog(mainFrame, SwingUtilities.getWindowAncestor(table), urlStr);
			} catch (Exception ex) {
			}
			return;
		} else if (colName.equals(model.getColumnName(BackLinkResultModel.BL_ALL_COL))) {
			// 総被リンク
			if (JOptionPane.showConfirmDialog(table,
				"Links(総被リンク)の詳細内容を取得をしますか？\n※取得情報はBL解析結果取得設定チェックに準拠します", "Links(総被リンク)ページ取得確認", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
				try {
					// A count of -1 in the cell means nothing is fetched; any other value,
					// including 0, opens the frame with that count.
					int getBLCount = Integer.parseInt(String.valueOf(value));
					if (getBLCount == -1) {
						return;
					}
					String siteURL = ((String) model.getValueAt(modelRow, BackLinkResultModel.URL_COL)).trim();
					// The last argument selects which links are fetched: "internal+external" here,
					// "external" and "internal" in the two branches below.
					SearchBackLinkFrame.showFrame(mainFrame, SwingUtilities.getWindowAncestor(table), siteURL, getBLCount,
							"internal+external");
					return;
				} catch (Exception ex) {
					return;
				}
			}
		} else if (colName.equals(model.getColumnName(BackLinkResultModel.BL_COL))) {
			// 実被リンク
			if (JOptionPane.showConfirmDialog(table,
				"External Links(実被リンク)の詳細内容を取得をしますか？\n※取得情報はBL解析結果取得設定チェックに準拠します", "External Links(実被リンク)ページ取得確認",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
				try {
					int getBLCount = Integer.parseInt(String.valueOf(value));
					if (getBLCount == -1) {
						return;
					}
					String siteURL = ((String) model.getValueAt(modelRow, BackLinkResultModel.URL_COL)).trim();
					SearchBackLinkFrame.showFrame(mainFrame, SwingUtilities.getWindowAncestor(table), siteURL, getBLCount, "external");
				} catch (Exception ex) {
				}
			}
			return;
		} else if (colName.equals(model.getColumnName(BackLinkResultModel.INNER_LINK_COL))) {
			// 内部リンク件数
			if (JOptionPane.showConfirmDialog(table,
				"Internal Links(内部リンク)の詳細内容を取得をしますか？\n※取得情報はBL解析結果取得設定チェックに準拠します", "Internal Links(内部リンク)ページ取得確認",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
				try {
					int getBLCount = Integer.parseInt(String.valueOf(value));
					if (getBLCount == -1) {
						return;
					}
					String siteURL = ((String) model.getValueAt(modelRow, BackLinkResultModel.URL_COL)).trim();
					SearchBackLinkFrame.showFrame(mainFrame, SwingUtilities.getWindowAncestor(table), siteURL, getBLCount, "internal");
				} catch (Exception ex) {
				}
			}
			return;
		} else if (colName.equals(model.getColumnName(BackLinkResultModel.DOMAIN_COL))) {
			// ドメイン取得
			String domainStr = ((String) value).trim();
			// Same whois flow as in doubleClickCommonTable: a failed or empty lookup shows an
			// error, otherwise the domain info dialog opens.
			String info = MainFrame.whois.getInfo(domainStr);
			if (info == null || info.isEmpty()) {
				MyUtil.errDlg(table, "ドメイン情報の問い合わせに失敗しました", "ドメイン情報取得失敗");
				return;
			}
			else {
				// ドメイン取得ダイアログの表示
				DomainInfoDialog.showDialog(SwingUtilities.getWindowAncestor(table), domainStr, info);
				return;
			}
		} else if (colName.equals(model.getColumnName(BackLinkResultModel.INNER_LINK_COL)) || colName.equals(model.getColumnName(BackLinkResultModel.OUTSIDE_LINK_COL))) {
			// テーブルのHashMapからダイアログ表示
			HashMap ht = model.getHt(modelRow);
			String siteURL = ((String) model.getValueAt(modelRow, BackLinkResultModel.URL_COL)).trim();
			ToLinkInfoDialog.showDialog(SwingUtilities.getWindowAncestor(table), siteURL, ht);
			return;
		}
	}

}

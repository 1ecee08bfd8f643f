/*
 * Read-only table model with one row per analyzed URL, filled from CommonResultLine getters in the
 * fixed column order of COL_NAMES.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

/**
 * ランキング結果・URL解析結果のテーブルモデル（列は CommonResultLine のコンストラクタ順）
 */
public class CommonResultModel extends DefaultTableModel {

    private static final String[] COL_NAMES = {"キーワード", "順位", "タイトル", "URL", "ドメイン",
        "Links(総被ﾘﾝｸ)", "External Links(実被ﾘﾝｸ)", "mozRank", "Page Authority", "Domain Authority",
        "inTitle", "ｽﾏﾎ", "備考", "解析日時"};

    public CommonResultModel() {
        super(COL_NAMES, 0);
    }

    /**
     * Synchronized, so concurrent callers append whole rows one at a time. The array order must
     * match COL_NAMES, because getColumnClass assigns types by column index.
     */
    synchronized void addLine(CommonResultLine t) {
        super.addRow(new Object[]{t.getKeyword(), t.getRank(), t.getTitle(), t.getUrl(), t.getDomain(),
            t.getBlAll(), t.getBl(), t.getMozRank(), t.getPa(), t.getDa(),
            t.getInTitle(), t.getSp(), t.getOther(), t.getAnalyzeDate()});
    }

    /** 列名（レンダラーが列見出しの照合に使う） */
    public static String getColName(int modelPos) {
        return COL_NAMES[modelPos];
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public Class getColumnClass(int col) {
        // Rank (1) and the five link metrics (5 to 9) report Integer, so a row sorter orders them
        // numerically; every other column sorts as text.
        return (col == 1 || (col >= 5 && col <= 9)) ? Integer.class : String.class;
    }
}

/*
 * Holds one history-table row in a fixed array of DataTableModel.colCount strings, copied from the
 * constructor argument (a longer argument throws). getObjectArrayList hands back that array
 * itself.
 */
package brisalia;

/**
 * 履歴表(DataTableModel)の一行管理クラス
 */
public class DataLine {

    private final String[] data = new String[DataTableModel.colCount];

    public DataLine(String[] data) {
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    public String[] getObjectArrayList() {
        return data;
    }
}

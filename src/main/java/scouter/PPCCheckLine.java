/*
 * Holds one ad table row, keeping the array by reference without copying it.
 */
package scouter;

/**
 * 広告テーブル(PPCCheckModel)の1行。値は PPCCheckModel の *_COL 順の12列
 */
public class PPCCheckLine {

    private String[] data = null;

    public PPCCheckLine(String[] data) {
        this.data = data;
    }

    public String[] getObjectArrayList() {
        return data;
    }
}

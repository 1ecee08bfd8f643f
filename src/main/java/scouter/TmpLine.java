/*
 * Value holder for one row: a string key, another string and three ints, all set by the
 * constructor and read back only through getters.
 */
package scouter;

public class TmpLine {
    private String key;
    /**
     * These -1 and "" initial values are always replaced by the constructor arguments.
     */
    private int kyogo = -1;
    private String mpc = "";
    private int cpcpc = -1;
    private int inp = -1;


    /**
     * コンストラクタ
     */
    public TmpLine(String key, int kyogo, String mPc, int cpcpc, int inp)
    {
        this.key = key;
        this.kyogo = kyogo;
        this.mpc = mPc;
        this.cpcpc = cpcpc;
        this.inp = inp;
    }

    // アクセサ
    public String getKey() {
        return key;
    }

    public int getKyogo() {
        return kyogo;
    }

    public String getMpc() {
        return mpc;
    }

    public int getCpcpc() {
        return cpcpc;
    }

    public int getInp() {
        return inp;
    }
}

/*
 * Holds one keyword row for BaseModel: the keyword, the monthly search count as text, low and high
 * cost-per-click values and an impression estimate, with -1 as the numeric default.
 */
package scouter;

public class BaseLine {
    private String key="";
    private String mpc="";
    private float cpcpc =-1;
    private float cpcpc_h=-1;
    private int inp=-1;

    public BaseLine(String key, String mpc, float cpcpc, float cpcpc_h, int inp) {
        // A null key throws here. Full-width spaces become ASCII spaces before trimming.
        this.key = key.replaceAll("　", " ").trim();
        this.mpc = mpc;
        this.cpcpc = cpcpc;
        this.cpcpc_h = cpcpc_h;
        this.inp = inp;
    }

    public String getKey() {
        return key;
    }

    public String getMpc() {
        return mpc;
    }

    public float getCpcpc() {
        return cpcpc;
    }

    public float getCpcpc_h() {
        return cpcpc_h;
    }

    public int getInp() {
        return inp;
    }

}

/*
 * Holds one keyword's fetched result: a key, a timestamp string and a set of string, float, int
 * and double metrics. The single constructor assigns them all, and getters read them back. There
 * are no setters, so a line never changes after it is built.
 */
package scouter;

/*
 * ResultMozLine：Moz API 取得結果用ラインオブジェクトリスト
 */
public class ResultMozLine {

    private String key;
    private String ts;

    /**
     * These defaults never reach a getter, because the only constructor assigns every field.
     */
    private String mpc     = "";
    private float cpcpc_h  = -1f;
    private float cpcpc    = -1f;
    private int inp        = -1;
    private int intitle    = -1;
    private int allintitle = -1;

    private int    pc_kairi;
    private double avg_e_links;
    private double avg_links;
    private double avg_mr;
    private double avg_pa;
    private double avg_da;
    private double top_in_title;



    /**
     * Argument order differs from field order: cpcpc comes before cpcpc_h, top_in_title follows
     * allintitle, and pc_kairi and ts come last, so callers must pass values by position in this
     * order.
     */
    public ResultMozLine(String key, String mpc, float cpcpc, float cpcpc_h, int inp, int intitle, int allintitle,
                         double top_in_title, double avg_e_links, double avg_links, double avg_mr, double avg_pa, double avg_da, int pc_kairi, String ts) {
        this.key           = key;

        this.mpc           = mpc;
        this.cpcpc         = cpcpc;
        this.cpcpc_h       = cpcpc_h;
        this.inp           = inp;
        this.intitle       = intitle;
        this.allintitle    = allintitle;
        this.avg_e_links   = avg_e_links;
        this.avg_links     = avg_links;
        this.avg_mr        = avg_mr;
        this.avg_pa        = avg_pa;
        this.avg_da        = avg_da;
        this.top_in_title  = top_in_title;
        this.pc_kairi      = pc_kairi;
        this.ts            = ts;
    }



    public String getTs() {
        return ts;
    }


    public String getKey() {
        return key;
    }

    public int getPc_kairi() {
        return pc_kairi;
    }

    public int getInp() {
        return inp;
    }

    public double getTop_in_title() {
        return top_in_title;
    }

    public double getAvg_e_links() {
        return avg_e_links;
    }


    public double getAvg_links() {
        return avg_links;
    }

    public double getAvg_mr() {
        return avg_mr;
    }

    public double getAvg_pa() {
        return avg_pa;
    }

    public double getAvg_da() {
        return avg_da;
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

    public int getIntitle() {
        return intitle;
    }

    public int getAllintitle() {
        return allintitle;
    }


}

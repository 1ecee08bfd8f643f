/*
 * Immutable value object for one row of the Youtube result table: the constructor sets every field
 * and the class offers only getters. ResultYoutubeTableModel.addLine reads these getters in its
 * column order.
 */
package scouter;

public class ResultYoutubeLine {

    //0 key 
    private String key;
    //抽出完了時刻
    private String ts;
    //youtubeのpc順位表記
    private String youtube_rank;

    //1 M_search_pc
    private String mpc;

    //2  CPC(低/平均)
    private float cpcpc;

    //3  CPC(高)
    private float cpcpc_h;

    //4  INP
    private int inp;

    /**
     * Filled into the Google Result (PC) and smartphone columns (5 and 6) by
     * ResultYoutubeTableModel.addLine.
     */
    private int pc_result;
    private int sp_result;

    //5  youtube_count
    private int youtube_count;
    //6  ret_total_pc
    private int ret_total_pc;
    //7  ret_pc_youtube
    private int ret_pc_youtube;

    /**
     * The parameter order differs from the field order, with youtube_rank and ts last. Callers
     * must pass arguments positionally in this order, because several adjacent parameters share a
     * type and a swap would compile silently. Nothing is checked, so null strings are stored as
     * given.
     */
    public ResultYoutubeLine(String key, String mpc, float cpcpc,
            float cpcpc_h, int inp,
            int pc_result, int sp_result,
            int youtube_count, int ret_total_pc, int ret_pc_youtube,
            String youtube_rank, String ts) {
        this.key = key;
        this.mpc = mpc;
        this.cpcpc = cpcpc;
        this.cpcpc_h = cpcpc_h;
        this.inp = inp;
        this.pc_result = pc_result;
        this.sp_result = sp_result;
        this.youtube_count = youtube_count;
        this.ret_total_pc = ret_total_pc;
        this.ret_pc_youtube = ret_pc_youtube;
        this.youtube_rank = youtube_rank;
        this.ts = ts;
    }

    public String getKey() {
        return key;
    }

    public String getTs() {
        return ts;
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

    public int getYoutube_count() {
        return youtube_count;
    }

    public int getRet_total_pc() {
        return ret_total_pc;
    }

    public int getRet_pc_youtube() {
        return ret_pc_youtube;
    }

    public int getPc_result() {
        return pc_result;
    }

    public int getSp_result() {
        return sp_result;
    }

    public String getYoutube_rank() {
        return youtube_rank;
    }

    public int getInp() {
        return inp;
    }

}

package scouter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import org.jfree.chart.JFreeChart;

/**
 * グラフ・ファイル関連ユーティリティー（brisalia.MyUtil の処理を使う）
 */
public class MyUtil2 {

    public static JFreeChart getJFreeChart(ArrayList chartSrcList) {
        return brisalia.MyUtil.getJFreeChart(chartSrcList);
    }

    /** 比較グラフ（スマホ系列なし） */
    public static JFreeChart getJFreeHikakuChart(ArrayList dataArray, boolean isGoogle, boolean isYahoo, boolean isBing, Date startDate, Date endDate) {
        return brisalia.MyUtil.getJFreeHikakuChart(dataArray, isGoogle, isYahoo, isBing, false, false,
                new java.sql.Date(startDate.getTime()), new java.sql.Date(endDate.getTime()));
    }

    public static void openFileApplication(File openFile) {
        brisalia.MyUtil.openFileApplication(openFile);
    }
}

/*
 * Static helpers built on brisalia.MyUtil cover property defaults, URL trimming and host
 * extraction, CSV cell text, de-duplication and chart creation. The private constructor keeps the
 * class from being instantiated.
 */
package scouter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Properties;
import org.jfree.chart.JFreeChart;

/**
 * 汎用ユーティリティー。ダイアログ・UA・ファイル名・グラフ処理は brisalia.MyUtil のものを使う
 */
public class MyUtil extends brisalia.MyUtil {

    private MyUtil() {
        super(null);
    }

    /** キーが無い・値が空の場合は既定値 */
    public static String myGetProperty(Properties properties, String propKey, String defValue) {
        String ret = myGetProperty(properties, propKey);
        // An empty value counts as missing, so a key set to nothing still yields defValue.
        return ret == null || ret.isEmpty() ? defValue : ret;
    }

    /** スキーマ(http://等)を除いたURL */
    public static String getPureUrlStr(String url) {
        int idx = url.indexOf("://");
        return idx == -1 ? url : url.substring(idx + 3);
    }

    /** ファイル名の先頭に付ける日時文字列 */
    public static String getDateString() {
        return MainFrame.timeFormat.format(new java.util.Date());
    }

    /** CSVセル値：HTML実体参照を文字に戻す */
    public static String doEncode(String src) {
        return src == null ? "" : escapeToStr(src);
    }

    /** URLのホスト名。isRemoveWWW のときは先頭の "www." を除く。解析できない場合は "" */
    public static String getDomain(String url, boolean isRemoveWWW) {
        String host = getBaseHost(url);
        return isRemoveWWW && host.startsWith("www.") ? host.substring(4) : host;
    }

    /** URLのホスト名。解析できない場合は "" */
    public static String getBaseHost(String url) {
        try {
            // Any failure, including a malformed URL or a null url reaching trim, yields ""
            // instead of an exception.
            return new URL(url.trim()).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /** 重複を除いた配列（順序は保つ） */
    public static String[] arrayMerge(String[] src) {
        // LinkedHashSet keeps first occurrences in their order, so {"a","b","a"} gives {"a","b"}.
        return new ArrayList<>(new LinkedHashSet<>(java.util.Arrays.asList(src))).toArray(new String[0]);
    }

    /** 比較グラフ（スマホ系列なし） */
    public static JFreeChart getJFreeHikakuChart(ArrayList dataArray, boolean isGoogle, boolean isYahoo, boolean isBing, Date startDate, Date endDate) {
        // Each java.util.Date is copied into a java.sql.Date by its millisecond value, and a null
        // date throws.
        return brisalia.MyUtil.getJFreeHikakuChart(dataArray, isGoogle, isYahoo, isBing, false, false,
                new java.sql.Date(startDate.getTime()), new java.sql.Date(endDate.getTime()));
    }
}

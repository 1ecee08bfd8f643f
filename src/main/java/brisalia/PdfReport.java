/*
 * Builds PDF ranking reports with iText. The constructor creates a set of Japanese-capable fonts
 * once. Each report method then opens an A4 document, writes heading lines, embeds a JFreeChart
 * saved to a temporary PNG, and ends with a table. reportOutput charts and tabulates one site's
 * ranking rows, held as maps keyed by column title. reportHikakuOutput works out a date span
 * across several sites' lists and tabulates three fields per site. Both methods swallow most
 * per-item errors, report overall failure only through their boolean result, and close the
 * document and writer on success and on failure.
 */
package brisalia;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class PdfReport {

    /**
     * Copied from RankingMainFrame.DEBUG when the instance is created. When it is true, caught
     * exceptions print their stack traces; otherwise they are dropped without output.
     */
    boolean DEBUG = RankingMainFrame.DEBUG;

    String pdfAuthor = null;

    /**
     * Every font uses the HeiseiKakuGo-W5 CJK base font with the UniJIS-UCS2-H horizontal Unicode
     * encoding, so the Japanese headings and cell text can be drawn. The third createFont
     * argument, false, means the font is not embedded.
     */
    Font font_header = null;
    Font font_g11 = null;
    Font font_g10 = null;
    Font font_g8 = null;
    Font font_underline_11 = null;
    Font font_red_11 = null;

    /**
     * Stores the author for the PDF metadata and creates the fonts in order. If one createFont
     * call throws, the catch ends the sequence, so that font and every font after it stay null
     * while the object is still constructed.
     */
    public PdfReport(String pdfAuthor) {

        try {

            this.pdfAuthor = pdfAuthor;

            //フォント設定  
            font_header = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false), 15, Font.BOLD);
            font_g11 = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false), 11);
            font_g10 = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false), 10);
            font_g8 = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false), 8);
            font_underline_11 = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false), 11, Font.UNDERLINE);
            // Same base font and size as font_g11; only the red color set on the next line sets it
            // apart.
            font_red_11 = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false), 11);
            font_red_11.setColor(new Color(255, 0, 0));

        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * PDF出力
     *
     * @param outFile
     * @param id
     * @param siteTitle
     * @param siteUrl
     * @param searchKeyword
     * @param dataArrayList
     * @param initColumnArrayList
     * @param minDateStr
     * @param maxDateStr
     * @param isGoogle
     * @param isYahoo
     * @param isBing
     * @return
     */
    public boolean reportOutput(File outFile, String id, String siteTitle, String siteUrl, String searchKeyword, ArrayList dataArrayList, ArrayList initColumnArrayList, String minDateStr, String maxDateStr,
            boolean isGoogle, boolean isYahoo, boolean isBing) {

        // doc and pdfWriter are declared outside the try so the finally block can close whichever
        // of them was actually created.
        Document doc = null;
        boolean ret = true;
        PdfWriter pdfWriter = null;

        try {

            //-----------------------------------------------------------------
            //ドキュメント生成
            //-----------------------------------------------------------------
            doc = new Document(PageSize.A4, 50, 50, 50, 50);

            //-----------------------------------------------------------------
            //ファイル出力先設定
            //-----------------------------------------------------------------
            if (!outFile.isFile()) {
                // isFile is false both for a missing path and for a directory. A missing file is
                // created here. A directory makes the FileOutputStream below throw, and the method
                // returns false.
                outFile.createNewFile();
            }
            // The writer is bound to the document before open, so everything added to doc
            // afterwards is written as PDF into this file stream.
            pdfWriter = PdfWriter.getInstance(doc, new FileOutputStream(outFile));

            //-----------------------------------------------------------------
            //PDFのプロパティ設定
            //-----------------------------------------------------------------
            doc.addAuthor(pdfAuthor);
            // The subject combines the site title and URL: title T and URL U give "T (U) 検索ランキング".
            doc.addTitle("COMPASS レポート");
            doc.addSubject(siteTitle + " (" + siteUrl + ") 検索ランキング");

            //-----------------------------------------------------------------
            //ヘッダー・フッター設置
            //-----------------------------------------------------------------
            Phrase hp = new Phrase("検索ランキング推移", font_header);
            // false turns off page numbering in the header, so each page shows only the fixed
            // heading text.
            HeaderFooter header = new HeaderFooter(hp, false);
            header.setAlignment(Element.ALIGN_CENTER);
            // The two-phrase HeaderFooter constructor numbers pages, placing the page number
            // between the two "--" phrases. Border 0 draws the footer without a rule line.
            HeaderFooter footer = new HeaderFooter(new Phrase("--"), new Phrase("--"));
            footer.setAlignment(Element.ALIGN_CENTER);
            footer.setBorder(0);
            // Header and footer are set before doc.open() so the first page carries them too.
            doc.setHeader(header);
            doc.setFooter(footer);

            //-----------------------------------------------------------------
            //PDFオープン
            //-----------------------------------------------------------------
            doc.open();

            Paragraph title_para;
            Paragraph url_para;
            Paragraph keyword_para;
            Paragraph kikan_para;
            Paragraph ret_para;

            //-----------------------------------------------------------------
            //タイトル情報出力
            //-----------------------------------------------------------------
            title_para = new Paragraph("サイト名： " + siteTitle, font_g11);
            title_para.setAlignment(Element.ALIGN_LEFT);
            url_para = new Paragraph("URL： " + siteUrl, font_g11);
            url_para.setAlignment(Element.ALIGN_LEFT);
            keyword_para = new Paragraph("検索ワード： " + searchKeyword, font_g11);
            keyword_para.setAlignment(Element.ALIGN_LEFT);
            // The date strings are expected to use '-' separators, and each '-' becomes '/', so
            // yyyy-mm-dd is shown as yyyy/mm/dd. A null minDateStr or maxDateStr throws here, and
            // the method returns false.
            kikan_para = new Paragraph("期間： " + minDateStr.replaceAll("-", "/") + " ～ " + maxDateStr.replaceAll("-", "/"), font_g11);
            kikan_para.setAlignment(Element.ALIGN_LEFT);
            // A paragraph holding only a line break, which acts as a blank line between the
            // heading block and the chart.
            ret_para = new Paragraph("\n", font_g11);
            keyword_para.setAlignment(Element.ALIGN_LEFT);

            doc.add(title_para);
            doc.add(url_para);
            doc.add(keyword_para);
            doc.add(kikan_para);
            doc.add(ret_para);

            //-----------------------------------------------------------------
            //ユニークIDを生成
            //-----------------------------------------------------------------
            String unqId = RankingMainFrame.unqFormat.format(new java.sql.Date(System.currentTimeMillis()));

            //グラフ画像を表示する
            JFreeChart jFreeChart = MyUtil.getJFreeChart(dataArrayList);
            // A4 is 595 by 842 points. The chart therefore renders at (int)(595 × 1.3333334 − 40)
            // = 753 pixels wide and (int)(842 × 0.3) = 252 pixels high.
            int imgWidth = (int) (PageSize.A4.getWidth() * 1.3333334f - 40f); // 横をA4用紙サイズまでのばす
            int imgHeight = (int) (PageSize.A4.getHeight() * 0.3d); // 縦を短縮する
            // The name includes unqId, which is the current time formatted by
            // RankingMainFrame.unqFormat. ./tmp is resolved against the working directory and must
            // already exist, or the save fails.
            File outputFile = new File("./tmp/chart_" + unqId + ".png");
            try {
                // An IOException is ignored here. The failure then surfaces in Image.getInstance,
                // which cannot read the file, and the outer catch makes the method return false.
                ChartUtilities.saveChartAsPNG(outputFile, jFreeChart, imgWidth, imgHeight);
            } catch (IOException e) {
            }

            Image img = Image.getInstance("./tmp/chart_" + unqId + ".png");
            // At 75% the 753 × 252 image is drawn at about 565 × 189.
            img.scalePercent(75);//画像を75%に縮小して表示
            img.setAlignment(Element.ALIGN_CENTER);
            doc.add(img);

          
            //-----------------------------------------------------------------
            //ランキング情報テーブル生成
            //-----------------------------------------------------------------
            int colCount = initColumnArrayList.size();
            // There is one column per title in initColumnArrayList. iText fills cells left to
            // right and starts a new row after every colCount cells, so each data row must add
            // exactly colCount cells to stay aligned.
            Table dataTable = new Table(colCount);
            dataTable.setWidth(100);
            dataTable.setAlignment(Table.ALIGN_CENTER);
            dataTable.setPadding(3);
            dataTable.setSpacing(0);
            dataTable.setBorderColor(new Color(0, 0, 0));

            Cell colCell = null;
            //タイトル出力
            String colTitle = null;
            for (int col = 0; col < colCount; col++) {
                try {
                    // Header row: each title is drawn in 8-pt text on gray fill 0.8, where 0 is
                    // black and 1 is white. This is darker than the 0.9 fill used for empty data
                    // cells.
                    colTitle = (String) initColumnArrayList.get(col);
                    colCell = new Cell(new Phrase(colTitle, font_g8));
                    colCell.setGrayFill(0.8f);
                    dataTable.addCell(colCell);
                } catch (Exception e) {
                }
            }

            //コンテンツ出力
            int imax = dataArrayList.size();
            HashMap tmpHT = null;
            Cell cell = null;
            String value;
            for (int i = 0; i < imax; i++) {
                try {
                    // Each row is a HashMap keyed by the same titles as the header, so column col
                    // reads the value stored under initColumnArrayList.get(col). If an element is
                    // not a HashMap, the cast throws and the outer catch skips that whole row.
                    tmpHT = (HashMap) dataArrayList.get(i);
                    for (int col = 0; col < colCount; col++) {
                        try {
                            int align = Table.ALIGN_LEFT;
                            String key = (String) initColumnArrayList.get(col);
                            value = (String) tmpHT.get(key);
                            // A missing key gives null, which is shown as an empty cell. That
                            // empty value also triggers the lighter 0.9 gray fill below.
                            if (value == null) {
                                value = "";
                            }

                            //列名に応じて揃え位置を決める
                            if (key.indexOf("件数") != -1) {
                                align = Table.ALIGN_RIGHT;
                            } else if (key.indexOf("順位") != -1 || key.indexOf("変動") != -1) {
                                align = Table.ALIGN_CENTER;
                            }

                            cell = new Cell(new Phrase(value, font_g8));

                            if (value.isEmpty()) {
                                cell.setGrayFill(0.9f);
                            }

                            cell.setHorizontalAlignment(align);
                            dataTable.addCell(cell);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
            // The table is added only after every row is built, so rows appear below the chart in
            // dataArrayList order.
            doc.add(dataTable);

        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            // Any exception outside the per-cell catches, such as a font, file, date or image
            // failure, ends the report early with false. Content already added is still written
            // when the document is closed in finally.
            ret = false;
        } finally {
            // 後処理
            if (doc != null) {
                // The document is closed before the writer. Both steps run on success and on
                // failure alike.
                doc.close();
                doc = null;
            }

            if (pdfWriter != null) {
                pdfWriter.close();
                pdfWriter = null;
            }

        }

        // true only when no exception reached the outer catch; swallowed per-cell or per-row
        // errors do not change it.
        return ret;
    }

    /**
     * PDF比較レポート出力
     *
     * @param outFile
     * @param dataArray
     * @param initColumnArrayList
     * @param isGoogle
     * @param isYahoo
     * @param isBing
     * @param isGoogleSP
     * @param isYahooSP
     * @return
     */
    boolean reportHikakuOutput(File outFile, ArrayList dataArray, ArrayList initColumnArrayList, boolean isGoogle, boolean isYahoo, boolean isBing, boolean isGoogleSP, boolean isYahooSP) {

        Document doc = null;
        boolean ret = true;
        // These become the earliest start and latest end over all sites. They feed both the period
        // line and the chart's date range.
        Date startDate = null;
        Date endDate = null;
        PdfWriter pdfWriter = null;

        try {

            // 開始日・終了日を求める
            int dmax = dataArray.size();
            Date tmpDate = null;
            ArrayList siteArrayList = null;
            // Each site entry is a list whose elements 6 and 7 hold start and end dates in the
            // yyyy-mm-dd form that Date.valueOf parses. An entry that fails to cast or parse is
            // skipped. If every entry fails, both dates stay null, the period line below throws a
            // NullPointerException, and the method returns false.
            for (int d = 0; d < dmax; d++) {
                try {
                    siteArrayList = (ArrayList) dataArray.get(d);
                    tmpDate = Date.valueOf((String) siteArrayList.get(6));
                    // With two sites, the smaller of their element-6 dates is kept as the start
                    // and the larger of their element-7 dates as the end.
                    if (startDate == null || tmpDate.before(startDate)) {
                        startDate = tmpDate;
                    }
                    tmpDate = Date.valueOf((String) siteArrayList.get(7));
                    if (endDate == null || tmpDate.after(endDate)) {
                        endDate = tmpDate;
                    }
                } catch (Exception e) {
                }
            }

            //-----------------------------------------------------------------
            //ドキュメント生成
            //-----------------------------------------------------------------
            doc = new Document(PageSize.A4, 50, 50, 50, 50);

            //-----------------------------------------------------------------
            //ファイル出力先設定
            //-----------------------------------------------------------------
            if (!outFile.isFile()) {
                outFile.createNewFile();
            }
            pdfWriter = PdfWriter.getInstance(doc, new FileOutputStream(outFile));

            //-----------------------------------------------------------------
            //PDFのプロパティ設定
            //-----------------------------------------------------------------
            doc.addAuthor(pdfAuthor);
            doc.addTitle("COMPASS 比較レポート");
            doc.addSubject("検索ランキング推移（比較）");

            //-----------------------------------------------------------------
            //ヘッダー・フッター設置
            //-----------------------------------------------------------------
            Phrase hp = new Phrase("検索ランキング推移（比較）", font_header);
            HeaderFooter header = new HeaderFooter(hp, false);
            header.setAlignment(Element.ALIGN_CENTER);
            HeaderFooter footer = new HeaderFooter(new Phrase("--"), new Phrase("--"));
            footer.setAlignment(Element.ALIGN_CENTER);
            footer.setBorder(0);
            doc.setHeader(header);
            doc.setFooter(footer);

            //-----------------------------------------------------------------
            //PDFオープン
            //-----------------------------------------------------------------
            doc.open();

            Paragraph kikan_para;
            Paragraph ret_para;
            Paragraph table_para;

            //-----------------------------------------------------------------
            //タイトル情報出力
            //-----------------------------------------------------------------
            kikan_para = new Paragraph("期間： " + startDate.toString().replaceAll("-", "/") + " ～ " + endDate.toString().replaceAll("-", "/"), font_g11);
            // Date.toString gives yyyy-mm-dd, so the period line reads yyyy/mm/dd ～ yyyy/mm/dd
            // after the replacement.
            kikan_para.setAlignment(Element.ALIGN_LEFT);
            ret_para = new Paragraph("\n", font_g11);

            doc.add(kikan_para);
            doc.add(ret_para);

            //-----------------------------------------------------------------
            //ユニークIDを生成
            //-----------------------------------------------------------------
            String unqId = RankingMainFrame.unqFormat.format(new java.sql.Date(System.currentTimeMillis()));

            //グラフ画像を表示する
            JFreeChart jFreeChart = MyUtil.getJFreeHikakuChart(dataArray, isGoogle, isYahoo, isBing, isGoogleSP, isYahooSP, startDate, endDate);
            // Same 753-pixel width as the single-site chart, but half the A4 height: (int)(842 ×
            // 0.5) = 421 pixels, or about 565 × 316 after the 75% scale.
            int imgWidth = (int) (PageSize.A4.getWidth() * 1.3333334f - 40f); // 横をA4用紙サイズまでのばす
            int imgHeight = (int) (PageSize.A4.getHeight() * 0.5d); // 縦を短縮する
            // The hikaku_ prefix keeps this file apart from the single-site chart file. The same
            // ./tmp requirement and IOException handling apply as in reportOutput.
            File outputFile = new File("./tmp/hikaku_" + unqId + ".png");
            try {
                ChartUtilities.saveChartAsPNG(outputFile, jFreeChart, imgWidth, imgHeight);
            } catch (IOException e) {
            }

            Image img = Image.getInstance("./tmp/hikaku_" + unqId + ".png");
            img.scalePercent(75);//画像を75%に縮小して表示
            img.setAlignment(Element.ALIGN_CENTER);
            doc.add(img);

            //-----------------------------------------------------------------
            //ランキング情報テーブル生成
            //-----------------------------------------------------------------
            int colCount = initColumnArrayList.size();

            // Reuses the blank-line paragraph to separate the chart from the site-table heading.
            doc.add(ret_para);
            table_para = new Paragraph("比較対象サイト", font_g11);
            table_para.setAlignment(Element.ALIGN_LEFT);
            doc.add(table_para);

            // The column count comes from initColumnArrayList, but each site below adds exactly
            // three cells. Rows only line up when that list holds three titles.
            Table dataTable = new Table(colCount);
            dataTable.setWidth(100);
            dataTable.setAlignment(Table.ALIGN_CENTER);
            dataTable.setPadding(3);
            dataTable.setSpacing(0);
            dataTable.setBorderColor(new Color(0, 0, 0));

            Cell colCell = null;
            //タイトル出力
            String colTitle = null;
            for (int col = 0; col < colCount; col++) {
                try {
                    colTitle = (String) initColumnArrayList.get(col);
                    colCell = new Cell(new Phrase(colTitle, font_g8));
                    colCell.setGrayFill(0.8f);
                    dataTable.addCell(colCell);
                } catch (Exception e) {
                }
            }

            //コンテンツ出力
            int imax = dataArray.size();
            String tmpStr = null;
            Cell cell = null;

            for (int i = 0; i < imax; i++) {
                try {
                    siteArrayList = (ArrayList) dataArray.get(i);  //サイトID、ユーザID、サイトタイトル、サイトURL、チェック、検索エンジン、開始期間、終了期間

                    // Elements 1, 2 and 3 of the site list fill the three cells, and a null
                    // element is shown as an empty cell.
                    tmpStr = (String) siteArrayList.get(1);
                    cell = new Cell(new Phrase(tmpStr == null ? "" : tmpStr, font_g8));
                    cell.setHorizontalAlignment(Table.ALIGN_LEFT);
                    dataTable.addCell(cell);

                    tmpStr = (String) siteArrayList.get(2);
                    cell = new Cell(new Phrase(tmpStr == null ? "" : tmpStr, font_g8));
                    cell.setHorizontalAlignment(Table.ALIGN_LEFT);
                    dataTable.addCell(cell);

                    tmpStr = (String) siteArrayList.get(3);
                    cell = new Cell(new Phrase(tmpStr == null ? "" : tmpStr, font_g8));
                    cell.setHorizontalAlignment(Table.ALIGN_LEFT);
                    dataTable.addCell(cell);
                } catch (Exception e) {
                    // A failing site is logged when DEBUG is on. Any cells already added for that
                    // site before the failure stay in the table.
                    if (DEBUG) {
                        e.printStackTrace(System.err);
                    }
                }
            }
            doc.add(dataTable);

        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            ret = false;
        } finally {
            // 後処理
            if (doc != null) {
                doc.close();
                doc = null;
            }

            if (pdfWriter != null) {
                pdfWriter.close();
                pdfWriter = null;
            }

        }

        return ret;
    }
}

/*
 * Builds A4 PDF reports with iText. Each public method writes document metadata, a centered title
 * header and a page-numbered footer, then a few left-aligned summary paragraphs. It renders a
 * JFreeChart to a temporary PNG under ./tmp, reads it back as an image, and ends with a bordered
 * table whose header row comes from a list of column titles. The constructor prepares the shared
 * Japanese fonts used by the paragraphs and cells, so it must run before any report is written.
 * reportOutput fills its table from one map per row keyed by column title, while
 * reportHikakuOutput first scans its rows for the overall date span and then charts and lists the
 * compared sites.
 */
package scouter;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * PdfReport ⇒ レポート帳票(PDF)用ユーティリティクラス
 */
public class PdfReport {

    /**
     * Read once from MainFrame.DEBUG when the instance is built; when true, swallowed exceptions
     * print their stack traces.
     */
    boolean DEBUG = MainFrame.DEBUG;

    /**
     * Set by the constructor and written into each PDF's author metadata.
     */
    String   pdfAuthor = null;
    /**
     * All fonts share one base font and differ only in size (15 bold, 11, 10, 8), underline or red
     * color; any of them stays null if the constructor fails before reaching it.
     */
    Font font_header   = null;
    Font  font_g10     = null;
    Font  font_g8      = null;
    Font  font_g11     = null;
    Font  font_underline_11 = null;
    Font  font_red_11       = null;



    /**
     * Every font is built from the same non-embedded CJK base font with the UniJIS-UCS2-H
     * horizontal encoding, so the PDF does not carry the glyphs itself.
     */
    public PdfReport(String pdfAuthor) {

        try {

            this.pdfAuthor = pdfAuthor;
            font_header = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED), 15, Font.BOLD);
            font_g11    = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED), 11);
            font_g10    = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED), 10);
            font_g8     = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED), 8);
            font_underline_11  = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED), 11, Font.UNDERLINE);
            font_red_11        = new Font(BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H",BaseFont.NOT_EMBEDDED), 11);
            // font_red_11 is created like font_g11 and only gets its red color here, after
            // construction.
            font_red_11.setColor(new java.awt.Color(255, 0, 0));

        } catch(Exception ex) {
            // The failure is not rethrown: the object is still built, and fonts from the failing
            // call onward stay null.
            if (DEBUG) ex.printStackTrace();
        }
    }


    /*
     * 各種レポートの出力 ⇒ PDFファイルとして出力
     */
    public boolean reportOutput(File outFile, String id, String siteTitle, String siteUrl, String searchKeyword, ArrayList dataArrayList,
                                ArrayList initColumnArrayList, String minDateStr, String maxDateStr, boolean isGoogle, boolean isYahoo, boolean isBing) {
        // dataArrayList holds one HashMap per table row, keyed by the titles in
        // initColumnArrayList and holding String values; the same list also feeds the chart.
        // Returns true unless an exception reaches the outer catch.
        Document doc   = null;
        boolean  ret   = true;
        PdfWriter pdfWriter = null;

        try {
            // A4 page with 50-point margins on all four sides.
            doc   = new Document(PageSize.A4, 50, 50, 50, 50);

            // 保存ファイルの作成
            if (!outFile.isFile()) outFile.createNewFile();
            // FileOutputStream truncates any existing content, so an earlier report at the same
            // path is replaced.
            pdfWriter = PdfWriter.getInstance(doc, new FileOutputStream(outFile));

            doc.addAuthor(pdfAuthor);
            doc.addTitle("COMPASSレポート");
            doc.addSubject(siteTitle + " (" + siteUrl + ") 広告表示推移");

            Phrase    hp = new Phrase("広告表示推移", font_header);
            // false turns off page numbering in the header, so it shows only the title phrase.
            HeaderFooter header = new HeaderFooter(hp, false);
            header.setAlignment(Element.ALIGN_CENTER);
            // With two phrases the footer prints the page number between them, for example --1--
            // on the first page.
            HeaderFooter footer = new HeaderFooter(new Phrase("--"), new Phrase("--"));
            footer.setAlignment(Element.ALIGN_CENTER);
            footer.setBorder(Rectangle.NO_BORDER);
            // Header and footer are set before open() so they already apply to the first page.
            doc.setHeader(header);
            doc.setFooter(footer);
            doc.open();


            Paragraph    title_para = new Paragraph("広告名称： " + siteTitle, font_g11);
            title_para.setAlignment(Element.ALIGN_LEFT);
            Paragraph    url_para = new Paragraph("URL： " + siteUrl, font_g11);
            url_para.setAlignment(Element.ALIGN_LEFT);
            Paragraph    keyword_para = new Paragraph("検索ワード： " + searchKeyword, font_g11);
            keyword_para.setAlignment(Element.ALIGN_LEFT);
            // Dashes in both bounds become slashes for display; a null bound throws here and the
            // method returns false.
            Paragraph    kikan_para = new Paragraph("期間： " + minDateStr.replaceAll("-", "/") + " ～ " + maxDateStr.replaceAll("-", "/"), font_g11);
            kikan_para.setAlignment(Element.ALIGN_LEFT);
            Paragraph    ret_para = new Paragraph("\n", font_g11);
            keyword_para.setAlignment(Element.ALIGN_LEFT);
            doc.add(title_para);
            doc.add(url_para);
            doc.add(keyword_para);
            doc.add(kikan_para);
            doc.add(ret_para);

            //----------------------------------------
            // グラフの追加
            //----------------------------------------
            String unqId = MainFrame.unqFormat.format(new java.sql.Date(System.currentTimeMillis()));
            JFreeChart jFreeChart = MyUtil.getJFreeChart(dataArrayList);
            // Pixel size of the rendered PNG: A4 is 595 x 842 points, so the width is 595 x 4/3 -
            // 40 ≈ 753 and the height is 842 x 0.30 ≈ 252.
            int imgWidth = (int)(PageSize.A4.getWidth() * (4f / 3) - 40);
            int imgHeight = (int)(PageSize.A4.getHeight() * 0.30);

            // The PNG is written to ./tmp relative to the working directory and named with unqId;
            // the same path is read back just below.
            File      outputFile   = new File("./tmp/chart_" + unqId + ".png");
            try {
                // A save failure is ignored here; Image.getInstance below then either reads
                // whatever file is at that path or throws, which makes the method return false.
                ChartUtilities.saveChartAsPNG(outputFile, jFreeChart, imgWidth, imgHeight);
            } catch(IOException ioex) {
            }

            Image img  = Image.getInstance( "./tmp/chart_" + unqId + ".png" );
            // At 75% the 753 x 252 image takes about 565 x 189 points on the page.
            img.scalePercent(75f);
            img.setAlignment(Image.MIDDLE);
            doc.add(img);


            //----------------------------------------
            // データ一覧の追加
            //----------------------------------------
            int colCount = initColumnArrayList.size();
            // Table places cells left to right and starts a new row after every colCount cells, so
            // each data row has to add exactly colCount cells to stay under the right headers.
            Table dataTable = new Table(colCount);
            // The width is a percentage of the available page width.
            dataTable.setWidth(100f);
            dataTable.setAlignment(Element.ALIGN_CENTER);
            dataTable.setPadding(3);
            dataTable.setSpacing(0);
            dataTable.setBorderColor(new java.awt.Color(0, 0, 0));

            // 項目行の追加
            for (int col=0; col<colCount; col++) {
                try {

                    String colTitle = (String)initColumnArrayList.get(col);
                    Cell   colCell  = new Cell(new Phrase(colTitle, font_g8));
                    // Header cells get a 0.80 gray background, and empty data cells below use the
                    // lighter 0.90.
                    colCell.setGrayFill(0.80f);
                    dataTable.addCell(colCell);
                } catch(Exception e) {}
            }

            int imax = dataArrayList.size();
            int align = 0;
            String key, value;
            HashMap tmpHT = null;
            Cell cell = null;
            for (int i=0; i<imax; i++) {
                try {
                    // An element that is not a HashMap fails the cast, and its whole row is
                    // skipped.
                    tmpHT = (HashMap)dataArrayList.get(i);
                    for (int col=0; col<colCount; col++) {
                        try {
                            align = Element.ALIGN_LEFT;
                            key = (String)initColumnArrayList.get(col);
                            // A missing key yields null, which becomes an empty, shaded cell.
                            value = (String)tmpHT.get(key);
                            if (value == null) {
                                value = "";
                            }
                            // 件数は右寄せ、順位・変動は中央寄せ
                            if (key.indexOf("件数") != -1) {
                                // A title that contains both 件数 and 順位 is right-aligned, because
                                // the 件数 test runs first.
                                align = Element.ALIGN_RIGHT;
                            } else if (key.indexOf("順位") != -1 || key.indexOf("変動") != -1) {
                                align = Element.ALIGN_CENTER;
                            }

                            cell = new Cell(new Phrase(value, font_g8));
                            if (value.isEmpty()) {
                                cell.setGrayFill(0.90f);
                            }
                            cell.setHorizontalAlignment(align);
                            dataTable.addCell(cell);

                        } catch(Exception inex) {}
                    }
                } catch(Exception exx) {}
            }
            // The table is added only after all rows are built; an exception before this point
            // leaves it out of the document.
            doc.add(dataTable);

        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
            // Any failure that reaches here, such as an unreadable chart file or a null date
            // string, marks the report as failed; finally still closes whatever was opened.
            ret = false;
        } finally {
            // ドキュメントの引き渡し完了
            if (doc != null) {
                // The document is closed first and the writer after it; each reference is cleared
                // only once it has been closed.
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






    /*
     * 比較レポート出力 ⇒ PDFファイルとして出力
     */
    boolean reportHikakuOutput(File outFile, ArrayList dataArray, ArrayList initColumnArrayList, boolean isGoogle, boolean isYahoo, boolean isBing) {
        // Each element of dataArray is an ArrayList for one site: indexes 1 to 3 are the strings
        // listed in the table, and indexes 5 and 6 are start and end date strings in the form
        // java.sql.Date.valueOf parses. The boolean flags are passed only to the chart builder.
        Document doc   = null;
        boolean  ret   = true;
        // Earliest start and latest end over all rows; they are shown in the period line and
        // passed to the chart builder.
        Date startDate = null;
        Date endDate   = null;
        PdfWriter pdfWriter = null;

        try {

            int dmax = dataArray.size();
            Date tmpDate = null;
            ArrayList siteArrayList = null;

            // 期間の把握
            for (int d=0; d<dmax; d++) {
                try {
                    siteArrayList = (ArrayList)dataArray.get(d);
                    // valueOf accepts only yyyy-[m]m-[d]d, so a row with a missing or malformed
                    // date throws and is skipped without affecting the span.
                    tmpDate = java.sql.Date.valueOf((String)siteArrayList.get(5));
                    if (startDate == null || tmpDate.before(startDate)) {
                        startDate = tmpDate;
                    }
                    tmpDate = java.sql.Date.valueOf((String)siteArrayList.get(6));
                    if (endDate == null || tmpDate.after(endDate)) {
                        endDate = tmpDate;
                    }
                } catch(Exception exx) {}
            }


            doc   = new Document(PageSize.A4, 50, 50, 50, 50);

            // 保存ファイルの作成
            if (!outFile.isFile()) outFile.createNewFile();
            pdfWriter = PdfWriter.getInstance(doc, new FileOutputStream(outFile));

            doc.addAuthor(pdfAuthor);
            doc.addTitle("COMPASS比較レポート");
            doc.addSubject("広告表示推移（比較）");

            Phrase    hp = new Phrase("広告表示推移（比較）", font_header);
            HeaderFooter header = new HeaderFooter(hp, false);
            header.setAlignment(Element.ALIGN_CENTER);
            HeaderFooter footer = new HeaderFooter(new Phrase("--"), new Phrase("--"));
            footer.setAlignment(Element.ALIGN_CENTER);
            footer.setBorder(Rectangle.NO_BORDER);
            doc.setHeader(header);
            doc.setFooter(footer);
            doc.open();


            // If no row yielded a date, startDate is still null, this line throws a
            // NullPointerException, and the method returns false.
            Paragraph    kikan_para = new Paragraph("期間： " + startDate.toString().replaceAll("-", "/") + " ～ " + endDate.toString().replaceAll("-", "/"), font_g11);
            kikan_para.setAlignment(Element.ALIGN_LEFT);
            Paragraph    ret_para = new Paragraph("\n", font_g11);
            doc.add(kikan_para);
            doc.add(ret_para);

            //----------------------------------------
            // グラフの追加
            //----------------------------------------
            String unqId = MainFrame.unqFormat.format(new java.sql.Date(System.currentTimeMillis()));
            // Unlike reportOutput, this chart also receives the engine flags and the computed date
            // span.
            JFreeChart jFreeChart = MyUtil.getJFreeHikakuChart(dataArray, isGoogle, isYahoo, isBing, startDate, endDate);

            int imgWidth = (int)((PageSize.A4.getWidth() * (4f / 3)) - 40);
            // Taller than the other report's chart: 842 x 0.5 = 421 pixels, about 316 points after
            // the 75% scale.
            int imgHeight = (int)(PageSize.A4.getHeight() * 0.5);

            File      outputFile   = new File("./tmp/hikaku_" + unqId + ".png");
            try {
                ChartUtilities.saveChartAsPNG(outputFile, jFreeChart, imgWidth, imgHeight);
            } catch(IOException ioex) {
            }

            Image img  = Image.getInstance( "./tmp/hikaku_" + unqId + ".png" );
            img.scalePercent(75f);
            img.setAlignment(Image.MIDDLE);
            doc.add(img);


            //----------------------------------------
            // データ一覧の追加
            //----------------------------------------
            int colCount = initColumnArrayList.size();
            // ret_para is added a second time to leave a blank line between the chart and the
            // table caption.
            doc.add(ret_para);

            Paragraph    table_para = new Paragraph("比較対象サイト", font_g11);
            table_para.setAlignment(Element.ALIGN_LEFT);
            doc.add(table_para);

            Table dataTable = new Table(colCount);
            dataTable.setWidth(100f);
            dataTable.setAlignment(Element.ALIGN_CENTER);
            dataTable.setPadding(3);
            dataTable.setSpacing(0);
            dataTable.setBorderColor(new java.awt.Color(0, 0, 0));

            // 項目行の追加
            for (int col=0; col<colCount; col++) {
                try {

                    String colTitle = (String)initColumnArrayList.get(col);
                    Cell   colCell  = new Cell(new Phrase(colTitle, font_g8));
                    colCell.setGrayFill(0.80f);
                    dataTable.addCell(colCell);
                } catch(Exception e) {}
            }

            Cell cell   = null;
            int     imax   = dataArray.size();
            String  tmpStr = null;

            for (int i=0; i<imax; i++) {
                try {
                    // Only fields 1 to 3 go into the table, so the rows line up under the header
                    // only when initColumnArrayList holds three titles.
                    siteArrayList = (ArrayList)dataArray.get(i);

                    // A null field adds an empty cell, so each row fills its three columns.
                    tmpStr = (String)siteArrayList.get(1);
                    cell = new Cell(new Phrase(tmpStr == null ? "" : tmpStr, font_g8));
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    dataTable.addCell(cell);

                    tmpStr = (String)siteArrayList.get(2);
                    cell = new Cell(new Phrase(tmpStr == null ? "" : tmpStr, font_g8));
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    dataTable.addCell(cell);

                    tmpStr = (String)siteArrayList.get(3);
                    cell = new Cell(new Phrase(tmpStr == null ? "" : tmpStr, font_g8));
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    dataTable.addCell(cell);
                } catch(Exception dataEx) {
                    // A row shorter than four fields, or one with a non-String field, stops at
                    // that point, and cells already added for it stay in the table.
                    if (DEBUG) dataEx.printStackTrace();
                }
            }
            doc.add(dataTable);

        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
            // Returns false on any failure not caught above; finally still closes the document and
            // writer.
            ret = false;
        } finally {
            // ドキュメントの引き渡し完了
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

/*
 * Stores ranking data as one XML file per site: the root element holds site attributes, and each
 * dated data child holds google and yahoo elements with rank, count and hit attributes.
 * loadFileToRegist and importExec create sites through lineBaseRegistXML, and lineDataRegistXML
 * then adds dated entries. loadRankingLine reads a file back into a positional list whose entry 8
 * holds per-date HashMaps, which the two chart builders plot. Every XML writer serializes through
 * the static transformer, which this class configures only in its constructor, so a MyUtil must
 * exist before any write. The remaining members are dialog, CSV, property, text, image and URL
 * helpers.
 */
package brisalia;

import au.com.bytecode.opencsv.CSVReader;
import scouter.TextUndoManager;
import au.com.bytecode.opencsv.CSVWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.IDN;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Instance fields hold the file choosers and the parent frame used by the dialog-driven methods
 * and their callbacks. Static fields hold state that every caller shares, such as the XML
 * transformer, the chart fonts and the random generator.
 */
public class MyUtil {
    
    /**
     * 順位差算出用
     * @param rank
     * @param rankSP
     * @return 
     */
    public static String getSabunStr(String rank, String rankSP) {
        // A rank that is not an integer gives "-". For example "5" and "8" give "3", "5" and
        // "圏外" give "-".
        String retStr = "-";
        
        int iRank   = 0;
        int iRankSP = 0;
        int sabun   = 0;
        
        // Each value is parsed on its own, and the first one that fails returns "-" at once. An
        // empty string or null for either rank also ends here, because parseInt throws
        // NumberFormatException for both.
        try {
            iRank = Integer.parseInt(rank);
        } catch (NumberFormatException nfe) {
            return retStr;
        }
        try {
            iRankSP = Integer.parseInt(rankSP);
        } catch (NumberFormatException nfe) {
            return retStr;
        }
        
        sabun = iRank - iRankSP;
        
        if (sabun < 0) {
            sabun = sabun * -1;
        }
        
        retStr = String.valueOf(sabun);
        
        return retStr;
    }

    /**
     * saveFileStart and loadFileToRegist share this chooser, so each open or save dialog starts in
     * the folder the last one left off in.
     */
    private JFileChooser fc = null;
    /**
     * A new chooser is created on each selectFolder call, and this field stays null until then.
     */
    private JFileChooser dc = null;
    /**
     * Owner of every dialog this instance shows, and receiver of the list-refresh callbacks after
     * registration and import.
     */
    private RankingMainFrame parent = null;
    /**
     * Evaluated when the class loads. null on platforms without desktop support.
     */
    public static Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
    /**
     * Copied once when the class loads, so later changes to RankingMainFrame.DEBUG are not seen
     * here.
     */
    static boolean DEBUG = RankingMainFrame.DEBUG;
    /**
     * XMLファイル書き出し時に使用する静的な共通変数
     */
    public static TransformerFactory tfactory = TransformerFactory.newInstance();
    /**
     * Null until a MyUtil is constructed. The XML writers call transform on it inside their try
     * blocks, so before that their serialization step fails silently.
     */
    public static Transformer transformer=null;

    
    public static TextUndoManager um = new TextUndoManager();
    /**
     * Month/day pattern applied to the date axis of both charts, so tick labels leave out the
     * year.
     */
    static SimpleDateFormat xDateFormat = new SimpleDateFormat("MM/dd");
    /**
     * Both chart builders use this font for the chart title and the next one for legend items.
     */
    public static Font chartTitleFont = new Font("ＭＳ ゴシック",Font.PLAIN,16);
    public static Font chartLabelFont = new Font("ＭＳ ゴシック",Font.PLAIN,10);
    /**
     * Resolved against the working directory. loadRankingLine moves XML files it cannot parse into
     * this folder.
     */
    public static File breakDir = new File("./break");
    
    
    /**
     * コンストラクタ
     */
    public MyUtil(RankingMainFrame parent) {
        this.parent = parent;
        // Only fc is created here. dc is created by selectFolder.
        this.fc = new JFileChooser();
        try {
            // Writes to the static field, so every new instance replaces the transformer that all
            // the static XML writers share.
            this.transformer = this.tfactory.newTransformer();
            // Output is indented in two-space steps. The third property uses the
            // processor-specific extension key for the step width.
            this.transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            this.transformer.setOutputProperty(OutputKeys.METHOD,"xml");
            this.transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
        } catch (Exception ex) {
        }
    }

    
    /**
     * Returns "" both for a null Properties object and for a missing key, so a missing entry never
     * comes back as null.
     */
    public static String myGetProperty(Properties properties, String propKey) {
        String ret="";
        
        if (properties!=null && properties.containsKey(propKey)) {
            ret = properties.getProperty(propKey);
        }
        
        
        return ret;
    }
    
    /**
     * 汎用エラーダイアログ
     * @param parent
     * @param msg
     * @param title 
     */
    public static void errDlg(Component parent, String msg, String title) {
        // Modal: returns only after the user dismisses the dialog. infoDlg behaves the same way.
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 汎用メッセージダイアログ
     * @param parent
     * @param msg
     * @param title 
     */
    public static void infoDlg(Component parent, String msg, String title) {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Writes every table row as CSV, optionally preceded by the column names. With saveFile null
     * it asks for a path through fc and reports success or failure by dialog. With a file given it
     * writes there silently, errors included.
     */
    public void saveFileStart(JTable ownerTable
            , boolean firstLine
            , File saveFile
            , String encode) {
        
        String strLines[] = null;
        CSVWriter writer  = null;
        String outPath="";
        
        // A null encoding falls back to Windows-31J, the same default as loadFileToRegist.
        if (encode==null) {
            encode="Windows-31J";
        }
        
        int elMax = ownerTable.getRowCount();
        // Proceeds when there is a header to write, a row to write or an explicit target. Only an
        // interactive save of an empty table without a header reaches the "empty" dialog.
        if (firstLine==true || elMax>0 || saveFile!=null) {
            int result=-1;
            
            // Any dialog result other than APPROVE_OPTION skips the branch below, and no message
            // is shown.
            if (saveFile==null)
                result=fc.showSaveDialog(parent);
            
            try {
                
                if (saveFile!=null || result==JFileChooser.APPROVE_OPTION) {
                    File outFile=null;
                    
                    // A chosen file gets the .csv check below. An explicit saveFile is used
                    // exactly as given.
                    if (saveFile==null) {                   
                        outFile = fc.getSelectedFile();
                        outPath = outFile.getPath();
                        // Tests for ".csv" anywhere in the path, not only at the end: "list"
                        // becomes "list.csv", while "a.csv.bak" is kept as it is.
                        if (outPath.contains(".csv")==false) {
                            outPath = outPath + ".csv";
                        }
                    } else {
                        outFile = saveFile;
                        outPath = outFile.getPath();
                    }
                    
                    // If the JVM does not support the encoding, this throws, and the catch appends
                    // the encoding name to the error message.
                    writer = new CSVWriter(new FileWriterWithEncoding(outPath, encode));
                    
                    int colMax = ownerTable.getColumnCount();

                    // colMax fixes the width of every CSV record, the header included.
                    strLines = new String[colMax];

                    if (firstLine==true) {
                        for (int col=0; col<colMax; col++) {
                            strLines[col] = ownerTable.getColumnName(col);
                        }

                        writer.writeNext(strLines);
                    }


                    for (int i=0; i<elMax; i++) {
                        strLines = new String[colMax];
                        for (int j=0; j<colMax; j++) {
                            // Each cell must hold a String or null. Any other type throws
                            // ClassCastException and the catch takes over, but the rows already
                            // written stay in the file once it is closed.
                            strLines[j] = (String)ownerTable.getValueAt(i, j);
                        }
                        writer.writeNext(strLines);
                    }
                    // Success is reported only for interactive saves, matching the silent error
                    // path below.
                    if (saveFile==null)
                        MyUtil.infoDlg(this.parent
                                , "表示中のリストの内容をCSV保存しました"
                                , "CSV保存完了");
                }
            } catch (Exception ex) {
                if (saveFile==null)
                    MyUtil.errDlg(this.parent
                            , "表をCSVに保存中にエラーが発生しました" + ex.getMessage() + encode
                            , "保存エラー");
                                             
            } finally {
                // Closing flushes the CSV writer, and without it buffered rows may never reach the
                // file. It runs on success and on failure alike.
                try {                    
                    if (writer!=null) {
                        writer.close();
                        writer=null;
                    }
                } catch (Exception ex) {
                }                
            }
        } else {
            infoDlg(parent, "保存対象となる表が空です", "保存不要");
        }

    }
    
    /**
     * CSVファイルからサイト情報を登録
     * @param isFirstLineSkip
     * @param loadFile
     * @param encode
     * @return 1行以上登録できれば true
     */
    public boolean loadFileToRegist(boolean isFirstLineSkip, File loadFile, String encode) {
        BufferedReader br = null;
        boolean ret=false;
        
        if (encode==null)
            encode="Windows-31J";
        
        
        int result=-1;
        if (loadFile==null) {
            result=fc.showOpenDialog(parent);
        }
        // A cancelled dialog skips all the work and returns false with no message.
        if (loadFile!=null || result==JFileChooser.APPROVE_OPTION) {
            try {
                File f=null;
                if (loadFile==null) {
                    f = fc.getSelectedFile();
                    // Rejects a selection that is missing or is a directory before any reading
                    // starts.
                    if (f==null || f.isFile()==false) {
                        errDlg(parent
                                , "選択されたファイルは存在しません"
                                , "ファイル選択エラー");
                        return false;
                    }
                } else {
                    f=loadFile;
                }
                // The whole file is read into memory with the given encoding before parsing, so
                // opencsv can handle quoted commas and quoted line breaks inside fields.
                String dataString = FileUtils.readFileToString(f, encode);
                CSVReader reader = new CSVReader(new StringReader(dataString));
                // readAll returns every record at once. An empty file gives zero rows, so the
                // method returns false, and an interactive call still shows the completion dialog.
                ArrayList<String[]> loadVect = new ArrayList(reader.readAll());
                
                int lineCnt=0;
                
                int readColCount=0;
                int rowSize = loadVect.size();
                ArrayList lineVect=null;
                String[] nextLine;
                String id="";
                HashMap dataTable=null;
                
                for (lineCnt=0; lineCnt<rowSize; lineCnt++){
                    lineVect  = new ArrayList();
                    dataTable = new HashMap();
                    
                    // When skipped, the header is only the first parsed record. Every later record
                    // is treated as data.
                    if (isFirstLineSkip && lineCnt==0) {
                        continue;
                    }
                    
                    //1行読み込み                
                    nextLine = loadVect.get(lineCnt);
                    readColCount = nextLine.length;
                    
                    // Rows with fewer than three fields are skipped silently. A blank line parses
                    // as a single field, so it is skipped as well.
                    if (readColCount<3) {
                        continue;
                    }

                    for (int j=0; j<readColCount; j++) {
                        try {
                            lineVect.add(nextLine[j]);
                        } catch (ArrayIndexOutOfBoundsException oex) {
                            
                        }
                    }
                    
                    /**
                     * 1行の処理
                     */
                    id = RankingMainFrame.unqFormat.format(new Date(System.currentTimeMillis() + lineCnt));
                    
                    // The ID is unqFormat applied to the current time plus the row index in
                    // milliseconds, so rows in one pass get distinct instants. The same ID names
                    // the XML file and is passed to updateDataListFromId.
                    dataTable.put("ID", id);
                    dataTable.put("サイト名", lineVect.get(0));
                    dataTable.put("サイトURL", lineVect.get(1));
                    dataTable.put("検索ワード", lineVect.get(2));
                    // Tag and group are put in the map only when present, so otherwise
                    // lineBaseRegistXML leaves those attributes out.
                    if (readColCount>3)
                        dataTable.put("タグ", lineVect.get(3));
                    if (readColCount>4)
                        dataTable.put("グループ", lineVect.get(4));
                    
                    // Writes only the base site record. No dated ranking entry is created here.
                    lineBaseRegistXML(new File(RankingMainFrame.userDataDistDir, id + ".xml"), dataTable);
                    
                    parent.updateDataListFromId(id);
                    // Becomes true after the first registered row. An exception later still makes
                    // the call return false, and the files already written remain on disk.
                    ret=true;
                }
            } catch (Exception ex) {
                if (loadFile==null)
                    errDlg(parent, "読込中にエラーが発生しました", "読込エラー");                
                return false;
            } finally {
                if (br!=null) {
                    try {
                        br.close();
                        br=null;
                    } catch (IOException ex) {
                    }
                }
            }
            
            // Also reached when no row qualified, so the completion dialog can appear with nothing
            // registered.
            if (loadFile==null) {
                infoDlg(parent, "読み込みが完了しました", "読み込み完了");
            }
        }
        
        return ret;
    }
    
    
    /**
     * プロパティファイルの読み込み
     * @param loadPath
     * @return
     */
    public static Properties loadProperty(String loadPath) {
        InputStream inputStream = null;
        Properties retProp=null;
        
        try {
            File loadFile = new File(loadPath);
            if (loadFile.isFile()==false) {
                // isFile is also false for a directory. createNewFile then does nothing, the open
                // below throws, and the method returns null.
                loadFile.createNewFile();
            }
            
            inputStream = new FileInputStream(new File(loadPath));
            retProp = new Properties();
            //InputStreamをロードする
            retProp.load(inputStream);
            
        } catch (Exception ex) {
        } finally {
            if (inputStream!=null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
        }
        
        return retProp;
    }
    
    /**
     * プロパティファイルの保存
     * @param saveProp
     * @param configPath 
     */
    public static void saveProperty(Properties saveProp, String configPath) {
        
        OutputStream outputStream = null;
        
        try {
            // Replaces the whole file with the properties under a SETTING header comment. IO
            // errors are swallowed, but a null saveProp throws NullPointerException, which is not
            // an IOException and so propagates.
            outputStream = new FileOutputStream(new File(configPath));
            saveProp.store(outputStream, "SETTING");
        } catch (IOException ex) {
        } finally {
            try {
                if (outputStream!=null)
                    outputStream.close();
            } catch (IOException ex) {
            }

        }
    }
    

    
    /**
     * 区切り文字付きテキストファイル（SJIS）を行ごとの List に読み込む
     * @param readFile
     * @param sepStr
     * @param isFirstLineSkip
     * @return
     */
    public static ArrayList loadFileToArrayList(File readFile, String sepStr, boolean isFirstLineSkip) {
        int readColCount=0;
        ArrayList retVect= new ArrayList();
        BufferedReader br = null;
        
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(readFile), "SJIS"));
            String line = "";
            
            ArrayList lineVect=null;
            int j=0, lineCnt=0;
            String[] lineSplit;
            
            while ((line = br.readLine()) != null) {
                // Skipping works by physical line, so the header must fit on one line.
                if (isFirstLineSkip && lineCnt==0) {
                    lineCnt++;
                    continue;
                }
                
                lineVect = new ArrayList();
                
                // split drops trailing empty fields, so "a,b,," gives two cells. Quotes are not
                // honoured here, so a quoted cell that contains the separator becomes two cells.
                lineSplit = line.split(sepStr);

                readColCount = lineSplit.length;

                for (j=0; j<readColCount; j++) {
                    try {
                        // Removes at most one quote at each end of a cell: "\"abc\"" becomes
                        // "abc", and quotes inside the cell stay.
                        lineVect.add(lineSplit[j].replaceFirst("^\"", "").replaceFirst("\"$", ""));
                    } catch (ArrayIndexOutOfBoundsException oex) {
                        lineSplit[j] = "";
                    }
                }
                
                retVect.add(lineVect);
                lineVect = null;

                lineCnt++;
            }
        } catch (Exception ex) {
        }  finally {
            if (br!=null) {
                try {
                    br.close();
                    br=null;
                } catch (IOException ex) {
                }
            }
        }
        return retVect;
    }
    
    /**
     * &amp; is decoded last, so "&amp;lt;" becomes "&lt;". Numeric entities and &apos; are left
     * as they are. A null src throws.
     */
    public static String escapeToStr(String src) {
        return src.replaceAll("&lt;","<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&")
                ;
    }
    
    /**
     * A new generator seeded with the current millisecond is built on each call, so calls within
     * the same millisecond return the same element. Returns null for an empty list, and the
     * elements must be Strings.
     */
    public static String getRandomString(ArrayList values){
        int len = values.size();
        if(len <= 0) return null;
        Random rnd = new Random();
        rnd.setSeed(System.currentTimeMillis());
        int ran = rnd.nextInt(len);
        return (String) values.get(ran);
    }
    /**
     * テキストファイルを文章に読み込み（小型のファイルを想定した実装）
     * @param loadFile
     * @return 
     */
    public static ArrayList loadFileToArrayList(File loadFile) {
        BufferedReader br  = null;
        ArrayList retVect = new ArrayList();
        
        String line=null;
        StringBuilder line2=null;
        int titleCount=0;
        String[] allStr;
        
        try {
            // FileReader decodes with the platform default charset, unlike the SJIS used by the
            // other loader of the same name.
            br = new BufferedReader(new FileReader(loadFile));
            line2 = new StringBuilder();
            
            while((line=br.readLine())!=null) {
                // Only a line that starts with "TITLE:" is counted, but the split below cuts at
                // every occurrence, including ones in the middle of a line.
                if (line.indexOf("TITLE:")==0) {
                    //先頭文字が　TITLE:だったら　の文字カウント
                    titleCount++;
                }
                // Lines are joined with no separator, so line breaks disappear: lines "ab" and
                // "cd" become "abcd". A BODY: section can therefore span several lines.
                line2.append(line);
                
            }
            // An empty file also lands here and yields one empty string.
            if (titleCount==0) {
                //title を含まない＝全文を1つの文字列として扱う
                retVect.add(line2.toString());
            } else {
                //TITLE:で分解
                allStr = line2.toString().split("TITLE:");
                
                String kiji;
                
                for (int i=0; i<allStr.length; i++) {
                    //本文検出
                    final String BODY = "BODY:";
                    
                    int bodyStart = allStr[i].indexOf(BODY);
                    if (bodyStart==-1)
                        continue;
                    bodyStart = bodyStart + BODY.length();
                    
                    // The search starts after the BODY: marker, so dashes before the body do not
                    // end it early.
                    int bodyEnd   = allStr[i].indexOf("-----", bodyStart);
                    if (bodyEnd==-1) {
                        // Without "-----", the body runs to the end. "TITLE:aBODY:xyz" yields "xyz".
                        bodyEnd=allStr[i].length();
                    }
                    kiji = allStr[i].substring(bodyStart,bodyEnd);
                    
                    retVect.add(kiji);
                }
            }
            
        } catch (Exception ex) {
        } finally {
            try {
                if (br!=null)
                    br.close();
            } catch (Exception ex) {
            }
        }
        
        return retVect;
    }
    
    /**
     * URLからデータをListに読み込む
     * @param uri 
     * @param encode 
     * @return  
     */
    public static ArrayList URLtoArrayList(URI uri, String encode) {
        String line;
        InputStream ist = null;
        BufferedReader br = null;
        ArrayList lines = new ArrayList();

        try {
            URL url = uri.toURL();

            // A failed open leaves ist null. The reader below then fails on its first read, and
            // the outer catch returns the empty list.
            try {
                ist = url.openStream();                
            } catch (IOException ex) {
            }
            
            BufferedInputStream bist = new BufferedInputStream(ist);
            br = new BufferedReader(new InputStreamReader(bist, encode));

            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            

        } catch (Exception ex) {
            // Stack traces are printed only in debug mode. Otherwise failures leave no trace.
            if (DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (br!=null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }
        }

        return lines;
    }
    
    /**
     * min以上max未満の乱数を返す（失敗時はmin）
     * @param min
     * @param max
     * @return 
     */
    public static int getBetweenRandCount(int min, int max) {
        int count=min;
        try {
            Random rand = new Random();
            // Seeding with the current millisecond makes calls within the same millisecond return
            // the same number.
            rand.setSeed(System.currentTimeMillis());
            count = min + rand.nextInt(max - min);
        } catch (Exception e) {
        }
        return count;
    }
    
        
    /**
     * 記事格納フォルダの選択
     * @param initPath 
     * @return  
     */
    public String selectFolder(File initPath) {
        String retPath = null;
        // A new chooser on each call, opened at initPath and limited to directories. Returns null
        // when the user cancels.
        this.dc = new JFileChooser(initPath);

        this.dc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        this.dc.setDialogTitle("記事格納フォルダを選択");
        this.dc.setSelectedFile(initPath);
        int result = dc.showDialog(this.parent, "フォルダ選択");

        if(result == JFileChooser.APPROVE_OPTION){
            retPath = this.dc.getSelectedFile().getPath();
        }

        return retPath;
    }
    
    /**
     * ブラウザ接続検索開始
     * @param urlQueryStr
     * @param srcStr 
     */
    public static void browserSearchStart(String urlQueryStr, String srcStr) {
        
        String encStr;

        try {
            // URL-encodes the text as UTF-8, so a space becomes "+", and appends it to
            // urlQueryStr, which must therefore end just before the value.
            encStr = URLEncoder.encode(srcStr, "UTF-8");
            String accessStr = urlQueryStr + encStr;
            // desktop is null without desktop support. The resulting exception, like one from a
            // malformed URI, is swallowed and no browser opens.
            desktop.browse(new URI(accessStr));
        } catch (Exception ex) {
        }
        
    }
       
    /**
     * JFreeChartの作成 = brisalia
     * @param chartSrcList
     * @return 
     */
    public static JFreeChart getJFreeChart(ArrayList chartSrcList) {
        // One series per engine and device, each keyed by Day, filled from the per-date maps that
        // loadRankingLine builds.
        TimeSeries googleLine = new TimeSeries("Google(PC)", Day.class);
         TimeSeries yahooLine  = new TimeSeries("Yahoo(PC)", Day.class);
         TimeSeries googleLine2 = new TimeSeries("Google(スマホ)", Day.class);
         TimeSeries yahooLine2  = new TimeSeries("Yahoo(スマホ)", Day.class);
         
         
         Day elmDay = new Day(new Date(System.currentTimeMillis()));
         Day minDay = null, maxDay=null;
        
         int imax;
        
        
       
        // A null list yields an empty chart with one-day tick spacing.
        if (chartSrcList!=null) {
            imax=chartSrcList.size();
            
            String[] dateStrs;
            String rankingStr;
            HashMap tmpHT = null;
            
            int rankGoogle = 0, rankYahoo = 0;
            int rankGoogleSP = 0, rankYahooSP = 0;
    
            for (int i=0; i<imax; i++) {
                
                elmDay = null;
                
                try {
                    tmpHT = (HashMap)chartSrcList.get(i);
                                
                    // 更新日 must be year, month and day separated by "-". Any other shape, or a
                    // missing key, skips the entry.
                    dateStrs    = ((String)tmpHT.get("更新日")).split("-");
                    
                    if (dateStrs.length!=3)
                        continue;

                    try {
                        int year  = Integer.parseInt(dateStrs[0]);
                        int month = Integer.parseInt(dateStrs[1]);
                        int day   = Integer.parseInt(dateStrs[2]);

                        elmDay = new Day(day, month, year);

                        // The date range widens before the ranks are read, so an entry whose ranks
                        // all fail still counts toward the tick spacing.
                        if (minDay==null || minDay.compareTo(elmDay)>0) {
                            minDay = elmDay;
                        }
                        if (maxDay==null || maxDay.compareTo(elmDay)<0) {
                            maxDay = elmDay;
                        }
                    } catch (Exception ex) {
                                                
                        continue;
                    }

                    rankingStr = (String)tmpHT.get("G順位(PC)");
                    // A missing rank key gives null and isEmpty throws, so the outer catch skips
                    // this series and every later one for the entry. An empty string just leaves
                    // the point out.
                    if (rankingStr.isEmpty()==false) {
                        try {
                            rankGoogle = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            // Ranks that do not parse, such as "圏外", are plotted as 200. That lies
                            // outside the fixed 1 to 100 range set below, so these points are not
                            // on the visible plot.
                            rankGoogle = 200;
                        }
                        // TimeSeries takes one value per Day. A second entry for the same date
                        // throws here, and the rest of that entry is skipped.
                        googleLine.add(elmDay, rankGoogle);
                    }

                    rankingStr  = (String)tmpHT.get("Y順位(PC)");
                    if (rankingStr.isEmpty()==false) {
                        try {
                            rankYahoo = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            rankYahoo = 200;
                        }
                        yahooLine.add(elmDay, rankYahoo);
                    }

                    rankingStr  = (String)tmpHT.get("G順位(ｽﾏﾎ)");
                    if (rankingStr.isEmpty()==false) {
                        try {
                            rankGoogleSP = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            rankGoogleSP = 200;
                        }
                        googleLine2.add(elmDay, rankGoogleSP);
                    }

                    rankingStr  = (String)tmpHT.get("Y順位(ｽﾏﾎ)");
                    if (rankingStr.isEmpty()==false) {
                        try {
                            rankYahooSP = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            rankYahooSP = 200;
                        }
                        yahooLine2.add(elmDay, rankYahooSP);
                    }
                } catch (Exception ex) {
                    continue;
                }
            }
        }

    TimeSeriesCollection dataset = new TimeSeriesCollection();
    dataset.addSeries(googleLine);
    dataset.addSeries(yahooLine);
    dataset.addSeries(googleLine2);
    dataset.addSeries(yahooLine2);

    // Creates the chart with a legend, but no title, axis labels, tooltips or URLs. The title is
    // set afterwards so it can use chartTitleFont.
    JFreeChart chart = ChartFactory.createTimeSeriesChart(
        null , null, null, dataset, true, false, false);
    
    TextTitle tt = new TextTitle("検索ランキング推移");
    tt.setFont(chartTitleFont);
    chart.setTitle(tt);
    LegendTitle lt = chart.getLegend();
    lt.setItemFont(chartLabelFont);
    XYPlot plot = (XYPlot )chart.getPlot();
    
    NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
    DateAxis dateAxis = (DateAxis)plot.getDomainAxis();
    
    int gap=0;
    
    if (maxDay!=null && minDay!=null) {
        // 86,400,000 ms is one day, and the division truncates to whole days.
        gap = (int)((maxDay.getFirstMillisecond()-minDay.getFirstMillisecond()) / 86400000);
    }
    /**
     * X軸の目盛り間隔（日数）: 期間を約10分割する
     */
    int interval = gap / 10;
    // Interval is the span divided by 10: 30 days give 3 and 9 days give 0, which is raised to
    // one-day ticks.
    if (interval==0){
        interval=1;
    }
    DateTickUnit dtu = new DateTickUnit(DateTickUnit.DAY, interval);
    dateAxis.setTickUnit(dtu);
    dateAxis.setDateFormatOverride(xDateFormat);
    
    // Shapes mark every data point, so a series with a single value is still visible.
    XYLineAndShapeRenderer xyRenderer = (XYLineAndShapeRenderer)plot.getRenderer();
    xyRenderer.setBaseShapesVisible(true);
    
    // The range is fixed at 1 to 100 whatever the data. Inverting it puts rank 1 at the top.
    rangeAxis.setRange(1d, 100d);
    rangeAxis.setInverted(true);
    
    // Paints with indexes 0 to 3 follow the addSeries order above: Google PC, Yahoo PC, Google
    // smartphone, Yahoo smartphone.
    Paint gp0 = new GradientPaint(0, 0,RankingMainFrame.GOOGLE_COLOR,0, 0,new Color(0, 0, 64));
    Paint gp1 = new GradientPaint(0, 0,RankingMainFrame.YAHOO_COLOR ,0, 0,new Color(0, 64, 0));
    Paint gp2 = new GradientPaint(0, 0,RankingMainFrame.GOOGLE_SP_COLOR,0, 0,new Color(64, 0, 0));
    Paint gp3 = new GradientPaint(0, 0,RankingMainFrame.YAHOO_SP_COLOR,0, 0,new Color(255, 0, 0));

    /**
     * 系列ごとの線の色指定
     */
    xyRenderer.setSeriesPaint( 0, gp0 );
    xyRenderer.setSeriesPaint( 1, gp1 );
    xyRenderer.setSeriesPaint( 2, gp2 );
    xyRenderer.setSeriesPaint( 3, gp3 );
    
    return chart;
    }
    
      /**
       * 比較ランキングチャートの作成 = brisalia
       * @param dataArray
       * @param isGoogle
       * @param isYahoo
       * @param isBing
       * @param isGoogleSP
       * @param isYahooSP
       * @param startDate
       * @param endDate
       * @return 
       */
      public static JFreeChart getJFreeHikakuChart(ArrayList dataArray
              , boolean isGoogle
              , boolean isYahoo
              , boolean isBing
              , boolean isGoogleSP
              , boolean isYahooSP
              , java.sql.Date startDate
              , java.sql.Date endDate
              
      ) {
     
     // Returns null only for a null list. Otherwise it returns a chart, which is empty when
     // nothing matches.
     if (dataArray==null)
         return null;
     
    // One dataset collects up to four series per site, so several sites share the same axes.
    TimeSeriesCollection dataset = new TimeSeriesCollection();
    
    int dmax = dataArray.size();
    int imax;
    
    ArrayList siteArrayList=null;
        
    
    Day elmDay = new Day(new Date(System.currentTimeMillis()));
    Day minDay = null, maxDay=null;

    ArrayList chartSrcList=null;
    
    String rankingStr;
    
    int rankGoogle = 0, rankYahoo = 0;
    int rankGoogleSP = 0, rankYahooSP = 0;
    
    String siteTitle=null;
    String Keyword=null;
    HashMap tmpHT = null;
	        
    for (int d=0; d<dmax; d++) {
        try {
            // Each element must be a site list from loadRankingLine: entry 1 is the name, 3 the
            // keyword and 8 the per-date maps. A malformed element throws, and the outer catch
            // skips the whole site.
            siteArrayList = (ArrayList)dataArray.get(d);
            
            siteTitle = (String)siteArrayList.get(1);
            Keyword   = (String)siteArrayList.get(3);
            chartSrcList = (ArrayList)siteArrayList.get(8);
            
            // Legend labels combine site, engine and keyword: site "A" with keyword "k" gives
            // "A(Google(PC)｢k｣)".
            TimeSeries googleLine = new TimeSeries(siteTitle + "(Google(PC)｢" + Keyword + "｣)", Day.class);
            TimeSeries yahooLine  = new TimeSeries(siteTitle + "(Yahoo(PC)｢" + Keyword + "｣)", Day.class);
            TimeSeries googleSPLine= new TimeSeries(siteTitle + "(Google(ｽﾏﾎ)｢" + Keyword + "｣)", Day.class);
            TimeSeries yahooSPLine= new TimeSeries(siteTitle + "(Yahoo(ｽﾏﾎ)｢" + Keyword + "｣)", Day.class);
        
        if (chartSrcList!=null) {
            imax=chartSrcList.size();
    
            String updateDateStr;
            String[] dateStrs;

            rankingStr = null;
            tmpHT = null;

            for (int i=0; i<imax; i++) {
                elmDay = null;
                
                try {
                    tmpHT = (HashMap)chartSrcList.get(i);
                    
                    updateDateStr    = (String)tmpHT.get("更新日");
                    // Date.valueOf needs the form yyyy-[m]m-[d]d, and the range test keeps dates
                    // from startDate through endDate, both included. A null bound or a bad date
                    // throws into the catch below without continuing, which leaves elmDay null.
                    java.sql.Date dataDate = Date.valueOf(updateDateStr);
                    if (dataDate.before(startDate)
                            ||dataDate.after(endDate)
                            ){
                        continue;
                     }
                    dateStrs = ((String)tmpHT.get("更新日")).split("-");
                    
                    if (dateStrs.length!=3)
                        continue;

                    try {
                        int year  = Integer.parseInt(dateStrs[0]);
                        int month = Integer.parseInt(dateStrs[1]);
                        int day   = Integer.parseInt(dateStrs[2]);

                        elmDay = new Day(day, month, year);

                        if (minDay==null || minDay.compareTo(elmDay)>0) {
                            minDay = elmDay;
                        }
                        if (maxDay==null || maxDay.compareTo(elmDay)<0) {
                            maxDay = elmDay;
                        }
                    } catch (Exception ex) {
                                                
                        continue;
                    }
                } catch (Exception ex) {
                }
                
                // Runs even after a failed date step. elmDay is then null, add rejects it and each
                // per-series catch drops the point, so such entries add nothing.
                try{
                    rankingStr = (String)tmpHT.get("G順位(PC)");
                    // Unlike getJFreeChart, a missing rank key is tolerated, and each series has
                    // its own try, so one failure does not drop the others.
                    if (rankingStr!=null && rankingStr.isEmpty()==false) {
                        try {
                            rankGoogle = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            // Ranks that do not parse are plotted as 200, outside the fixed 1 to
                            // 100 range.
                            rankGoogle = 200;
                        }
                        googleLine.add(elmDay, rankGoogle);
                             
                    }
                } catch (Exception ex) {
                }
                
                try{

                    rankingStr  = (String)tmpHT.get("Y順位(PC)");
                    if (rankingStr!=null && rankingStr.isEmpty()==false) {
                        try {
                            rankYahoo = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            rankYahoo = 200;
                        }
                        yahooLine.add(elmDay, rankYahoo);
                    }
                    
                } catch (Exception ex) {
                }

                try{

                    rankingStr = (String)tmpHT.get("G順位(ｽﾏﾎ)");
                    if (rankingStr!=null && rankingStr.isEmpty()==false) {
                        try {
                            rankGoogleSP = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            rankGoogleSP = 200;
                        }
                        googleSPLine.add(elmDay, rankGoogleSP);
                    }
                } catch (Exception ex) {
                }
                
                try{
                     rankingStr  = (String)tmpHT.get("Y順位(ｽﾏﾎ)");
                    if (rankingStr!=null && rankingStr.isEmpty()==false) {
                        try {
                            rankYahooSP = Integer.parseInt(rankingStr);
                        } catch (Exception ex) {
                            rankYahooSP = 200;
                        }
                        yahooSPLine.add(elmDay, rankYahooSP);
                    }
                } catch (Exception ex) {
                }
            }
            
            // Each flag decides only whether a series joins the dataset. The series are filled
            // either way.
            if (googleLine!=null && isGoogle)
                dataset.addSeries(googleLine);
            if (yahooLine!=null && isYahoo)
                dataset.addSeries(yahooLine);
            if (googleSPLine!=null && isGoogleSP)
                dataset.addSeries(googleSPLine);
            if (yahooSPLine!=null && isYahooSP)
                dataset.addSeries(yahooSPLine);
        }
        } catch (Exception ex) {
        }
    }

    JFreeChart chart = ChartFactory.createTimeSeriesChart(
        null , null, null, dataset, true, false, false);
    
    TextTitle tt = new TextTitle("検索ランキング推移（比較）");
    tt.setFont(chartTitleFont);
    chart.setTitle(tt);
    LegendTitle lt = chart.getLegend();
    lt.setItemFont(chartLabelFont);
    XYPlot plot = (XYPlot )chart.getPlot();
    
    NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
    DateAxis dateAxis = (DateAxis)plot.getDomainAxis();
    
    int gap=0;
    if (maxDay!=null && minDay!=null) {
        gap = (int)((maxDay.getFirstMillisecond()-minDay.getFirstMillisecond()) / 86400000);
    }

    // The spacing uses the span of dates from every site that contributed one, worked out as in
    // getJFreeChart.
    int interval = gap / 10;
    if (interval==0) {
        interval=1;
    }
    DateTickUnit dtu = new DateTickUnit(DateTickUnit.DAY, interval);
    dateAxis.setTickUnit(dtu);
    dateAxis.setDateFormatOverride(xDateFormat);
    
    XYLineAndShapeRenderer xyRenderer = (XYLineAndShapeRenderer)plot.getRenderer();
    xyRenderer.setBaseShapesVisible(true);
    
    // Same fixed, inverted range as getJFreeChart. No series paints are set here, so the
    // renderer's default colours apply.
    rangeAxis.setRange(1d, 100d);
    rangeAxis.setInverted(true);
        
    return chart;
    }
    

    
    /**
     * データのXML登録処理
     * @param xmlFile
     * @param dataTable 
     */
    public static void lineBaseRegistXML(File xmlFile,HashMap dataTable) {
        Document document = null;
	Element root = null;
	// A new parser factory is made on every call. Serialization uses the shared static
	// transformer.
	DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder docbuilder;
        
        try {
            docbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            return;
        }

        try {
            
            // A null or empty map returns before the file is touched.
            if (dataTable==null || dataTable.size()<=0)
                return;
            
            boolean isNew=false;

            
            /**
             * 既存XMLがあれば読み込み、なければ新規作成
             */
	    if( xmlFile.isFile() && xmlFile.length() > 0 ) {
		// An existing non-empty file is parsed and its root updated in place. A parse error goes
		// to the catch, and the file stays as it was.
		document = docbuilder.parse(xmlFile);
                root = document.getDocumentElement();
	    } else {
		// The empty file is created before serialization. If the transform then fails it stays
		// zero-length, and the length test above treats it as new next time.
		xmlFile.createNewFile();
		
                document = docbuilder.newDocument();
		root = document.createElement("site");
                isNew=true;
	    }
            String tmpStr="";
            
            // Only keys present in the map change attributes. On an existing file the other
            // attributes keep their values.
            if (dataTable.containsKey("サイトURL")){
                tmpStr = (String)dataTable.get("サイトURL");
                root.setAttribute("url", tmpStr);
            }
            if (dataTable.containsKey("サイト名")){
                tmpStr = (String)dataTable.get("サイト名");
                root.setAttribute("name", tmpStr);
            }
            if (dataTable.containsKey("検索ワード")){
                tmpStr = (String)dataTable.get("検索ワード");
                root.setAttribute("keyword", tmpStr);
            }
            if (dataTable.containsKey("更新日")){
                tmpStr = (String)dataTable.get("更新日");
                root.setAttribute("update", tmpStr);
            }
            if (dataTable.containsKey("タグ")){
                tmpStr = (String)dataTable.get("タグ");
                root.setAttribute("tag", tmpStr);
            }
            if (dataTable.containsKey("グループ")){
                tmpStr = (String)dataTable.get("グループ");
                root.setAttribute("group", tmpStr);
            }
            
            // id and create are written only for a new file, so this method never changes them on
            // an existing one.
            if (isNew) {
                root.setAttribute("id", (String)dataTable.get("ID"));
                root.setAttribute("create", RankingMainFrame.dateFormat.format(new Date(System.currentTimeMillis())));
            
                // Appending the root makes it the document element. A parsed root is already
                // attached.
                document.appendChild(root);
            }

                // Serializes the root element over the whole file. A null transformer throws into
                // the catch.
                transformer.transform(new DOMSource(root), new StreamResult(xmlFile));

                docbuilder = null;
                dbfactory = null;
                document = null;
                root = null;
            
            
        } catch (Exception ex) {
        } finally {

            docbuilder = null;
            dbfactory = null;
            document = null;
            root = null;
        }
    }
    
    /**
     * メモデータのXML登録処理
     * @param xmlFile
     * @param memoText 
     */
    public static void memoTextRegistXML(File xmlFile,String memoText) {
        Document document = null;
	Element root = null;
	DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder docbuilder;
        
        try {
            docbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            return;
        }

        try {
            
            // A null memo changes nothing. An empty string is stored as empty text.
            if (memoText==null)
                return;

	    // Only an existing non-empty file is updated. For a missing or empty file nothing is
	    // written.
	    if( xmlFile.isFile() && xmlFile.length() > 0 ) {
		document = docbuilder.parse(xmlFile);
                root = document.getDocumentElement();
                
                
                
                // Searches all descendants, so the first MEMO anywhere under the root is used. A
                // new MEMO is appended directly to the root.
                NodeList memoList = root.getElementsByTagName("MEMO");
                
                Element memoElm = null;
                
                if (memoList.getLength()==0) {
                    memoElm = document.createElement("MEMO");
                    Text textnode = document.createTextNode(memoText);
                    memoElm.appendChild(textnode);
                    root.appendChild(memoElm);
                } else {
                    memoElm = (Element) memoList.item(0);
                    // The first child is expected to be the memo's text node.
                    Node textNode = memoElm.getFirstChild();
                    if (textNode==null) {
                        /**
                         * MEMOの下にテキストノードがない場合は作成する
                         */
                        textNode = document.createTextNode(memoText);
                        memoElm.appendChild(textNode);
                    }
                    textNode.setNodeValue(memoText);
                }
                
              
                transformer.transform(new DOMSource(root), new StreamResult(xmlFile));

                docbuilder = null;
                dbfactory = null;
                document = null;
                root = null;
            }
        } catch (Exception ex) {
        } finally {

            docbuilder = null;
            dbfactory = null;
            document = null;
            root = null;
        }


    }
    
    /**
     * Keeps at most historyMax data elements by removing the earliest in document order. Writers
     * append new dates at the end, so these are the first registered. The file is rewritten even
     * when nothing is removed.
     */
    public static void lineDataOverRemove(File xmlFile, int historyMax) {
        Document document = null;
	Element root = null;
	DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder docbuilder;
        NodeList dataList = null;
        
        try {
            docbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            return;
        }

        if( xmlFile.isFile() && xmlFile.length() > 0 ) {
            try {
		document = docbuilder.parse(xmlFile);
                root = document.getDocumentElement();

                dataList = root.getElementsByTagName("data");

                int imax = dataList.getLength();

                if (imax>historyMax) {
                    int sabun = imax - historyMax;
                    Node dataNode = null;

                    // Worked example: 35 entries with historyMax 30 remove five. With historyMax
                    // -1 and three entries the loop runs four times, and the fourth item(0) is
                    // null, which the check below skips.
                    for (int i=0; i<sabun; i++) {
                        //NodeList は削除に追従するため常に先頭（最古）を削除
                        dataNode = dataList.item(0);
                        if (dataNode!=null) {
                            // removeChild on the root needs each data element to be a direct
                            // child, as the writers in this class create them.
                            root.removeChild(dataNode);
                        }
                    }
                }                           

                transformer.transform(new DOMSource(root), new StreamResult(xmlFile));

                docbuilder = null;
                dbfactory = null;
                document = null;
                root = null;
            } catch (Exception ex) {
                if (DEBUG) {
                    ex.printStackTrace();
                }
            } finally {

                docbuilder = null;
                dbfactory = null;
                document = null;
                root = null;
            }
        }
    }
    
    /**
     * データの登録（日時ベース）
     * @param xmlFile
     * @param dataTable 
     * @param registDate 
     */
    public static void lineDataRegistXML(File xmlFile, HashMap dataTable, String registDate) {
        Document document = null;
	Element root = null;
	DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder docbuilder;
        NodeList dataList = null;
        
        try {
            docbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            return;
        }

        try {
            
            // A null or empty map returns with nothing written.
            if (dataTable==null || dataTable.size()<=0)
                return;
            boolean updateData = false;   //重複日付のデータを書き換えるモード
            Element updateElement=null;
            
            
            // Needs an existing non-empty site file, normally made by lineBaseRegistXML. Otherwise
            // the method returns without writing anything.
            if( xmlFile.isFile() && xmlFile.length() > 0 ) {
		document = docbuilder.parse(xmlFile);
                root = document.getDocumentElement();
                
                dataList = root.getElementsByTagName("data");
                int imax = dataList.getLength();
                
                if (imax>0){
                    Element oldDataElm = null;
                    Node   dataNode    = null;

                    for(int i=0; i<imax; i++ ){
                        try {
                            dataNode = dataList.item(i);
                            if (dataNode.getNodeType()==Node.ELEMENT_NODE) {
                                oldDataElm = (Element)dataNode;
                                // An exact string match on the date attribute, so one date format
                                // must be kept. importExec pads month and day to two digits before
                                // calling.
                                if (oldDataElm.getAttribute("date").equals(registDate)){
                                    updateData = true;
                                    updateElement = oldDataElm;
                                    break;
                                }
                            }
                        } catch(Exception e) {
                        }
                    }
                }

                // A new date appends one data element with a google and a yahoo child. Only keys
                // present in the map become attributes.
                if (updateData==false) {
                    //登録データの追加 [重複更新モード以外の場合]
                    Element dataElm   = document.createElement("data");
                    dataElm.setAttribute("date", registDate);

                    Element childElm = document.createElement("google");


                    if(dataTable.containsKey("G順位(PC)")){
                        childElm.setAttribute("rank", (String)dataTable.get("G順位(PC)"));
                    }
                    if(dataTable.containsKey("G件数(PC)")){
                        childElm.setAttribute("count", (String)dataTable.get("G件数(PC)"));
                    }
                    if(dataTable.containsKey("G変動(PC)")){
                        childElm.setAttribute("change", (String)dataTable.get("G変動(PC)"));
                    }
                    if(dataTable.containsKey("GヒットURL")){
                        childElm.setAttribute("url", (String)dataTable.get("GヒットURL"));
                    }

                    if(dataTable.containsKey("Gヒットタイトル")){
                        childElm.setAttribute("title", (String)dataTable.get("Gヒットタイトル"));
                    }

                    if(dataTable.containsKey("Gヒットスペニット")){
                        childElm.setAttribute("spenit", (String)dataTable.get("Gヒットスペニット"));
                    }

                    if(dataTable.containsKey("Gキャッシュ")){
                        childElm.setAttribute("cache", (String)dataTable.get("Gキャッシュ"));
                    }

                    if(dataTable.containsKey("G順位(ｽﾏﾎ)")){
                        childElm.setAttribute("rank_sp", (String)dataTable.get("G順位(ｽﾏﾎ)"));
                    }
                    
                    if(dataTable.containsKey("G変動(ｽﾏﾎ)")){
                        childElm.setAttribute("change_sp", (String)dataTable.get("G変動(ｽﾏﾎ)"));
                    }
                    
                    // Only the google element gets sp_taiou. The yahoo element has no such
                    // attribute.
                    if(dataTable.containsKey("Gｽﾏﾎ対応")){
                        childElm.setAttribute("sp_taiou", (String)dataTable.get("Gｽﾏﾎ対応"));
                    }
                    
                    dataElm.appendChild(childElm);

                    childElm = document.createElement("yahoo");

                    if(dataTable.containsKey("Y順位(PC)")){
                        childElm.setAttribute("rank", (String)dataTable.get("Y順位(PC)"));
                    }
                    if(dataTable.containsKey("Y件数(PC)")){
                        childElm.setAttribute("count", (String)dataTable.get("Y件数(PC)"));
                    }
                    if(dataTable.containsKey("Y変動(PC)")){
                        childElm.setAttribute("change", (String)dataTable.get("Y変動(PC)"));
                    }
                    if(dataTable.containsKey("YヒットURL")){
                        childElm.setAttribute("url", (String)dataTable.get("YヒットURL"));
                    }

                    if(dataTable.containsKey("Yヒットタイトル")){
                        childElm.setAttribute("title", (String)dataTable.get("Yヒットタイトル"));
                    }

                    if(dataTable.containsKey("Yヒットスペニット")){
                        childElm.setAttribute("spenit", (String)dataTable.get("Yヒットスペニット"));
                    }

                    if(dataTable.containsKey("Yキャッシュ")){
                        childElm.setAttribute("cache", (String)dataTable.get("Yキャッシュ"));
                    }

                    if(dataTable.containsKey("Y順位(ｽﾏﾎ)")){
                        childElm.setAttribute("rank_sp", (String)dataTable.get("Y順位(ｽﾏﾎ)"));
                    }

                    if(dataTable.containsKey("Y変動(ｽﾏﾎ)")){
                        childElm.setAttribute("change_sp", (String)dataTable.get("Y変動(ｽﾏﾎ)"));
                    }


                    dataElm.appendChild(childElm);

                    // Appended after the existing entries, so document order follows registration
                    // order, which lineDataOverRemove relies on.
                    root.appendChild(dataElm);


                    
                
                } else { //重複更新モード
                    
                    Element dataElm = null; //Element.date と一致する 更新対象
                    Element tmpElm=null;
                    // Uses the same key-to-attribute mapping as the insert branch, but only on
                    // children that already exist. A data element missing google or yahoo does not
                    // get one, and attributes whose keys are absent keep their old values.
                    if (updateElement!=null){
                        dataElm = updateElement;

                        tmpElm = (Element)dataElm.getElementsByTagName("google").item(0);

                        if (tmpElm!=null) {

                            if(dataTable.containsKey("G順位(PC)") ){
                                tmpElm.setAttribute("rank", (String)dataTable.get("G順位(PC)"));
                            }
                            if(dataTable.containsKey("G件数(PC)") ){
                                tmpElm.setAttribute("count", (String)dataTable.get("G件数(PC)"));
                            }
                            if(dataTable.containsKey("G変動(PC)") ){
                                tmpElm.setAttribute("change", (String)dataTable.get("G変動(PC)"));
                            }
                            if(dataTable.containsKey("GヒットURL") ){
                                tmpElm.setAttribute("url", (String)dataTable.get("GヒットURL"));
                            }

                            if(dataTable.containsKey("Gヒットタイトル") ){
                                tmpElm.setAttribute("title", (String)dataTable.get("Gヒットタイトル"));
                            }

                            if(dataTable.containsKey("Gヒットスペニット") ){
                                tmpElm.setAttribute("spenit", (String)dataTable.get("Gヒットスペニット"));
                            }

                            if(dataTable.containsKey("Gキャッシュ") ){
                                tmpElm.setAttribute("cache", (String)dataTable.get("Gキャッシュ"));
                            }
                            if(dataTable.containsKey("G順位(ｽﾏﾎ)")){
                                tmpElm.setAttribute("rank_sp", (String)dataTable.get("G順位(ｽﾏﾎ)"));
                            }
                            if(dataTable.containsKey("G変動(ｽﾏﾎ)")){
                                tmpElm.setAttribute("change_sp", (String)dataTable.get("G変動(ｽﾏﾎ)"));
                            }
                            if(dataTable.containsKey("Gｽﾏﾎ対応")){
                                tmpElm.setAttribute("sp_taiou", (String)dataTable.get("Gｽﾏﾎ対応"));
                            }

                        }

                        tmpElm = (Element)dataElm.getElementsByTagName("yahoo").item(0);

                        if (tmpElm!=null) {

                            if(dataTable.containsKey("Y順位(PC)")){
                                tmpElm.setAttribute("rank", (String)dataTable.get("Y順位(PC)"));
                            }
                            if(dataTable.containsKey("Y件数(PC)")){
                                tmpElm.setAttribute("count", (String)dataTable.get("Y件数(PC)"));
                            }
                            if(dataTable.containsKey("Y変動(PC)")){
                                tmpElm.setAttribute("change", (String)dataTable.get("Y変動(PC)"));
                            }
                            if(dataTable.containsKey("YヒットURL")){
                                tmpElm.setAttribute("url", (String)dataTable.get("YヒットURL"));
                            }

                            if(dataTable.containsKey("Yヒットタイトル")){
                                tmpElm.setAttribute("title", (String)dataTable.get("Yヒットタイトル"));
                            }

                            if(dataTable.containsKey("Yヒットスペニット")){
                                tmpElm.setAttribute("spenit", (String)dataTable.get("Yヒットスペニット"));
                            }

                            if(dataTable.containsKey("Yキャッシュ")){
                                tmpElm.setAttribute("cache", (String)dataTable.get("Yキャッシュ"));
                            }
                            if(dataTable.containsKey("Y順位(ｽﾏﾎ)")){
                                tmpElm.setAttribute("rank_sp", (String)dataTable.get("Y順位(ｽﾏﾎ)"));
                            }
                            if(dataTable.containsKey("Y変動(ｽﾏﾎ)")){
                                tmpElm.setAttribute("change_sp", (String)dataTable.get("Y変動(ｽﾏﾎ)"));
                            }

                        }
                    }
                }
                // The root is serialized over the whole file in both modes.
                transformer.transform(new DOMSource(root), new StreamResult(xmlFile));

                docbuilder = null;
                dbfactory = null;
                document = null;
                root = null;
            }
        } catch (Exception ex) {
        } finally {

            docbuilder = null;
            dbfactory = null;
            document = null;
            root = null;
        }
    }

    /**
     * フォルダ内のサイト情報XMLファイルを読み込み、サイトごとの行データのListを返す
     * @param inputDir
     * @return
     */
    public static ArrayList loadRankingDataArrayList(File inputDir) {
        ArrayList dataArrayList = new ArrayList();
        
        ArrayList dataLine = null;
        
        // A path that is not a directory yields an empty list.
        if (inputDir.isDirectory()) {
            File[] fileList = inputDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Accepts names whose last extension is xml in any case, such as "a.XML".
                    // Names without a dot are rejected.
                    String s = pathname.getName();
                    int x = s.lastIndexOf('.');
                    if(x < 0)
                        return false;
                    String extension = s.substring(x + 1).toLowerCase();
                    return(extension.equals("xml"));
                }
            });
            
            // Sites come in listFiles order, which the platform does not sort.
            for (File file : fileList) {
                //データの行を読み込む    
                try {
                    // isAll is false, so each site carries only the entries dated on its update
                    // attribute. A file that fails to parse is moved to breakDir and still adds an
                    // empty list here.
                    dataLine = loadRankingLine(file, false);
                    if (dataLine!=null) {
                        dataArrayList.add(dataLine);
                    }
                    
                } catch (Exception ex) {
                }
            }
        }
                
        return dataArrayList;
    }
    
    /**
     * Returns the positional site list whose entries are marked below, with entry 8 holding the
     * per-date maps. Returns null for a non-file or a document without a root, and an empty list
     * when the parser cannot be made or the XML does not parse.
     */
    public static ArrayList loadRankingLine(File inputFile, boolean isAll) {
         ArrayList dataLine=new ArrayList();
         Document document = null;
	Element root = null;
	DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder docbuilder;
        
        
        
        try {
            docbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            return dataLine;
        }
        
        if( inputFile.isFile() ) {
		try {
                    document = docbuilder.parse(inputFile);
                } catch (Exception ex) {
                    
                    try {
                        // A file that does not parse is moved into breakDir, which is created if
                        // needed, so later scans of the same folder no longer see it.
                        FileUtils.moveToDirectory(inputFile, breakDir, true);
                    } catch (IOException ex1) {
                        if (RankingMainFrame.DEBUG)
                            Logger.getLogger(MyUtil.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                    
                    return dataLine;
                }
                root = document.getDocumentElement();

                if (root==null) {
                    return null;
                }
                
                // getAttribute returns "" for absent attributes, so entries 0 to 7 are never null.
                String siteId = root.getAttribute("id");
                String siteName = root.getAttribute("name");
                String siteUrl  = root.getAttribute("url");
                String siteTag  = root.getAttribute("tag");
                String group    = root.getAttribute("group");
                String siteKeyword  = root.getAttribute("keyword");
                String siteCreate   = root.getAttribute("create");
                String siteUpdate   = root.getAttribute("update");
                java.sql.Date siteUpdateDate =null;
                
                try {
                    // An empty or malformed update attribute leaves siteUpdateDate null, and entry
                    // 8 is then empty even when isAll is true.
                    if (!siteUpdate.isEmpty())
                        siteUpdateDate = Date.valueOf(siteUpdate);
                } catch (Exception ex) {
                }
                
                    dataLine.add(siteId);//array id=0
            dataLine.add(siteName);//array id=1
            dataLine.add(siteUrl);//array id=2
            dataLine.add(siteKeyword);//array id=3
            dataLine.add(siteTag);//array id=4
            dataLine.add(group);//array id=5
            dataLine.add(siteCreate);//array id=6
            dataLine.add(siteUpdate);//array id=7
                
            HashMap dataTable=null;
            
            NodeList dataList = root.getElementsByTagName("data");
            int dmax=dataList.getLength();
	    int d=0;
            ArrayList dataArrayList = new ArrayList();
            Element dataElm = null;
            Node tmpNode = null;
            
            String rank="", rankSP="";
            
            if (siteUpdateDate!=null) {
            
                for (d = 0; d < dmax; d++) {
                    try {
                        dataTable = new HashMap();
                        // Every map repeats the site's ID, name, keyword and URL, so chart and
                        // table code can use a map on its own.
                        dataTable.put("ID", siteId);
                        dataTable.put("サイト名", siteName);
                        dataTable.put("検索ワード", siteKeyword);
                        dataTable.put("サイトURL", siteUrl);
                        dataElm = (Element)dataList.item(d);
                        String updateDateStr = dataElm.getAttribute("date");
                        dataTable.put("更新日", updateDateStr);
                        // A date that Date.valueOf cannot parse throws, and the catch drops that
                        // entry.
                        Date dataDate = Date.valueOf(updateDateStr);

                        // With isAll false, only the entry dated on the update attribute is kept.
                        // Both sides come from Date.valueOf, so equals compares the same day.
                        if(isAll || siteUpdateDate.equals(dataDate)) {
                            //G順位は1つ	
                            tmpNode = dataElm.getElementsByTagName("google").item(0);
                            if (tmpNode!=null && tmpNode.getNodeType()==Node.ELEMENT_NODE) {
                                Element googleElm = (Element)tmpNode;
                                // rank and rankSP are reassigned for each engine before
                                // getSabunStr. G順位差 and Y順位差 therefore each compare that engine's
                                // PC and smartphone ranks: "4" and "9" give "5".
                                rank = googleElm.getAttribute("rank");
                                dataTable.put("G順位(PC)", rank);
                                dataTable.put("G件数(PC)", googleElm.getAttribute("count"));
                                dataTable.put("G変動(PC)", googleElm.getAttribute("change"));
                                dataTable.put("GヒットURL", googleElm.getAttribute("url"));
                                dataTable.put("Gヒットタイトル", googleElm.getAttribute("title"));
                                dataTable.put("Gヒットスペニット", googleElm.getAttribute("spenit"));
                                dataTable.put("Gキャッシュ", googleElm.getAttribute("cache"));

                                rankSP = googleElm.getAttribute("rank_sp");
                                dataTable.put("G順位(ｽﾏﾎ)", rankSP);
                                dataTable.put("G変動(ｽﾏﾎ)", googleElm.getAttribute("change_sp"));
                                dataTable.put("Gｽﾏﾎ対応", googleElm.getAttribute("sp_taiou"));

                                //順位差算出
                                dataTable.put("G順位差", getSabunStr(rank, rankSP));
                            }
                            //Y順位は1つ	
                            tmpNode = dataElm.getElementsByTagName("yahoo").item(0);
                            if (tmpNode!=null && tmpNode.getNodeType()==Node.ELEMENT_NODE) {	
                                Element yahooElm = (Element)tmpNode;
                                rank = yahooElm.getAttribute("rank");
                                dataTable.put("Y順位(PC)", rank);
                                dataTable.put("Y件数(PC)", yahooElm.getAttribute("count"));
                                dataTable.put("Y変動(PC)", yahooElm.getAttribute("change"));
                                dataTable.put("YヒットURL", yahooElm.getAttribute("url"));
                                dataTable.put("Yヒットタイトル", yahooElm.getAttribute("title"));
                                dataTable.put("Yヒットスペニット", yahooElm.getAttribute("spenit"));
                                dataTable.put("Yキャッシュ", yahooElm.getAttribute("cache"));

                                rankSP = yahooElm.getAttribute("rank_sp");
                                dataTable.put("Y順位(ｽﾏﾎ)", rankSP);
                                dataTable.put("Y変動(ｽﾏﾎ)", yahooElm.getAttribute("change_sp"));

                                //順位差算出
                                dataTable.put("Y順位差", getSabunStr(rank, rankSP));
                            }                                                       
                            
                            dataArrayList.add(dataTable);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            
            docbuilder = null;
            dbfactory = null;
            document = null;
            root = null;
            
            // Entry 8 is added last, after the site attributes.
            dataLine.add(dataArrayList);//array id=8
        } else {
            return null;
        }
        
        
        return dataLine;
    }
    
    /**
     * Listの要素を文字列で取得（取得できない場合は空文字）
     * @param dataArrayList
     * @param index
     * @return
     */
    public static String getStringArrayListValue(ArrayList dataArrayList, int index) {
        // Returns "" for a null list, an index out of range, a null element or a non-String
        // element.
        String ret="";
        try {
            ret = (String)dataArrayList.get(index);
            if (ret==null)
                ret="";
        } catch (Exception ex) {
            ret="";
        }
        
        return ret;
    }
    


    
    /**
    * ファイルを関連付けられたアプリケーションで開く
    * @param openFile
    */
    public static void openFileApplication(File openFile){
    
        // Missing paths and directories return quietly. Only IOException is caught, so the call
        // needs desktop support.
        if(openFile == null || openFile.isFile()==false) return;
        try {
            desktop.open(openFile.getCanonicalFile());
        } catch (IOException ex) {
        }
    
    }

    
    /**
     * Returns null when the file is missing or does not parse, and "" when there is no MEMO.
     * Otherwise it returns the value of the first MEMO's first child.
     */
    String loadMemoText(File inputFile) {
        Document document = null;
	Element root = null;
	DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder docbuilder;
        String memoText="";
        
        try {
            docbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            return null;
        }
        
        if( inputFile.isFile() ) {
		try {
                    document = docbuilder.parse(inputFile);
                } catch (Exception ex) {
                    return null;
                }
                
                root = document.getDocumentElement();

                if (root==null) {
                    return null;
                }
                
                Element memoElm=null;
                Node memoNode=null;
                
                try {
                NodeList memoList = root.getElementsByTagName("MEMO");
                
                if (memoList!=null && memoList.getLength()>0) {
                    memoElm = (Element)memoList.item(0);
                    memoNode = memoElm.getFirstChild();
                    // An empty MEMO has no first child. The resulting exception is caught, and
                    // memoText stays "".
                    memoText = memoNode.getNodeValue();
                }
                } catch (Exception ex) {
                }
                
                docbuilder = null;
                dbfactory = null;
                document = null;
                root = null;
        } else {
            return null;
        }
        
        return memoText;
    }

    /**
    * HashMap同士を合併する
    * @param one
    * @param two
    * @return
    */
    public static HashMap HashCombine (HashMap one, HashMap two) {
        // Copies one and then overlays two, so two wins on equal keys: {a=1} and {a=2, b=3} give
        // {a=2, b=3}. Neither input is modified.
        HashMap result = new HashMap(one);
        result.putAll(two);
        return result;
    }

    /**
     * URLの画像を読み込み、暗く変換した画像を返す
     * @param url
     * @return
     */
    public static BufferedImage getBufferedImage(URL url) {
        BufferedImage image;
        try {
            // A read error returns a 1 by 1 black image instead of the picture.
            image = javax.imageio.ImageIO.read(url);
        } catch (IOException ioe) {
            return new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
        }
    
        BufferedImage dest = new BufferedImage( image.getWidth(),
                image.getHeight(),
                BufferedImage.TYPE_INT_RGB );
        // The lookup table scales every 8-bit channel by 0.2 and truncates: 255 becomes 51, 100
        // becomes 20 and 4 becomes 0.
        byte[] b = new byte[256];
        for (int i=0; i<b.length; i++){
            b[i]=(byte)(i * 0.2f);
        }
        // The single table applies to every band of the source. The result goes into an RGB image
        // of the same size.
        BufferedImageOp op =  new LookupOp(new ByteLookupTable(0, b), null);
        op.filter(image, dest);
        return dest;
    }


    /**
     * 文字列をint型変数の順位に変換するメソッド
     * @param value
     * @return
     */
    public static int getRankingFromString(String value) {
        int ret=0;
        
        // "圏外" maps to -1, numeric text to its value and anything else to 0: "12" gives 12 and
        // "abc" gives 0. A null value throws.
        if (value.equals("圏外")) {
            ret=-1;
        } else {
            try {
                ret=Integer.parseInt(value);
            } catch (NumberFormatException ne) {
            }
        }
        
        return ret;
    }

    /**
    * Googleの各サービスのいずれかにランダムでアクセスする
    * @param src
    */
    public static void randAccessGoogleTest(String src){
    
            // Four candidate URLs, of which only the first carries the encoded text. One is chosen
            // with RankingMainFrame.rnd.
            String[] urlStrs = new String[4];

        try {
            urlStrs[0] = "https://www.google.co.jp/search?hl=ja&site=imghp&tbm=isch&source=hp&biw=1920&bih=955&q="
                    + URLEncoder.encode(src,"UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(MyUtil.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        urlStrs[1] = "https://maps.google.co.jp/maps?hl=ja&tab=il";
        urlStrs[2] = "https://play.google.com/store/books?feature=corpus_selector";
        urlStrs[3] = "https://news.google.com/nwshp?hl=ja&tab=8n";
        
        int idx = RankingMainFrame.rnd.nextInt(urlStrs.length);

        try {
            URL url = new URL(urlStrs[idx]);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            try (BufferedReader urlIn = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String str;
                // The body is read to the end and discarded. IO errors are swallowed.
                while ((str = urlIn.readLine()) != null) {
                }
            }
        } catch (IOException ex) {
        }
 
    }
    

    /**
     * brisalia[GRC平文CSVデータの読込XML作成メソッド]
     * @param xmlFile
     * @param arrayList
     */
    static void convertGRCImportXML(File xmlFile, ArrayList<ArrayList> arrayList) {
        ArrayList<String> arrayListLine = null;
        
        boolean dataFlg=false;
        int rmax = arrayList.size();
        int r;
        
        
        String registDate="";
        
        int googleRank=0;
        int yahooRank=0;
        
        // Lists with fewer than three rows are ignored entirely.
        if (rmax>=3) {
            for (r=0; r<rmax; r++) {
                try {
                    arrayListLine = arrayList.get(r);
                    
                    // Tested before the marker check, so rows after the one starting with 調査年月日
                    // count as data, while that row itself does not.
                    if (dataFlg) {
                        if (arrayListLine.size()>=3) {
                            try {
                                /**
                                 * 日付チェック
                                 */
                                registDate = arrayListLine.get(0).replace("/", "-");
                                
                                // A row is skipped when its first cell, with "/" turned into "-",
                                // does not parse under dateFormat. Each valid row becomes one
                                // dated entry in xmlFile.
                                RankingMainFrame.dateFormat.parse(registDate);
                                //日付->日時別データの追加
                                convertGRCImportDateDataXML(xmlFile,arrayListLine, registDate, yahooRank, googleRank);
                            } catch (ParseException pe) {
                            }
                        }
                    }
                            
                    if (arrayListLine.size()>=2) {
                        // A switch on a null first cell throws, and the catch skips that row.
                        switch (arrayListLine.get(0)) {
                            case "調査年月日":
                                dataFlg=true;
                                break;
                            default:
                        }
                    }
                
                } catch (Exception ex) {
                }
            }
        }
    }
    
     /**
     * brisalia[GRC平文CSVデータの読込XML作成メソッドサブルーチン]
     * データの登録（日時ベース）
     * @param xmlFile
     * @param dataArrayList 
     * @param registDate 
     */
    static void convertGRCImportDateDataXML(File xmlFile, ArrayList<String> dataArrayList, String registDate,int yahooRank, int googleRank) {
        Document document = null;
	Element root = null;
	DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder docbuilder;
        NodeList dataList = null;
        
        try {
            docbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            return;
        }

        try {
            
            // The row only has to be non-empty. The values written come from the two int
            // parameters.
            if (dataArrayList==null || dataArrayList.size()<=0)
                return;
            
            
            
            
            boolean updateData = false;   //重複日付のデータを書き換えるモード
            Element updateElement=null;
            
            // As in lineDataRegistXML, only an existing non-empty file is written.
            if( xmlFile.isFile() && xmlFile.length() > 0 ) {
		document = docbuilder.parse(xmlFile);
                root = document.getDocumentElement();
                
                dataList = root.getElementsByTagName("data");
                int imax = dataList.getLength();
                
                if (imax>0){
                    Element oldDataElm = null;
                    Node   dataNode    = null;

                    for(int i=0; i<imax; i++ ){
                        try {
                            dataNode = dataList.item(i);
                            if (dataNode.getNodeType()==Node.ELEMENT_NODE) {
                                oldDataElm = (Element)dataNode;
                                if (oldDataElm.getAttribute("date").equals(registDate)){
                                    updateData = true;
                                    updateElement = oldDataElm;
                                    break;
                                }
                            }
                        } catch(Exception e) {
                        }
                    }
                }

                if (updateData==false) {
                    //登録データの追加 [重複更新モード以外の場合]
                    Element dataElm   = document.createElement("data");
                    dataElm.setAttribute("date", registDate);

                    Element childElm = document.createElement("google");

                    // A negative rank is written as 圏外 and any other as digits: -1 gives 圏外, 0
                    // gives "0" and 7 gives "7".
                    if(googleRank>=0){
                        childElm.setAttribute("rank", String.valueOf(googleRank));
                    } else {
                        childElm.setAttribute("rank", "圏外");
                    }
                    
                    dataElm.appendChild(childElm);

                    childElm = document.createElement("yahoo");

                    if(yahooRank>=0){
                        childElm.setAttribute("rank", String.valueOf(yahooRank));
                    } else {
                        childElm.setAttribute("rank", "圏外");
                    }
                    
                    dataElm.appendChild(childElm);

                    root.appendChild(dataElm);


                    
                
                } else { //重複更新モード
                    
                    Element dataElm = null; //Element.date と一致する 更新対象
                    Element tmpElm=null;
                    // For an existing date, only the rank attributes of existing google and yahoo
                    // children change. Their other attributes stay.
                    if (updateElement!=null){
                        dataElm = updateElement;

                        tmpElm = (Element)dataElm.getElementsByTagName("google").item(0);

                        if (tmpElm!=null) {

                            if(googleRank>=0 ){
                                tmpElm.setAttribute("rank", String.valueOf(googleRank));
                            } else {
                                tmpElm.setAttribute("rank", "圏外");
                            }
                        }

                        tmpElm = (Element)dataElm.getElementsByTagName("yahoo").item(0);

                        if (tmpElm!=null) {

                            if(yahooRank>=0){
                                tmpElm.setAttribute("rank", String.valueOf(yahooRank));
                            } else {
                                tmpElm.setAttribute("rank", "圏外");
                            }

                        }
                    }
                }
                transformer.transform(new DOMSource(root), new StreamResult(xmlFile));

                docbuilder = null;
                dbfactory = null;
                document = null;
                root = null;
            }
        } catch (Exception ex) {
        } finally {

            docbuilder = null;
            dbfactory = null;
            document = null;
            root = null;
        }
    }
    
    /**
     * brisalia[GRC項目一覧CSVの読み込み]
     * @param loadFile 読み込ファイルパス
     * @param importTableModel
     * @return
     */
    public String loadGRCCSV(String loadFile, ImportTableModel importTableModel){
        String ret="";
        
        File f = new File(loadFile);
        if (f.isFile()==false) {
            ret = "[読み込みエラー]CSVファイルが存在しません";
            return ret;
        }
        
        // Reads the file with the SJIS split loader, comma-separated and keeping row 0 as the
        // header that checkGRCNormalCSV inspects. Returns "" on success, otherwise an error
        // message.
        ArrayList arrayList = loadFileToArrayList(f, ",", false);
        
        ret = checkGRCNormalCSV(arrayList, importTableModel);
        
        return ret;
    }
    
    /**
     * brisalia[CSVデータ検査ロジック]
     * @param arrayList
     * @param importTableModel
     * @return
     */
    String checkGRCNormalCSV(ArrayList arrayList, ImportTableModel importTableModel) {
        String ret="";
        
        int idx_name;
        int idx_url;
        int idx_keyword;
        int idx_update;
        int idx_grank;
        int idx_gcount;
        int idx_yrank;
        int idx_ycount;
        
        String name="";
        String url="";
        String keyword="";
        String update="";
        String grank="";
        String gcount="";
        String yrank="";
        String ycount="";
        
        int idx_grank_sp;
        String grank_sp="";
        
        String errMsg="";
        
        int r,c;
        
        int rmax;
        int cmax=0;
        
        ArrayList<String> arrayListLine=null;
        
        //CSV項目必須項目チェック
        rmax = arrayList.size();
        
        // An empty list adds nothing and returns "", the same as success.
        if (rmax>=1) {
            arrayListLine = (ArrayList<String>)arrayList.get(0);
            
            // The required headers are サイト名, サイトURL, 検索語 and チェック日. Missing ones are joined with
            // commas, so a file without the URL and date columns gives "サイトURL,チェック日".
            idx_name = arrayListLine.indexOf("サイト名");
            if (idx_name<0) {
                errMsg="サイト名";
            }
            idx_url = arrayListLine.indexOf("サイトURL");
            if (idx_url<0) {
                if (!errMsg.isEmpty()) {
                    errMsg += ",";
                }
                errMsg += "サイトURL";
            }
            idx_keyword = arrayListLine.indexOf("検索語");
            if (idx_keyword<0) {
                if (!errMsg.isEmpty()) {
                    errMsg += ",";
                }
                errMsg += "検索語";
            }
            idx_update = arrayListLine.indexOf("チェック日");
            if (idx_update<0) {
                if (!errMsg.isEmpty()) {
                    errMsg += ",";
                }
                errMsg += "チェック日";
            }
            
            // For optional columns, indexOf gives -1 when the column is absent. No column index
            // matches -1, so those fields keep their defaults.
            idx_grank = arrayListLine.indexOf("Google順位");
            idx_gcount = arrayListLine.indexOf("Google件数");
            idx_yrank = arrayListLine.indexOf("Yahoo順位");
            idx_ycount= arrayListLine.indexOf("Yahoo件数");
            idx_grank_sp= arrayListLine.indexOf("Google(スマートフォン)");
            
            if (!errMsg.isEmpty()) {
                ret = "[読み込みエラー]GRC項目一覧CSVにインポート時必須列がありません、以下の列をGRCからのCSV保存時設定にて列追加してください\n"
                        + "必須列名："
                        + errMsg;
                
                return ret;
            }
            
            for (r=1; r<rmax; r++) {
                try {
                    arrayListLine = (ArrayList<String>)arrayList.get(r);
                    cmax = arrayListLine.size();
                    
                    name="";
                    url="";
                    keyword="";
                    update="";
                    grank="";
                    gcount="";
                    yrank="";
                    ycount="";
                    // "-" marks a missing smartphone rank column, so importExec leaves that key
                    // out. An empty cell instead becomes 圏外 there.
                    grank_sp = "-";
                    
                    // Cells are matched by header position, so a short row leaves its later fields
                    // at their defaults.
                    for (c=0; c<cmax; c++) {
                        if (c==idx_name) {
                            name = arrayListLine.get(c);
                        } else if (c==idx_url) {
                            url = arrayListLine.get(c);
                        } else if (c==idx_keyword) {
                            keyword = arrayListLine.get(c);
                        } else if (c==idx_update) {
                            update = arrayListLine.get(c);
                        } else if (c==idx_grank) {
                            grank = arrayListLine.get(c);
                        } else if (c==idx_gcount) {
                            gcount = arrayListLine.get(c);
                        } else if (c==idx_yrank) {
                            yrank = arrayListLine.get(c);
                        } else if (c==idx_ycount) {
                            ycount = arrayListLine.get(c);
                        } else if (c==idx_grank_sp) {
                            grank_sp = arrayListLine.get(c);
                        }
                    }
                    
                    // A row that throws, for example one that is not a list of Strings, is skipped
                    // without a message.
                    importTableModel.addLine(new ImportLine(name, url, keyword, update, grank, gcount, yrank, ycount, grank_sp));
                } catch (Exception ex) {
                    
                }
            }
            
        }
                
        return ret;
    }
    /**
     * インポート表の内容をサイト情報として登録する
     * @param importTableModel
     * @param tagString 
     */
    void importExec(ImportTableModel importTableModel, String tagString) {
        String id="";
        
        // One map serves every row, and each row overwrites all the keys it writes. The smartphone
        // rank key therefore needs its own removal branch.
        HashMap dataTable  = new HashMap();
        File xmlFile=null;
        String tmpStr="";
        String lastUpdate="";
        String[] lastUpdateStrs;
        int tmpInt = 0;
        
        int imax = importTableModel.getRowCount();
        int i;
        int jcount=0;
        
        for (i=0; i<imax; i++) {
            // The row index in milliseconds offsets the timestamp, so each row of one run formats
            // a different instant.
            id = RankingMainFrame.unqFormat.format(new Date(System.currentTimeMillis() + i));
            String url     = (String)importTableModel.getValueAt(i, ImportTableModel.URL_COL);
            String keyword = (String)importTableModel.getValueAt(i, ImportTableModel.KEYWORD_COL);
            
            // A site that already exists with the same URL and keyword is counted in jcount and
            // skipped.
            if (this.parent.isExistsSiteCheck(url, keyword)) {
                jcount++;
                continue;
            }
            
            dataTable.put("ID", id);
            dataTable.put("サイト名", importTableModel.getValueAt(i, ImportTableModel.NAME_COL));
            dataTable.put("サイトURL", url);
            dataTable.put("検索ワード", keyword);
            dataTable.put("タグ", tagString);
            dataTable.put("グループ", "");
            
            lastUpdate = (String)importTableModel.getValueAt(i, ImportTableModel.UPDATE_COL);
            // Converts y/m/d to y-mm-dd by padding a one-digit month or day, so month "3" becomes
            // "03". Any other shape is kept as given and then fails the date parse below.
            lastUpdateStrs = lastUpdate.split("/");
            if (lastUpdateStrs.length==3) {
                lastUpdate = lastUpdateStrs[0] + "-";
                if (lastUpdateStrs[1].length()<=1) {
                    lastUpdate += "0";
                }
                lastUpdate += lastUpdateStrs[1] + "-";
                if (lastUpdateStrs[2].length()<=1) {
                    lastUpdate += "0";
                }
                lastUpdate += lastUpdateStrs[2];
                
            }
            dataTable.put("更新日", lastUpdate);
            
            tmpInt = -1;
            try {
            tmpStr = (String)importTableModel.getValueAt(i, ImportTableModel.GOOGLE_RANK);
            tmpInt = Integer.parseInt(tmpStr);
            } catch (NumberFormatException ne) {
            }
            // Positive ranks are kept, while 0, negatives and non-numbers become 圏外. Counts use
            // the same test but fall back to an empty string.
            if (tmpInt>0) {
                dataTable.put("G順位(PC)", tmpStr);
            } else {
                dataTable.put("G順位(PC)", "圏外");
            }
            
            tmpInt = -1;
            try {
            tmpStr = (String)importTableModel.getValueAt(i, ImportTableModel.GOOGLE_COUNT);
            tmpInt = Integer.parseInt(tmpStr);
            } catch (NumberFormatException ne) {
            }
            if (tmpInt>0) {
                dataTable.put("G件数(PC)", tmpStr);
            } else {
                dataTable.put("G件数(PC)", "");
            }
            
            tmpInt = -1;
            try {
            tmpStr = (String)importTableModel.getValueAt(i, ImportTableModel.YAHOO_RANK);
            tmpInt = Integer.parseInt(tmpStr);
            } catch (NumberFormatException ne) {
            }
            if (tmpInt>0) {
                dataTable.put("Y順位(PC)", tmpStr);
            } else {
                dataTable.put("Y順位(PC)", "圏外");
            }
            
            tmpInt = -1;
            try {
            tmpStr = (String)importTableModel.getValueAt(i, ImportTableModel.YAHOO_COUNT);
            tmpInt = Integer.parseInt(tmpStr);
            } catch (NumberFormatException ne) {
            }
            if (tmpInt>0) {
                dataTable.put("Y件数(PC)", tmpStr);
            } else {
                dataTable.put("Y件数(PC)", "");
            }
            
            
            tmpInt = -1;
            try {
            tmpStr = (String)importTableModel.getValueAt(i, ImportTableModel.GOOGLE_RANK_SP);
            // For the smartphone rank, "-" becomes -2 and text that does not parse stays -1. A
            // positive value is kept, -1 or unparsable text gives 圏外, and "-", "0" or any other
            // negative removes the key.
            if (tmpStr.equals("-")) {
                tmpInt = -2;
            } else {
                tmpInt = Integer.parseInt(tmpStr);
            }
            } catch (NumberFormatException ne) {
            }
            if (tmpInt>0) {
                dataTable.put("G順位(ｽﾏﾎ)", tmpStr);
            } else if (tmpInt==-1) {
                dataTable.put("G順位(ｽﾏﾎ)", "圏外");
            } else {
                //前の行の値を引き継がない
                dataTable.remove("G順位(ｽﾏﾎ)");
            }
            
            xmlFile = new File(RankingMainFrame.userDataDistDir, id + ".xml");
            // The base record is written first, so lineDataRegistXML finds a non-empty file to add
            // the dated entry to.
            lineBaseRegistXML(xmlFile, dataTable);

            try {
                // The dated entry is written only when 更新日 parses with dateFormat. Otherwise the
                // site is registered without ranking data.
                RankingMainFrame.dateFormat.parse(lastUpdate);
                lineDataRegistXML(xmlFile, dataTable, lastUpdate);
            } catch (ParseException ex) {
            }
            
            this.parent.updateDataListFromId(id);
        }
        
        // The first count is the table's full row count, duplicates included.
        infoDlg(this.parent
                , "GRC項目一覧CSVをインポートしました：" + imax + "件 実行\n"
                        + " 重複項目スキップ：" + jcount + "件 ", "インポート完了");
        
        // The views refresh once after all rows, besides the per-row updateDataListFromId calls.
        this.parent.updateListTableView();
        this.parent.updateSiteNameTable();
    }

    /**
     * Shared generator for the browser identification helpers below.
     */
    public static Random rnd = new Random();
    static String uaListFormat = "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:%d.%d) Gecko/20100101 Firefox/%d.%d";

    /**
     * brisalia 乱数FireFoxユーザーエージェント
     * @param seed
     * @return 
     */
    public static String getUARand(int seed) {
        int mj=seed;
        // Maps any non-negative seed to a major version from 15 to 39: 5 gives 20, 42 gives 17, 57
        // gives 17 and 39 gives 39.
        if (seed < 15) {
            mj = seed;
        } else {
            mj = seed % 40;
        }
        if (mj < 15) {
            mj += 15;
        }
        if (mj >= 40) {
            mj = 40;
        }
        // The minor digit is random, from 0 to 9.
        int mn = rnd.nextInt(10);
        
        // The major and minor values each fill two placeholders of the format.
        return String.format(uaListFormat, mj, mn, mj, mn);
    }
    
    
    static String[] uaListFormatRank = {
            "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.%d.%d) Gecko/2008102920 Firefox/3.%d.%d"
            ,"Mozilla/5.0 (Windows; U; Windows NT 6.0; ja; rv:1.9.%d.%d) Gecko/2009011913 Firefox/3..%d.%d (.NET CLR 3.5.30729)"
            ,"Mozilla/5.0 (Windows; U; Windows NT 6.0; ja; rv:1.9.%d.%d) Gecko/2009122116 Firefox/3..%d.%d GTB6 (.NET CLR 3.5.30729)"
    };
    

    
    public static String getUARandRank() {
        // Picks one of the three templates and two digits from 0 to 9. Each digit fills two
        // placeholders.
        int u = rnd.nextInt(uaListFormatRank.length);
        int mj=rnd.nextInt(10);
        int mn=rnd.nextInt(10);
        return String.format(uaListFormatRank[u], mj, mn, mj, mn);
    }
    
    /**
     * uaFormatSP and uaFormatSP5 end in a %02d slot filled by the helpers below. uaFormatSP_AndFF
     * has no placeholder.
     */
    static String uaFormatSP = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.%02d";
    static String uaFormatSP5 = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 5_0 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Mobile/9A334 Safari/7534.48.%02d";
    static String uaFormatSP_AndFF = "Mozilla/5.0 (Android; Linux armv7l; rv:9.0) Gecko/20111216 Firefox/9.0 Fennec/9.0";
    
    public static String getUARandIphone_iPhone6() {
        // %02d pads the random value from 0 to 79 to two digits, so 7 gives "07".
        int mj=rnd.nextInt(80);
        return String.format(uaFormatSP, mj);
    }
    public static String getUARandIphone_iPhone5() {
        int mj=rnd.nextInt(80);
        return String.format(uaFormatSP5, mj);
    }
    public static String getUARandAndroid_FireFox() {
        // A fixed string, with nothing random.
        return uaFormatSP_AndFF;
    }
    
    /**
     * ファイル名に使えない文字 / : * ? " < > | を除去し、
     * 空白を + に置換するクリーンナップメソッド
     * @param sIn
     * @return String
     */
    public static String replaceWindowsFileName (String sIn) {
        // Example: "a b:c?" becomes "a+bc".
        String regex = "[/:*?\"<>|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sIn);
        return m.replaceAll("").replaceAll(" ", "+");
    }

    
    /**
     * Complete strings with no placeholders. getUARandIphone picks one at random.
     */
    static String[] uaListFormatSP = {
        "Mozilla/5.0 (iPhone; CPU iPhone OS 8_4_1 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12H321 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_4_1 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) GSA/7.0.55539 Mobile/12H321 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_4 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12H143 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_4 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) GSA/6.0.51363 Mobile/12H143 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_4 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) CriOS/43.0.2357.61 Mobile/12H143 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12F70 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) GSA/5.2.43972 Mobile/12F70 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) CriOS/41.0.2272.58 Mobile/12F70 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_2 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12D508 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_2 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) GSA/5.2.43972 Mobile/12D508 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_2 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) CriOS/41.0.2272.56 Mobile/12D508 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12B466 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) GSA/5.1.42378 Mobile/12B466 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) CriOS/40.0.2214.69 Mobile/12B466 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_0_2 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12A405 Safari/600.1.4"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 8_0_2 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) GSA/4.2.0.37439 Mobile/12A405 Safari/9537.53"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 7_1_2 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D257 Safari/9537.53"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 7_1_2 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) CriOS/35.0.1916.41 Mobile/11D257 Safari/9537.53"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 7_1_2 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) GSA/4.1.0.31802 Mobile/11D257 Safari/9537.53"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 7_0_6 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11B651 Safari/9537.53"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 7_0_6 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) CriOS/33.0.1750.14 Mobile/11B651 Safari/9537.53"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 7_0_6 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) GSA/3.2.1.25875 Mobile/11B651 Safari/8536.25"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_6 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B500 Safari/8536.25"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 6_0_2 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A551 Safari/8536.25"
        ,"Mozilla/5.0 (iPhone; CPU iPhone OS 5_1_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9B206 Safari/7534.48.3"
    };

    /**
     * brisalia iPhoneのUAをランダムに取得
     * @return 
     */
    public static String getUARandIphone() {
        int mn = rnd.nextInt(uaListFormatSP.length);
        // format with no arguments returns the entry unchanged, because the entries contain no %
        // signs.
        return String.format(uaListFormatSP[mn]);
    }
        
    public static boolean isInMultiByteStr(String value) {
        // Compares the byte count in the platform default charset with the char count, so the
        // answer depends on that charset. Japanese text is true under UTF-8 or Shift_JIS, and
        // plain ASCII is false.
        return value.getBytes().length != value.length();
    }
    
    /**
     * brisalia スキーマを除去したURLを返す
     * （多バイト文字を含む場合はIDN変換し、スキーマ付きで返す）
     * @param baseUrl
     * @return 
     */
    public static String getPureAccessUrlStr(String baseUrl) {
        String ret = baseUrl;
        int idx = baseUrl.indexOf("://");
        String protocolStr = "";
        
        //プロトコル有無判定で除去
        if (idx != -1) {
            ret = baseUrl.substring(idx + 3);
            protocolStr = baseUrl.substring(0,idx + 3);
        }
        
        if (isInMultiByteStr(ret)) {
            // Text with multibyte characters is converted with IDN.toASCII and gets its scheme
            // back. The two cases therefore differ in whether the result has a scheme.
            ret = IDN.toASCII(ret);
            
            //[プロトコル有り]
            if (idx != -1) {
                ret = protocolStr + ret;
            }
        }
        
        
        // Surrounding whitespace is trimmed last, after any conversion.
        return ret.trim();
    }

}

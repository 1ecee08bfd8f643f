/*
 * Fetches a web page over HTTP and returns a map holding the page's META keywords and its links,
 * split into inner and outside lists. analyzeMetaKeyword first connects to choose a character set:
 * the caller's if given, else the Content-Type header's, else one read from META tags before the
 * body, else JISAUTODETECT. It then closes that connection and reconnects to read the page with
 * the chosen charset. Head lines are parsed with NekoHTML and walked by the two recursive search
 * helpers, while anchors are found with a regular expression over the whole text. Failures are
 * absorbed, so the map comes back empty or partly filled instead of throwing.
 */
package scouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * NEKOを使ってページのMETAキーワードとリンクを取得する。
 */
public class ParseNeko {

    /**
     * Stores META_KEYWORDS (a String array) when isMetaGet is set, and INNER_LINK and OUTSIDE_LINK
     * (lists of href strings) when isLinkGet is set; a key is missing if its step was not
     * requested or failed. Passing null as encode turns on charset detection, and isDomainOutSide
     * picks the link-classing rule used further down.
     */
    public static HashMap analyzeMetaKeyword(String baseUrlString, String encode, boolean isMetaGet, boolean isLinkGet, boolean isDomainOutSide) {

        BufferedReader br = null;
        String use_encode = null;
        HashMap result = new HashMap();//ここに全てが入ってる
        URL url = null;
        HttpURLConnection httpURLConnection = null;

        // NEKO
        DOMParser parser = null;
        Document doc = null;
        Element root = null;
        String tmpStr = null;

        String baseDomain = MyUtil.getDomain(baseUrlString, false);
        InetAddress baseIP = null;

        // Matches only anchors whose quoted href comes right after "<a " with one space; group 1
        // is the URL and the match runs lazily to the nearest </a>, ignoring case, e.g. <A
        // HREF='/top'>Top</A> yields /top.
        Pattern hrefPattern = Pattern.compile("<a href=['\"]([^'\"]+)['\"].*?</a>", Pattern.CASE_INSENSITIVE);

        try {
            url = new URL(baseUrlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 20 seconds; this first connection serves only charset detection.
            httpURLConnection.setConnectTimeout(20 * 1000);
            httpURLConnection.setReadTimeout(20 * 1000);
            httpURLConnection.connect();
        } catch (Exception ex) {
            if (MainFrame.DEBUG) {
                Logger.getLogger(ParseNeko.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                httpURLConnection = null;
            }
            // A failed first connection returns the empty map, so callers see no keys at all.
            return result;
        }

        // エンコードが指定無しの場合
        if (encode == null) {
            // Header values are lists whose toString is bracketed, e.g. [text/html;
            // charset=UTF-8]; upper-cased, the text between CHARSET= and the closing bracket gives
            // UTF-8. Only the key spelled exactly Content-Type is checked.
            Map headers = httpURLConnection.getHeaderFields();
            Iterator it = headers.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String key1 = "CHARSET=";
                if (key != null && key.equals("Content-Type")) {
                    tmpStr = headers.get(key).toString();
                    if (tmpStr != null || tmpStr.length()>0) {
                        tmpStr = tmpStr.toUpperCase();
                        // A Content-Type without CHARSET= leaves use_encode null, which sends
                        // detection on to the META step.
                        if (tmpStr.indexOf(key1) > 0) {
                            String head_encode = tmpStr.substring(tmpStr.indexOf(key1) + key1.length(), tmpStr.indexOf("]"));
                            // NONE and an empty value are ignored, but the loop still stops at the
                            // first Content-Type holding CHARSET=.
                            if (!head_encode.equals("NONE") && head_encode.length() > 0) {
                                use_encode = head_encode;
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            use_encode = encode;
        }

        // エンコードが推測できない場合、Metaの中身を見て推測
        if (use_encode == null) {
            try {
                // JISAUTODETECT is a Java charset that guesses among Japanese encodings and is
                // used only for this pre-read; if the reader can't be made, META detection is
                // skipped and JISAUTODETECT becomes the final choice.
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "JISAUTODETECT"));
            } catch (Exception ex) {
                if (MainFrame.DEBUG) {
                    ex.printStackTrace();
                }
                use_encode = "JISAUTODETECT";
            }
            if (use_encode == null) {
                StringBuilder metaStrBuilder = new StringBuilder();

                String line;
                try {
                    // Only lines starting with <HEAD, <META or </HEAD are kept, and reading stops
                    // at a line starting with exactly <BODY>; a body tag with attributes does not
                    // stop it, so the rest of the page is read and filtered.
                    while ((line = br.readLine()) != null) {
                        String uLine = line.toUpperCase().trim();
                        if (uLine.startsWith("<BODY>")) {
                            // BODY以前のHTMLタグからエンコードを推測
                            break;
                        } else if (uLine.startsWith("<HEAD") || uLine.startsWith("<META") || uLine.startsWith("</HEAD")) {
                            if (uLine.startsWith("<META") && uLine.endsWith("/>")) {
                                // Every "/>" in a self-closing META line becomes ">" before the
                                // text goes to the parser; the main read below does the same
                                // rewrite.
                                line = line.replaceAll("/>", ">");
                            }
                            metaStrBuilder.append(line);
                        }

                    }
                } catch (IOException ex) {
                }

                try {
                    tmpStr = metaStrBuilder.toString();
                    parser = new DOMParser();
                    parser.parse(new InputSource(new StringReader(tmpStr)));
                    doc = parser.getDocument();
                    root = doc.getDocumentElement();
                    // A result that is null, empty or NONE falls back to JISAUTODETECT, as does
                    // any parse error.
                    String meta_encode = metaEncodeSearch(root, baseUrlString, "JISAUTODETECT");
                    if (meta_encode != null && meta_encode.length() > 0 && !meta_encode.equals("NONE")) {
                        use_encode = meta_encode;
                    } else {
                        use_encode = "JISAUTODETECT";
                    }
                } catch (Exception ex) {
                    if (MainFrame.DEBUG) {
                        ex.printStackTrace();
                    }
                    use_encode = "JISAUTODETECT";
                } finally {
                    parser = null;
                    doc = null;
                    metaStrBuilder = null;
                    tmpStr = null;
                }
            }
        }
        // Detection consumed the first connection's stream, so that connection is always closed
        // here; with httpURLConnection now null, the block below always reconnects to read the
        // page from the start.
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
            httpURLConnection = null;
        }
        if (br != null) {
            try {
                br.close();
            } catch (IOException ex) {
            }
            br = null;
        }

        // 本文取得のため再接続
        if (httpURLConnection == null) {
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(20 * 1000);
                httpURLConnection.setReadTimeout(20 * 1000);
                httpURLConnection.connect();
            } catch (IOException ex) {
                // A failed reconnect also returns the map empty.
                return result;
            }
        }


        // サポート外の文字コードの場合は自動判定
        try {
            // Charset.isSupported throws IllegalArgumentException, including its subclass
            // IllegalCharsetNameException, for a malformed name, so both an unknown and a
            // malformed name fall back to JISAUTODETECT.
            if (!Charset.isSupported(use_encode)) {
                use_encode = "JISAUTODETECT";
            }
        } catch (IllegalArgumentException ex) {
            use_encode = "JISAUTODETECT";
        }

        StringBuilder htmlHeadSB = new StringBuilder();
        StringBuilder htmlAllSB = new StringBuilder();
        //MetaとURlを同時に取る
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), use_encode));
            // readLine drops line breaks, so htmlAllSB holds the page as one unbroken string and
            // the anchor regex also matches tags that span lines; every line read goes into
            // htmlAllSB whatever the flags.
            while ((line = br.readLine()) != null) {
                // META指定のキーワードを取得
                if (isMetaGet) {
                    String uLine = line.toUpperCase().trim();
                    if (uLine.startsWith("<HEAD") || uLine.startsWith("<META") || uLine.startsWith("</HEAD")) {
                        if (uLine.startsWith("<META") && uLine.endsWith("/>")) {
                            line = line.replaceAll("/>", ">");
                        }
                        htmlHeadSB.append(line);
                    }
                    // With links not wanted, reading ends at a line starting with exactly <BODY>;
                    // otherwise the whole page is read.
                    if (!isLinkGet) {
                        if (uLine.startsWith("<BODY>")) {
                            // リンク不要ならBODY以降は読まない
                            break;
                        }
                    }
                }
                htmlAllSB.append(line);
            }
            if (isMetaGet) {
                tmpStr = htmlHeadSB.toString();
                htmlHeadSB = null;
                parser = new DOMParser();
                parser.parse(new InputSource(new StringReader(tmpStr)));
                doc = parser.getDocument();
                root = doc.getDocumentElement();

                String metaString = metaKeywordSearch(root, baseUrlString, use_encode);
                // Defaults to a one-element array holding the whole string, which is [""] when no
                // keywords were found. Only the first separator kind found after position 0 is
                // used, tried in the order comma, ASCII space, ideographic comma, full-width
                // space; e.g. "shoes,bags sale" gives ["shoes", "bags sale"], and pieces are not
                // trimmed.
                String[] metaKeywords = {metaString};
                if (!metaString.isEmpty()) {
                    if (metaString.indexOf(",") > 0) {
                        metaKeywords = metaString.split(",");
                    } else if (metaString.indexOf(" ") > 0) {
                        metaKeywords = metaString.split(" ");
                    } else if (metaString.indexOf("、") > 0) {
                        metaKeywords = metaString.split("、");
                    } else if (metaString.indexOf("　") > 0) {
                        metaKeywords = metaString.split("　");
                    }
                }
                metaString = null;
                result.put("META_KEYWORDS", metaKeywords);
                parser = null;
                doc = null;
                root = null;
            }

            if (isLinkGet) {
                // リンクを取得できるようにする
                try {
                    // If the page's own host can't be resolved, baseIP stays null and in IP mode
                    // every absolute link is classed as outside.
                    baseIP = InetAddress.getByName(baseDomain);
                } catch (UnknownHostException ex) {
                }
                tmpStr = htmlAllSB.toString();
                ArrayList innerLinkList = new ArrayList();
                ArrayList outsideLinkList = new ArrayList();
                Matcher matcher = hrefPattern.matcher(tmpStr);
                while (matcher.find()) {
                    // All whitespace inside the captured URL is removed before the link is
                    // classed.
                    String hrefUrlStr = matcher.group(1).replaceAll("\\s", "");
                    // 相対パスのリンクは内部リンク扱い
                    if (!hrefUrlStr.startsWith("http")) {
                        innerLinkList.add(hrefUrlStr);
                        continue;
                    } else {
                        String tmpDomain = MyUtil.getBaseHost(hrefUrlStr);
                        // When false, links are compared by resolved IP. When true, they are
                        // compared by host string. An unresolvable link host counts as outside.
                        if (!isDomainOutSide) {
                            InetAddress tmpIP = null;
                            try {
                                tmpIP = InetAddress.getByName(tmpDomain);
                            } catch (UnknownHostException ex) {
                            }
                            if (tmpIP != null && tmpIP.equals(baseIP)) {
                                innerLinkList.add(hrefUrlStr);
                                continue;
                            } else {
                                outsideLinkList.add(hrefUrlStr);
                                continue;
                            }
                        } else {
                            if (baseDomain.equals(tmpDomain)) {
                                innerLinkList.add(hrefUrlStr);
                                continue;
                            } else {
                                outsideLinkList.add(hrefUrlStr);
                                continue;
                            }
                        }
                    }

                }
                // Both lists hold raw href strings in page order, with duplicates kept.
                result.put("INNER_LINK", innerLinkList);
                result.put("OUTSIDE_LINK", outsideLinkList);
            }
        } catch (Exception ex) {
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                httpURLConnection = null;
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
                br = null;
            }
            htmlAllSB = null;
            htmlHeadSB = null;
            line = null;
            parser = null;
            doc = null;
            tmpStr = null;

        }

        // Requests a garbage collection before returning; the returned map is unaffected.
        System.gc();
        return result;
    }

    /*
     * encode探索
     */
    private static String metaEncodeSearch(Element elm, String urlString, String use_encode) throws Exception {
        // Searches depth-first in document order. At each level it stops at a BODY element;
        // otherwise it checks a META with HTTP-EQUIV Content-Type and then recurses into the
        // element, returning the first non-empty charset found, or null. CONTENT is upper-cased
        // and split at CHARSET=, so "text/html; charset=Shift_JIS" yields SHIFT_JIS.
        NodeList children = elm.getChildNodes();
        String retString = null;
        String siteEncode = null;
        if (children != null) {
            int len = children.getLength();
            for (int idx = 0; idx < len; idx++) {
                Node child = children.item(idx);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Element tmpElm = (Element) child;

                    if (tmpElm.getTagName().equalsIgnoreCase("BODY")) {
                        break;
                    }
                    if (tmpElm.getTagName().equalsIgnoreCase("HEAD")) {
                    }
                    if (tmpElm.getTagName().equals("META")) {
                        if (tmpElm.getAttribute("HTTP-EQUIV").equalsIgnoreCase("CONTENT-TYPE")) {
                            String[] value = tmpElm.getAttribute("CONTENT").trim().toUpperCase().split("CHARSET=");
                            if (value.length > 1 && value[1].length() > 0) {
                                siteEncode = value[1].trim();
                                if (MainFrame.DEBUG) {
                                    System.out.println("SITE_ENCODE:" + siteEncode + ":" + urlString);
                                }
                                retString = siteEncode;
                                break;
                            }
                        }
                    }

                    // A META that matched without a charset also reaches this recursion; its
                    // result overwrites retString, and only a non-empty one ends the loop.
                    retString = metaEncodeSearch(tmpElm, urlString, use_encode);
                    if (retString != null && retString.length() > 0) {
                        break;
                    }
                }
            }
        }
        children = null;
        return retString;
    }

    /*
     * キーワード探索
     */
    private static String metaKeywordSearch(Element elm, String urlString, String use_encode) throws Exception {
        // Walks the tree the same way as metaEncodeSearch and returns the trimmed CONTENT of the
        // first non-empty META whose NAME is keywords in any case. It returns an empty string
        // rather than null when none is found, which the caller's isEmpty check depends on.
        NodeList children = elm.getChildNodes();
        String retString = "";
        if (children != null) {
            int len = children.getLength();
            for (int idx = 0; idx < len; idx++) {
                Node child = children.item(idx);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Element tmpElm = (Element) child;

                    if (tmpElm.getTagName().equalsIgnoreCase("BODY")) {
                        break;
                    }
                    if (tmpElm.getTagName().equalsIgnoreCase("META")) {
                        if (tmpElm.getAttribute("NAME").equalsIgnoreCase("KEYWORDS")) {
                            String metaKeywords = tmpElm.getAttribute("CONTENT").trim();
                            if (metaKeywords.length() > 0) {
                                retString = metaKeywords;
                                break;
                            }
                        }
                    }

                    // A child's empty result resets retString to empty, and the loop moves on to
                    // the next sibling.
                    retString = metaKeywordSearch(tmpElm, urlString, use_encode);
                    if (retString.length() > 0) {
                        break;
                    }
                }
            }
        }
        children = null;
        return retString;
    }
}

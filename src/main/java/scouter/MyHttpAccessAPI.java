/*
 * Fetches a URL with a GET request and returns the body as text. Consecutive connects are spaced
 * at least MainFrame's API wait count apart, in milliseconds. The method is static and
 * synchronized, so callers run one at a time and lastAPIAccess is read and written under a single
 * lock.
 */
package scouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpAccessAPI {
	/**
	 * The platform line separator is appended after every line read, so the returned text uses the
	 * local line ending whatever the server sent.
	 */
	static private String crlf = System.getProperty("line.separator");
	/**
	 * Time of the last connect, in epoch milliseconds; it starts at 0.
	 */
	static private long lastAPIAccess = 0;
	public static synchronized StringBuilder startHTTPGetContentsWithAPI(URL myURL , String encode , String ua){
          StringBuilder sb = new StringBuilder();
          
          java.io.BufferedReader br = null;
          java.net.HttpURLConnection http = null;
          try {
              http = (HttpURLConnection)myURL.openConnection(); // 接続
              // Timeout設定
              http.setConnectTimeout(20000);
              http.setReadTimeout(20000);
              http.setUseCaches(false); 
              http.setRequestMethod("GET");
              http.setRequestProperty("Accept-Language", "ja");
              // An explicit Host header is set only when the User-Agent is exactly this string.
              if(ua.equals("Mozilla/4.0 (compatible; GoogleToolbar 7.4.3607.2246; Windows 6.2; MSIE 9.10.9200.16453)")){
                  http.setRequestProperty("Host", "clients1.google.co.jp"); 
              }
              http.setRequestProperty("Connection","Keep-Alive");// 維持
              //UserAgentヘッダー
              http.setRequestProperty("User-Agent",ua);
              //前回のアクセスから待機時間が経っていなければ残りの時間だけ待つ
              long waitLong = System.currentTimeMillis() - lastAPIAccess;
              if(waitLong < MainFrame.yahooAPIWaitCount){
                  try{
                      Thread.sleep(MainFrame.yahooAPIWaitCount - waitLong);
                  }catch(InterruptedException ex){}
              }
              http.connect();
              // The timestamp is taken right after connect, so the spacing is measured from one
              // connect to the next, not from the end of the previous read.
              lastAPIAccess = System.currentTimeMillis();
              // ファイルを読み込む
              br = new BufferedReader(new InputStreamReader(http.getInputStream(), encode) );
		      String lineStr;
              while((lineStr = br.readLine()) != null){
                  sb.append(lineStr).append(crlf);
              }

          }catch(IOException e){
              
          }finally{
              // 切断
              if(br != null){
                  try{br.close();}catch(IOException e){}
                  br = null;
              }
              if(http != null){ http.disconnect(); http = null;}
          }//try
          return sb;
	}
}

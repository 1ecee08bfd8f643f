/*
 * Uploads one local file to an FTP server on its own thread using Apache Commons Net. run calls
 * startFTP, which connects, checks the reply code, logs in, sends PASV, changes to the target
 * directory, stores the file and logs out. A failed step ends the upload and is printed only when
 * MainFrame.DEBUG is set.
 */
package scouter;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class MyFTPThread extends Thread{
    private String host_name = ""; //サーバ名(アドレス)
    private String login_name = ""; //ログインユーザ名
    private String login_pw = "" ; //ログインパスワード
    private String workDir = ""; //アップロード先のディレクトリ
    private String inPath = null; //アップロードするファイル
    private String outPath = null ; //アップロード後のファイル名

    /**
     * The file's full path is what gets read, and its bare name is used as the remote file name
     * inside workDir.
     */
    public MyFTPThread(String host_name,String login_name,String login_pw,String workDir , File filePath){
        this.host_name = host_name;
	this.login_name = login_name;
	this.login_pw = login_pw;
	this.workDir = workDir;
	inPath = filePath.getPath();
	outPath = filePath.getName();
    }
    private void startFTP(){
        FTPClient fp = new FTPClient(); //FTPClient型変数の定義
	FileInputStream is = null; //FileInputStream型変数の定義
	try { 
            fp.connect(host_name); //サーバに接続
	    if (!FTPReply.isPositiveCompletion(fp.getReplyCode())) { //サーバに接続できたかを判定
		if(MainFrame.DEBUG){System.out.println("connection failed:" + host_name); } //接続できないなら接続サーバ名を表示
	    } else if (!fp.login(login_name, login_pw)) { //サーバにログインできたかを判定
		if(MainFrame.DEBUG){System.out.println("login failed"); } //ログインできないなら、文字列"login failed"を表示
	    } else {
	    fp.pasv(); //PASVモードに設定
	    if (!fp.changeWorkingDirectory(workDir)) { //アップロード先のディレクトリを変更
		if(MainFrame.DEBUG){System.out.println("cwd failed:" + workDir); }
		return;
	    }
	    is = new FileInputStream(inPath); //アップロードするファイルをFileInputStream型変数isに代入
	    fp.storeFile(outPath, is); //isに代入したデータをファイルに書き出し
	    is.close(); //isを閉じる
	    fp.logout(); //ログアウトする
            if(MainFrame.DEBUG){System.out.println("FTP PUT COMPLETED:" +inPath + " TO "+outPath); } //処理が終わったことを表示する。
	    }
	} catch (Exception e) { //例外処理（エラーが発生した時の処理）
	    if(MainFrame.DEBUG){e.printStackTrace();}
	    return ;
	} finally { //例外処理（fp.disconnect()は正常終了してもエラー終了しても実行される）
	    try{fp.disconnect();}catch(Exception ex){} //エラーにかかわらず終了時に接続中なら切断
	    if (is != null) { //isが使用中か判定
		try{is.close();}catch(Exception ex){} //isをcloseする
		is = null; //nullを代入
	    }
	}
    }
    
    /**
     * Any exception that escapes startFTP is ignored, so the thread ends without reporting it.
     */
    @Override
    public void run(){
        try{
            startFTP();
        }catch(Exception e){
            
        }
    }
}

/*
 * Works through the frame's URL queue on a worker thread. Each pass analyses the URL in row 0 of
 * urlBaseModel, hands the result line to the frame and removes that row, until the queue is empty
 * or stopMe is called. Progress goes to the frame's URL status line, and the call returns true
 * whether it finished or was stopped.
 */
package scouter;

import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/***********************************************
Class name: SearchURLCallable
記述: input引数に対して
　　　　　　Future呼出のためにCallableインターフェイスのメソッドをオーバーライドする
************************************************/

public class SearchURLCallable implements Callable {
    private MainFrame mainFrame=null;
    /**
     * Volatile so that a stopMe call from another thread is seen by the loop; it is checked only
     * before each row, so the row in progress still completes.
     */
    volatile boolean endOn = false;//スレッド終了用

	/**
	 * SearchURLCallable
	 * @param mainFrame
	 */
	public SearchURLCallable(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
    /** 停止処理 */
    public void stopMe(){
        this.endOn=true;
    }

	/**
	 * メイン処理
	 * @return
	 * @throws Exception 
	 */
	public Object call() throws Exception {
		String inputValue = null;
		CommonResultLine commonResultLine =null;
		mainFrame.setInfoURL("[URL解析]:開始");
			while(endOn==false && (mainFrame.urlBaseModel.getRowCount()>0)){
				try{
                    // Always reads row 0. The row is removed on the event thread before the next
                    // read.
                    inputValue = (String) mainFrame.urlBaseModel.getValueAt(0, 0);
                    mainFrame.setInfoURL("[URL解析]:解析開始："+inputValue);
                    // Null or empty rows are skipped but still removed below. A failed analysis is
                    // reported and its row is removed as well, so a bad row does not stall the
                    // loop.
                    if (inputValue != null && inputValue.isEmpty() == false) {
                        try {
                            commonResultLine = getResultLine(inputValue);
                            mainFrame.addResultLine(commonResultLine);
                        } catch (Exception e) {
                            mainFrame.setInfoURL("[URL解析]:解析失敗："+inputValue);
                        }
                    }//null END
                    try {
                        // Because invokeAndWait blocks until the removal has run, call must not
                        // itself run on the event thread.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                try {
                                    mainFrame.urlBaseModel.removeRow(0);
                                } catch (Exception e) {
                                }//end try
                            }
                        });
                        mainFrame.setInfoURL("[URL解析]:解析完了："+inputValue);
                        
                        System.gc();
                        // Pauses 250 ms between URLs; an interrupt only cuts the pause short and
                        // does not end the loop.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                    }
                }catch(Exception e){
					
				}
		}//end while
			if (endOn==false){
				mainFrame.setInfoURL("[URL解析]:完了");
				
			}else{
				mainFrame.setInfoURL("[URL解析]:中断");
			}
			return true;
	}

	/**
	 * 
	 * @param siteURL
	 * @return
	 */
	private CommonResultLine getResultLine(String siteURL) {
		// The first argument is the label "URL Analyze:" joined with the URL; the remaining
		// arguments are passed as they stand.
		return mainFrame.getResultLine("URL Analyze:"+siteURL,siteURL,null,0,false,false,2);
	}
}

/*
 * Shows a modal dialog with a message and an indeterminate progress bar while a Callable runs on a
 * separate thread, and closes the dialog itself when the work ends. The constructor wraps the
 * Callable in a dynamic proxy whose handler runs the real call and then queues the dialog's close
 * on the event dispatch thread. It wraps that proxy in a FutureTask, starts the thread and shows
 * the dialog, which blocks because it is modal. Once the constructor returns, getResult gives back
 * the value or the failure, and execute chains these steps.
 */
package scouter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class PowerProgressDialog<R> extends JDialog implements ActionListener {

    private final FutureTask<R> result;
    private final String message;

    // プログレスバーが閉じられたかどうか？
    private boolean canceled;

    public PowerProgressDialog(Window owner, String title, String message, Callable<R> call) throws HeadlessException {
        super(owner, title);
        setModal(true);
        this.message = message;
        // 初期化
        initialize(owner);

        // 別スレッドの実行
        {
            // 受け取ったCallableオブジェクトのcall関数終了後、FutureAPIを利用せず
            // プログレスバーを閉じるよう、受け取ったCallableオブジェクトのcall関数に
            // フックを追加する。
            InvocationHandler handler = new CallableHandler(call);

            @SuppressWarnings("unchecked")
            Callable<R> p = (Callable<R>) Proxy.newProxyInstance(Callable.class.getClassLoader(), new Class[] { Callable.class }, handler);
            this.result = new FutureTask<R>(p);
            // The thread starts before setVisible(true), because the modal show blocks the
            // constructor until the handler closes the dialog.
            new Thread(result).start();
            setVisible(true);
        }
    }

    private void initialize(Window owner) {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createOptionPane(), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    private JOptionPane createOptionPane() {
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);

        Object[] messageList = { this.message, bar };
        // An empty options array leaves the pane with no buttons, so only the message and the bar
        // are shown.
        return new JOptionPane(messageList, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {}, null);
    }

    /**
     * Waits for the FutureTask if it has not finished; a failure in the Callable comes out as an
     * ExecutionException.
     */
    public R getResult() throws Exception {
        // throws InterruptedException, CancellationException, ExecutionException
        return result.get();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Callableオブジェクトの処理終了時に、ダイアログを自動的に閉じるため使用していない。
        throw new UnsupportedOperationException("Not supported yet.");
    }


    private class CallableHandler implements InvocationHandler {

        private Callable<R> call;

        public CallableHandler(Callable<R> call) {
            this.call = call;
        }
    
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Throwable e = null;
            Object rtn = null;
    
            try {
                // An exception from call arrives wrapped in InvocationTargetException and is
                // rethrown unwrapped, so the ExecutionException from getResult holds the
                // original as getCause().
                rtn = method.invoke(call, args);
            } catch (InvocationTargetException e2) {
                e = e2.getCause();
            } catch (Exception e2) {
                // 例外処理は無処理。この後の処理実行後、例外処理はそのまま流す。
                e = e2;
            }
    
            // ダイアログの制御はイベントディスパッチスレッド上で行う。
            if ("call".equals(method.getName())) {
                // The name check matters because the proxy also routes Object methods such as
                // toString and hashCode through this handler, and those must not close the dialog.
                SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
    
                    // 受け取ったCallableオブジェクトのメソッド「call」が終了した場合、ダイアログを終了
                    setVisible(false);
                    // The close is queued whether call returned or threw, since the exception is
                    // rethrown only after this point.
                    dispose();
                    }
                });
            }
    
            if (e != null)
                throw e;
            return rtn;
        }
    }



    public static <R> R execute(Window owner, String title, String message, Callable<R> callback) throws Exception{
        PowerProgressDialog<R> dialog = new PowerProgressDialog<R>(owner, title, message, callback);
        R r = dialog.getResult();
        dialog = null;
        // This only asks the JVM to collect garbage and does not affect the returned result.
        System.gc();
        return r;
    }
}

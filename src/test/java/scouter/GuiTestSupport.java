package scouter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import standin.StandInServer;

/** Starts the stand-in and the program as its main does, and drives windows from tests. */
public class GuiTestSupport {

    /** Writes the settings file, starts the stand-in, then scouter's main; returns the window. */
    static synchronized MainFrame startScouter(String... settings) throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof MainFrame && w.isVisible()) {
                return (MainFrame) w;
            }
        }
        StandInServer.start();
        Properties p = new Properties();
        for (int i = 0; i < settings.length; i += 2) {
            p.setProperty(settings[i], settings[i + 1]);
        }
        new File("config").mkdirs();
        try (FileOutputStream out = new FileOutputStream("config/scouter.properties")) {
            p.store(out, null);
        }
        MainFrame.main(new String[0]);
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame && w.isVisible()) {
                    return (MainFrame) w;
                }
            }
            return null;
        });
    }

    /** Polls until the value is non-null and not false, at most 60 s. */
    public static <T> T waitFor(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            T value = onEDT(check);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    public static <T> T onEDT(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }

    /** The first button whose text starts with the given text, in the container's tree. */
    public static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null && ((AbstractButton) c).getText().startsWith(text)) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton b = button((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Clicks a button on the event thread without waiting for what it opens. */
    public static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Presses the button of the next modal dialog that shows, for calls that ask first. */
    public static void answerNextDialog(String buttonText) {
        Timer timer = new Timer(200, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible()) {
                    AbstractButton b = button((Container) w, buttonText);
                    if (b != null) {
                        timer.stop();
                        b.doClick();
                        return;
                    }
                }
            }
        });
        timer.start();
    }
}

package scouter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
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
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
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

    /** A private field of a window, read by name. */
    public static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Waits until no progress dialog is showing. */
    public static void waitProgressDone() throws Exception {
        Thread.sleep(300);
        waitFor(() -> java.util.Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof PowerProgressDialog && w.isVisible()));
    }

    /** A left double click on a table cell, as the user makes it. */
    public static void doubleClick(javax.swing.JTable table, int row, int col) {
        SwingUtilities.invokeLater(() -> {
            java.awt.Rectangle r = table.getCellRect(row, col, true);
            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /** The visible window of a type, once it shows. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isVisible()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** Clicks a button on the event thread without waiting for what it opens. */
    public static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Answers every dialog that shows until stopped: a file chooser saves to / opens the given
     * file, a message or question is accepted with its first value, a CSV option dialog writes.
     */
    public static Timer autoAnswer(File file) {
        Timer timer = new Timer(200, e -> {
            List<Window> shown = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible()) {
                    shown.add(w);
                }
            }
            for (Window w : shown) {
                JFileChooser chooser = find((Container) w, JFileChooser.class);
                if (chooser != null) {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                    return;
                }
            }
            for (Window w : shown) {
                javax.swing.JColorChooser colorChooser = find((Container) w, javax.swing.JColorChooser.class);
                if (colorChooser != null) {
                    colorChooser.setColor(java.awt.Color.RED);
                    button((Container) w, javax.swing.UIManager.getString("ColorChooser.okText")).doClick();
                    return;
                }
            }
            for (Window w : shown) {
                JOptionPane pane = find((Container) w, JOptionPane.class);
                if (pane != null) {
                    if (pane.getWantsInput()) {
                        pane.setInputValue(pane.getInitialSelectionValue());
                    }
                    pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : JOptionPane.OK_OPTION);
                    return;
                }
            }
            for (Window w : shown) {
                if (w instanceof CSVWriteDialogEx) {
                    // later, so this timer is not held by the chooser that the click opens
                    click(button((Container) w, "CSVファイル書出"));
                    return;
                }
            }
        });
        timer.start();
        return timer;
    }

    /** Stops an answerer once no message, question or file dialog is left showing. */
    public static void finish(Timer answerer) throws Exception {
        waitFor(() -> java.util.Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isVisible()
                && (find((Container) w, JOptionPane.class) != null || find((Container) w, JFileChooser.class) != null)));
        answerer.stop();
    }

    public static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

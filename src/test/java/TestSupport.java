import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program as MainControl does and reaches into its windows. Needs a display.
 */
final class TestSupport {

	private TestSupport() {
	}

	/** Runs MainControl.main and returns the frame it opens. */
	static JFrame startProgram() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> MainControl.main(new String[0]));
		for (Frame f : Frame.getFrames())
			if (!before.contains(f))
				return (JFrame) f;
		throw new AssertionError("no frame");
	}

	@SuppressWarnings("unchecked")
	static <T> T tab(JFrame fr, int index) {
		return (T) ((JTabbedPane) fr.getContentPane().getComponent(0)).getComponentAt(index);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static void setField(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** MainPanel's own reader and writer, as 読み込み and 保存 call them. */
	static void readDataFile(MainPanel p, File file) throws Exception {
		call(p, "readDataFile", String.class, file.getPath());
	}

	static void writeDataFile(MainPanel p, File file) throws Exception {
		call(p, "writeDataFile", File.class, file);
	}

	private static void call(Object o, String name, Class<?> type, Object arg) throws Exception {
		Method m = o.getClass().getDeclaredMethod(name, type);
		m.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				m.invoke(o, arg);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				result.add(type.cast(k));
			if (k instanceof Container)
				result.addAll(find((Container) k, type));
		}
		return result;
	}

	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits until a window of the given class is showing. */
	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName());
	}

	/** Waits until a dialog holding a component of the given class shows; returns the component. */
	static <T extends Component> T inDialog(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, type).isEmpty())
					return find((JDialog) w, type).get(0);
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + type.getName());
	}

	/** Answers the confirmation or message that is showing, as a click on that option would. */
	static void answer(int option) throws Exception {
		JOptionPane pane = inDialog(JOptionPane.class);
		onEdt(() -> pane.setValue(option));
		onEdt(() -> { });
	}

	/** Picks the file in the file chooser that is showing, as typing its name and saving would. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = inDialog(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}

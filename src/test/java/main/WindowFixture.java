/*
 * Each test starts a fresh window and socket. receive reads the next request and records its
 * sender, and reply answers that sender, so a reply needs a receive first; connect performs three.
 * Clicks go through the event queue and checks poll with waitFor for up to 5 s, while field reads
 * private window fields by reflection and find walks the component tree. Teardown stops polling,
 * closes dialogs and the receiver, then frees the port for the next test's bind.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;

/**
 * Opens the window as App.main does, with ./app.ini pointing at 127.0.0.1, and plays the board
 * on a UDP socket bound to 127.0.0.1 port 49000.
 */
public abstract class WindowFixture {
	/**
	 * Light colours compared exactly with panel backgrounds.
	 */
	static final Color GREEN = new Color(155, 205, 72);
	static final Color ORANGE = new Color(255, 128, 0);
	FrmApp frm;
	DatagramSocket board;
	/**
	 * Address of the window's last request, set by receive and used by reply.
	 */
	SocketAddress sender;

	@Before
	public void open() throws Exception {
		// The file is written before App.main because the window reads it on start.
		Files.writeString(Path.of("app.ini"), "127.0.0.1\n");
		board = new DatagramSocket(new InetSocketAddress("127.0.0.1", 49000));
		App.main(new String[0]);
		frm = App.frm;
	}

	@After
	public void close() throws Exception {
		// Polling is stopped first, and open dialogs are disposed before the window itself.
		frm.stream = false;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) SwingUtilities.invokeAndWait(w::dispose);
		RequestData udp = frm.udp;
		if (udp != null) {
			SwingUtilities.invokeAndWait(frm::dispose);
			udp.stop = true;
			// Closing the receiver's socket makes its blocked receive throw, so the join can
			// finish instead of waiting out the timeout.
			udp.socket.close();
			udp.join(2000);
		} else {
			SwingUtilities.invokeAndWait(() -> frm.setVisible(false));
		}
		// Frees port 49000; without this the next test's bind fails.
		board.close();
	}

	/** Next request the window sent to the board, within 5 s. */
	String receive() throws Exception {
		// A request that does not arrive within 5 s fails with SocketTimeoutException; datagrams
		// over 1024 bytes are cut.
		board.setSoTimeout(5000);
		DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
		board.receive(p);
		sender = p.getSocketAddress();
		return new String(p.getData(), 0, p.getLength());
	}

	/** Answers the last sender from port 49000. */
	void reply(String text) throws Exception {
		board.send(new DatagramPacket(text.getBytes(), text.length(), sender));
	}

	/** True when nothing reaches the board for ms milliseconds. */
	boolean quiet(int ms) throws Exception {
		// Any datagram that arrives is consumed and lost, which the stream test uses to drain late
		// requests.
		board.setSoTimeout(ms);
		try {
			board.receive(new DatagramPacket(new byte[1024], 1024));
			return false;
		} catch (SocketTimeoutException e) {
			return true;
		}
	}

	void connect() throws Exception {
		// The connect button must send 399, 400 and 500 in that order; consuming them leaves later
		// receives to see what follows.
		click(button(null, "connect.png"));
		assertEquals("399", receive());
		assertEquals("400", receive());
		assertEquals("500", receive());
	}

	void click(JButton b) {
		// invokeLater rather than invokeAndWait, since a click that opens a modal dialog would
		// block invokeAndWait until the dialog closed.
		SwingUtilities.invokeLater(b::doClick);
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Checks first, so a condition already true returns at once; otherwise retries every 20 ms
		// and fails after 5 s with the name given.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20))
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) {
		try {
			// Declared fields include private ones; the cast is unchecked, so a wrong type fails
			// at the caller and an unknown name throws IllegalStateException.
			java.lang.reflect.Field f = FrmApp.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(frm);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	String text(String name) {
		Object widget = field(name);
		// Any widget that is neither a label nor a text component fails the cast.
		return widget instanceof JLabel ? ((JLabel) widget).getText() : ((JTextComponent) widget).getText();
	}

	Container tab(String title) {
		JTabbedPane tabs = find(frm.getContentPane(), JTabbedPane.class, t -> true);
		// An unknown title gives index -1, which getComponentAt rejects with an exception.
		return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
	}

	/** A button by its text, or by its icon's file name, in a tab or (tab null) the whole window. */
	JButton button(String tab, String key) {
		// ImageIcon built from a URL has the URL as description, so icons match by file name; the
		// first match depth first wins, and null means none.
		return find(tab == null ? frm.getContentPane() : tab(tab), JButton.class, b -> key.equals(b.getText())
				|| b.getIcon() instanceof ImageIcon && ((ImageIcon) b.getIcon()).getDescription().endsWith("/" + key));
	}

	static <T> T find(Container root, Class<T> type, Predicate<T> match) {
		for (Component c : root.getComponents()) {
			// Each component is tested before its children, so the outermost match is returned.
			if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, match);
				if (t != null) return t;
			}
		}
		return null;
	}

	static JDialog dialog() throws InterruptedException {
		JDialog[] found = new JDialog[1];
		waitFor("a dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Answers the modal option dialog that is showing: types the password (when not null), presses
	 * the button (the first one when null), and returns the dialog's message when it is text.
	 */
	static String answer(String password, String button) throws Exception {
		JDialog d = dialog();
		JOptionPane pane = find(d.getContentPane(), JOptionPane.class, p -> true);
		// The password field is set on the event thread while the modal dialog holds it.
		if (password != null)
			SwingUtilities.invokeAndWait(() -> find(pane, JPasswordField.class, p -> true).setText(password));
		// With button null the first button found, depth first, is pressed.
		JButton b = find(pane, JButton.class, x -> button == null || button.equals(x.getText()));
		SwingUtilities.invokeLater(b::doClick);
		waitFor("the dialog to close", () -> !d.isShowing());
		// A message that is not a String, such as a panel holding the password field, gives "".
		return pane.getMessage() instanceof String ? (String) pane.getMessage() : "";
	}
}

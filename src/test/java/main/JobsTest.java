/*
 * Exercises the window's jobs end to end, one test per job: each test presses buttons through the
 * event queue, reads what the window sent to the fixture's board socket, answers as the board
 * would, and polls widgets until the expected values show. Most tests begin with connect(), which
 * consumes the three opening requests and records the window's address so that later replies reach
 * it. Widgets are found by private field names and by button texts or icon file names, so renaming
 * any of these in the window breaks the tests.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/** One test for each job of ../shared/jobs.md, in its order. */
public class JobsTest extends WindowFixture {
	/**
	 * Names of the six clock fields in year, month, day, hour, minute, second order; the date and
	 * RTC tests index them in step with their own six-part arrays.
	 */
	static final String[] RTC = {"txtRtcYear", "txtRtcMonth", "txtRtcDay", "txtRtcHour", "txtRtcMin", "txtRtcSec"};

	/**
	 * Expects the state right after the fixture's start: seven tab titles in order, the address
	 * from app.ini, and scan spinners of 127, 0, 0 to 0 for the first three octets and 0 to 255
	 * for the last.
	 */
	@Test
	public void startOpensSevenTabsWithTheIpOfAppIni() throws Exception {
		assertTrue(frm.isShowing());
		JTabbedPane tabs = find(frm.getContentPane(), JTabbedPane.class, t -> true);
		String[] titles = new String[tabs.getTabCount()];
		for (int i = 0; i < titles.length; i++) titles[i] = tabs.getTitleAt(i);
		assertEquals(List.of("IN\u00CDCIO", "LK2500", "REDE", "RTC", "FINDER", "LOG", "SOBRE"), Arrays.asList(titles));
		assertEquals("127.0.0.1", text("txtIp"));
		Object[] range = new Object[6];
		String[] spinners = {"txtip0", "txtip1", "txtip2", "txtip2end", "txtip3", "txtip3end"};
		for (int i = 0; i < 6; i++) range[i] = ((JSpinner) field(spinners[i])).getValue();
		assertEquals(List.of(127, 0, 0, 0, 0, 255), Arrays.asList(range));
	}

	@Test
	public void connectWritesAppIniAndRestartsTheConnection() throws Exception {
		// A different address is written first, so the check below proves that connect rewrote the
		// file from the address field.
		Files.writeString(Path.of("app.ini"), "0.0.0.0");
		connect();
		assertEquals("127.0.0.1", Files.readString(Path.of("app.ini")));
		// Before any reply the title reads OFFLINE and the light is not green; any reply, here an
		// RFID one, must turn it green and show in the log.
		assertEquals("OFFLINE", frm.getTitle());
		JPanel info = field("info");
		assertFalse(GREEN.equals(info.getBackground()));
		reply("1;U1;P1");
		waitFor("the green light", () -> GREEN.equals(info.getBackground()));
		waitFor("the reply in the log", () -> text("txtLog").contains("1;U1;P1"));
		// A second connect must flag the old receiver to stop and replace it; the join gives it up
		// to 7 s to exit.
		RequestData old = frm.udp;
		connect();
		assertTrue(old.stop);
		assertNotSame(old, frm.udp);
		old.join(7000);
		assertFalse(old.isAlive());
	}

	@Test
	public void boardInfoSetsMacTitleAndCompatibility() throws Exception {
		connect();
		// A board-info reply carries MAC, address, firmware and version; this one must raise the
		// compatible message, which answer(null, null) reads and dismisses with the first button,
		// and the firmware field becomes the title.
		reply("399;02:00:7F:00:00:01;127.0.0.1;ETK1-V2;1.2");
		assertEquals("VISOR COMPAT\u00CDVEL", answer(null, null));
		assertEquals("02:00:7F:00:00:01", text("txtMac"));
		assertEquals("ETK1-V2", frm.getTitle());
		// Another MAC, an address of x and firmware ETK1-V3 1.3 must give the incompatible
		// message, while the title still follows the firmware field.
		reply("399;AA;x;ETK1-V3;1.3");
		assertEquals("NAO COMPAT\u00CDVEL", answer(null, null));
		assertEquals("ETK1-V3", frm.getTitle());
	}

	@Test
	public void weightFillsFieldsLightsAndChart() throws Exception {
		connect();
		click(button("IN\u00CDCIO", "PESO"));
		// PESO sends request 000, the same code the stream repeats.
		assertEquals("000", receive());
		// Fields after code 0 are weight, sign, stable flag, four input and six output characters;
		// with all zeros input 4 must be green and output 6 orange.
		reply("0;1250;+;1;0000;000000");
		XYSeries chart = field("serie1");
		waitFor("the chart point", () -> chart.getItemCount() == 1);
		assertEquals("1250", text("txtWeight"));
		assertEquals("+", text("txtSignal"));
		assertEquals("1", text("txtStablish"));
		assertEquals(GREEN, ((JPanel) field("pnlIn4")).getBackground());
		assertEquals(ORANGE, ((JPanel) field("pnlOut6")).getBackground());
		assertEquals(1250, chart.getY(0).intValue());
	}

	@Test
	public void streamPollsWeightUntilPressedAgain() throws Exception {
		connect();
		// The play icon toggles polling; three weight requests must arrive within 1.5 s of the
		// click.
		click(button("IN\u00CDCIO", "play.png"));
		long start = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) assertEquals("000", receive());
		assertTrue(System.currentTimeMillis() - start < 1500);
		click(button("IN\u00CDCIO", "play.png"));
		// A request already under way may still arrive after the flag drops, so the pause and the
		// 50 ms drain loop discard those before 700 ms of silence is required.
		waitFor("the stream to stop", () -> !frm.stream);
		Thread.sleep(300);
		while (!quiet(50));
		assertTrue(quiet(700));
	}

	@Test
	public void dateFillsDateFieldsAndRtc() throws Exception {
		connect();
		click(button("IN\u00CDCIO", "DATA"));
		assertEquals("002", receive());
		// The date string must appear unchanged in the field and the label and split into the six
		// clock fields: 2026-07-05 08:09:10 gives 2026, 07, 05, 08, 09, 10.
		reply("2;2026-07-05 08:09:10");
		waitFor("the date", () -> "10".equals(text("txtRtcSec")));
		assertEquals("2026-07-05 08:09:10", text("txtDatetime"));
		assertEquals("2026-07-05 08:09:10", text("lblDateTIme"));
		String[] parts = {"2026", "07", "05", "08", "09", "10"};
		for (int i = 0; i < 6; i++) assertEquals(parts[i], text(RTC[i]));
		// The RTC tab's fetch button sends the same date request, 002.
		click(button("RTC", "BUSCAR DATA"));
		assertEquals("002", receive());
	}

	@Test
	public void rfidFillsUserAndProduct() throws Exception {
		connect();
		click(button("IN\u00CDCIO", "RFID"));
		assertEquals("001", receive());
		reply("1;USR7;PRD9");
		waitFor("the tags", () -> "PRD9".equals(text("txtRfidPrd")));
		assertEquals("USR7", text("txtRfidUsr"));
	}

	/** ATUALIZAR fills column VALOR from the reply, SALVAR sends it back row by row. */
	void refreshAndSave(String tab, String table, int code) throws Exception {
		connect();
		click(button(tab, "ATUALIZAR"));
		// The refresh request is the bare table code, 400 for LK2500 and 500 for REDE.
		assertEquals("" + code, receive());
		// Eleven values after the code fill rows 0 to 10 of column 2; row 10 is waited on, then
		// every row checked.
		reply(code + ";v0;v1;v2;v3;v4;v5;v6;v7;v8;v9;v10");
		TableModel model = ((JTable) field(table)).getModel();
		waitFor("the table", () -> "v10".equals(model.getValueAt(10, 2)));
		for (int r = 0; r < 11; r++) assertEquals("v" + r, model.getValueAt(r, 2));
		click(button(tab, "SALVAR"));
		// After the admin password and Salvar, each row goes out as its own datagram led by code +
		// 1 + row: for LK2500 row 0 is 401v0 and row 10 is 411v10.
		answer("ADMIN_PASSWORD", "Salvar");
		for (int r = 0; r < 11; r++) assertEquals((code + 1 + r) + "v" + r, receive());
	}

	@Test
	public void lk2500ParametersRefreshAndSave() throws Exception {
		refreshAndSave("LK2500", "tableLk2500", 400);
	}

	@Test
	public void indicatorCommandsSendTheirCodes() throws Exception {
		connect();
		// Parallel arrays of 21 entries: each button text pairs with the code at the same index,
		// and the text is the assertion message so a failure names the button.
		String[] keys = {"@ZER", "@DES", "@PRI", "@PES", "RESET ETK1", "@SC0", "@SC1", "@SC2", "@SC3", "@SC4", "@SC5",
				"@SC6", "@SC7", "@SC8", "@SC9", "P1", "P2", "P3", "P4", "P5", "P6"};
		String[] codes = {"004", "005", "006", "007", "003", "008", "009", "010", "011", "012", "013", "014", "015",
				"016", "017", "051", "052", "053", "054", "055", "056"};
		for (int i = 0; i < keys.length; i++) {
			click(button("LK2500", keys[i]));
			assertEquals(keys[i], codes[i], receive());
		}
	}

	@Test
	public void networkParametersRefreshAndSave() throws Exception {
		refreshAndSave("REDE", "table", 500);
	}

	@Test
	public void rtcSaveSendsThePaddedClock() throws Exception {
		connect();
		String[] parts = {"2026", "12", "7", "8", "05", "3"};
		for (int i = 0; i < 6; i++) ((JTextField) field(RTC[i])).setText(parts[i]);
		click(button("RTC", "SALVAR"));
		// The parts are typed unpadded; the expected datagram is 111 then the year and each other
		// part padded to two digits: 2026, 12, 07, 08, 05, 03.
		assertEquals("11120261207080503", receive());
	}

	@Test
	public void finderListsProbesAndEveryReply() throws Exception {
		((JSpinner) field("txtip3")).setValue(1);
		((JSpinner) field("txtip3end")).setValue(5);
		DatagramSocket[] boards = {board, null, null, null};
		DatagramPacket[] probes = new DatagramPacket[4];
		Set<FinderRequest> requests = new HashSet<>();
		try {
			for (int i = 1; i < 4; i++) boards[i] = new DatagramSocket(new InetSocketAddress("127.0.0." + (i + 1), 49000));
			click(button("FINDER", "radar.png"));
			for (int i = 0; i < 4; i++) {
				boards[i].setSoTimeout(5000);
				boards[i].receive(probes[i] = new DatagramPacket(new byte[64], 64));
				// Each board keeps the probe's source address so its reply goes back to the socket
				// that probed it.
				assertEquals("39913", new String(probes[i].getData(), 0, probes[i].getLength()));
			}
			// Live threads are scanned to collect the FinderRequest threads for joining later;
			// replies are sent only after at least four exist.
			waitFor("the requests", () -> {
				for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof FinderRequest) requests.add((FinderRequest) t);
				return requests.size() >= 4;
			});
			// All four answer at the same moment; each reply must still add its line.
			for (int i = 0; i < 4; i++) {
				byte[] r = ("399;02:00:7F:00:00:0" + (i + 1) + ";127.0.0." + (i + 1) + ";ETK1-V2;1.2").getBytes();
				boards[i].send(new DatagramPacket(r, r.length, probes[i].getSocketAddress()));
			}
		} finally {
			// Index 0 is the fixture's socket, which its teardown closes.
			for (int i = 1; i < 4; i++) if (boards[i] != null) boards[i].close();
		}
		JTextPane find = field("txtfind"), finded = field("txtfinded");
		// The probe list must reach .5 first; then each of .1 to .4 needs a found line built from
		// its reply's firmware and MAC.
		waitFor("all five probes", () -> find.getText().contains("FIND: 127.0.0.5"));
		for (int i = 1; i < 5; i++) {
			String line = "[+] IP: 127.0.0." + i + " - FW: ETK1-V2 - MAC: 02:00:7F:00:00:0" + i;
			assertTrue(find.getText().contains("FIND: 127.0.0." + i));
			waitFor("the line of 127.0.0." + i, () -> finded.getText().contains(line));
		}
		// Each request has closed its socket once it got its reply (or its error).
		for (FinderRequest r : requests) {
			// Each join allows 5 s, and the request's ip labels a failure.
			r.join(5000);
			assertTrue(r.ip, r.socket.isClosed());
		}
		// The pause lets a late line for .5 show before proving there is none; trash must then
		// empty both panes.
		Thread.sleep(300);
		assertFalse(finded.getText().contains("127.0.0.5"));
		click(button("FINDER", "trash.png"));
		waitFor("both panes cleared", () -> find.getText().isEmpty() && finded.getText().isEmpty());
	}

	@Test
	public void logShowsRepliesAndSendsTypedCommands() throws Exception {
		connect();
		JTextPane log = field("txtLog");
		// Replies are expected newest first with nothing between them, so after the second the
		// text starts with 1;C;D1;A;B.
		reply("1;A;B");
		waitFor("the first reply", () -> log.getText().startsWith("1;A;B"));
		reply("1;C;D");
		waitFor("the newest reply on top", () -> log.getText().startsWith("1;C;D1;A;B"));
		((JTextField) field("txtLogCmd")).setText("@TAR");
		// The typed command must go out with a carriage return appended, @TAR becoming @TAR\r.
		click(button("LOG", "check.png"));
		assertEquals("@TAR\r", receive());
		click(button("LOG", "trash.png"));
		waitFor("the log cleared", () -> log.getText().isEmpty());
	}

	@Test
	public void firmwareUpdateRunsEspotaFromTheFirmwareFolder() throws Exception {
		connect();
		// The temporary folder holds a three-byte fw.bin and an espota.py that only prints each
		// argument on its own line, so the log shows how the window ran the script found next to
		// the firmware.
		Path dir = Files.createTempDirectory("fw");
		Path firmware = Files.write(dir.resolve("fw.bin"), new byte[] {1, 2, 3});
		Files.writeString(dir.resolve("espota.py"), "import sys\nfor a in sys.argv[1:]: print(a)\n");
		click(button("SOBRE", "ATUALIZAR FW"));
		// The chooser sits in a dialog; selecting and approving run on the event thread.
		JFileChooser chooser = find(dialog().getContentPane(), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(firmware.toFile());
			chooser.approveSelection();
		});
		JTextPane log = field("txtLogUpdate");
		// Expected lines read bottom to top: start message, stream marker, the arguments as
		// printed, then finish; splitting on \R+ ignores blank lines.
		List<String> lines = List.of("finish", firmware.toString(), "-f", "127.0.0.1", "-i", "-d", "stream...",
				"start upload file to hardware");
		waitFor("the update log", () -> lines.equals(Arrays.asList(log.getText().split("\\R+"))));
		// A U;42 datagram must replace the whole update log with the percentage.
		reply("U;42");
		waitFor("the upload progress", () -> "UPLOAD: 42 %".equals(log.getText()));
	}

	@Test
	public void closingStopsTheConnection() throws Exception {
		// EXIT_ON_CLOSE acts on the closing event, so dispose, which fires only windowClosed,
		// avoids exiting the JVM; that event must set the stop flag and end the receiver within 7
		// s.
		assertEquals(JFrame.EXIT_ON_CLOSE, frm.getDefaultCloseOperation());
		connect();
		RequestData udp = frm.udp;
		SwingUtilities.invokeAndWait(frm::dispose);
		waitFor("windowClosed", () -> udp.stop);
		udp.join(7000);
		assertFalse(udp.isAlive());
	}
}

/*
 * Covers the rules under the jobs: missing, mistyped or empty app.ini, light colours and chart
 * length, the padding helper, refused passwords, short replies and a cancelled firmware choice.
 * Some tests call window methods directly instead of going through the socket, and two replace the
 * fixture's window, keeping the newest in frm for teardown.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends WindowFixture {

	@Test
	public void missingAppIniIsCreatedWithZeros() throws Exception {
		Files.delete(Path.of("app.ini"));
		frm = new FrmApp();
		assertEquals("0.0.0.0", Files.readString(Path.of("app.ini")).trim());
		assertEquals("0.0.0.0", text("txtIp"));
		assertEquals(0, ((JSpinner) field("txtip0")).getValue());
		assertEquals(255, ((JSpinner) field("txtip3end")).getValue());
	}

	@Test
	public void mistypedOrEmptyAppIniStillStartsAndConnects() throws Exception {
		// The current window is hidden before each App.main; a bad address such as 127.0.x.1 must
		// still appear as typed, and after an empty file a corrected field must still connect.
		SwingUtilities.invokeAndWait(() -> frm.setVisible(false));
		Files.writeString(Path.of("app.ini"), "127.0.x.1\n");
		App.main(new String[0]);
		frm = App.frm;
		assertEquals("127.0.x.1", text("txtIp"));
		SwingUtilities.invokeAndWait(() -> frm.setVisible(false));
		Files.writeString(Path.of("app.ini"), "");
		App.main(new String[0]);
		frm = App.frm;
		((JTextField) field("txtIp")).setText("127.0.0.1");
		connect();
		reply("1;U1;P1");
		waitFor("the reply", () -> "U1".equals(text("txtRfidUsr")));
	}

	@Test
	public void inputAndOutputLightsAndTheChartKeepsFiftyPoints() throws Exception {
		// Weights 0 to 54 with inputs 0110 and outputs 011001: inputs light green on 0 and orange
		// on 1, outputs the other way round, giving GOOG and OGGOOG, and the chart keeps the last
		// 50 points, x 5 first and y 54 last.
		for (int i = 0; i < 55; i++) frm.callback_udp_listen("0;" + i + ";+;0;0110;011001");
		String lights = "";
		for (String p : new String[] {"pnlIn1", "pnlIn2", "pnlIn3", "pnlIn4", "pnlOut1", "pnlOut2", "pnlOut3", "pnlOut4", "pnlOut5", "pnlOut6"}) {
			Color c = ((JPanel) field(p)).getBackground();
			lights += GREEN.equals(c) ? "G" : ORANGE.equals(c) ? "O" : "?";
		}
		assertEquals("GOOG" + "OGGOOG", lights);
		XYSeries chart = field("serie1");
		assertEquals(50, chart.getItemCount());
		assertEquals(5, chart.getX(0).intValue());
		assertEquals(54, chart.getY(49).intValue());
	}

	@Test
	public void leftPadZeroPadsStripsAndKeepsLongerInput() {
		// Spaces and separators are dropped before padding and longer input is kept (12/05.26
		// gives 120526); null gives all fill, and a last argument of 2 pads on the right, 7
		// becoming 700.
		assertEquals("07", FrmApp.leftPadZero("7", "0", 2, 1));
		assertEquals("0024", FrmApp.leftPadZero(" 2 4", "0", 4, 1));
		assertEquals("03", FrmApp.leftPadZero("3-", "0", 2, 1));
		assertEquals("120526", FrmApp.leftPadZero("12/05.26", "0", 2, 1));
		assertEquals("700", FrmApp.leftPadZero("7", "0", 3, 2));
		assertEquals("00", FrmApp.leftPadZero(null, "0", 2, 1));
	}

	@Test
	public void wrongPasswordOrCancelSendsNothing() throws Exception {
		connect();
		// A wrong password must raise an error message, English for LK2500 and Portuguese for
		// REDE; the right password with Cancelar must send nothing for a second.
		click(button("LK2500", "SALVAR"));
		answer("wrong", "Salvar");
		assertEquals("Invalid password", answer(null, null));
		click(button("REDE", "SALVAR"));
		answer("wrong", "Salvar");
		assertEquals("Senha inv\u00E1lida", answer(null, null));
		click(button("REDE", "SALVAR"));
		answer("ADMIN_PASSWORD", "Cancelar");
		assertTrue(quiet(1000));
	}

	@Test
	public void shortReplyIsCaughtAndTheNextOneHandled() throws Exception {
		connect();
		// 0;12 lacks the sign, stable and light fields; the weight must still show and the
		// listener must go on to handle the next reply.
		reply("0;12");
		reply("1;USR;PRD");
		waitFor("the next reply", () -> "PRD".equals(text("txtRfidPrd")));
		assertEquals("12", text("txtWeight"));
	}

	@Test
	public void firmwareUpdateWithoutAFileSaysSo() throws Exception {
		// Cancelling the chooser must raise the no-file message.
		click(button("SOBRE", "ATUALIZAR FW"));
		JFileChooser chooser = find(dialog().getContentPane(), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		assertEquals("Nenhum arquivo selecionado", answer(null, null));
	}
}

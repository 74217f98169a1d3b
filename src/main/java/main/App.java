/*
 * Creates and shows the main frame, kept static for worker-thread callbacks.
 */
package main;

public class App {
	public static FrmApp frm;
	public static void main(String[] args) {
		frm = new FrmApp();
		frm.setVisible(true);
	}
}

/*
 * Builds the main window of a desktop tool that exchanges short text messages with a device
 * through the object held in udp. Buttons across the tabs pass numeric command strings to
 * udp.write, and callback_udp_listen splits each semicolon-separated reply by its first field into
 * text fields, coloured indicator panels, the two parameter tables, the RTC fields and a rolling
 * chart. The constructor lays out every tab, restores the last IP from ./app.ini, builds the chart
 * and only then starts a background thread whose run loop repeats the "000" request every 200 ms
 * while stream is on. The connect button swaps udp for a fresh RequestData, so each handler uses
 * whatever instance the field holds when it runs. infoSend and infoReceived turn the small status
 * panel red on a send and green on any reply.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A JFrame that is also the Runnable for its own polling thread; that thread is created and
 * started as the last step of the constructor, after every widget and serie1 exist, so run never
 * sees a half-built window.
 */
public class FrmApp extends JFrame implements Runnable {

	private static final long serialVersionUID = 1L;	
	
	private JPanel contentPane;	
	private JTextField txtIp;	
	
	/**
	 * Protocol versions accepted by a "399" reply; the constructor adds "1.2", and case "399"
	 * tests field 4 with contains, so only an exact string match counts as compatible.
	 */
	List<String> compatibility = new ArrayList<String>();
	public boolean toggleInfo = false;
	/**
	 * Holds the Finder started by the FINDER tab button; each click replaces it with a new
	 * instance.
	 */
	Finder finder = null;
	/**
	 * Connection used by every send; it stays null until the connect button runs, and that handler
	 * replaces it rather than reusing it.
	 */
	RequestData udp;
	/**
	 * Replaced in the constructor by the first line of ./app.ini, which is null for an empty file,
	 * and later by the connect button with the typed text.
	 */
	public String ip = "192.168.1.0";
	/**
	 * Chart data for the first field of a "0" reply; final, so it is assigned exactly once in the
	 * constructor, before the chart and the polling thread are built.
	 */
	private final XYSeries serie1;
	/**
	 * X value for the next chart point; it only grows, so the x axis keeps moving forward while
	 * old points are dropped from the front.
	 */
	int idxChart = 0;
	/**
	 * Toggled by the play button and read by the polling thread in run. The field is volatile, so
	 * the thread sees a change at its next pass.
	 */
	volatile boolean stream = false;
	/**
	 * Range spinners handed to Finder; the constructor seeds them from the saved IP, and only
	 * txtip0 and txtip1 get a model with a minimum of 0.
	 */
	private JSpinner txtip0;
	private JSpinner txtip1;
	private JSpinner txtip2;
	private JSpinner txtip2end;
	private JSpinner txtip3;
	private JSpinner txtip3end;
	/**
	 * Both panes are handed to Finder and emptied by the trash button on the FINDER tab.
	 */
	private JTextPane txtfind;
	private JTextPane txtfinded;
	private JTextField txtDatetime;
	private JTextField txtRfidUsr;
	private JTextField txtRfidPrd;
	private JTextField txtMac;
	private JTextField txtWeight;
	private JTextField txtSignal;
	private JTextField txtStablish;
	/**
	 * Status light in the top bar: red after infoSend, green after any reply or connection
	 * callback.
	 */
	private JPanel info;
	/**
	 * Input indicators 1 to 4, coloured from the four characters of field 4 of a "0" reply.
	 */
	private JPanel pnlIn1;
	private JPanel pnlIn2;
	private JPanel pnlIn3;
	private JPanel pnlIn4;
	/**
	 * Output indicators 1 to 6, coloured from the six characters of field 5 of a "0" reply.
	 */
	private JPanel pnlOut2;
	private JPanel pnlOut1;
	private JPanel pnlOut3;
	private JPanel pnlOut4;
	private JPanel pnlOut5;
	private JPanel pnlOut6;
	/**
	 * Holds the chart; near the end of the constructor it gets a BorderLayout and the ChartPanel
	 * in its centre.
	 */
	private JPanel panelChart;
	/**
	 * Filled from a "2" reply and read back by the RTC save button, which pads each value before
	 * sending.
	 */
	private JTextField txtRtcMonth;
	private JTextField txtRtcYear;
	private JTextField txtRtcDay;
	private JTextField txtRtcHour;
	private JTextField txtRtcMin;
	private JTextField txtRtcSec;
	/**
	 * Large date and time display on the RTC tab, set verbatim from field 1 of a "2" reply.
	 */
	private JLabel lblDateTIme;
	private JTextField txtLogCmd;
	/**
	 * Raw log; each incoming message is put in front of the existing text, so the newest is at the
	 * top.
	 */
	private JTextPane txtLog;
	/**
	 * Network parameter table; row i is sent with code 501+i and filled from field i+1 of a "500"
	 * reply, so rows must keep this order.
	 */
	private JTable table;
	/**
	 * LK2500 parameter table; row i is sent with code 401+i and filled from field i+1 of a "400"
	 * reply, so rows must keep this order.
	 */
	private JTable tableLk2500;
	/**
	 * Shows the percentage from "U" replies and is also handed to UploadFile.
	 */
	private JTextPane txtLogUpdate;
	
	
	

	
	/**
	 * Builds all tabs, restores the saved IP, builds the chart and starts the polling thread, in
	 * that order; no connection is opened until the connect button is pressed.
	 */
	public FrmApp() {
		
		setResizable(false);		
		// When the window is closed, sets the stop flag of the connection currently held in udp.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				udp.stop=true;
			}
		});
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		setBounds(100, 100, 754, 545);
		compatibility.add("1.2");
		
		contentPane = new JPanel();
		contentPane.setBorder(new LineBorder(new Color(128, 128, 128)));
		setContentPane(contentPane);
		// Null layout: every child of the content pane needs explicit bounds, which is why the top
		// bar and the tab pane below use setBounds.
		contentPane.setLayout(null);				
		
		// The tabs start 35 pixels down, below the bar that holds the logo, IP field, status light
		// and connect button.
		JTabbedPane tab = new JTabbedPane(JTabbedPane.TOP);		
		tab.setBounds(0, 35, 738, 471);
		contentPane.add(tab);
		
		JPanel tab_inicio = new JPanel();
		tab.addTab("IN\u00CDCIO", null, tab_inicio, null);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(null, "DATA/HORA", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, null));
		
		JButton btnDatetime = new JButton("DATA");
		// Turns the status light red, then sends "002"; replies tagged "2" fill both txtDatetime
		// and the RTC tab fields.
		btnDatetime.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {				
					infoSend();
					udp.write("002");				
			}
		});
		btnDatetime.setIcon(new ImageIcon(FrmApp.class.getResource("/img/calendar16.png")));
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(160, 160, 160)), "RFID USR", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, new Color(0, 0, 0)));
		
		JPanel panel_2_1 = new JPanel();
		panel_2_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(160, 160, 160)), "RFID PRD", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, new Color(0, 0, 0)));
		
		JPanel panel_2_1_1 = new JPanel();
		panel_2_1_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(160, 160, 160)), "PESO", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, new Color(0, 0, 0)));
		
		JPanel panel_2_1_1_1 = new JPanel();
		panel_2_1_1_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(160, 160, 160)), "SINAL", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, new Color(0, 0, 0)));
		
		JPanel panel_2_1_1_2 = new JPanel();
		panel_2_1_1_2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(160, 160, 160)), "ESTAB", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, new Color(0, 0, 0)));
		
		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(null, "MAC", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, null));
		
		JButton btnRfid = new JButton("RFID");
		// Sends "001"; replies tagged "1" fill the two RFID fields.
		btnRfid.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("001");
			}
		});
		btnRfid.setIcon(new ImageIcon(FrmApp.class.getResource("/img/rfid16.png")));
		
		JButton btnPeso = new JButton("PESO");
		// Sends a single "000", the same code the polling loop repeats while stream is on; replies
		// tagged "0" drive the weight fields, indicators and chart.
		btnPeso.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("000");
			}
		});
		btnPeso.setIcon(new ImageIcon(FrmApp.class.getResource("/img/scale16.png")));
		
		JPanel panel_5 = new JPanel();
		panel_5.setBorder(new TitledBorder(null, "ENTRADAS", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, null));
		
		JPanel panel_5_1 = new JPanel();
		panel_5_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(160, 160, 160)), "SA\u00CDDAS", TitledBorder.LEADING, TitledBorder.BELOW_TOP, null, new Color(0, 0, 0)));
		// One row of equal cells, one per output; pnlOut5 and pnlOut6 are added after the
		// GroupLayout setup but still land in this row.
		panel_5_1.setLayout(new GridLayout(1, 0, 0, 0));
		
		pnlOut1 = new JPanel();
		pnlOut1.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5_1.add(pnlOut1);
		pnlOut1.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_4 = new JLabel("1");
		lblNewLabel_4_4.setHorizontalAlignment(SwingConstants.CENTER);
		pnlOut1.add(lblNewLabel_4_4);
		
		pnlOut2 = new JPanel();
		pnlOut2.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5_1.add(pnlOut2);
		pnlOut2.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_1_1 = new JLabel("2");
		lblNewLabel_4_1_1.setHorizontalAlignment(SwingConstants.CENTER);
		pnlOut2.add(lblNewLabel_4_1_1);
		
		pnlOut3 = new JPanel();
		pnlOut3.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5_1.add(pnlOut3);
		pnlOut3.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_2_1 = new JLabel("3");
		lblNewLabel_4_2_1.setHorizontalAlignment(SwingConstants.CENTER);
		pnlOut3.add(lblNewLabel_4_2_1);
		
		pnlOut4 = new JPanel();
		pnlOut4.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5_1.add(pnlOut4);
		pnlOut4.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_3_1 = new JLabel("4");
		lblNewLabel_4_3_1.setHorizontalAlignment(SwingConstants.CENTER);
		pnlOut4.add(lblNewLabel_4_3_1);
		
		panelChart = new JPanel();
		panelChart.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		
		JButton btnStream = new JButton("");		
		btnStream.setIcon(new ImageIcon(FrmApp.class.getResource("/img/play.png")));
		// Only flips the flag; the button keeps the same play icon in both states.
		btnStream.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(stream == true) {
					stream = false;
				}else {
					stream = true;
				}
			
			}
		});
		// Home tab layout: a row of command buttons with the stream button pushed to the right,
		// two rows of titled value panels, then the chart stretched over the full width and the
		// remaining height.
		GroupLayout gl_tab_inicio = new GroupLayout(tab_inicio);
		gl_tab_inicio.setHorizontalGroup(
			gl_tab_inicio.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_tab_inicio.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_tab_inicio.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_tab_inicio.createSequentialGroup()
							.addComponent(btnPeso, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnDatetime, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnRfid, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 318, Short.MAX_VALUE)
							.addComponent(btnStream))
						.addGroup(gl_tab_inicio.createSequentialGroup()
							.addGroup(gl_tab_inicio.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(panel_2_1_1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(panel_3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_tab_inicio.createParallelGroup(Alignment.LEADING, false)
								.addGroup(gl_tab_inicio.createSequentialGroup()
									.addComponent(panel_2_1_1_1, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(panel_2_1_1_2, 0, 0, Short.MAX_VALUE))
								.addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_tab_inicio.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_tab_inicio.createSequentialGroup()
									.addComponent(panel_2_1, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(panel_4, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
								.addGroup(gl_tab_inicio.createSequentialGroup()
									.addComponent(panel_5, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(panel_5_1, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)))))
					.addContainerGap())
				.addComponent(panelChart, GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE)
		);
		gl_tab_inicio.setVerticalGroup(
			gl_tab_inicio.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_tab_inicio.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_tab_inicio.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnPeso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnDatetime, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnRfid, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnStream))
					.addGap(11)
					.addGroup(gl_tab_inicio.createParallelGroup(Alignment.LEADING, false)
						.addComponent(panel_3, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
						.addComponent(panel_2, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
						.addGroup(gl_tab_inicio.createParallelGroup(Alignment.BASELINE)
							.addComponent(panel_2_1, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
							.addComponent(panel_4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_tab_inicio.createParallelGroup(Alignment.LEADING)
						.addComponent(panel_2_1_1, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_tab_inicio.createParallelGroup(Alignment.BASELINE)
							.addComponent(panel_2_1_1_1, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
							.addComponent(panel_2_1_1_2, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
							.addComponent(panel_5_1, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
							.addComponent(panel_5, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
					.addGap(7)
					.addComponent(panelChart, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))
		);
		
		pnlOut5 = new JPanel();
		pnlOut5.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5_1.add(pnlOut5);
		pnlOut5.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_4_1 = new JLabel("5");
		lblNewLabel_4_4_1.setHorizontalAlignment(SwingConstants.CENTER);
		pnlOut5.add(lblNewLabel_4_4_1);
		
		pnlOut6 = new JPanel();
		pnlOut6.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5_1.add(pnlOut6);
		pnlOut6.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblOut6 = new JLabel("6");
		lblOut6.setHorizontalAlignment(SwingConstants.CENTER);
		pnlOut6.add(lblOut6);
		// Four equal input cells in one row.
		panel_5.setLayout(new GridLayout(1, 0, 0, 0));
		
		pnlIn1 = new JPanel();
		pnlIn1.setBackground(new Color(128, 128, 128));
		pnlIn1.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5.add(pnlIn1);
		pnlIn1.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4 = new JLabel("1");
		lblNewLabel_4.setHorizontalAlignment(SwingConstants.CENTER);
		pnlIn1.add(lblNewLabel_4);
		
		pnlIn2 = new JPanel();
		pnlIn2.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5.add(pnlIn2);
		pnlIn2.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_1 = new JLabel("2");
		lblNewLabel_4_1.setHorizontalAlignment(SwingConstants.CENTER);
		pnlIn2.add(lblNewLabel_4_1);
		
		pnlIn3 = new JPanel();
		pnlIn3.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5.add(pnlIn3);
		pnlIn3.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_2 = new JLabel("3");
		lblNewLabel_4_2.setHorizontalAlignment(SwingConstants.CENTER);
		pnlIn3.add(lblNewLabel_4_2);
		
		pnlIn4 = new JPanel();
		pnlIn4.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_5.add(pnlIn4);
		pnlIn4.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel_4_3 = new JLabel("4");
		lblNewLabel_4_3.setHorizontalAlignment(SwingConstants.CENTER);
		pnlIn4.add(lblNewLabel_4_3);
		// Each value panel uses an X-axis BoxLayout so its single text field fills the titled
		// border.
		panel_4.setLayout(new BoxLayout(panel_4, BoxLayout.X_AXIS));
		
		txtMac = new JTextField();
		txtMac.setHorizontalAlignment(SwingConstants.CENTER);
		panel_4.add(txtMac);
		txtMac.setColumns(10);
		panel_2.setLayout(new BoxLayout(panel_2, BoxLayout.X_AXIS));
		
		txtRfidUsr = new JTextField();
		panel_2.add(txtRfidUsr);
		txtRfidUsr.setColumns(10);
		panel_2_1.setLayout(new BoxLayout(panel_2_1, BoxLayout.X_AXIS));
		
		txtRfidPrd = new JTextField();
		panel_2_1.add(txtRfidPrd);
		txtRfidPrd.setColumns(10);
		panel_2_1_1.setLayout(new BoxLayout(panel_2_1_1, BoxLayout.X_AXIS));
		
		txtWeight = new JTextField();
		txtWeight.setHorizontalAlignment(SwingConstants.CENTER);
		panel_2_1_1.add(txtWeight);
		txtWeight.setColumns(10);
		panel_2_1_1_1.setLayout(new BoxLayout(panel_2_1_1_1, BoxLayout.X_AXIS));
		
		txtSignal = new JTextField();
		txtSignal.setHorizontalAlignment(SwingConstants.CENTER);
		panel_2_1_1_1.add(txtSignal);
		txtSignal.setColumns(10);
		panel_2_1_1_2.setLayout(new BoxLayout(panel_2_1_1_2, BoxLayout.X_AXIS));
		
		txtStablish = new JTextField();
		txtStablish.setHorizontalAlignment(SwingConstants.CENTER);
		panel_2_1_1_2.add(txtStablish);
		txtStablish.setColumns(10);
		panel_3.setLayout(new BoxLayout(panel_3, BoxLayout.X_AXIS));
		
		txtDatetime = new JTextField();
		panel_3.add(txtDatetime);
		txtDatetime.setColumns(10);
		// The GroupLayout is installed only now, after every component it names has been created
		// and filled.
		tab_inicio.setLayout(gl_tab_inicio);		
				
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(0, 0, 738, 35);
		contentPane.add(panel_1);
		panel_1.setLayout(null);
		
		//TOP LEFT LOGO VISOR
		JLabel lblNewLabel = new JLabel("");
		lblNewLabel.setIcon(new ImageIcon(FrmApp.class.getResource("/img/logo.png")));
		lblNewLabel.setBounds(0, 0, 206, 35);
		panel_1.add(lblNewLabel);
		
		JLabel lblNewLabel_1 = new JLabel("IP:");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel_1.setBounds(487, 5, 24, 24);
		panel_1.add(lblNewLabel_1);
		
		txtIp = new JTextField();
		txtIp.setBounds(521, 5, 140, 24);
		panel_1.add(txtIp);
		txtIp.setColumns(10);
		
		JButton btnConnect = new JButton("");
		btnConnect.setHorizontalAlignment(SwingConstants.LEFT);
		// Saves the typed IP to ./app.ini, stops the current connection if there is one, then
		// starts a new RequestData for that address.
		btnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					
					// Marks the window as offline until a "399" reply sets the title again from
					// field 3.
					App.frm.setTitle("OFFLINE");
					ip = txtIp.getText();
					// FileWriter truncates the file, so app.ini ends up holding only this IP with
					// no line ending; the constructor reads it back with readLine, which accepts a
					// last line without one.
					FileWriter writer = new FileWriter("./app.ini");				
					
					writer.write(ip);				
					writer.close();
					
					// The old connection gets its stop flag and loses its reference before the
					// replacement exists, then a 50 ms pause follows before the new instance is
					// created.
					if(udp != null) {
						udp.stop = true;
						udp = null;
						Thread.sleep(50);
					}
					
					
					udp = new RequestData();
					// Reads the text field again rather than ip; both hold the same text at this
					// point.
					udp.ip = txtIp.getText();	
					udp.start();					
					
				}catch(Exception exc) {
					exc.printStackTrace();
				}
			}
		});
		btnConnect.setIcon(new ImageIcon(FrmApp.class.getResource("/img/connect.png")));
		btnConnect.setBounds(671, 5, 53, 24);
		panel_1.add(btnConnect);
		
		
		// This resets all indicators to the neutral grey and overrides pnlIn1's darker grey set
		// earlier.
		pnlIn1.setBackground(new Color(240, 240, 240));
		pnlIn2.setBackground(new Color(240, 240, 240));
		pnlIn3.setBackground(new Color(240, 240, 240));
		pnlIn4.setBackground(new Color(240, 240, 240));
		pnlOut1.setBackground(new Color(240, 240, 240));
		pnlOut2.setBackground(new Color(240, 240, 240));
		pnlOut3.setBackground(new Color(240, 240, 240));
		pnlOut4.setBackground(new Color(240, 240, 240));
		pnlOut5.setBackground(new Color(240, 240, 240));
		pnlOut6.setBackground(new Color(240, 240, 240));
		
		JPanel tab_lk2500 = new JPanel();
		tab.addTab("LK2500", null, tab_lk2500, null);
		tab_lk2500.setLayout(null);
		
		JScrollPane scrollPane_4 = new JScrollPane();
		scrollPane_4.setBounds(0, 0, 733, 276);
		tab_lk2500.add(scrollPane_4);
		
		tableLk2500 = new JTable();
		tableLk2500.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Eleven parameter rows with columns index, name, value and note; the value column holds
		// Strings, so whatever is typed is sent exactly as entered.
		tableLk2500.setModel(new DefaultTableModel(
			new Object[][] {
				{new Integer(0), "ID", "1", "C\u00F3digo do ponto"},
				{new Integer(1), "MODO APONTAMENTO", "0", "( 0:CONTINUO-ESTABILIZACAO | 1:ENV )"},
				{new Integer(2), "TIPO INICIALIZA\u00C7\u00C3O", "0", "( 0:NORMAL | 1:RFID ) 1:Liga balan\u00E7a atrav\u00E9s de cart\u00E3o RFID"},
				{new Integer(3), "SERIAL", "0", "( 0:SER0 | 1:SER1)"},
				{new Integer(4), "BAUD", "0", ""},
				{new Integer(5), "CAPACIDADE", "0", "Capacidade da balan\u00E7a em gramas"},
				{new Integer(6), "PESO M\u00CDNIMO", "0", "Em Gramas. Peso m\u00EDnimo para liberar uma pesagem"},
				{new Integer(7), "PESO M\u00C1XIMO", "0", "Em Gramas. Peso m\u00E1ximo de uma pesagem v\u00E1lida"},
				{new Integer(8), "VARIA\u00C7\u00C3O C\u00C1LCULO ESTABILIZA\u00C7\u00C3O", "0", "Em Gramas. Varia\u00E7\u00E3o de peso para identificar uma estabiliza\u00E7\u00E3o. Somente se param. 1 for 0"},
				{new Integer(9), "C\u00D3DIGO PRODUTO", "0", "Codigo do produto que esta sendo produzido"},
				{new Integer(10), "QTD PESAGEM PARA APONTAMENTO", "0", "( 0: UMA-PESAGEM | 1: DUAS-PESAGENS ) Utilizado para calcular quebra"},
			},
			new String[] {
				"#", "PAR\u00C2METRO", "VALOR", "OBSERVA\u00C7\u00C3O"
			}
		) {
			// Column classes for the renderers; column 0 renders as an Integer, the rest as text.
			Class[] columnTypes = new Class[] {
				Integer.class, String.class, String.class, String.class
			};
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public Class getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
			// Only the VALOR column can be edited, and it is the only column the save button reads
			// and the "400" reply writes.
			boolean[] columnEditables = new boolean[] {
				false, false, true, false
			};
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		tableLk2500.getColumnModel().getColumn(0).setResizable(false);
		tableLk2500.getColumnModel().getColumn(0).setPreferredWidth(50);
		tableLk2500.getColumnModel().getColumn(1).setResizable(false);
		tableLk2500.getColumnModel().getColumn(1).setPreferredWidth(200);
		tableLk2500.getColumnModel().getColumn(2).setResizable(false);
		tableLk2500.getColumnModel().getColumn(2).setPreferredWidth(50);
		tableLk2500.getColumnModel().getColumn(3).setResizable(false);
		tableLk2500.getColumnModel().getColumn(3).setPreferredWidth(350);
		scrollPane_4.setViewportView(tableLk2500);
		
		JButton btnLk2500Save = new JButton("SALVAR");
		// Asks for a password, then sends every VALOR cell of tableLk2500 as its own message.
		btnLk2500Save.addActionListener(new ActionListener() {			
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					JPanel panel = new JPanel();
					  JLabel label = new JLabel("SENHA:");
					  JPasswordField pass = new JPasswordField(10);					 
					  panel.add(label);
					  panel.add(pass);
					  String[] options = new String[] { "Cancelar", "Salvar" };
					  // Custom options put Cancelar at index 0 and Salvar at index 1, with Salvar
					  // as default; closing the dialog returns -1, which also fails the option !=
					  // 1 test and cancels.
					  int option = JOptionPane.showOptionDialog(null, panel, "Security",
					                           JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
					                           null, options, options[1]);
					  if(option != 1) {
						  return;
					  }
					  // Compares the typed password with a fixed string in the code; only a match
					  // sends, anything else shows a message and sends nothing.
					  if(new String(pass.getPassword()).equals("ADMIN_PASSWORD")) {
						  
						  // Sends eleven messages, codes 401 to 411, each being the code followed
						  // by the VALOR cell of its row; for example row 5 holding "3000" becomes
						  // "4063000". The ten 70 ms pauses run on the event thread, so the window
						  // does not repaint for about 700 ms.
						  TableModel tbm = tableLk2500.getModel();						  				  
						  udp.write("401" + tbm.getValueAt(0,2).toString());
						  Thread.sleep(70);
						  udp.write("402" + tbm.getValueAt(1,2).toString());
						  Thread.sleep(70);
						  udp.write("403" + tbm.getValueAt(2,2).toString());
						  Thread.sleep(70);
						  udp.write("404" + tbm.getValueAt(3,2).toString());	
						  Thread.sleep(70);
						  udp.write("405" + tbm.getValueAt(4,2).toString());
						  Thread.sleep(70);
						  udp.write("406" + tbm.getValueAt(5,2).toString());
						  Thread.sleep(70);
						  udp.write("407" + tbm.getValueAt(6,2).toString());
						  Thread.sleep(70);
						  udp.write("408" + tbm.getValueAt(7,2).toString());
						  Thread.sleep(70);
						  udp.write("409" + tbm.getValueAt(8,2).toString());
						  Thread.sleep(70);
						  udp.write("410" + tbm.getValueAt(9,2).toString());
						  Thread.sleep(70);
						  udp.write("411" + tbm.getValueAt(10,2).toString());
						  
					  }else {
						  JOptionPane.showMessageDialog(App.frm, "Invalid password");
					  }
					
					
				}catch(Exception exc) {
					JOptionPane.showMessageDialog(App.frm, exc.getMessage());
				}
				
			}
		});
		btnLk2500Save.setBounds(617, 287, 106, 28);
		tab_lk2500.add(btnLk2500Save);
		
		JButton btnLk2500Refresh = new JButton("ATUALIZAR");
		// Sends "400"; a reply tagged "400" writes fields 1 to 11 into the VALOR column.
		btnLk2500Refresh.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("400");
			}
		});
		btnLk2500Refresh.setBounds(501, 287, 106, 28);
		tab_lk2500.add(btnLk2500Refresh);
		
		JPanel panel_8 = new JPanel();
		panel_8.setBounds(10, 326, 713, 28);
		tab_lk2500.add(panel_8);
		panel_8.setLayout(new GridLayout(1, 0, 0, 0));
		
		// @ZER, @DES and RESET ETK1 get their listeners further down, after the LK2500 tab is
		// built; their codes are 004, 005 and 003.
		JButton btnZer = new JButton("@ZER");
		panel_8.add(btnZer);
		
		JButton btnDes = new JButton("@DES");
		panel_8.add(btnDes);
		
		JButton btnPri = new JButton("@PRI");
		btnPri.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("006");
			}
		});
		panel_8.add(btnPri);
		
		JButton btnGetWeight = new JButton("@PES");
		btnGetWeight.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("007");
			}
		});
		panel_8.add(btnGetWeight);
		
		JButton btnReset = new JButton("RESET ETK1");
		panel_8.add(btnReset);
		
		// Second row: @SC0 to @SC9 send the consecutive codes 008 to 017.
		JPanel panel_12 = new JPanel();
		panel_12.setBounds(10, 365, 713, 28);
		tab_lk2500.add(panel_12);
		panel_12.setLayout(new GridLayout(1, 0, 0, 0));
		
		JButton btnSc0 = new JButton("@SC0");
		btnSc0.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("008");
			}
		});
		panel_12.add(btnSc0);
		
		JButton btnSc1 = new JButton("@SC1");
		btnSc1.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("009");
			}
		});
		panel_12.add(btnSc1);
		
		JButton btnSc2 = new JButton("@SC2");
		btnSc2.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {				
				infoSend();
				udp.write("010");
			}
		});
		panel_12.add(btnSc2);
		
		JButton btnSc3 = new JButton("@SC3");
		btnSc3.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("011");
			}
		});
		panel_12.add(btnSc3);
		
		JButton btnSc4 = new JButton("@SC4");
		btnSc4.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("012");
			}
		});
		panel_12.add(btnSc4);
		
		JButton btnSc5 = new JButton("@SC5");
		btnSc5.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("013");
			}
		});
		panel_12.add(btnSc5);
		
		JButton btnSc6 = new JButton("@SC6");
		btnSc6.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("014");
			}
		});
		panel_12.add(btnSc6);
		
		JButton btnSc7 = new JButton("@SC7");
		btnSc7.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("015");
			}
		});
		panel_12.add(btnSc7);
		
		JButton btnSc8 = new JButton("@SC8");
		btnSc8.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("016");
			}
		});
		panel_12.add(btnSc8);
		
		JButton btnSc9 = new JButton("@SC9");
		btnSc9.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("017");
			}
		});
		panel_12.add(btnSc9);
		
		JPanel panel_13 = new JPanel();
		panel_13.setBounds(10, 404, 713, 28);
		tab_lk2500.add(panel_13);
		// Six columns, so P1 to P6 fill exactly one row; they send codes 051 to 056.
		panel_13.setLayout(new GridLayout(0, 6, 0, 0));
		
		JButton btnP1 = new JButton("P1");
		btnP1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("051");
			}
		});
		panel_13.add(btnP1);
		
		JButton btnP2 = new JButton("P2");
		btnP2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("052");					
			}
		});
		panel_13.add(btnP2);
		
		JButton btnP3 = new JButton("P3");
		btnP3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("053");	
			}
		});
		panel_13.add(btnP3);
		
		JButton btnP4 = new JButton("P4");
		btnP4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("054");
			}
		});
		panel_13.add(btnP4);
		
		JButton btnP5 = new JButton("P5");
		btnP5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("055");
			}
		});
		panel_13.add(btnP5);
		
		JButton btnP6 = new JButton("P6");
		btnP6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("056");
			}
		});
		panel_13.add(btnP6);
		
		JLabel lblNewLabel_7 = new JLabel("COMANDOS F\u00CDSICOS");
		lblNewLabel_7.setBounds(10, 301, 451, 14);
		tab_lk2500.add(lblNewLabel_7);
		// Listeners for buttons created earlier in panel_8; each still calls infoSend first like
		// the other command buttons.
		btnReset.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("003");
			}
		});
		btnDes.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("005");
			}
		});
		btnZer.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("004");
			}
		});
		
		JPanel tab_rede = new JPanel();
		tab.addTab("REDE", null, tab_rede, null);
		tab_rede.setLayout(null);
		
		JScrollPane scrollPane_3 = new JScrollPane();
		scrollPane_3.setBounds(0, 0, 733, 393);
		tab_rede.add(scrollPane_3);
		
		// Network table; row selection is switched off, so the user only edits cells in place.
		table = new JTable();
		table.setRowSelectionAllowed(false);
		scrollPane_3.setViewportView(table);
		table.setFont(new Font("Tahoma", Font.PLAIN, 11));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setModel(new DefaultTableModel(
			new Object[][] {
				{new Integer(0), "TIPO REDE", "1", "( 1:WIFI | 0:ETHERNET )"},
				{new Integer(1), "TIPO CONEXAO", "1", "( 1:DHCP | 0:FIXO )"},
				{new Integer(2), "IP", "0", ""},
				{new Integer(3), "MASCARA", "0", null},
				{new Integer(4), "DNS", "0", null},
				{new Integer(5), "GATEWAY", "0", null},
				{new Integer(6), "SSID", "0", "SSID da rede wifi"},
				{new Integer(7), "PASSWORD", "0", "SENHA da rede wifi "},
				{new Integer(8), "USA SERVIDOR TCP", "0", "( 1:SIM | 0:NAO ) envia o peso via TCP"},
				{new Integer(9), "TCP HOST IP", "0", "Ip do servidor tcp"},
				{new Integer(10), "TCP HOST PORTA", "0", "Porta do servidor tcp"},
			},
			new String[] {
				"#", "PARAMETRO", "VALOR", "OBS"
			}
		) {
			Class[] columnTypes = new Class[] {
				Integer.class, String.class, String.class, String.class
			};
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public Class getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
			boolean[] columnEditables = new boolean[] {
				false, false, true, false
			};
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		table.getColumnModel().getColumn(0).setResizable(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setResizable(false);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		table.getColumnModel().getColumn(2).setPreferredWidth(50);
		table.getColumnModel().getColumn(3).setResizable(false);
		table.getColumnModel().getColumn(3).setPreferredWidth(200);
		table.add(table.getTableHeader(), BorderLayout.NORTH);
		
		JButton btnNetworkSave = new JButton("SALVAR");
		// Same flow as the LK2500 save: password prompt, then codes 501 to 511 with the VALOR cell
		// of each row and 70 ms pauses on the event thread.
		btnNetworkSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					JPanel panel = new JPanel();
					  JLabel label = new JLabel("SENHA:");
					  JPasswordField pass = new JPasswordField(10);
					 
					  panel.add(label);
					  panel.add(pass);
					  String[] options = new String[] { "Cancelar", "Salvar" };
					  int option = JOptionPane.showOptionDialog(null, panel, "Security",
					                           JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
					                           null, options, options[1]);
					  // Cancelar, or closing the dialog, returns without checking the password.
					  if(option != 1) {
						  return;
					  }
					  if(new String(pass.getPassword()).equals("ADMIN_PASSWORD")) {
						  // Row 7 holds the WiFi password text and is sent like any other row, as
						  // "508" followed by the cell.
						  TableModel tbm = table.getModel();
						  
						  udp.write("501" + tbm.getValueAt(0,2).toString());
						  Thread.sleep(70);
						  udp.write("502" + tbm.getValueAt(1,2).toString());
						  Thread.sleep(70);
						  udp.write("503" + tbm.getValueAt(2,2).toString());
						  Thread.sleep(70);
						  udp.write("504" + tbm.getValueAt(3,2).toString());	
						  Thread.sleep(70);
						  udp.write("505" + tbm.getValueAt(4,2).toString());
						  Thread.sleep(70);
						  udp.write("506" + tbm.getValueAt(5,2).toString());
						  Thread.sleep(70);
						  udp.write("507" + tbm.getValueAt(6,2).toString());
						  Thread.sleep(70);
						  udp.write("508" + tbm.getValueAt(7,2).toString());
						  Thread.sleep(70);
						  udp.write("509" + tbm.getValueAt(8,2).toString());
						  Thread.sleep(70);
						  udp.write("510" + tbm.getValueAt(9,2).toString());
						  Thread.sleep(70);
						  udp.write("511" + tbm.getValueAt(10,2).toString());
					  }else {
						  JOptionPane.showMessageDialog(App.frm, "Senha inv\u00E1lida");
					  }
					
					
				}catch(Exception exc) {
					JOptionPane.showMessageDialog(App.frm, exc.getMessage());
				}
				
			}
		});
		btnNetworkSave.setBounds(617, 404, 106, 28);
		tab_rede.add(btnNetworkSave);
		
		JButton btnNetworkRefresh = new JButton("ATUALIZAR");
		// Sends "500"; a reply tagged "500" writes fields 1 to 11 into the VALOR column of table.
		btnNetworkRefresh.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write("500");
			}
		});
		btnNetworkRefresh.setBounds(498, 404, 109, 28);
		tab_rede.add(btnNetworkRefresh);
		
		JPanel tab_rtc = new JPanel();
		tab.addTab("RTC", null, tab_rtc, null);
		tab_rtc.setLayout(null);
		
		JPanel panel_6 = new JPanel();
		panel_6.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_6.setBounds(10, 88, 713, 78);
		tab_rtc.add(panel_6);
		panel_6.setLayout(null);
		
		JLabel lblNewLabel_5_1_1 = new JLabel("DIA");
		lblNewLabel_5_1_1.setBounds(10, 11, 86, 14);
		panel_6.add(lblNewLabel_5_1_1);
		
		JLabel lblNewLabel_5_1 = new JLabel("M\u00CAS");
		lblNewLabel_5_1.setBounds(106, 11, 86, 14);
		panel_6.add(lblNewLabel_5_1);
		
		JLabel lblNewLabel_5 = new JLabel("ANO");
		lblNewLabel_5.setBounds(202, 11, 22, 14);
		panel_6.add(lblNewLabel_5);
		
		JLabel lblNewLabel_5_2 = new JLabel("HORA");
		lblNewLabel_5_2.setBounds(298, 11, 71, 14);
		panel_6.add(lblNewLabel_5_2);
		
		JLabel lblNewLabel_5_3 = new JLabel("MINUTOS");
		lblNewLabel_5_3.setBounds(379, 11, 71, 14);
		panel_6.add(lblNewLabel_5_3);
		
		JLabel lblNewLabel_5_4 = new JLabel("SEGUNDOS");
		lblNewLabel_5_4.setBounds(460, 11, 71, 14);
		panel_6.add(lblNewLabel_5_4);
		
		txtRtcDay = new JTextField();
		txtRtcDay.setBounds(10, 30, 86, 25);
		txtRtcDay.setColumns(10);
		panel_6.add(txtRtcDay);
		
		txtRtcMonth = new JTextField();
		txtRtcMonth.setBounds(106, 30, 86, 25);
		txtRtcMonth.setColumns(10);
		panel_6.add(txtRtcMonth);
		
		txtRtcYear = new JTextField();
		txtRtcYear.setBounds(202, 30, 86, 25);
		txtRtcYear.setColumns(10);
		panel_6.add(txtRtcYear);
		
		txtRtcHour = new JTextField();
		txtRtcHour.setBounds(298, 30, 71, 25);
		txtRtcHour.setColumns(10);
		panel_6.add(txtRtcHour);
		
		txtRtcMin = new JTextField();
		txtRtcMin.setBounds(379, 30, 71, 25);
		txtRtcMin.setColumns(10);
		panel_6.add(txtRtcMin);
		
		txtRtcSec = new JTextField();
		txtRtcSec.setBounds(460, 30, 71, 25);
		txtRtcSec.setColumns(10);
		panel_6.add(txtRtcSec);
		
		JButton btnRtcSave = new JButton("SALVAR");
		btnRtcSave.setBounds(541, 30, 162, 25);
		// Sends the RTC fields as one message, without calling infoSend first.
		btnRtcSave.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// "111" followed by the year padded to 4 digits and month, day, hour, minute and
				// second padded to 2; for example month "3" becomes "03". With no field longer
				// than its width the message is 17 characters, and longer values are passed
				// through without cutting.
				String data = "111" + leftPadZero(txtRtcYear.getText(),"0",4,1) +
									  leftPadZero(txtRtcMonth.getText(),"0",2,1) +
									  leftPadZero(txtRtcDay.getText(),"0",2,1) +
									  leftPadZero(txtRtcHour.getText(),"0",2,1) +
									  leftPadZero(txtRtcMin.getText(),"0",2,1) +
									  leftPadZero(txtRtcSec.getText(),"0",2,1);
				
				// Prints the message to standard output before sending it.
				System.out.println(data);
				udp.write(data);
			}
		});
		panel_6.add(btnRtcSave);
		
		JPanel panel_7 = new JPanel();
		panel_7.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_7.setBounds(10, 11, 713, 66);
		tab_rtc.add(panel_7);
		panel_7.setLayout(null);
		
		JButton btnRtcRefresh = new JButton("BUSCAR DATA");
		// Sends the same "002" as the DATA button on the home tab, so both refresh the same
		// fields.
		btnRtcRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				infoSend();
				udp.write("002");
			}
		});
		btnRtcRefresh.setBounds(577, 11, 126, 46);
		panel_7.add(btnRtcRefresh);
		
		// Pattern shown until the first "2" reply replaces it.
		lblDateTIme = new JLabel("0000-00-00T00:00:00");
		lblDateTIme.setHorizontalAlignment(SwingConstants.CENTER);
		lblDateTIme.setFont(new Font("Tahoma", Font.BOLD, 24));
		lblDateTIme.setBounds(10, 11, 553, 46);
		panel_7.add(lblDateTIme);
		
		JPanel tab_finder = new JPanel();
		tab.addTab("FINDER", null, tab_finder, null);
		tab_finder.setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBounds(10, 11, 713, 37);
		tab_finder.add(panel);
		panel.setLayout(null);
		
		JLabel lblNewLabel_2 = new JLabel("FAIXA IP");
		lblNewLabel_2.setBounds(10, 11, 54, 14);
		panel.add(lblNewLabel_2);
		
		JLabel lblNewLabel_3 = new JLabel(".");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblNewLabel_3.setBounds(144, 11, 6, 14);
		panel.add(lblNewLabel_3);
		
		JLabel lblNewLabel_3_1 = new JLabel(".");
		lblNewLabel_3_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblNewLabel_3_1.setBounds(230, 11, 6, 14);
		panel.add(lblNewLabel_3_1);
		
		JLabel lblNewLabel_3_1_1 = new JLabel(".");
		lblNewLabel_3_1_1.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblNewLabel_3_1_1.setBounds(386, 11, 6, 14);
		panel.add(lblNewLabel_3_1_1);
		
		JButton btnFindClear = new JButton("");
		btnFindClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Empties both result panes; a running Finder is not touched.
				txtfinded.setText("");
				txtfind.setText("");				
			}
		});
		btnFindClear.setIcon(new ImageIcon(FrmApp.class.getResource("/img/trash.png")));
		btnFindClear.setBounds(591, 6, 45, 24);
		panel.add(btnFindClear);
		
		JButton btnFinder = new JButton("");
		// Creates a new Finder on every click, hands it the six range spinners and both result
		// panes, then calls start; an earlier Finder is not stopped here.
		btnFinder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				finder = new Finder();			
				finder.txtip0 = txtip0;
				finder.txtip1 = txtip1;
				finder.txtip2 = txtip2;
				finder.txtip2end = txtip2end;
				finder.txtip3 = txtip3;
				finder.txtip3end = txtip3end;				
				finder.txtfind = txtfind;
				finder.txtfinded = txtfinded;	
				
				finder.start();
				
			}
		});	
		btnFinder.setIcon(new ImageIcon(FrmApp.class.getResource("/img/radar.png")));
		btnFinder.setBounds(641, 6, 45, 24);
		panel.add(btnFinder);
		
		// Lower bound 0 and no upper bound; txtip2 to txtip3end below keep the default spinner
		// model.
		txtip0 = new JSpinner();
		txtip0.setModel(new SpinnerNumberModel(0, 0, null, 1));
		txtip0.setBounds(74, 8, 60, 20);
		panel.add(txtip0);
		
		txtip1 = new JSpinner();
		txtip1.setModel(new SpinnerNumberModel(0, 0, null, 1));
		txtip1.setBounds(160, 8, 60, 20);
		panel.add(txtip1);
		
		txtip2 = new JSpinner();
		txtip2.setBounds(246, 8, 60, 20);
		panel.add(txtip2);
		
		txtip2end = new JSpinner();
		txtip2end.setBounds(316, 8, 60, 20);
		panel.add(txtip2end);
		
		txtip3 = new JSpinner();
		txtip3.setBounds(402, 8, 60, 20);
		panel.add(txtip3);
		
		txtip3end = new JSpinner();
		txtip3end.setBounds(472, 8, 54, 20);
		panel.add(txtip3end);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 49, 133, 383);
		tab_finder.add(scrollPane);
		
		txtfind = new JTextPane();		
		scrollPane.setViewportView(txtfind);
		txtfind.setFont(new Font("Tahoma", Font.PLAIN, 10));
		
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(144, 49, 579, 383);
		tab_finder.add(scrollPane_1);
		
		txtfinded = new JTextPane();
		scrollPane_1.setViewportView(txtfinded);
		txtfinded.setFont(new Font("Tahoma", Font.PLAIN, 10));
		
		JPanel tab_log = new JPanel();		
		tab.addTab("LOG", null, tab_log, null);
		tab_log.setLayout(null);
		
		JScrollPane scrollPane_2 = new JScrollPane();
		scrollPane_2.setBounds(10, 47, 713, 387);
		tab_log.add(scrollPane_2);
		
		txtLog = new JTextPane();
		scrollPane_2.setViewportView(txtLog);
		
		txtLogCmd = new JTextField();
		txtLogCmd.setBounds(10, 11, 595, 25);
		tab_log.add(txtLogCmd);
		txtLogCmd.setColumns(10);
		
		JButton btnLogClear = new JButton("");
		btnLogClear.setBounds(615, 11, 49, 25);
		tab_log.add(btnLogClear);
		btnLogClear.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				txtLog.setText("");
			}
		});
		btnLogClear.setIcon(new ImageIcon(FrmApp.class.getResource("/img/trash.png")));
		
		JButton btnLogSend = new JButton("");
		btnLogSend.setBounds(674, 11, 49, 25);
		tab_log.add(btnLogSend);
		// Sends the typed command with a carriage return appended, after turning the status light
		// red.
		btnLogSend.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				infoSend();
				udp.write(txtLogCmd.getText() + "\r");
				
			}
		});
		btnLogSend.setIcon(new ImageIcon(FrmApp.class.getResource("/img/check.png")));
		
		JPanel tab_sobre = new JPanel();
		tab.addTab("SOBRE", null, tab_sobre, null);
		tab_sobre.setLayout(null);
		
		JLabel lblNewLabel_6 = new JLabel("ETK1-V2^");
		lblNewLabel_6.setBounds(131, 11, 96, 14);
		tab_sobre.add(lblNewLabel_6);
		
		JLabel lblNewLabel_6_1 = new JLabel("COMPATIBILIDADE:");
		lblNewLabel_6_1.setBounds(10, 11, 111, 14);
		tab_sobre.add(lblNewLabel_6_1);
		
		JLabel lblNewLabel_6_1_1 = new JLabel("VERS\u00C3O:");
		lblNewLabel_6_1_1.setBounds(10, 36, 111, 14);
		tab_sobre.add(lblNewLabel_6_1_1);
		
		JLabel lblNewLabel_6_2 = new JLabel("1.2.001");
		lblNewLabel_6_2.setBounds(131, 36, 96, 14);
		tab_sobre.add(lblNewLabel_6_2);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
		tabbedPane.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		tabbedPane.setBounds(237, 0, 496, 443);
		tab_sobre.add(tabbedPane);
		
		JPanel panel_11 = new JPanel();
		tabbedPane.addTab("CONFIGURAR", null, panel_11, null);
		panel_11.setLayout(new BoxLayout(panel_11, BoxLayout.X_AXIS));
		
		JScrollPane scrollPane_6 = new JScrollPane();
		panel_11.add(scrollPane_6);
		
		JTextPane txtConfig = new JTextPane();
		txtConfig.setEditable(false);
		// Fixed help text in a read-only pane.
		txtConfig.setText("CONFIGURA\u00C7\u00C3O\r\n\r\nETK1 por padr\u00E3o se conecta na rede WiFi com nome setupnet e senha WIFI_PASSWORD.\r\n\r\nDica para usu\u00E1rios windows: crie uma rede HOTSPOT com o nome e senha para que a placa ETK1 se conecte ponto a ponto por WiFi facilitando o acesso e configura\u00E7\u00E3o da placa.");
		scrollPane_6.setViewportView(txtConfig);
		panelChart.validate();
		
		JScrollPane scrollPane_5 = new JScrollPane();
		scrollPane_5.setBounds(10, 284, 217, 148);
		tab_sobre.add(scrollPane_5);
		
		txtLogUpdate = new JTextPane();
		scrollPane_5.setViewportView(txtLogUpdate);
		
		JButton btnFwUpdate = new JButton("ATUALIZAR FW");		
		// Picks a firmware file and hands the upload to UploadFile.
		btnFwUpdate.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					JFileChooser file = new JFileChooser(".\\");
	                file.setFileSelectionMode(JFileChooser.FILES_ONLY);
	                // Uses a save dialog to pick the file; any result other than CANCEL_OPTION
	                // starts the upload, and UploadFile gets the chooser itself rather than the
	                // selected File.
	                int d = file.showSaveDialog(null);
	                if (d == JFileChooser.CANCEL_OPTION) {	                	
	                	JOptionPane.showMessageDialog(App.frm, "Nenhum arquivo selecionado");
	                }else {
	                	// UploadFile receives the IP field, the connection udp holds at this
	                	// moment, a type string and the log pane before start is called; later "U"
	                	// replies update the same log pane.
	                	UploadFile uf = new UploadFile();
						uf.file = file;
						uf.txtIp = txtIp;
						uf.task_udp = udp;
						uf.type = "ETK1-V2";
						uf.txtUpdateLog = txtLogUpdate;
						uf.start();
	                }					
				}catch(Exception exc) {
					exc.printStackTrace();
				}
				
			}
		});
		btnFwUpdate.setBounds(10, 250, 217, 23);
		tab_sobre.add(btnFwUpdate);
		

		// Centres the window on screen, overriding the position given to setBounds.
		setLocationRelativeTo(null);			
		
		// The status light is there whatever ./app.ini holds.
		info = new JPanel();
		info.setBorder(new LineBorder(new Color(0, 0, 0)));
		info.setBounds(467, 11, 17, 13);
		panel_1.add(info);
		
		// Restores the last used IP into the top field and the FINDER range.
		try {		
			
			// INFO DATA CONN		
			File iniFile = new File("./app.ini");
			// A missing file is first created with a default address line in UTF-8, so the read
			// below finds a file.
			if(!iniFile.exists()) {
				PrintWriter writer;
				writer = new PrintWriter("./app.ini", "UTF-8");		
				writer.println("0.0.0.0");
				writer.close();
			}
			
			FileReader reader = new FileReader("./app.ini");			
			BufferedReader bffr = new BufferedReader(reader);
			// Only the first line is read; anything after it is ignored.
			ip = bffr.readLine();
			reader.close();
			
			// An empty file gives null, which leaves the IP field and the range as they are.
			if(ip != null) {
				System.out.println(ip);
				txtIp.setText(ip);
				
				// split takes a regular expression, so the dot is escaped; a saved A.B.C.D gives
				// four parts.
				String[] parts = ip.split("\\.");
				System.out.println(parts.length);
				// Three parts are enough: txtip0 and txtip1 get A and B, txtip2 and txtip2end both
				// get C, txtip3end gets 255 and txtip3 keeps 0, so the range is a single third
				// value with last values 0 to 255.
				if(parts.length >= 3) {
					txtip0.setValue(Integer.valueOf(parts[0]));
					txtip1.setValue(Integer.valueOf(parts[1]));
					txtip2.setValue(Integer.valueOf(parts[2]));
					txtip2end.setValue(Integer.parseInt(parts[2]));
					txtip3end.setValue(255);
				}
			}
		} catch (IOException | NumberFormatException e) {			
			e.printStackTrace();
		}
		
		
		
		
		//CHART Area
		 serie1 = new XYSeries("peso");
		 XYSeriesCollection dataset = new XYSeriesCollection();
		 dataset.addSeries(serie1);
		 
		 // XY area chart with empty title and axis labels.
		 JFreeChart c = ChartFactory.createXYAreaChart(
				 "", 				    
				    "", 
				    "", 
				    dataset);
		 ChartPanel chartPanel = new ChartPanel(c);
		 
		 // Takes the chart's preferred size from panelChart, whose own size comes from the home
		 // tab GroupLayout.
		 chartPanel.setPreferredSize(new Dimension(panelChart.getPreferredSize().width, panelChart.getPreferredSize().height));
		 panelChart.setLayout(new BorderLayout());
		 panelChart.add(chartPanel, BorderLayout.CENTER);
			
        // END CHART
		 Thread thread = new Thread(this);
	     thread.start();
		
	}
	
	@Override
	public void run() {
		while(true) {			
			try {
				// Reads udp on every pass, so a connection created later by the connect button is
				// used from its next pass on.
				if(stream == true && udp != null){
					udp.write("000");
				}						
				
				Thread.sleep(200);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	

	/**
	 * Called before a command is sent: turns the status light red and sets toggleInfo.
	 */
	public void infoSend() {
		info.setBackground(new Color(255, 0, 0));
		this.toggleInfo = true;
	}
	/**
	 * Called first thing for each reply, so any message, parsed or not, turns the light green.
	 */
	public void infoReceived() {
		info.setBackground(new Color(155, 205, 72));
	}
	/**
	 * Uses the same green as infoReceived and callback_connected, so the light does not
	 * distinguish a disconnect.
	 */
	public void callback_disconnected() {
		
		info.setBackground(new Color(155, 205, 72));
		
	}
	
	public void callback_connected() {
		
		info.setBackground(new Color(155, 205, 72));
		
	}
	
	/**
	 * Strips spaces, dots, slashes and hyphens from value, then pads it with character up to qty:
	 * direction 1 pads on the left, 2 on the right, any other direction returns the stripped value
	 * unpadded.
	 */
	public static String leftPadZero(String value, String character,int qty, int direction) {
		
		// Null becomes an empty string, so the steps below can run and return qty copies of
		// character.
		if ((value == null) || (value.trim() == "")) {
			value =  "";
		}
		
		// strip all spaces
		while (value.contains(" ")){
		    value = value.replaceAll(" ", "").trim();
		}
		
		// Also drops dots, slashes and hyphens, so for example "1-2" becomes "12" before padding.
		value = value.replaceAll("[./-]", "");
		
		StringBuilder sb = new StringBuilder(value);
		// For example ("7","0",2,1) gives "07" and direction 2 gives "70"; a value already qty
		// long or longer is returned unchanged, not truncated.
		if(direction == 1) {
			for(int i = sb.length(); i < qty;i++) {
				sb.insert(0, character);
			}
		}else if(direction == 2) {
			for(int i = sb.length(); i < qty;i++) {
				sb.append(character);
			}
		}	
		
		return sb.toString();
	}
	
	/**
	 * Parses one reply: field 0 selects the case and later fields are read by position.
	 */
	public void callback_udp_listen(String data){	
		try {
			
			infoReceived();
			// Logs the raw message before line breaks are removed.
			txtLog.setText(data + txtLog.getText());
			data = data.replace("\r","").replace("\n","");
			System.out.println(data);
			// For example "0;1500;87;1;0100;110000" gives v[0]="0", v[1]="1500", v[2]="87",
			// v[3]="1", v[4]="0100" and v[5]="110000".
			String[] v  = data.split(";");
			
			
	        // Tags other than the seven cases are ignored apart from the log and the status light;
	        // too few fields throw and are caught below after earlier fields were applied.
	        switch(v[0]) {
	        
		        case "0":
		        	txtWeight.setText(v[1]);
		        	txtSignal.setText(v[2]);
		        	txtStablish.setText(v[3]);
		        	
		        	//INPUT
		        	pnlIn1.setBackground(v[4].charAt(0) == '0' ? new Color(155, 205, 72) : new Color(255,128,0));
		        	pnlIn2.setBackground(v[4].charAt(1) == '0' ? new Color(155, 205, 72) : new Color(255,128,0));
		        	pnlIn3.setBackground(v[4].charAt(2) == '0' ? new Color(155, 205, 72) : new Color(255,128,0));
		        	pnlIn4.setBackground(v[4].charAt(3) == '0' ? new Color(155, 205, 72) : new Color(255,128,0));
		        	
		        	//OUTPUT
		        	pnlOut1.setBackground(v[5].charAt(0) == '0' ? new Color(255,128,0) : new Color(155, 205, 72));
		        	pnlOut2.setBackground(v[5].charAt(1) == '0' ? new Color(255,128,0) : new Color(155, 205, 72));
		        	pnlOut3.setBackground(v[5].charAt(2) == '0' ? new Color(255,128,0) : new Color(155, 205, 72));
		        	pnlOut4.setBackground(v[5].charAt(3) == '0' ? new Color(255,128,0) : new Color(155, 205, 72));
		        	pnlOut5.setBackground(v[5].charAt(4) == '0' ? new Color(255,128,0) : new Color(155, 205, 72));
		        	pnlOut6.setBackground(v[5].charAt(5) == '0' ? new Color(255,128,0) : new Color(155, 205, 72));
		        	
		        	//CHART		        
		        	serie1.add(idxChart, Integer.parseInt(v[1]));
		        	// Keeps at most 50 points: the 51st add gives 51 items, the oldest is removed,
		        	// and x then runs from 1 to 50.
		        	if(serie1.getItemCount() > 50){
		        		serie1.remove(0);		        		
		        	}
		        	idxChart++;
		        	break;
		        case "1":
		        	txtRfidUsr.setText(v[1]);
		        	txtRfidPrd.setText(v[2]);		        
		        	break;
		        case "2":
		        	txtDatetime.setText(v[1]);
		        	lblDateTIme.setText(v[1]);
		        	
		        	//RTC DATA
		        	String[] s1 = v[1].split(" ");
		        	String[] d = s1[0].split("-");
		        	String[] h = s1[1].split(":");
		        	
		        	txtRtcYear.setText(d[0]);
		        	txtRtcMonth.setText(d[1]);
		        	txtRtcDay.setText(d[2]);
		        	txtRtcHour.setText(h[0]);
		        	txtRtcMin.setText(h[1]);
		        	txtRtcSec.setText(h[2]);
		        	break;
		        case "U":
		        	// Shows the upload progress as "UPLOAD: n %" in the pane also given to
		        	// UploadFile.
		        	txtLogUpdate.setText("UPLOAD: " + v[1] + " %");	        
		        	break;
		        // Field 1 goes to the MAC field, field 3 becomes the window title and field 4 is
		        // checked against compatibility.
		        case "399":
		        	txtMac.setText(v[1]);
		        	setTitle(v[3]);
		        	
		        	// Shows a modal dialog either way, which blocks the calling thread until it is
		        	// dismissed.
		        	if(compatibility.contains(v[4]) == true) {
		        		JOptionPane.showMessageDialog(this, "VISOR COMPAT\u00CDVEL");
		        	}else {
		        		JOptionPane.showMessageDialog(this, "NAO COMPAT\u00CDVEL");
		        	}
		        	break;
		        case "400": //LK2500
		        	
		        	// Needs 12 fields; field i+1 fills the VALOR cell of row i.
		        	TableModel tbLK = tableLk2500.getModel();
		        	tbLK.setValueAt(v[1],0,2);
		        	tbLK.setValueAt(v[2],1,2);
		        	tbLK.setValueAt(v[3],2,2);
		        	tbLK.setValueAt(v[4],3,2);
		        	tbLK.setValueAt(v[5],4,2);
		        	tbLK.setValueAt(v[6],5,2);
		        	tbLK.setValueAt(v[7],6,2);
		        	tbLK.setValueAt(v[8],7,2);
		        	tbLK.setValueAt(v[9],8,2);	
		        	tbLK.setValueAt(v[10],9,2);
		        	tbLK.setValueAt(v[11],10,2);	
		        	
		        	
		        	break;
		        case "500": //NETWORK
		        	
		        	// Same layout as the "400" case: 12 fields, field i+1 into the VALOR cell of
		        	// row i of table.
		        	TableModel tbm = table.getModel();
		        	tbm.setValueAt(v[1],0,2);
		        	tbm.setValueAt(v[2],1,2);
		        	tbm.setValueAt(v[3],2,2);
		        	tbm.setValueAt(v[4],3,2);
		        	tbm.setValueAt(v[5],4,2);
		        	tbm.setValueAt(v[6],5,2);
		        	tbm.setValueAt(v[7],6,2);
		        	tbm.setValueAt(v[8],7,2);
		        	tbm.setValueAt(v[9],8,2);	
		        	tbm.setValueAt(v[10],9,2);
		        	tbm.setValueAt(v[11],10,2);		        	
		        	break;
	        }
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
}

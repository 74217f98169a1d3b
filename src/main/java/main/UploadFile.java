/*
 * Flashes the chosen file to the device at txtIp by running python with espota.py from the file's
 * folder. Each line of the script's standard output is copied into the log pane, and "finish" is
 * added once that stream closes.
 */
package main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class UploadFile extends Thread {
	public JFileChooser file;
	public RequestData task_udp;
	public JTextPane txtUpdateLog;
	public JTextField txtIp;
	public String type;
	@Override
	public void run() {
		try {
			// Every log message is prepended, so the newest line shows first.
			txtUpdateLog.setText("start upload file to hardware\r\n"+txtUpdateLog.getText());
			File f = file.getSelectedFile();

			txtUpdateLog.setText("stream...\r\n"+txtUpdateLog.getText());

			
			  Process process = null;	                 
			  // espota.py is expected next to the selected firmware file
			  String espota= f.getParent() + File.separator + "espota.py";
			  // This formatted command is only printed for display; the array form below is what
			  // runs.
			  System.out.println(String.format("python \"%s\" -d -i %s -f \"%s\"",espota,txtIp.getText(),f.toPath()));
			  // Passing the arguments as an array keeps paths that contain spaces as single
			  // arguments.
			  process =  Runtime.getRuntime().exec(new String[] {"python", espota, "-d", "-i", txtIp.getText(), "-f", f.toPath().toString()});

			 if (process != null) {
	                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

	                String line ;
	                // readLine blocks until the script prints a line or closes its output.
	                while ((line = reader.readLine()) != null) {
	                	txtUpdateLog.setText(line+"\r\n"+txtUpdateLog.getText());	
	               }
	            txtUpdateLog.setText("finish\r\n"+txtUpdateLog.getText());
	            }
			 else{
				 txtUpdateLog.setText("equipment type not defined");
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

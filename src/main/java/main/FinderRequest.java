package main;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import javax.swing.JTextPane;

public class FinderRequest extends Thread{
	DatagramSocket socket;
	public JTextPane txtfinded;
	public String ip; 
	
	@Override
	public void run() {
		
				try{	
					byte[] inData = new byte[1024];
					DatagramPacket recievePkt = new DatagramPacket(inData, inData.length); 
					// Blocks until a reply arrives or the timeout set by Finder expires.
					socket.receive(recievePkt);
						
					// reply fields are ';'-separated: MAC at index 1, firmware at index 3
					String r = new String(recievePkt.getData(),0,recievePkt.getLength());
					r = r.replace("\r", "").replace("\n", "");
					// A reply with fewer than four fields throws, which is swallowed, so no line
					// is added. All requests share the pane, so read and set are one step.
					synchronized (txtfinded) {
					txtfinded.setText("[+] IP: "+ip+" - FW: "+r.split(";")[3]+" - MAC: "+r.split(";")[1]+"\r\n"+txtfinded.getText());
					}
				}catch(Exception e){}
				socket.close();
				
				// Runs whether or not a reply arrived.
				App.frm.callback_disconnected();
	}
}

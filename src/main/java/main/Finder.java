/*
 * Scans IPv4 addresses a.b.i.j, where a and b come from the first two spinners, i runs from txtip2
 * to txtip2end and j from txtip3 to txtip3end, both inclusive. Each address gets its own UDP
 * socket to port 49000 and a discovery request, and is logged at the top of txtfind. The socket is
 * then handed to a new FinderRequest thread, which waits for the reply and closes it. Setting stop
 * from another thread ends the scan after the current address.
 */
package main;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.swing.JSpinner;
import javax.swing.JTextPane;

public class Finder extends Thread {
	public JSpinner txtip0;
	public JSpinner txtip1;
	public JSpinner txtip2;
	public JSpinner txtip2end;
	public JSpinner txtip3;
	public JSpinner txtip3end;
	public JSpinner sptimeout;
	public JTextPane txtfind;
	public JTextPane txtfinded; 
	public volatile boolean stop = false;

	@Override	
	public void run() {
		try {
			System.out.println("prepare socket "); 
			
			InetAddress IP; 
			// The bounds are read again on each test. For example, 1..2 and 10..11 probe .1.10,
			// .1.11, .2.10 and .2.11. A start above its end probes nothing.
			for(int i=Integer.parseInt(txtip2.getValue().toString()); i<=Integer.parseInt(txtip2end.getValue().toString()) && !stop;i++){
				for(int j=Integer.parseInt(txtip3.getValue().toString()); j<=Integer.parseInt(txtip3end.getValue().toString()) && !stop;j++){
					// A SocketException skips only this address. Other failures, such as an
					// unresolvable name, reach the outer catch and end the whole scan.
					try {
						String ip = txtip0.getValue().toString()+"."+
									txtip1.getValue().toString()+"."+
									i+"."+j;
						
						DatagramSocket socket = new DatagramSocket();  
						IP = InetAddress.getByName(ip); 
						socket.connect(IP, 49000);
						// This 20 s timeout bounds the FinderRequest's wait for a reply.
						socket.setSoTimeout(20000);
						
						if(socket.isConnected()){
							// discovery request; the reply is read by a FinderRequest thread
							String dt = "39913";
							DatagramPacket  sendPkt = new DatagramPacket(dt.getBytes(), dt.getBytes().length, IP, 49000); 
		        			socket.send(sendPkt);
		        			
		        			txtfind.setText("FIND: "+ip+"\r\n"+txtfind.getText());
		        			
		        			FinderRequest fr = new FinderRequest();
		        			fr.socket = socket;
		        			fr.txtfinded = txtfinded;
		        			fr.ip = ip;
		        			fr.start();
						} 
					}catch(SocketException e) {}
				}				
			}
			
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

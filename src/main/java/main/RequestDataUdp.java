/*
 * Keeps a UDP session with the device at ip:port, rebuilding the socket after any socket, IO or
 * interrupt error until stop is set. After connecting, it waits 3 s and sends "000", "001" and
 * "002" 50 ms apart. It then receives packets in a loop and passes each as text to the app frame.
 * The write overloads let other threads send on the same socket, and they return false when
 * sending is not possible.
 */
package main;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class RequestDataUdp extends Thread {
	public String ip = "";
	public int port = 49000;
	public volatile boolean stop = false;
	
	private DatagramSocket socket;
	private InetAddress IP;
	
	@Override	
	public void run() {
		while(true) {
			try {
				if(stop)break;
				
				
		        if(socket != null) socket.close();
		        socket = new DatagramSocket();
		        // Each 3 s receive timeout is caught and printed by the inner catch, so stop is
		        // seen within about 3 s.
		        socket.setSoTimeout(3000);
		        byte[] inData = new byte[1024]; 
				IP = InetAddress.getByName(ip); 
					
				socket.connect(IP, port); 	
				
				if(socket.isConnected() == true) {
					// These sleeps run before the receive loop starts, so replies only begin to be
					// read after about 3.1 s.
					Thread.sleep(3000);
					write("000");
					Thread.sleep(50);
					write("001");
					
					Thread.sleep(50);
					write("002");
				} 
																		
				while (true) {
					if(stop)break;
					
					try {
						DatagramPacket recievePkt = new DatagramPacket(inData, inData.length); 
						socket.receive(recievePkt);  
						App.frm.callback_connected();
						App.frm.callback_udp_listen(new String(recievePkt.getData(),0,recievePkt.getLength()));
					}catch(Exception e){e.printStackTrace();}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				continue;
			} catch (IOException ex) {
				ex.printStackTrace();
				continue;
			} catch (InterruptedException e1) {
				// An interrupt during the startup sleeps rebuilds the socket rather than ending
				// the thread; only stop ends it.
				e1.printStackTrace();
				continue;
			}
		
			break;
		}		
		
		if(socket != null) socket.close();
		App.frm.callback_disconnected();
	}
	
	/**
	 * If run has not created the socket yet, the null reference is caught here and false is
	 * returned.
	 */
	public boolean write(String txt) {
		try {
			if(socket.isConnected()) {
				DatagramPacket sendPkt = new DatagramPacket(txt.getBytes(), txt.getBytes().length, IP, port);
				socket.send(sendPkt);
				return true;
			}else {
				System.out.println("SOCKET FECHADO");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
	
	public boolean write(byte[] param) {
		try {
			if(socket.isConnected()) {
				DatagramPacket sendPkt = new DatagramPacket(param, param.length, IP, port);
				socket.send(sendPkt);
				return true;
			}else {
				System.out.println("SOCKET FECHADO");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	
	public boolean write(byte param) {
		try {
			if(socket.isConnected()) {
				
				// The single byte is wrapped in a one-element array and sent as a one-byte
				// datagram.
				byte buff[] = {param};

				DatagramPacket sendPkt = new DatagramPacket(buff, buff.length, IP, port);
				socket.send(sendPkt);
				return true;
			}else {
				System.out.println("SOCKET FECHADO");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
}

/*
 * Keeps a UDP session with the device at ip:port. It opens a connected socket, sends three opening
 * messages, then receives packets in a loop and passes each to the app frame as text. Setting stop
 * ends both loops, and the socket is then closed and the frame told of the disconnect. The write
 * overloads send on the same socket from other threads, such as ListenData.
 */
package main;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class RequestData extends Thread {
	String ip = "";
	int port = 49000;
	volatile boolean stop = false;
	
	DatagramSocket socket;
	InetAddress IP;
	
	@Override	
	public void run() {
		while(true) {
			try {
				if(stop)break;
				
				// When a socket or IO error sends control back here through continue, the old
				// socket is closed before a new one replaces it.
				if(socket != null) socket.close();
				socket = new DatagramSocket();
				// Receive throws on this timeout and the inner catch swallows it, so stop is
				// checked at least every 5 s even with no traffic.
				socket.setSoTimeout(5000);
				byte[] inData = new byte[1024];
				IP = InetAddress.getByName(ip); 

				socket.connect(IP, port);
				
				write("399");
				write("400");
				write("500");	
				while (true) {
					if(stop)break;

					try {
						DatagramPacket recievePkt = new DatagramPacket(inData, inData.length);
						socket.receive(recievePkt);
						App.frm.callback_connected();
						App.frm.callback_udp_listen(new String(recievePkt.getData(), 0, recievePkt.getLength()));
					} catch (Exception e) {}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				continue;
			} catch (IOException ex) {
				ex.printStackTrace();
				continue;
			}
			break;
		}		
		
		if(socket != null) socket.close();
		App.frm.callback_disconnected();
	}
	
	/**
	 * Prints and returns false if the socket is not connected or the send fails. Before run has
	 * created the socket, the null reference is caught the same way.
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

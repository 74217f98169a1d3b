/*
 * Sends "000" through the shared RequestData every 250 ms until stop is set.
 */
package main;

public class ListenData extends Thread {
	public volatile boolean stop = false;
	public RequestData task_udp;
	
	@Override
	public void run() {
		while(!stop) {
			try{
				task_udp.write("000");				
				Thread.sleep(250);
			}catch(Exception e){e.printStackTrace();}
		}
	}
}

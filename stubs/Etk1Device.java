// Stand-in for the ETK1 board (a device, not in this repository): answers the window's UDP
// requests on port 49000 as ../shared/jobs.md describes, and takes a firmware upload from
// stubs/espota.py on TCP port 3232. Run: java stubs/Etk1Device.java [address]
// Standard input: a whole number sets the load in grams; "usr TAG" / "prd TAG" set the RFID tags;
// "in XXXX" / "out XXXXXX" set the four input and six output characters.
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class Etk1Device {
	static DatagramSocket socket;
	static volatile SocketAddress window;
	static String mac;
	static String address;
	static String[] lk2500 = {"1", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
	static String[] network = {"1", "1", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
	static volatile long grams = 0;
	static long lastGrams = 0;
	static volatile String usr = "0", prd = "0", inputs = "0000", outputs = "000000";
	static Duration clock = Duration.ZERO;

	public static void main(String[] args) throws Exception {
		address = args.length > 0 ? args[0] : "127.0.0.1";
		InetAddress ip = InetAddress.getByName(address);
		byte[] b = ip.getAddress();
		mac = String.format("02:00:%02X:%02X:%02X:%02X", b[0], b[1], b[2], b[3]);
		socket = new DatagramSocket(new InetSocketAddress(ip, 49000));
		ServerSocket firmware = new ServerSocket(3232, 1, ip);
		new Thread(() -> console()).start();
		new Thread(() -> { while (true) upload(firmware); }).start();
		System.out.println("ETK1 " + mac + " on " + address + ":49000");
		byte[] in = new byte[1024];
		while (true) {
			DatagramPacket p = new DatagramPacket(in, in.length);
			socket.receive(p);
			window = p.getSocketAddress();
			String r = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1).trim();
			System.out.println(p.getSocketAddress() + " > " + r);
			String answer = answer(r);
			if (answer != null) send(answer, window);
		}
	}

	static String answer(String r) {
		int code = r.length() >= 3 && r.substring(0, 3).matches("\\d{3}") ? Integer.parseInt(r.substring(0, 3)) : -1;
		String value = r.length() > 3 ? r.substring(3) : "";
		switch (code) {
		case 0:
			long g = grams;
			String stable = g == lastGrams ? "1" : "0";
			lastGrams = g;
			return "0;" + g + ";" + (g < 0 ? "-" : "+") + ";" + stable + ";" + inputs + ";" + outputs;
		case 1:
			return "1;" + usr + ";" + prd;
		case 2:
			return "2;" + LocalDateTime.now().plus(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		case 111:
			try {
				clock = Duration.between(LocalDateTime.now(), LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			} catch (Exception e) {
				System.out.println("data inválida: " + value);
			}
			return null;
		case 399:
			return "399;" + mac + ";" + address + ";ETK1-V2;1.2";
		case 400:
			return "400;" + String.join(";", lk2500);
		case 500:
			return "500;" + String.join(";", network);
		}
		if (code >= 401 && code <= 411) lk2500[code - 401] = value;
		if (code >= 501 && code <= 511) network[code - 501] = value;
		return null;
	}

	static void send(String text, SocketAddress to) {
		try {
			byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void console() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.matches("-?\\d+")) grams = Long.parseLong(line);
				else if (line.startsWith("usr ")) usr = line.substring(4).trim();
				else if (line.startsWith("prd ")) prd = line.substring(4).trim();
				else if (line.startsWith("in ")) inputs = line.substring(3).trim();
				else if (line.startsWith("out ")) outputs = line.substring(4).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void upload(ServerSocket firmware) {
		try (Socket s = firmware.accept()) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			StringBuilder line = new StringBuilder();
			for (int c; (c = in.read()) != '\n' && c != -1;) line.append((char) c);
			long size = Long.parseLong(line.toString().trim()), received = 0;
			byte[] buffer = new byte[4096];
			int lastPercent = -1;
			while (received < size) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, size - received));
				if (n < 0) break;
				received += n;
				int percent = (int) (100 * received / size);
				if (percent != lastPercent && window != null) send("U;" + percent, window);
				lastPercent = percent;
			}
			s.getOutputStream().write(("OK " + received + "\n").getBytes(StandardCharsets.ISO_8859_1));
			System.out.println("firmware: " + received + " bytes");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

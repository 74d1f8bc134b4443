// Stand-in for the Processing Arduino (Firmata) library, which no registry serves: what proute calls, in Firmata.
package cc.arduino;

import processing.core.PApplet;
import processing.serial.Serial;

public class Arduino {
	public static final int INPUT = 0;

	Serial serial;
	int[] ports = new int[16];
	int[] analog = new int[16];
	int[] message = new int[3];
	int received;

	public static String[] list() {
		return Serial.list();
	}

	public Arduino(PApplet parent, String port, int baud) {
		serial = new Serial(parent, port, baud);
		for (int i = 0; i < 16; i++) {
			send(0xD0 | i, 1);
			send(0xC0 | i, 1);
		}
	}

	public void pinMode(int pin, int mode) {
		send(0xF4, pin, mode);
	}

	public int digitalRead(int pin) {
		receive();
		return ports[pin / 8] >> pin % 8 & 1;
	}

	public int analogRead(int pin) {
		receive();
		return analog[pin];
	}

	void send(int... bytes) {
		for (int b : bytes) serial.write(b);
	}

	// Takes digital (0x90|port) and analog (0xE0|pin) messages; skips other bytes.
	void receive() {
		while (serial.available() > 0) {
			int b = serial.read();
			if (b >= 0x80) received = (b & 0xF0) == 0x90 || (b & 0xF0) == 0xE0 ? 1 : 0;
			if (received == 0) continue;
			message[received - 1] = b;
			if (received++ < 3) continue;
			received = 0;
			(message[0] < 0xE0 ? ports : analog)[message[0] & 15] = message[1] | message[2] << 7;
		}
	}
}

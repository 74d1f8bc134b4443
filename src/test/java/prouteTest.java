/*
 * Runs the proute sketch against a simulated board. socat joins two raw pseudo-terminals, one at
 * /dev/ttyACM0 and one at target/board, so bytes written to board arrive at the other end. Each
 * test writes Firmata-style messages, waits for frames, then checks sketch fields or pixel
 * colours. All tests share one sketch and one board stream.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;
import processing.event.MouseEvent;

// By name, stop runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class prouteTest {
	static proute sketch = new proute();
	static Process socat;
	static FileOutputStream board;

	@BeforeClass
	public static void begin() throws Exception {
		// Needs socat installed; begin polls until the target/board link exists before opening it.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyACM0", "pty,raw,echo=0,link=target/board").start();
		while (!new File("target/board").exists()) Thread.sleep(10);
		board = new FileOutputStream("target/board");
		PApplet.runSketch(new String[] { "proute" }, sketch);
		frames(2);
	}

	@AfterClass
	public static void end() {
		socat.destroy();
	}

	/**
	 * Three frames after the bytes give the sketch time to read the message and redraw.
	 */
	static void write(int... bytes) throws Exception {
		for (int b : bytes) board.write(b);
		frames(3);
	}

	static void frames(int n) throws Exception {
		// Busy-waits until frameCount has risen by n from its value on entry.
		for (int end = sketch.frameCount + n; sketch.frameCount < end;) Thread.sleep(1);
	}

	@Test
	public void start() {
		assertEquals(600, sketch.width);
		assertEquals(500, sketch.height);
		for (Object loaded : new Object[] { sketch.route, sketch.route_c, sketch.caroff, sketch.caron, sketch.night_img,
				sketch.night_l_img, sketch.song, sketch.arduino })
			assertNotNull(loaded);
	}

	@Test
	public void speed() throws Exception {
		// Sets analog pin 2 to 0x7F | 0x07 << 7 = 1023; the later write sets it to 0.
		write(0xE2, 0x7F, 0x07);
		assertEquals(5, sketch.speed);
		int count = sketch.count;
		frames(2);
		assertTrue(sketch.count > count);
		write(0xE2, 0, 0);
		count = sketch.count;
		frames(2);
		assertEquals(count, sketch.count);
	}

	@Test
	public void steering() throws Exception {
		// Clears digital port 0, then sets analog pin 1 to 4 << 7 = 512.
		write(0x90, 0, 0, 0xE1, 0, 4);
		assertEquals(250, sketch.carcenter);
		write(0xE1, 0x7F, 0x07);
		assertEquals(549, sketch.carcenter);
		assertEquals(200, sketch.blue(sketch.get(580, 400)), 1);
		assertEquals(90, sketch.blue(sketch.get(300, 400)), 1);
	}

	@Test
	public void headlights() throws Exception {
		// Port 0 value 4 sets bit 2 while steering stays at 512.
		write(0xE1, 0, 4, 0x90, 4, 0);
		assertEquals(220, sketch.green(sketch.get(300, 400)), 1);
		write(0x90, 0, 0);
		assertEquals(200, sketch.blue(sketch.get(300, 400)), 1);
	}

	@Test
	public void night() throws Exception {
		// Bit 3 of port 0; 0x0C below sets bits 2 and 3 together.
		write(0x90, 8, 0);
		int fading = sketch.get(10, 10);
		frames(10);
		assertEquals(10, sketch.nighting);
		assertTrue(sketch.red(fading) > sketch.red(sketch.get(10, 10)));
		write(0x90, 0, 0);
		assertEquals(0, sketch.nighting);
		write(0x90, 0x0C, 0);
		assertEquals(0, sketch.nighting);
		assertTrue(sketch.red(sketch.get(10, 10)) > sketch.blue(sketch.get(10, 10)));
	}

	@Test
	public void music() throws Exception {
		// Bit 4 of port 0 is used for playback.
		write(0x90, 0x10, 0);
		int position = sketch.song.position();
		frames(5);
		assertTrue(sketch.song.position() > position);
		write(0x90, 0, 0);
		position = sketch.song.position();
		frames(5);
		assertEquals(position, sketch.song.position());
	}

	@Test
	public void mouse() throws Exception {
		write(0x90, 0, 0);
		// Pausing the draw loop keeps frames from changing nighting or the flags before the
		// asserts.
		sketch.noLoop();
		Thread.sleep(200);
		sketch.nighting = 5;
		sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 0, 0, PApplet.LEFT, 1));
		sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 0, 0, PApplet.RIGHT, 1));
		assertTrue(sketch.light_on && sketch.night);
		assertEquals(0, sketch.nighting);
		sketch.loop();
	}

	@Test
	public void stop() throws Exception {
		write(0x90, 0x10, 0);
		// After stop, the song position must stay the same over 300 ms.
		sketch.stop();
		Thread.sleep(100);
		int position = sketch.song.position();
		Thread.sleep(300);
		assertEquals(position, sketch.song.position());
	}
}

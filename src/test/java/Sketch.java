import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCParser;
import com.illposed.osc.OSCSerializerAndParserBuilder;

import processing.core.PApplet;

/**
 * Runs one ada sketch the way Processing does, then stops its loop so that the tests drive frames,
 * mouse and keys themselves, and reads the OSC commands it sends to the synthesis server's port.
 */
class Sketch {
	static ada sketch;
	static final LinkedBlockingQueue<OSCMessage> received = new LinkedBlockingQueue<OSCMessage>();

	static synchronized ada start() throws Exception {
		if(sketch == null) {
			final DatagramSocket server = new DatagramSocket(57110, InetAddress.getLoopbackAddress());
			final OSCParser parser = new OSCSerializerAndParserBuilder().buildParser();
			Thread listener = new Thread() {
				public void run() {
					byte[] buffer = new byte[65536];
					while(true) {
						try {
							DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
							server.receive(packet);
							received.add((OSCMessage)parser.convert(ByteBuffer.wrap(buffer, 0, packet.getLength())));
						}
						catch(Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
			};
			listener.setDaemon(true);
			listener.start();
			sketch = new ada();
			PApplet.runSketch(new String[]{"ada"}, sketch);
			while(sketch.frameCount < 5) {
				Thread.sleep(20);
			}
			sketch.noLoop();
			Thread.sleep(300);
		}
		return sketch;
	}

	/** Back to the menu with 'q', then a click on the tile of game id (y*10 + x), as a user does. */
	static ada.Game open(int id) throws Exception {
		start();
		key('q');
		mouse((1024 * (id % 10))/3 + 170, (768 * (id / 10))/3 + 128);
		sketch.mousePressed = true;
		sketch.mousePressed();
		frame();
		sketch.mousePressed = false;
		sketch.mouseReleased();
		return sketch.currentGame;
	}

	static void mouse(int x, int y) {
		sketch.pmouseX = sketch.mouseX;
		sketch.pmouseY = sketch.mouseY;
		sketch.mouseX = x;
		sketch.mouseY = y;
	}

	static void press(int x, int y) {
		mouse(x, y);
		sketch.mousePressed = true;
		sketch.mousePressed();
	}

	static void release() {
		sketch.mousePressed = false;
		sketch.mouseReleased();
	}

	static void key(char k) {
		sketch.key = k;
		sketch.keyPressed();
	}

	static void frame() {
		sketch.draw();
	}

	static void frames(int n) {
		for(int i = 0; i < n; i++) {
			frame();
		}
	}

	/** What was sent since the last call, once the datagrams in flight have arrived. */
	static List<OSCMessage> sent() throws InterruptedException {
		Thread.sleep(60);
		List<OSCMessage> messages = new ArrayList<OSCMessage>();
		received.drainTo(messages);
		return messages;
	}

	/** The /s_new commands for synth definition def among messages. */
	static List<OSCMessage> created(List<OSCMessage> messages, String def) {
		List<OSCMessage> found = new ArrayList<OSCMessage>();
		for(OSCMessage m : messages) {
			if(m.getAddress().equals("/s_new") && m.getArguments().get(0).equals(def)) {
				found.add(m);
			}
		}
		return found;
	}

	/** The values that /n_set commands gave control name on node. */
	static List<Float> setTo(List<OSCMessage> messages, int node, String name) {
		List<Float> values = new ArrayList<Float>();
		for(OSCMessage m : messages) {
			List<Object> args = m.getArguments();
			if(m.getAddress().equals("/n_set") && args.get(0).equals(node) && args.get(1).equals(name)) {
				values.add((Float)args.get(2));
			}
		}
		return values;
	}

	static int node(OSCMessage sNew) {
		return (Integer)sNew.getArguments().get(1);
	}

	/** The value of control name in an /s_new command. */
	static float value(OSCMessage sNew, String name) {
		List<Object> args = sNew.getArguments();
		for(int i = 4; i < args.size(); i += 2) {
			if(args.get(i).equals(name)) {
				return (Float)args.get(i + 1);
			}
		}
		throw new AssertionError(name + " not in " + args);
	}
}

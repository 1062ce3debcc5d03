/*
 * Stand-in for the SuperCollider synthesis server, a sound renderer that is not rebuilt here. It
 * makes no sound and keeps no state: it listens on this machine's UDP port 57110, where the
 * supercollider.Synth stand-in sends, and prints each OSC message it receives as one line, address
 * first, then its arguments in order, e.g. "/s_new hitSynth 1003 0 1 freq 965.26".
 */
package scsynth;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.illposed.osc.MessageSelector;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCMessageEvent;
import com.illposed.osc.transport.OSCPortIn;

public class Server {
	static final int PORT = 57110;

	public static void main(String[] args) throws IOException {
		OSCPortIn port = new OSCPortIn(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		MessageSelector everyMessage = new MessageSelector() {
			public boolean isInfoRequired() {
				return false;
			}

			public boolean matches(OSCMessageEvent event) {
				return true;
			}
		};
		port.getDispatcher().addListener(everyMessage, event -> System.out.println(line(event.getMessage())));
		port.setDaemonListener(false);
		port.startListening();
		System.out.println("Listening for OSC on UDP port " + PORT);
	}

	static String line(OSCMessage message) {
		StringBuilder line = new StringBuilder(message.getAddress());
		for(Object arg : message.getArguments()) {
			line.append(' ').append(arg);
		}
		return line.toString();
	}
}

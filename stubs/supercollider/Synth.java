/*
 * Stand-in for supercollider.Synth of the processing-sc library, which no package registry serves.
 * It has only the members the sketch calls. Each one sends the SuperCollider server's own OSC
 * command over UDP to port 57110 on this machine: /s_new on create(), /n_set on set() while the
 * node runs, /n_free on free(). Run stubs/scsynth/Server.java there to see them.
 */
package supercollider;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCSerializeException;
import com.illposed.osc.transport.OSCPortOut;

public class Synth {
	static final int SERVER_PORT = 57110;
	// Node IDs below 1000 are left to the server's own groups.
	static int nextNodeID = 1000;
	static OSCPortOut server;

	String defName;
	int nodeID;
	boolean created;
	Map<String, Float> values = new LinkedHashMap<String, Float>();

	public Synth(String defName) {
		this.defName = defName;
	}

	/**
	 * Kept for the next create(), and sent to the node at once while it runs.
	 */
	public void set(String name, float value) {
		values.put(name, value);
		if(created) {
			send("/n_set", Arrays.<Object>asList(nodeID, name, value));
		}
	}

	/**
	 * Starts a new node with all values set so far: addAction 0 (head) of the default group 1.
	 */
	public void create() {
		nodeID = newNodeID();
		List<Object> args = new ArrayList<Object>(Arrays.<Object>asList(defName, nodeID, 0, 1));
		for(Map.Entry<String, Float> value : values.entrySet()) {
			args.add(value.getKey());
			args.add(value.getValue());
		}
		send("/s_new", args);
		created = true;
	}

	/**
	 * Sent as asked, like create(), so the server sees every free the sketch makes.
	 */
	public void free() {
		send("/n_free", Arrays.<Object>asList(nodeID));
		created = false;
	}

	static synchronized int newNodeID() {
		return nextNodeID++;
	}

	static synchronized void send(String command, List<Object> args) {
		try {
			if(server == null) {
				server = new OSCPortOut(InetAddress.getLoopbackAddress(), SERVER_PORT);
			}
			server.send(new OSCMessage(command, args));
		}
		catch(IOException | OSCSerializeException e) {
			// Like any UDP sender, the sketch goes on without sound when no server is listening.
			System.err.println("Synth: " + command + " not sent: " + e);
		}
	}
}

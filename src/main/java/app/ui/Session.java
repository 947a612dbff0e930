package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * One socket to the game server. A message is its command byte, the payload's length as an
 * int, then the payload; a reader thread queues what arrives, and the game loop hands it to
 * MessageHandler.
 */
public final class Session implements Runnable {
	private StreamConnection connection;
	private DataInputStream in;
	private DataOutputStream out;
	private final Vector received = new Vector();

	public void connect(String host, int port) throws IOException {
		connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
		in = connection.openDataInputStream();
		out = connection.openDataOutputStream();
		// The reader thread starts only once both streams are open.
		new Thread(this).start();
	}

	/**
	 * Synchronized, so frames sent from different threads never interleave.
	 */
	public synchronized void sendMessage(DataPacket message) {
		if (out != null) {
			try {
				byte[] data = message.outBuffer.toByteArray();
				out.writeByte(message.type);
				out.writeInt(data.length);
				out.write(data);
				out.flush();
			} catch (IOException e) {
				stop();
			}
		}
		// The message is closed even when it was not sent.
		message.close();
	}

	public void run() {
		// A local copy: after stop() or a new connect, this thread still reads its own stream and
		// can tell it is no longer current.
		DataInputStream input = in;
		try {
			while (true) {
				byte type = input.readByte();
				byte[] data = new byte[input.readInt()];
				input.readFully(data);
				// Vector's methods are synchronized, so this thread and dispatch() can share it.
				received.addElement(new DataPacket(type, data));
			}
		} catch (IOException e) {
			// Only the current connection's reader stops the session, so an old reader ending does
			// not log out a newer session.
			if (input == in) {
				stop();
			}
		}
	}

	public void dispatch() {
		// Handled in arrival order, on the game loop's thread.
		while (received.size() > 0) {
			DataPacket message = (DataPacket) received.elementAt(0);
			received.removeElementAt(0);
			MessageHandler.handle(message);
		}
	}

	/** Closes the connection and goes back to the login screen. */
	public synchronized void stop() {
		try {
			if (connection != null) {
				in.close();
				out.close();
				connection.close();
			}
		} catch (IOException e) {
		}
		connection = null;
		in = null;
		out = null;
		// Messages not yet handled are dropped with the connection.
		received.removeAllElements();
		Player.logout();
		Game.loginScreen.show();
	}
}

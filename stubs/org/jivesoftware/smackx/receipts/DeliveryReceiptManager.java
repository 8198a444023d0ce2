/*
 * Stand-in for asmack's org.jivesoftware.smackx.receipts.DeliveryReceiptManager (XEP-0184, not in Smack 3.2.1):
 * one manager per connection; with auto receipts on it answers every incoming message that carries a receipt
 * request with a DeliveryReceipt for that message's id, sent back to its sender.
 */
package org.jivesoftware.smackx.receipts;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class DeliveryReceiptManager implements PacketListener {
	private static final Map<Connection, DeliveryReceiptManager> instances = new WeakHashMap<Connection, DeliveryReceiptManager>();

	private final Connection connection;
	private volatile boolean autoReceipts;

	private DeliveryReceiptManager(Connection connection) {
		this.connection = connection;
		connection.addPacketListener(this, new PacketExtensionFilter(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE));
	}

	public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
		DeliveryReceiptManager manager = instances.get(connection);
		if (manager == null) {
			manager = new DeliveryReceiptManager(connection);
			instances.put(connection, manager);
		}
		return manager;
	}

	public void enableAutoReceipts() {
		autoReceipts = true;
	}

	public void processPacket(Packet packet) {
		if (autoReceipts) {
			Message receipt = new Message(packet.getFrom(), Message.Type.normal);
			receipt.addExtension(new DeliveryReceipt(packet.getPacketID()));
			connection.sendPacket(receipt);
		}
	}

	public static void addDeliveryReceiptRequest(Message message) {
		message.addExtension(new DeliveryReceiptRequest());
	}
}

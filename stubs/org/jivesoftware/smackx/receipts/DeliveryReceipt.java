/*
 * Stand-in for asmack's org.jivesoftware.smackx.receipts.DeliveryReceipt (XEP-0184, not in Smack 3.2.1):
 * the <received xmlns="urn:xmpp:receipts" id="..."/> extension that acknowledges the message with that id.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds one message id, writes it as the id attribute of the receipt element, and its Provider
 * reads that attribute back.
 */
public class DeliveryReceipt implements PacketExtension {
	public static final String NAMESPACE = "urn:xmpp:receipts";
	public static final String ELEMENT = "received";

	private final String id;

	public DeliveryReceipt(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "' id='" + id + "'/>";
	}

	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			return new DeliveryReceipt(parser.getAttributeValue("", "id"));
		}
	}
}

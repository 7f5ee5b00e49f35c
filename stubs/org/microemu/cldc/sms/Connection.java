/*
 * Stand-in for the phone's SMS service under MicroEmulator. MicroEmulator's Connector.open opens
 * "sms://..." by loading org.microemu.cldc.<scheme>.Connection and calling its open(name);
 * microemu-jsr-120's own class of that name drops every message, so this one, placed before that
 * jar on the classpath, takes its place: each text message sent is printed to System.out as
 * "SMS to <address>: <text>". It only sends text messages; there is no incoming message.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection
{
	private String address;

	private boolean closed;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		address = name;
		return this;
	}

	public Message newMessage(String type)
	{
		return newMessage(type, address);
	}

	public Message newMessage(String type, String to)
	{
		if (!TEXT_MESSAGE.equals(type))
			throw new IllegalArgumentException("only text messages can be sent: " + type);
		Text message = new Text();
		message.setAddress(to);
		return message;
	}

	// GSM text: one segment holds 160 characters, a split message 153 per segment
	public int numberOfSegments(Message message)
	{
		String text = message instanceof TextMessage ? ((TextMessage)message).getPayloadText() : null;
		int length = text == null ? 0 : text.length();
		return length <= 160 ? 1 : (length + 152) / 153;
	}

	public Message receive() throws IOException
	{
		throw new IOException("this SMS stand-in receives no messages");
	}

	public void send(Message message) throws IOException
	{
		if (closed)
			throw new IOException("connection closed");
		if (!(message instanceof TextMessage))
			throw new IllegalArgumentException("only text messages can be sent");
		String to = message.getAddress() != null ? message.getAddress() : address;
		String text = ((TextMessage)message).getPayloadText();
		System.out.println("SMS to " + to + ": " + (text == null ? "" : text));
		System.out.flush();
		if (message instanceof Text)
			((Text)message).timestamp = new Date();
	}

	public void setMessageListener(MessageListener listener) throws IOException
	{
		if (listener != null)
			throw new IOException("this SMS stand-in receives no messages");
	}

	public void close() throws IOException
	{
		closed = true;
	}

	static final class Text implements TextMessage
	{
		private String address;

		private String text;

		Date timestamp;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return timestamp;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}

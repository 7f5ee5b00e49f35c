/*
 * Sends one text message (action 2): run() opens the sms:// address as a WMA MessageConnection,
 * sends the text as a TEXT_MESSAGE and closes the connection. It runs in its own thread.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
	public String address, text;

	public final void run()
	{
		String to = address, body = text;
		MessageConnection connection = null;
		try
		{
			connection = (MessageConnection)Connector.open(to);
			TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setAddress(to);
			message.setPayloadText(body);
			connection.send(message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}

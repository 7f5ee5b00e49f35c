package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a content document (.jmm) or a linked package: the 'G' flag, the header, the total size,
 * then each group as its key, its length and its rows (an index tag before each row, _EFP at the
 * end), and _EOD last.
 */
public final class DocWriter
{
	private final ByteArrayOutputStream groups = new ByteArrayOutputStream();
	private final int width, height;

	public DocWriter(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public DocWriter group(String key, String indexTag, String[][] rows) throws IOException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		for (int i = 0; i < rows.length; i++)
		{
			out.writeUTF(indexTag);
			for (int j = 0; j < rows[i].length; j++)
				out.writeUTF(rows[i][j]);
		}
		out.writeUTF("_EFP");
		DataOutputStream g = new DataOutputStream(groups);
		g.writeUTF(key);
		g.writeInt(data.size());
		g.write(data.toByteArray());
		return this;
	}

	public byte[] bytes() throws IOException
	{
		ByteArrayOutputStream doc = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(doc);
		out.writeByte('G');
		out.writeByte(0x40);
		out.writeShort(width);
		out.writeShort(height);
		out.writeByte(0xff);
		out.writeInt(0xffffff);
		out.writeUTF("1");
		out.writeInt(groups.size());
		out.write(groups.toByteArray());
		out.writeUTF("_EOD");
		return doc.toByteArray();
	}
}

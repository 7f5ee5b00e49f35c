/*
 * Downloads a packaged document over HTTP, splits it into record-store records, and later plays it
 * back into a ContentView. downloadAndLoad fetches the bytes and hands them to loadPackage.
 * loadPackage writes each chunk to a main store and fetches every linked resource into numbered
 * overflow stores through storeResource. replay reads the main store back and must run
 * openAllStores first, because findRecordIndex and readRecordBytes walk the recordStores list.
 * Those two methods treat the overflow stores as one sequence of record numbers. The connection
 * field and offsetCache are shared by the download and playback paths.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class ResourceStoreLoader
{
	/**
	 * Terminator of every string list inside a chunk, checked by packChunk, parseFontRecords and
	 * readRecordGroups.
	 */
	private String fileEndMarker = "_EFP";
	/**
	 * Tag value that ends the chunk loop in loadPackage.
	 */
	private String dataEndMarker = "_EOD";

	/**
	 * Grows in loadPackage when a chunk is larger, so later loads start with the larger buffer.
	 */
	private int bufferSize = 10*1024;
	
	/**
	 * Group tags that readRecordGroups maps to record types 1 to 5 and 7.
	 */
	private String fontChunkTag = "_FNT_I";
	private String variableChunkTag = "_V_I";
	private String characterChunkTag = "_C_I";
	private String spriteChunkTag = "_S_I";
	private String textChunkTag = "_T_I";
	private String baseUrl;
	/**
	 * Opened overflow stores in name order (base, base_1, base_2...); their record counts add up
	 * to the global record numbers.
	 */
	private Vector recordStores = new Vector(3); //多个子Store

	/** 根Store **/
	private RecordStore resourceStore;
	/**
	 * Number of records in all earlier overflow stores, added to a local record id to make a
	 * global one.
	 */
	private int resourceRecordOffset; //外部资源起始偏移
	private int resourceStoreIndex;  //外部资源存储索引
	private String storeBaseName;

	private int totalDataSize; //统计加载进度
	private int loadedDataSize;//统计加载进度
	private StreamConnection connection; 
	private int currentRecordType;
	/**
	 * While loading, maps resource keys to global record numbers so repeated links are fetched
	 * once. After findRecordIndex with saveCache, it maps record keys to global numbers.
	 */
	private Hashtable offsetCache = new Hashtable(5);
	private ContentView listener;
	private StringBuffer urlBuilder; //复用
	
	public ResourceStoreLoader(ContentView listener)
	{
		this.listener = listener;
		urlBuilder = new StringBuffer();
	}

	/** 根据文件名删除记录 **/
	private static void deleteStores(String baseName) {
		try {
			RecordStore.deleteRecordStore(baseName + "_RS");
			RecordStore.deleteRecordStore(baseName + "_" + "RES_RS");
			int i = 1;
            while (true) {
                String extendName = baseName + "_" + "RES_RS" + "_" + i;
                RecordStore.deleteRecordStore(extendName);
                i++;
            }
		} catch (RecordStoreException _ex) {
		}
	}
	
	public final void closeConnection()
	{
		try 
		{
			if(connection != null)
			{
				connection.close();
				connection = null;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * 命名规则:
	 * ${输入文件名_RS},主Store,所有文本级别.
	 * ${输入文件名_RES_RS},外部资源扩展Store
	 * ${输入文件名_RES_RS}_${NUM},扩展序号
	 */
	public final int downloadAndLoad(String url)
	{
		// Stays -1 when nothing was fetched; otherwise it holds loadPackage's code.
		int resultCode = -1;
		{
			if (!url.startsWith("http://") && !url.startsWith("https://"))
			{
				url = "http://" + url;
			}

			listener.progress.setLabel("[Connecting...]");

			ByteArrayInputStream bais = null;
			DataInputStream dis = null;
			try
			{
				this.baseUrl = url.substring(0,url.lastIndexOf('/') + 1);
				byte [] data = fetchBytes(url);
				if(data != null)
				{
					bais = new ByteArrayInputStream(data);
					dis = new DataInputStream(bais);
					resultCode = loadPackage(dis);
				}
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(dis != null)
				{
					try
					{
						dis.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if(bais != null)
				{
					try
					{
						bais.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		return resultCode;
	}
	
	private  int loadPackage(DataInputStream dis)
	{
		// Codes: 0 success, -3 store full, -2 any other failure, including a first byte other than
		// 'G'.
		int resultCode = -2;
		String name = "Hyperlink_jmm_doc";
		RecordStore store = null;
		this.loadedDataSize = 0;
		this.listener.progress.setLabel("[preparing...]");
		// Deletes the previous document's stores before new records are added.
		reset();
		try
		{
			byte flag = dis.readByte(); //格式标志
			if(flag == (byte)'G')
			{
				//File Header
				String basePart = name + "_RS";
				String resourcePart = name + "_RES_RS";
				//Create Main Store
				store = RecordStore.openRecordStore(basePart, true);
				//Crate External Resource Store
				this.resourceStore =  RecordStore.openRecordStore(resourcePart, true);
				resourceRecordOffset = 0;
				resourceStoreIndex = 0;
				
				this.storeBaseName = resourcePart;
				
				byte [] buffer = new byte[bufferSize];
				// Six header bytes: flag byte, width and height shorts, background byte, as replay
				// reads them back.
				dis.readFully(buffer, 0, 6);
				
				// When the top two bits of the flag byte are 01, an int and a revision string
				// follow. The revision passes through resolveValue before it is stored, so it can
				// become a URL or record number.
				if(buffer[0] >> 6 == 1)
				{
					dis.readFully(buffer, 6, 4);
					String revision = resolveValue(dis.readUTF());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.write(buffer, 0, 10);
					dos.writeUTF(revision);
					dos.flush();
					byte []revBuffer = baos.toByteArray();
					dos.close();
					store.addRecord(revBuffer, 0, revBuffer.length);
				}
				else
				{
					store.addRecord(buffer, 0, 6);
				}
				this.totalDataSize = dis.readInt();
				this.listener.progress.setLabel("[loading...]");
				String tag = dis.readUTF();
				this.listener.progress.setValue(1);
				while(!tag.equals(dataEndMarker))
				{
					this.listener.progress.setLabel("[loading...] " + tag);
					int dataLen = dis.readInt();
					// A length beyond the remaining bytes ends the load with -2 instead of reading
					// past the package.
					if(dataLen < 0 || dataLen > dis.available())
					{
						throw new IOException("Invalid chunk length: " + dataLen);
					}
					if(dataLen > bufferSize)
					{
						bufferSize = dataLen;
						buffer = new byte[bufferSize];
					}
					dis.readFully(buffer, 0, dataLen);
					
					// Link strings in these chunks are rewritten to record numbers before storing,
					// so playback reads resources locally.
					if(tag.equals("_C")) //含资源链接的数据块
					{
						ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
						DataInputStream dis2 = new DataInputStream(bais);
						byte[] packed = packChunk(dis2);
						dis2.close();
						bais.close();
						store.addRecord(packed, 0, packed.length);
	
					}
					else if(tag.equals("_V")) //变量
					{
						// The first 8 bytes, a 2-byte UTF length plus the 6-byte tag, must contain
						// the variable tag; otherwise the chunk is not stored.
						int check = variableChunkTag.length()*2;
						if(check < dataLen)
						{
							String str = new String(buffer, 0, check);
							if(str.indexOf(variableChunkTag) != -1)
							{
								store.addRecord(buffer, 0, dataLen);
							}
						}
					}
					else if(tag.equals("_FNT")) //图片字体
					{
						// Fetches each font file into the resource stores first, then stores the
						// chunk unchanged.
						parseFontRecords(buffer);
						store.addRecord(buffer, 0, dataLen);
					}
					else
					{
						store.addRecord(buffer, 0, dataLen);
					}
					tag = dis.readUTF();
					this.loadedDataSize += dataLen;
					// A zero total size throws here and ends the load with -2.
					this.listener.progress.setValue(this.loadedDataSize * 100 / totalDataSize);
					this.listener.canvas.repaint();
				}
				resultCode = 0;
				this.listener.progress.setValue(100);
			}
		}
		catch (RecordStoreFullException e)
		{
			resultCode = -3;
			e.printStackTrace();
		}
		catch (Exception e)
		{
			resultCode = -2;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				store.closeRecordStore();
				this.resourceStore.closeRecordStore();
				this.resourceStore = null;
				if(dis != null)
				{
					dis.close();
				}
				if(connection != null)
				{
					connection.close();
					connection = null;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Cleared because the key map built while loading is not the one findRecordIndex later
		// fills.
		this.offsetCache.clear();
		return resultCode;
	}
	
	/**
	 * Closes all stores and deletes the saved document; the loader cannot be used afterwards since
	 * its collections are nulled.
	 */
	public final void release()
	{
		reset();
		this.offsetCache = null;
		this.recordStores = null;
	}
	
	/**
	 * Values starting with the URI prefix are joined to baseUrl. Values with a {$...} variable are
	 * kept. Any other non-empty value is fetched and replaced by its global record number, or by
	 * "" when storing fails.
	 */
	private String resolveValue(String value)
	{
		String result = "";
		if(value.startsWith("{URI}"))
		{
			result = baseUrl + value.substring(6);
		}
		else if(value.indexOf("{$") != -1 && value.indexOf("}") != -1)
		{
			result = value;
		}
		else if(!value.equals(""))
		{
			int index = storeResource(value);
			if(index > 0)
			{
				result = String.valueOf(index);
			}
		}
		
		return result;
	}
	
	private void reset()
	{
		this.offsetCache.clear();
		closeAllStores();
		deleteStores("Hyperlink_jmm_doc");
	}
	
	/**
	 * Walks the font chunk's string list and fetches "Res/<name>.jmf" for each name following a
	 * font tag.
	 */
	private void parseFontRecords(byte [] buffer)
	throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		DataInputStream dis = new DataInputStream(bais);
		String tag = dis.readUTF();
		while(!tag.equals(this.fileEndMarker))
		{
			if(tag.equals(this.fontChunkTag))
			{			
				tag = "Res/" + dis.readUTF() + ".jmf";
				storeResource(tag);
			}
			
			System.out.println("parserBitmapFont  = "+tag);
			
			tag = dis.readUTF();
		}
		System.out.println("parserBitmapFont  = "+tag);
		dis.close();
		bais.close();
	}
	
	/**
	 * Copies the chunk's string list, replacing each ":Res/" link up to the next ';' or the end
	 * with resolveValue's result. For example "img:Res/a.png;x" becomes "img:12;x" when a.png is
	 * record 12. Returns null on any read error.
	 */
	private byte[] packChunk(DataInputStream dis)
	{
		byte[] result = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			String first = dis.readUTF();
			// Progress estimate only: string lengths are added to bytes already loaded.
			int readed = this.loadedDataSize;
			while(!first.equals(this.fileEndMarker))
			{
				this.listener.progress.setLabel("[loading...] " + first);
				if(first.indexOf(":Res/") != -1)
				{
					int resIndex = 0;
					this.listener.progress.setLabel("[loading...] " + first);
					int next = -1;
					String link;
					while((next = first.indexOf(":Res/", resIndex)) != -1)
					{
						int end = first.indexOf(";", next);
						if(end == -1)
						{
							end = first.length();
						}
						link = first.substring(next+1,end);
						link = resolveValue(link);
						String f = new StringBuffer().append(first.substring(0, next + 1)).append(link).append(first.substring(end)).toString();
						first = f;
						// Resumes the search after the inserted value so the replacement is not
						// scanned again.
						resIndex = next + 1 + link.length();
					}
				}
				dos.writeUTF(first);
				readed += first.length();
				first = dis.readUTF();
				//progress
				listener.progress.setValue(readed * 100 / totalDataSize);
			}
			dos.writeUTF(first);
			dos.flush();
			result = baos.toByteArray();
			dos.close();
			baos.close();
			
		} catch (Exception e)
		{
			result = null;
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Returns the global number of the record whose leading string equals key, or -1. With
	 * saveCache and a filled cache, it only looks up the cache. Otherwise it scans every store,
	 * and with saveCache records every key it passes, keeping the last match.
	 */
	public final int findRecordIndex(String key, boolean saveCache)
	throws Exception
	{

		int result = -1;
		RecordStore store = null;
		if(saveCache && !this.offsetCache.isEmpty())
		{
			Integer index = (Integer)this.offsetCache.get(key);
			if(index != null)
			{
				result = index.intValue();
			}
		}
		else
		{
			String filter;
			boolean toFind = true;
			
			int storesCounter = this.recordStores.size();
			int recordsCounter = 0;
			int recordOffset = 0;
			for(int i = 0; i < storesCounter && toFind; i++)
			{
				store = (RecordStore)this.recordStores.elementAt(i);
				recordsCounter = store.getNumRecords();
				
				for(int j = 1; j <= recordsCounter; j++)
				{
					byte[] temp = store.getRecord(j);
					ByteArrayInputStream bais = new ByteArrayInputStream(temp);
					DataInputStream dis = new DataInputStream(bais);
					filter = dis.readUTF();
					dis.close();
					bais.close();
					if(filter.equals(key))
					{
						// Global number, e.g. record 2 of the second store after a 3-record store
						// gives 5.
						result = j + recordOffset;
						if(!saveCache)
						{
							toFind = false;
							break;
						}
					}
					if(saveCache)
					{
						this.offsetCache.put(filter, new Integer(j + recordOffset));
					}
				}
				recordOffset += recordsCounter;
			}
		}
		
		return result;
	}
	
	/**
	 * Opens storeBaseName_(index+1), the same name openAllStores looks for, and only then closes
	 * the full store, so a failed open keeps the old one.
	 */
	private boolean nextResourceStore()
	{
		boolean result = true;
		String nextStore = this.storeBaseName + '_' + (resourceStoreIndex + 1);
		try 
		{
			RecordStore next = RecordStore.openRecordStore(nextStore, true);
			this.resourceStore.closeRecordStore();
			this.resourceStore = next;
			this.resourceStoreIndex++;
		} catch (RecordStoreException e)
		{
			result =  false;
		}
		return result;
	}
	
	/**
	 * Returns the resource's global record number, or 0 when there is no open resource store or
	 * the fetch or write fails. Each record holds the key as UTF, the byte length, then the bytes.
	 */
	private int storeResource(String key)
	{
		int result = 0;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try
		{
			if(this.resourceStore != null)
			{
				Integer offset = (Integer)this.offsetCache.get(key);
				if(offset != null)
				{
					result = offset.intValue();
				}
	
				if(result == 0)
				{
					//生成新记录
					byte[] temp = fetchRelative(key);
					if(temp != null)
					{
						baos = new ByteArrayOutputStream();
						dos = new DataOutputStream(baos);
	
						dos.writeUTF(key);
						dos.writeInt(temp.length);
						dos.write(temp);
						dos.flush();
						temp = baos.toByteArray();
						try
						{
							int recordId = resourceStore.addRecord(temp, 0, temp.length);
							result = recordId + this.resourceRecordOffset;
						} catch (RecordStoreException e)
						{
							// When a non-empty store is full, its count moves into the offset and
							// the record goes into the next store. For example, after 40 records
							// the new store's record 1 becomes 41. An empty store that fails is
							// not retried.
							int count = resourceStore.getNumRecords();
							if (count > 0)
							{
								resourceRecordOffset += count;
								if(nextResourceStore())
								{
									int recordId = resourceStore.addRecord(temp, 0, temp.length);
									result = recordId + this.resourceRecordOffset;
								}
								else
								{
									result = 0;
								}
							}
						}
	
						if(result > 0)
						{
							this.offsetCache.put(key, new Integer(result));
						}
					}
				}
			}

		}
		catch (Exception e)		{
			result = 0;
		}
		finally
		{
			try
			{
				if(dos != null)
				{
					dos.close();
				}
				if(baos != null)
				{
					baos.close();
				}
			}
			catch (Exception _ex)
			{
				
			}
		}
		
		return result;
	}
	
	private byte[] fetchBytes(String url)
	{
		byte [] result = null;
		ByteArrayOutputStream baos = null;
		DataInputStream dis = null;
		try
		{
			// Stored in the field so closeConnection can abort a blocking read from another
			// thread; the finally block closes and clears it.
			connection = (StreamConnection)Connector.open(url, Connector.READ, true);
			dis = connection.openDataInputStream();
			baos = new ByteArrayOutputStream();
			int readed;
			byte[] temp = new byte[1024];
			while((readed = dis.read(temp)) != -1)
			{
				baos.write(temp, 0 ,readed);
			}
			baos.flush();
			result = baos.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(dis != null)
				{
					dis.close();
				}
			} catch (Exception _ex)
			{
			}
			
			try
			{
				if(baos != null)
				{
					baos.close();
				}
			} catch (Exception _ex)
			{
			}
			
			try
			{
				if(connection != null)
				{
					connection.close();
					connection = null;
				}
			} catch (Exception _ex)
			{
			}
		}
		return result;
	}
	
	private byte[] fetchRelative(String key)
	{
		byte [] result = null;
		if(baseUrl != null)
		{
			try
			{
				//url encoding
				int pos = 0;
				// Replaces every space with %20; no other characters are encoded.
				while((pos = key.indexOf(" ")) != -1)
				{
					key = new StringBuffer().append(key.substring(0, pos)).append("%20").append(key.substring(pos + 1)).toString();
				}
				urlBuilder.delete(0, urlBuilder.length());
				result = fetchBytes(urlBuilder.append(this.baseUrl).append(key).toString());
			}	
			catch (Exception ioe)
			{
				ioe.printStackTrace();
			}
		}
		return result;
	}
	
	public final String resolveUrl(String fragment)
	{
		urlBuilder.delete(0, urlBuilder.length());
		return urlBuilder.append(this.baseUrl).append(fragment).toString();
	}
	
	//回放
	public final void replay(ContentView view)
	{
		// Same fixed name loadPackage writes, so only the most recently loaded document is played.
		String name = "Hyperlink_jmm_doc";
		String refStoreName = name + "_RS"; 
		RecordStore store = null;
		this.currentRecordType = -1;
		this.offsetCache.clear();
		this.listener.progress.setValue(0);
		this.listener.progress.setLabel("[Playing...]");
		try
	     {
			 store = RecordStore.openRecordStore(refStoreName, false);
			 this.storeBaseName = name + "_RES_RS";
			 
			 // The overflow stores stay open after playback for readRecordBytes and
			 // findRecordIndex; reset or release closes them.
			 openAllStores();
			 resourceRecordOffset = 0;
			 resourceStoreIndex = 0;
			 
			 byte[] temp;
			 
			if(store.getNumRecords() > 0)
			{
				int counter = store.getNumRecords();
				 for(int i = 1; i <= counter; i++)
				 {
					temp = store.getRecord(i);
					ByteArrayInputStream bais = new ByteArrayInputStream(temp);
					DataInputStream dis = new DataInputStream(bais);
					// Record 1 is always the file header; every later record is a chunk of string
					// groups.
					if(i > 1)
					{
						String[][] props;
						if((props = readRecordGroups(dis)) != null)
						{
							switch(this.currentRecordType)
							{
								case 1:
									view.applyFonts(props);
									break;
								case 2:
									view.setVariables(props);
									break;
								case 3:
									view.setActors(props);
									break;
								case 4:
									view.setAnimations(props);
									break;
								case 5:
									view.attachRows(props, null);
									// Moves the type to 6 so the next text group is classified as
									// 7, page rows, by readRecordGroups.
									this.currentRecordType++; 
									break;
								case 7:
									view.setPageRows(props);
								 	break;
								default:
									break;
							}
						}
					}
					else
					{
						//解析FILE_HEADER
						byte cSign = dis.readByte();
						int encoding = cSign >> 6;
						short width = dis.readShort();
						short height = dis.readShort();
						byte bgColor = dis.readByte();
						// Default used for headers without the extended fields.
						int loadColor = 0xffffff;
						String revision = "";
						if(encoding == 1)
						{
							loadColor = dis.readInt();
							revision = dis.readUTF();
						}
						view.setHeader(width, height, bgColor, loadColor, revision);
					}
					dis.close();
					bais.close();
					this.listener.progress.setValue(i * 100 / counter);
					this.listener.canvas.repaint();
				 }
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				store.closeRecordStore();
			} catch(Exception _ex) 
			{
				
			}
		}
	}
	
	/**
	 * Splits a chunk's strings into rows: each group tag starts a new row and sets
	 * currentRecordType, and the following strings fill it. For example "_V_I",a,b,"_V_I",c then
	 * the end marker gives [[a,b],[c]] with type 2. Returns null on a read error.
	 */
	private String[][] readRecordGroups(DataInputStream dis)
	{
		Vector vectors = new Vector(10);
		Vector vector = null;
		
		try 
		{
			String filter = dis.readUTF();
			while(!filter.equals(this.fileEndMarker))
			{
				if(!(filter.equals(this.fontChunkTag) 
						|| filter.equals(this.variableChunkTag)
						|| filter.equals(this.characterChunkTag)
						|| filter.equals(this.spriteChunkTag)
						|| filter.equals(this.textChunkTag)))
				{
					vector.addElement(filter);
				}
				else
				{
					if(filter.equals(this.fontChunkTag))
					{
						this.currentRecordType = 1;
					}
					else if(filter.equals(this.variableChunkTag))
					{
						this.currentRecordType = 2;
					}
					else if(filter.equals(this.characterChunkTag))
					{
						this.currentRecordType = 3;
					}
					else if(filter.equals(this.spriteChunkTag))
					{
						this.currentRecordType = 4;
					}
					else if(filter.equals(this.textChunkTag))
					{
						// The first text group gets type 5; once replay has moved the type to 6,
						// later ones get 7.
						if(currentRecordType < 6)
						{
							currentRecordType = 5;
						}
						else
						{
							currentRecordType = 7;
						}
					}
					
					if(vector != null)
					{
						vectors.addElement(vector);
					}
					
					vector = new Vector(4);
				}
				filter = dis.readUTF();
			}
			
			if(vector != null)
			{
				vectors.addElement(vector);
			}
			
			int counter = vectors.size();
			Vector aRow;
			String[][] result = null;
			String[] aCells;
			
			result = new String[counter][];
			for(int i = 0; i < counter; i++)
			{
				aRow = (Vector)vectors.elementAt(i);
				aCells = new String[aRow.size()];
				
				for(int j = 0; j < aCells.length; j++)
				{
					aCells[j] = (String)aRow.elementAt(j);
				}
				
				result[i] = aCells;
				// The rows were copied into arrays, so the vectors are emptied.
				aRow.removeAllElements();
			}
			
			vectors.removeAllElements();
			return result;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Leaves the list empty so openAllStores can refill it from the first store.
	 */
	private void closeAllStores()
	{
		RecordStore next = null;
		for(int i = 0, size = recordStores.size(); i < size; i++)
		{
			next = (RecordStore)this.recordStores.elementAt(i);
			try
			{
				next.closeRecordStore();
			} catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
		this.recordStores.removeAllElements();
	}
	
	/**
	 * Opens the base store, then base_1, base_2 and so on until one is not found, adding each to
	 * recordStores in order.
	 */
	private void openAllStores()
	{
		int index = 0;
		String nextStore = this.storeBaseName;
		try
		{
			while(true)
			{
				if(index > 0)
				{
					nextStore = new StringBuffer().append(this.storeBaseName).append('_').append(index).toString();
				}
				
				index++;
				
				try
				{
					RecordStore next = RecordStore.openRecordStore(nextStore,false);
					this.recordStores.addElement(next);
				} catch (RecordStoreNotFoundException e)
				{
					break;
				}
			}
		} catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}
	
	/** 从资源Store中读取记录 **/
	public final byte[] readRecordBytes(int recordIndex, boolean headtail)
	{
		byte[] result = null;
		try
		{
			RecordStore storeAt = null;
			int totalCounter = recordStores.size();
			int allCounter = 0;
			for(int i = 0; i < totalCounter; i++)
			{
				storeAt = (RecordStore)this.recordStores.elementAt(i);
				allCounter += storeAt.getNumRecords();
				if(allCounter >= recordIndex)
				{
					allCounter -= storeAt.getNumRecords();
					recordIndex = recordIndex - allCounter;
					break;
				}
				storeAt = null;
			}
			
			if(storeAt != null)
			{					
				if(headtail)
				{
					result = storeAt.getRecord(recordIndex);
				}
				else
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(storeAt.getRecord(recordIndex));
					DataInputStream dis = new DataInputStream(bais);
					dis.readUTF(); //资源名
					int length = dis.readInt();
					if(length < 0 || length > dis.available())
					{
						throw new IOException("Invalid resource length: " + length);
					}
					byte[] tempBuffer = new byte[length];
					dis.readFully(tempBuffer);
					
					dis.close();
					bais.close();
					result = tempBuffer;
				}
				storeAt = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

	
}

/*
 * Reads a bundled resource of UTF string pairs, key then value, and copies the loading text and
 * the back, exit and previous-document labels into a PopupList. Reading ends at the terminator
 * key; other keys are read and skipped, and any failure is only printed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AppStringLoader
{
	private String terminator;

	
	public AppStringLoader() {
		super();
		terminator="_EOD";
	}
	
	public final void loadAppStrings(PopupList	menu)
	{
	 InputStream file=null;
	 DataInputStream app_strs=null;
	 try 
	 {
		file= getClass().getResourceAsStream("/jmm_appString.jmc");
		app_strs=new DataInputStream(file);
		
		String key,val=null;
		
		// A stream that ends before the terminator key throws EOFException, caught below, and
		// values already set on the menu stay set.
		while (!(key=app_strs.readUTF()).equals(terminator)) {
			val=app_strs.readUTF(); 
			if (key.equals("APP_LOADING"))
			   menu.setLoadingText(val);
			else if (key.equals("APP_BACK_CMD_NAME"))
				menu.backLabel=val;
			else if (key.equals("APP_EXIT_CMD_NAME"))
			   menu.exitLabel=val;
			else if (key.equals("PREV_JMM_DOC_CMD_NAME"))
			   menu.previousDocumentLabel=val;
			}
	 	}
		 	 	 
	 catch ( Exception e )
	 	{
	 	 e.printStackTrace();
	 	}
	 finally
	 	{
		if (app_strs!=null)
			try
				{
				app_strs.close();
				}
			catch (IOException e)
				{
				e.printStackTrace();
				}
		if (file!=null)
			try
				{
				file.close();
				}
			catch (IOException e)
				{
				e.printStackTrace();
				}
	  	}
	}	
}

/*
 * Starts the application as a MIDlet: startApp builds a ContentView, then a background thread
 * shows a loading screen, parses the bundled /Ctmanmobile.jmm document and shows screen 0. Parsing
 * walks a length-prefixed binary stream of keyed groups, turns each group into a String[][] of
 * elements and hands it to the matching ContentView setter. The core field is used by every
 * lifecycle and resource method, so none of them may run before startApp assigns it.
 */
package tellazo.mobile.application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.ContentView;
import unnamed.ActorDelegate;

public class Ctmanmobile extends MIDlet
{
	// Tags of the document format
	private String endGroupTag    = "_EFP";
	/**
	 * readStream stops at the key _EOD, applyGroup ends a group at _EFP, and each _I index tag
	 * below starts a new element inside a group.
	 */
	private String endDocTag      = "_EOD";
	private String fontIndexTag   = "_FNT_I";
	private String variableIndexTag = "_V_I"; 
	private String actorIndexTag  = "_C_I";
	private String animationIndexTag = "_S_I";
	private String timelineIndexTag = "_T_I";
	
	private String fontTag        = "_FNT";
	private String variableTag    = "_V";
	private String actorTag       = "_C";
	private String animationTag   = "_S";
	private String timelineTag    = "_T"; 
	
	private ContentView core;
	
	/**
	 * Set true by each readDocument so that the first _T group of that read replaces the tags and
	 * any later _T groups are added to them.
	 */
	private boolean firstLoad ;
	
	public void destroyApp(boolean unconditional)
	{
		// Free Resource
		core.release();
		System.gc();	
	}
	
	public void pauseApp()
	{
		core.pause();
	}

	public void startApp()
	{
		// Started again after pauseApp: the paused timeline plays on
		if (core != null)
		{
			core.resume();
			return;
		}
		core = new ContentView(this);
		core.init();
		
		Runnable initAll = new Runnable()
		{
			public final void run()
			{
				ContentView core = Ctmanmobile.getCore(Ctmanmobile.this);
				
				core.showLoadingScreen(0, "/Ctmanmobile.jmm");
				
				Ctmanmobile.initResources(Ctmanmobile.this);
				
				core.showScreen(0);
			}			
		};
		
		// Loading runs on its own thread so startApp returns without waiting for the document to
		// be parsed.
		new Thread(initAll).start();		
	}
	
	public void notifyAppDestroyed()
	{
		notifyDestroyed();
	}
	
	public void freeIResources()
	{}
	
	public byte[] getIResource(int resId, boolean cache)
	{
		return core.getResource(resId, cache);
	}
	
	public int findIResFromName(String name)
	{
		return core.findResource(name);   
	}
	
	// Loading Resource from file
	private void loadDocument()
	{
		try
		{
			// Clearing the static useStoredResources flag makes Widget.loadImageWith load images through
			// ImageCache.load instead of from indexed resources.
			ActorDelegate.useStoredResources = false;
			
			readDocument("");
			// readDocument catches its own parse errors, so this still runs after a partly read
			// document; only an IOException from closing the stream skips it.
			core.onDocumentLoaded();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Read the document from the bundled .jmm resource
	public void readDocument(String url) throws IOException 
	{
		InputStream in = null;
		try 
		{
			firstLoad = true;
			in = getClass().getResourceAsStream("/Ctmanmobile.jmm");
			readStream(in);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			if ( in != null )
				in.close();
		}
	}
	
	// The document contains a series of different content groups
    private void readStream(InputStream in) throws IOException 
    {            
        DataInputStream dataIn = new DataInputStream(in);
        
        // Stream layout is one skipped byte, the header entry, one skipped int, then repeated key,
        // int length and that many bytes, ending with the key _EOD, which has no length after it.
        dataIn.readByte();
       
        // Read the header entry
        readHeader(dataIn);
        
        dataIn.readInt();
        String key = dataIn.readUTF();
        
        // Pairs of types and contents are repeated until the end of the document
        while ( !key.equals(endDocTag) ) 
        {
            int dataLen = dataIn.readInt();
            byte[] data = new byte[dataLen];
            // Reading the whole group by its length keeps the outer stream on the next key even if
            // applyGroup stops early; a negative length throws, and readDocument catches it.
            dataIn.readFully(data);      // Read all data of one group
            // Stream to read the data of each content group				
			ByteArrayInputStream inGroup = new ByteArrayInputStream(data);
            DataInputStream groupData = new DataInputStream(inGroup);
            
            applyGroup(groupData, key);

            groupData.close();
            inGroup.close();
            
            key = dataIn.readUTF();
        }            
    }
    
    private void readHeader(DataInputStream dataIn) throws IOException 
    {
        // Skip a byte
        dataIn.readByte();
        
        short width = dataIn.readShort();
        short height = dataIn.readShort();
        byte background = dataIn.readByte();
        int loadColor = dataIn.readInt();
	
	    String revision = dataIn.readUTF();
    
        core.setHeader(width, height, background, loadColor, revision);
    }
    
    private void applyGroup(DataInputStream dataIn, String key) 
    {
        Vector elements;
        Vector contentGroup;
        try 
        {
            // Each index tag closes the element being built and opens a new one, other strings are
            // appended to the current element, and _EFP ends the group; for example _S_I, a, b,
            // _S_I, c, _EFP yields {{a, b}, {c}}.
            String indexTag = dataIn.readUTF();
            int sizeEntry = 10;
            elements = new Vector(sizeEntry);
            contentGroup = null;
        
            // Extract the elements within the group
            while ( !indexTag.equals(endGroupTag) ) 
            {
                if ( indexTag.equals(actorIndexTag) ||
                    indexTag.equals(animationIndexTag) ||
                    indexTag.equals(timelineIndexTag) ||
                    indexTag.equals(variableIndexTag) ||
                    indexTag.equals(fontIndexTag)
                    ) 
                {
                    sizeEntry = 5;
                    if ( contentGroup != null )
                        elements.addElement(contentGroup);
                        contentGroup = new Vector(sizeEntry);
                } 
                else 
                {			
                    // If the first string is not an index tag, contentGroup is still null here;
                    // the exception is caught below and the whole group is dropped.
                    contentGroup.addElement(indexTag);
                }

                indexTag = dataIn.readUTF();
            }
            
            // Adds the last element, which no index tag closes; a group that holds only _EFP adds
            // null here, and the conversion below then fails and is caught.
            elements.addElement(contentGroup);
            
            // Convert from Vector to Array
            int sizeOfElement = elements.size();
            if ( sizeOfElement <= 0 )
            	return ;
            String[][] elementArray = new String[sizeOfElement][];
            for ( int ii = 0; ii < sizeOfElement; ii++ ) 
            {
                 contentGroup = (Vector)elements.elementAt(ii);
                 String[] strArray = new String[contentGroup.size()];
                 
                 contentGroup.copyInto(strArray);
                 elementArray[ii] = strArray;
            }
            
            // Apply these content group to the respecitve containers
            if ( key.equals(fontTag) ) 
            {
            	ContentView.setFonts(elementArray);
            } 
            else if ( key.equals(variableTag) ) 
            {
		        core.setVariables(elementArray);
						
            } 
            else if ( key.equals(actorTag) ) 
            {	
             	core.setActors(elementArray);
            } 
            else if ( key.equals(animationTag) ) 
            {	
      		    core.setAnimations(elementArray);
            } 
            else if ( key.equals(timelineTag) ) 
            {			
				if(firstLoad)
				{
		        	core.attachRows(elementArray, null);
		        	firstLoad = false;
				}
				else
				{
		    		core.setPageRows(elementArray);
				}
            } 
            else 
            {
                System.out.println(" ");
    		}
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    /** Returns the base URL for resolving relative links.
     *
     * @return null
     */
    public String getBaseURLResource(String url) 
    {
    	return null;
    }
    
    public static ContentView getCore(Ctmanmobile app)
    {
    	return app.core;
    }
    // Load document and initialize document
    public static void initResources(Ctmanmobile app)
    {
    	app.loadDocument();
    }
}

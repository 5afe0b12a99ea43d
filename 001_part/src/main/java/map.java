/*
 * Entry point of the MIDlet. The constructor builds the activation client, shows the appopen start
 * screen and prepares four forms (search, bookmark description, help, disclaimer), with the help
 * and disclaimer texts read from bundled resources. startApp later sets mapversion from the
 * activation status, and the start screen reads it on every repaint. When the start screen calls
 * go, the map canvas dc is created and made current. The command handlers then pass search,
 * bookmark and back commands to dc and return the display to it.
 */
import com.bpi.pa.client.PASClient;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class map extends MIDlet implements CommandListener, ItemCommandListener
{
   // variable declarations and forms
   private static int NUM_SIZE = 20;
   private TextField searchField  = new TextField("請輸入一至兩個中或英文字", "", NUM_SIZE, TextField.ANY );
   private Command   findCmd       = new Command("搜尋",1,1);
   private Command   exitCmd       = new Command("返回",Command.EXIT,2);
   Form              f             = new Form("地點搜尋");

   TextField         t2            = new TextField("請輸入書籤描述", "", NUM_SIZE, TextField.ANY );
   private Command   confirmCmd2   = new Command("確定",1,1);
   private Command   exitCmd2      = new Command("返回",Command.EXIT,2);
   Form              f2            = new Form("書籤描述");
   Form              f3            = new Form("操作說明");
   Form              f4            = new Form("免責條款");

   private String text ;

   /**
    * Field initializers run before the constructor body, so datapath is set before appopen loads
    * its images; appopen may replace it with a fallback folder.
    */
   public  String  datapath = readFile( "/data/datapath.txt", "" );

   public PASClient pasc;
   /**
    * 0 means trial and 1 means full. It stays at the int default 0 until startApp runs, and any
    * other activation status leaves it unchanged.
    */
   public int mapversion ;
   /**
    * Fixed at 240 by 320 in the constructor; appopen lays out its screens from these values.
    */
   int            screenx, screeny;
   int            result;
   String         phonenum = "";
   String         bmarknote;
   String         imei;
   String         imei2;

   DrawCanvas     dc;

   appopen        ap;



   public map()
   {
	   	
	System.out.println("NEW PASCLIENT");
   	pasc = new PASClient();
    screenx = 240; screeny = 320;

    // The start screen is built before startApp sets mapversion; its repaint loop picks up the
    // value once it is set.
    ap  = new appopen( this );
    ap.setFullScreenMode(true);

	// load the search form
    f.append( searchField );
    f.setCommandListener(this);
    StringItem itemSearch = new StringItem("搜尋", "", Item.HYPERLINK );
    itemSearch.setDefaultCommand( findCmd );
    itemSearch.setItemCommandListener(this);
    f.append(itemSearch);
    StringItem itemExit = new StringItem("返回", "", Item.HYPERLINK );
    itemExit.setDefaultCommand( exitCmd );
    itemExit.setItemCommandListener(this);
    f.append(itemExit);
    f.addCommand(findCmd);
    f.addCommand(exitCmd);

	// load the bookmark form
    f2.append( t2 );
    f2.setCommandListener(this);
    StringItem saveItem = new StringItem("儲存", "", Item.HYPERLINK );
    saveItem.setDefaultCommand( confirmCmd2 );
    saveItem.setItemCommandListener(this);
    f2.append(saveItem);

    StringItem itemcExit = new StringItem("返回", "", Item.HYPERLINK );
    itemcExit.setDefaultCommand( exitCmd );
    itemcExit.setItemCommandListener(this);
    f2.append(itemcExit);

    f2.addCommand(confirmCmd2);
    f2.addCommand(exitCmd);

	// append help form texts and back command
    f3.setCommandListener(this);
    String helpstr = readFile( "/data/help.txt", "" );
    StringItem hpromptStringItem = new StringItem( helpstr, "" );
    f3.append(hpromptStringItem);
    f3.addCommand( exitCmd );

	// append disclaimer form texts and back command
    f4.setCommandListener(this);
    String decstr = readFile( "/data/dec.txt", "" );
    StringItem dpromptStringItem = new StringItem( decstr, "" );
    f4.append(dpromptStringItem );
    f4.addCommand( exitCmd );

    RecordStore rs = null;
    try {
        // A saved phone number pre-fills the bookmark field. With no record, getRecord(1) throws
        // and the field stays empty.
        rs = RecordStore.openRecordStore("phonenum", true);
        byte t[]=rs.getRecord(1);
        phonenum=new String(t,0,t.length);
        rs.closeRecordStore();
        System.out.println(phonenum);
      }
      catch (RecordStoreException e) { try { rs.closeRecordStore(); } catch (Exception e2) {} }
    t2.setString(phonenum);
	result = -1;
    Display.getDisplay( this ).setCurrent(ap);
    System.out.println("End Openning");
   }

	// ACTION LISTENER
	public void commandAction(Command c, Item i)
   {
      // Both handlers dereference dc, which exists only after go has run. The back command also
      // returns dc to its map mode first.
      if( c == exitCmd || c == exitCmd2 )
      {
         dc.mapmode();
         Display.getDisplay( this ).setCurrent(dc);
      }
      if( c == findCmd )
      {
         dc.search(searchField.getString());
         Display.getDisplay( this ).setCurrent(dc);
      }
      if( c == confirmCmd2 )
      {
         dc.storebookmark(t2.getString());
         Display.getDisplay( this ).setCurrent(dc);
      }
   }

   public void commandAction(Command c, Displayable d)
   {
     // Same routing as the Item handler, for commands added to the forms themselves.
     if( c == exitCmd || c == exitCmd2 )
      {
        dc.mapmode();
        Display.getDisplay( this ).setCurrent(dc);
      }
      if( c == findCmd )
      {
        dc.search(searchField.getString());
        Display.getDisplay( this ).setCurrent(dc);
      }
      if( c == confirmCmd2 )
      {
	     dc.storebookmark(t2.getString());
         Display.getDisplay( this ).setCurrent(dc);
      }
   }

	protected void startApp() throws MIDletStateChangeException {
		System.out.println("INIT PASCLIENT");      
		pasc.initPASClient( this );
		System.out.println("PASCLIENT STATUS");
        // Status 0 selects the trial version and 1 the full version.
        if (pasc.getActivationStatus()==0)
        {
        	System.out.println("Trial Version");
        	mapversion=0;
        }
        else if (pasc.getActivationStatus()==1)
	    {	
	    	System.out.println("Full Version");
	    	mapversion=1;
	    }
	    
	}

	protected void pauseApp() {
	}

	protected void destroyApp( boolean unconditional ) throws MIDletStateChangeException {
        // Ends the activation client before telling the platform the MIDlet is done.
        pasc.endPASClient();
        notifyDestroyed();
	}

	void go(int result)
	{
	  // Drops the start screen reference and builds a fresh map canvas on each call, storing
	  // result before DrawCanvas is constructed with this owner.
	  ap = null;
	  this.result = result;
      dc = new DrawCanvas(this);
      dc.setFullScreenMode(true);
      Display.getDisplay( this ).setCurrent(dc);
	}
	void doexit()
	{
	  // destroyApp already calls notifyDestroyed, so the platform is notified twice.
	  try {
	       destroyApp( false );
	       notifyDestroyed();
	     } catch ( MIDletStateChangeException mex ) {
	     }
	}

    /**
     * Reads a file URL (starting with 'f') or a bundled resource as UTF-8 text. With an empty sign
     * the whole text is returned. A missing file URL returns null, while a missing resource
     * throws; the exception is printed and an empty string is returned.
     */
    public String readFile(String filename, String sign )
    {
      InputStreamReader  is    ;
      StringBuffer       buff = new StringBuffer( "" );
      int                ch;

      char chi = '\0';

      boolean found = false;
      if(sign.length() != 0)
      {
         found = true;
         chi   = sign.charAt(0);
      }

      int fname = 0;
      InputStream        fis  = null;
      try
      {
         if( filename.charAt(0) == 'f' ) // file
         {
			FileConnection fc = (FileConnection)Connector.open( filename, Connector.READ );
			if( !fc.exists() )
				return null;
			fis = fc.openInputStream();      // 檔案的輸入連線
         }
         else
         {
			fis   = getClass().getResourceAsStream( filename );
			if( fis == null )
			{
				throw new Exception( "File Does Not Exist" );
			}
         }
         is   = new InputStreamReader( fis,"UTF-8");
         buff = new StringBuffer( "" );

         while( ( ch = is.read() ) > -1 )
         {
           if( !found )
           {
              buff.append( (char)ch );
              fname++;
              continue;
           }
           else if( (char)ch == chi )
           {
              buff.append( (char)ch );
              buff.append( (char)is.read() );
              fname+=2;
           }
           else
           {
              is.read();
           }
         }
         if (is != null) {is.close();}
      } catch( Exception e)
      {
         System.out.println(e);
      }
      return buff.toString();
	}
}

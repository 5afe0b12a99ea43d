/*
 * Runs the start-up canvas. It shows a splash screen with soft-key labels, can walk the user
 * through a text page and a series of help images, or shows an error box when map data cannot be
 * loaded, then hands control to the owner's go(1). The integer mode is the shared state: 0 is the
 * splash, 1 the text page, 2 to 6 the image pages and -1 missing data. LoadImage sets mode to -1
 * on any failure, and the constructor uses that to try fallback data folders. A background thread
 * repaints every 200 ms so the labels blink, keyPressed advances mode, and a one-character record
 * store flag decides whether the pages are skipped.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

class appopen extends Canvas implements Runnable
{
   /**
    * Bytes requested per read in LoadImage, and also how much the byte buffer grows on each pass.
    */
   private static final int CHUNK_SIZE = 1024;
   private map owner;

   private Image bgImage;
   /**
    * Set true right before leaving this screen; run checks it after each 200 ms sleep, so the
    * repaint loop ends within one tick.
    */
   public  boolean  isStopped;
   private int      selitem;
   private int      cnt;
   /**
    * Screen state read by paint and keyPressed: 0 splash, 1 instruction text, 2 to 6 help images
    * (6 being the last page), -1 data not found.
    */
   int              mode;
   private String[] inslist;
   private String[] imei;
   private String[] trylist;
   /**
    * 'Y' once the instruction pages were accepted, otherwise 'N'. Only its first character is
    * tested, so it must not be empty.
    */
   private String   ins;
   private String   question;

   Thread     th;

   appopen( map owner )
   {
      RecordStore rs = null;
      try
      {
        // Opening with create set to true makes an empty store on first run. getRecord(1) then
        // throws an exception that the second catch handles, which defaults the flag to 'N'.
        rs = RecordStore.openRecordStore("showins", true);
        byte t[]=rs.getRecord(1);
        ins=new String(t,0,t.length);
        rs.closeRecordStore();
      }

      catch (RecordStoreNotFoundException e)
      {
        ins="N" ;
      }
      catch (RecordStoreException e) {ins="N" ; try {rs.closeRecordStore();} catch (Exception e2) {} }
      // Lines for the mode 1 page; paint reads exactly indices 0 to 9.
      inslist = new String[10];
      inslist[0] = "<< 注意 >>";
      inslist[1] = "請於第一次開啟本軟件前";
      inslist[2] = "作以下設定 :";
      inslist[3] = "選擇軟件後按 \"更多\"";
      inslist[4] = "選擇 \"權限設定\"";
      inslist[5] = "選擇 \"讀取用戶數據\" >";
      inslist[6] = "\"從不詢問\"";
      inslist[7] = "選擇 \"編寫用戶數據\" >";
      inslist[8] = "\"從不詢問\"";
      inslist[9] = "";

      // paint reads only indices 0 to 5 of this array.
      trylist = new String[10];
      trylist[0] = "多謝使用Map2Go之試用版";
      trylist[1] = "試用版只能作有限度試玩。";
      trylist[2] = "如欲體驗Map2Go之完全版";
      trylist[3] = "本，請按 \"購買\" 並按指";
      trylist[4] = "示進行購買。";
      trylist[5] = "";

      isStopped = false;
      this.owner = owner;
      cnt=0;
      mode = 0;
      selitem = 0;
      System.out.println(owner.datapath);
      // LoadImage sets mode to -1 when the file is absent or unreadable. Each following line
      // resets mode, tries the next location and, if that load succeeds, rewrites owner.datapath
      // so later pages load from the same folder. If every location fails, mode stays -1 and the
      // error box is drawn.
      bgImage  = LoadImage(owner.datapath + "data/main.png");
      if(mode == -1) { mode = 0; bgImage  = LoadImage("file:///e:/MSSEMC/Media files/other/map/data/main.png"); if(mode != -1) owner.datapath ="file:///e:/MSSEMC/Media files/other/map/"; }
      if(mode == -1) { mode = 0; bgImage  = LoadImage("file:///e:/other/map/data/main.png"); if(mode != -1) owner.datapath ="file:///e:/other/map/"; }
      if(mode == -1) { mode = 0; bgImage  = LoadImage("/data/main.png"); if(mode != -1) owner.datapath ="/"; }
      // The repaint thread starts as soon as the canvas is built, before the owner makes it
      // current.
      th        = new Thread( this );
      th.start();
   }

   protected void paint( Graphics g )
   {
      int j, x, y;
      int w = owner.screenx;
      int h = owner.screeny;
	  Font f = Font.getDefaultFont();
      f  = f.getFont(f.FACE_PROPORTIONAL, f.STYLE_BOLD, f.SIZE_MEDIUM);
      g.setFont(f);

      if (mode==0)
      {
         // Centres the splash image on the screen.
         g.drawImage(bgImage, (w-bgImage.getWidth())/2 , (h-bgImage.getHeight())/2, Graphics.LEFT | Graphics.TOP );
         String left = "開始";
         String right ="";
         if (owner.mapversion==0)
         {
         	left ="購買";
         	right ="試用";
         }
         // Labels sit 20 px above the bottom edge; the left one is at x 2 and the right one is
         // aligned 2 px from the right edge.
         y =h-20;
         // Each label is drawn four times in black, offset by one pixel around its final spot, to
         // give an outline before the coloured text goes on top.
         g.setColor( 0 );
         g.drawString(left, 3, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-1, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(left, 1, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-3, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(left, 2, y+1, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-2, y+1, Graphics.LEFT | Graphics.TOP );
         g.drawString(left, 2, y-1, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-2, y-1, Graphics.LEFT | Graphics.TOP );
         // cnt counts paints from 0 to 9. Values 0 to 4 give red and 5 to 9 give yellow, so at one
         // paint per 200 ms tick the colour flips about once a second.
         cnt++;
         if(cnt > 9 ) cnt = 0;
         if(cnt > 4 ) g.setColor( 0xffff00 ); else g.setColor( 0xff0000 );
         g.drawString(left, 2, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-2, y, Graphics.LEFT | Graphics.TOP );
         if (owner.mapversion==0)
         {
		      // The trial notice starts at y 60 and steps down 20 px per line.
		      x=60;
		      for (j=0;j<6;j++)
		      {
			      String str = trylist[j];
			      g.drawString(str, (w-f.stringWidth(str))/2+1,x, Graphics.LEFT | Graphics.TOP );
			      x=x+20;
		      }
		  }
      }
      if (mode>=1 && mode <7)
      {
         g.setColor( 0x000040 );
         g.fillRect( 0, 0, w, h );
         // Mode 1 draws the ten instruction lines; modes 2 to 6 show the loaded help image aligned
         // to the top.
         if(mode>1)  g.drawImage(bgImage, (w-bgImage.getWidth())/2 , 1, Graphics.LEFT | Graphics.TOP ); else
         {
		      for (j=0;j<10;j++)
		      {
			      String str = inslist[j];
			      y = 3+20*j;
			      if (j==0)
    		         x = (w-f.stringWidth(str))/2;
    		      else
    		         x=1;	    
			      g.setColor( 0 );
			      g.drawString(str, x+2, y, Graphics.LEFT | Graphics.TOP );
			      g.drawString(str, x, y, Graphics.LEFT | Graphics.TOP );
			      g.drawString(str, x+1, y+1, Graphics.LEFT | Graphics.TOP );
			      g.drawString(str, x+1, y-1, Graphics.LEFT | Graphics.TOP );
			      g.setColor( 0xffffff );
			      g.drawString(str, x+1, y, Graphics.LEFT | Graphics.TOP );
		      }
	      }
         String left;
		 String right;
		 
         // Modes 1 to 5 offer only the continue label; mode 6 is the last page and shows confirm
         // and close.
         if ( mode<6 )
         {         
        	left = "繼續";
	        right = "";
         } 
         else
         {
         	left ="確定";
         	right ="關閉";
         }		         	
         y =h-20;
         g.setColor( 0 );
         g.drawString(left, 3, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-1, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(left, 1, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-3, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(left, 2, y+1, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-2, y+1, Graphics.LEFT | Graphics.TOP );
         g.drawString(left, 2, y-1, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-2, y-1, Graphics.LEFT | Graphics.TOP );
         g.setColor( 0xffff00 );
         g.drawString(left, 2, y, Graphics.LEFT | Graphics.TOP );
         g.drawString(right, w-f.stringWidth(right)-2, y, Graphics.LEFT | Graphics.TOP );
      }
      if (mode==-1)
      {
         g.setColor( 0x000040 );
         g.fillRect( 0, 0, w, h );
         f = Font.getFont(f.FACE_PROPORTIONAL, f.STYLE_PLAIN, f.SIZE_MEDIUM);
         y=20;
         g.setFont(f);
         g.setColor( 0 );
         // The black box offset by 3 px under the white panel acts as its shadow.
         g.fillRect( 13,y+3, w-20, 130 );
         g.setColor( 0xffffff );
         g.fillRect( 10,y, w-20, 130 );
         g.setColor( 0 );
         g.drawRect( 10,y, w-20, 130 );
         g.drawString("系統找不到map資料", 15, y+5, Graphics.LEFT | Graphics.TOP );
         g.drawString("夾。請把map資料夾", 15, y+25, Graphics.LEFT | Graphics.TOP );
         g.drawString("放在記憶咭的\"其他\"", 15, y+45, Graphics.LEFT | Graphics.TOP );
         g.drawString("目錄上並重新啟動", 15, y+65, Graphics.LEFT | Graphics.TOP );
         g.drawString("Map2Go。", 15, y+85, Graphics.LEFT | Graphics.TOP );
         g.drawString("關閉" ,130 ,y+110, Graphics.LEFT | Graphics.TOP );
         g.setColor( 0xff0000 );
         g.drawRect( 128, y+110, 33, 16 );
      }
   }

   public void run()
   {
      // repaint only queues a paint request, so each tick drives one blink step of the labels.
      while( !isStopped )
      {
         try
         {
            Thread.sleep( 200 );
         }catch( InterruptedException e )
         {
         }
         repaint();
      }
   }

   protected void keyPressed( int keyCode )
   {
   System.out.println(keyCode);
   // In the error state, key -6 or -5 exits the application.
   if ((keyCode==-6 || keyCode==-5) && mode==-1)
   {
   	 isStopped = true;                             
	 owner.doexit();                              
   }                                             
   // Key -6 carries out the left label's action.
   if (keyCode==-6)
   {
         // On the trial splash the left label is the buy action. It sends the activation request
         // and the screen stays where it is.
         if ( mode==0 && owner.mapversion==0)
         {	
         	System.out.println("Buy OTA"); 
         	owner.pasc.activationRequest();                   	
		 }
         else 
         {
			 // A 'Y' flag forces mode to 6, so the branch below goes straight to the map screen
			 // without showing any pages.
			 if (ins.charAt(0)=='Y' )
			 {
		        mode = 6;
			 }			 
	         if ( mode<6 )
            {
	             // Steps 0 to 1, then 2 through 6. Entering 2 to 6 loads data/m0N.png from
	             // datapath; for example, mode 3 loads data/m03.png.
	             if (mode==0) mode = 1; else mode=mode+1;   
	             if (mode>1)
	             {
	             	String t = owner.datapath + "data/m0"+mode;
		     		 bgImage = LoadImage(t+".png");
	             }
            }
            else
            { 
             	// Stops the repaint loop before switching to the map canvas.
             	isStopped = true;                             
	            owner.result = 1;	 
	            th=null;                             
	            owner.go(1);
            }
         }   
   }  
   // Key -7 carries out the right label's action. From the splash it either goes straight to the
   // map when the flag is 'Y' or enters mode 1. In modes 1 to 5 it does nothing.
   if (keyCode==-7)
   {
         if (mode==0)
         {
			 if (ins.charAt(0)=='Y' )
			 {
			    mode = 6;
			    isStopped = true;                             
	            owner.result = 1;	 
	            th=null;                             
	            owner.go(1);
	            return;
			 }
	         // mode is 0 here, so this always yields 1 and the image branch is not taken.
	         if (mode==0) mode = 1; else mode=mode+1;
    	     if (mode>1)
	         {
	         	 String t = owner.datapath + "data/m0"+mode;
	    	     bgImage = LoadImage(t+".png");
	         }          
         }  
         // True only on the last page (mode 6). The right key there stores 'Y' so later launches
         // skip the pages, then opens the map.
         if (mode>5)
         {
            try
            {
			    // Deleting first means the rewritten value becomes the first record, ID 1, which
			    // is the ID the constructor reads.
			    RecordStore.deleteRecordStore("showins");
			  } catch (RecordStoreException er){}
			  try
			  {		  			  			  			      
		        ins="Y";
		        RecordStore rs = RecordStore.openRecordStore("showins", true);
		        byte[] rec = ins.substring(0,ins.length()).getBytes();
		        rs.addRecord(rec,0, rec.length);
		        rs.closeRecordStore();
	          }
              catch (RecordStoreNotFoundException e){}
              catch (RecordStoreException er){}           
            isStopped = true;                             
	        owner.result = 1;	 
	        th=null;                             
	        owner.go(1);
         }         	               
   }	          
   // Key code 49 resets the flag to 'N' so the pages show again on the next launch; the current
   // screen is unchanged.
   if (keyCode==49)
   {
   	  try
      {
	    RecordStore.deleteRecordStore("showins");
	  } catch (RecordStoreException er){}
	  try
	  {		  			  			  			      
		ins="N";
        RecordStore rs = RecordStore.openRecordStore("showins", true);
        byte[] rec = ins.substring(0,ins.length()).getBytes();
        rs.addRecord(rec,0, rec.length);
        rs.closeRecordStore();
      }
      catch (RecordStoreNotFoundException e){}
      catch (RecordStoreException er){}
   }
   }

   /**
    * Loads a path that starts with 'f' as a file URL through FileConnection, and any other path as
    * an application resource. A missing file or any exception sets mode to -1 and returns null,
    * which is how callers detect failure.
    */
   public Image LoadImage(String urlStr )
   {
      Image          img = null;
      InputStream    is  = null;
      FileConnection fc  = null;
      byte[]         bfa = null;
      System.out.println(urlStr);
      try
      {
         if( urlStr.charAt(0) == 'f' )       // file
         {
            fc = (FileConnection)Connector.open( urlStr, Connector.READ );
            if( !fc.exists() )
            {
            	mode = -1;
            	fc.close();
                return null;
            }   
            is = fc.openInputStream();       // 檔案的輸入連線
            long fileSize = fc.fileSize();  // 取得檔案大小
            int byteRead = 0;
            bfa = new byte[0];
			// Reads in 1024-byte chunks and enlarges the buffer by 1024 each time. For example, a
			// 2500-byte file read in full chunks takes three passes and leaves a 3072-byte array,
			// of which only the first 2500 bytes are decoded.
			while( byteRead < fileSize )  // 從檔案讀取資料
            {
               byte[] bytes = new byte[CHUNK_SIZE];
               int len = is.read( bytes, 0, bytes.length);
               byte[] bfa1 = new byte[bfa.length + CHUNK_SIZE] ;
               // Only the bytes read so far are carried into the bigger array.
               System.arraycopy( bfa, 0, bfa1, 0, byteRead);
               System.arraycopy( bytes, 0, bfa1, byteRead, len);
               bfa = bfa1;
               byteRead += len;
            }
            is.close();
            fc.close();
            img = Image.createImage( bfa, 0, byteRead );
         }
         else                                // resource
         {
            img = Image.createImage(urlStr);
         }
      } catch (IOException e)
      { mode = -1;
      } catch (Exception e)
      { mode = -1;
      }
      return img;
   }
}

/*
 * Appends one record to the map_card record store each time it is constructed, creating the store
 * if needed. Newlines in the string are replaced with '^' before it is written with writeUTF,
 * which prefixes the bytes with a two-byte length. Record-store errors are ignored.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

class getcard
{

   getcard(map owner )
   {
   
	System.out.println("Start Get Card"); 
    getcarddata(); 
    System.out.println("End Get Card");    	
   }
   
   void getcarddata()
   {
     RecordStore rs = null;
     String mapdata="";
          
     try
     {		  
        rs = RecordStore.openRecordStore("map_card", true);
        
        int i;
        
        // The test is greater than zero, so a newline at position 0 ends the loop unchanged.
        while (mapdata.indexOf("\n")>0)
        {
        	i=mapdata.indexOf("\n");
        	mapdata=mapdata.substring(0,i)+"^"+mapdata.substring(i+1,mapdata.length());        	
        }        
   		ByteArrayOutputStream   baos = new ByteArrayOutputStream();
   		DataOutputStream        dos = new DataOutputStream( baos );
		try {
			dos.writeUTF(mapdata);
		 } catch(IOException ei) {}
   		byte[] rec = baos.toByteArray();
        rs.addRecord( rec, 0, rec.length );
		try {
			dos.close();
		 } catch(IOException ei) {}        
        rs.closeRecordStore();
     }
     catch (RecordStoreNotFoundException e1){}
     catch (RecordStoreException er){}
   }
  
}

/*
 * Stores strings in MIDP record stores, each call opening the named store, doing one operation and
 * closing it again, so the rs field holds only the store opened by the latest call. An encode of
 * 0x01 selects UTF-8 and any other value Big5, and a record must be read with the same value it
 * was written with. Failures come back through the return value, as false, -1 or an empty string,
 * instead of as exceptions.
 */
package com.mg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.microedition.rms.RecordStore;

public class MGStorage{
	RecordStore rs=null;

	/**
	 * Opening with create set makes the store if it is missing, so this also returns true for a
	 * store that already exists.
	 */
	public boolean CreateNewRecordStore(String store_name)
	{
		boolean b_result=false;
		try{
	 		rs = RecordStore.openRecordStore(store_name, true);
	 		rs.closeRecordStore();
	 		b_result=true;
		}catch(Exception u1){
			b_result=false;
		}
		return b_result;
	}

	/**
	 * Opening without create fails on a missing store, which is the false case.
	 */
	public boolean IsRecordStoreExist(String store_name)
	{
		boolean b_result=false;
		try{
	 		rs = RecordStore.openRecordStore(store_name, false);
	 		rs.closeRecordStore();
	 		b_result=true;
		}catch(Exception u1){
			b_result=false;
		}
		return b_result;
	}

	/**
	 * Returns the new record id from addRecord, or -1 when the store is missing or writing fails.
	 */
	public int AddRecord(String store_name,String dwrite,int encode)
	{
		int i_result=-1;
	 	ByteArrayOutputStream baout=null;
    		OutputStreamWriter out = null;
		try{
	 		rs = RecordStore.openRecordStore(store_name, false);
	  		byte[] dataA = null;
	  		if(encode==0x01){
		  		dataA = dwrite.getBytes("UTF-8");
	  		}else{
				baout = new ByteArrayOutputStream();
				out = new OutputStreamWriter(baout, "Big5");
  				out.write(dwrite);
  				out.flush();
		        	dataA	=   baout.toByteArray();             
			}
	  		i_result = rs.addRecord(dataA, 0, dataA.length);
	 		rs.closeRecordStore();
		}catch(Exception u1){
			i_result=-1;
			// Closing is tried again on failure so the store is not left open; the nested catch
			// covers a close that itself fails.
			try{ rs.closeRecordStore(); }catch(Exception ee){}
		}
 		if(out!=null){
			try{
		    		out.close();
				out=null;
		    	}catch (Exception ee){}
		}
		if(baout!=null){
			try{
		    		baout.close();
				baout=null;
		    	}catch (Exception ee){}
		}
		return i_result;
	}

	/**
	 * Overwrites the existing record record_id; the store must already exist and the id must be
	 * valid, else false.
	 */
	public boolean SetRecord(String store_name,String dwrite,int record_id,int encode)
	{
		boolean b_result=false;
	 	ByteArrayOutputStream baout=null;
    		OutputStreamWriter out = null;
		try{
	 		rs = RecordStore.openRecordStore(store_name, false);
	  		byte[] dataA = null;
	  		if(encode==0x01){
		  		dataA = dwrite.getBytes("UTF-8");
	  		}else{
		       		baout = new ByteArrayOutputStream();
				out = new OutputStreamWriter(baout, "Big5");
  				out.write(dwrite);           
  				out.flush();
		        	dataA	= baout.toByteArray();             
			}
			rs.setRecord(record_id, dataA, 0, dataA.length);
	 		rs.closeRecordStore();
	  		b_result=true;
		}catch(Exception u1){
			b_result=false;
			try{ rs.closeRecordStore(); }catch(Exception ee){}
		}
    		if(out!=null){
				try{
			    		out.close();
					out=null;
			    	}catch (Exception ee){}
		}
		if(baout!=null){
			try{
		    		baout.close();
				baout=null;
		    	}catch (Exception ee){}
		}
		return b_result;
	}

	public String ReadRecord(String store_name,int record_id,int encode)
	{
		String s_readrecord="";
		byte databuffer[] = null;
		ByteArrayInputStream bain=null;
		InputStreamReader in=null;
		try{ 
 			rs = RecordStore.openRecordStore(store_name, false); 
			databuffer = new byte[rs.getRecordSize(record_id)]; 
	    		// Big5 decodes to at most one char per byte, so the one spare slot keeps the
	    		// buffer from filling and lets read return -1 instead of 0.
	    		char[] ObjDat1 = new char[databuffer.length + 1];
			rs.getRecord(record_id, databuffer, 0); 
	  		if(encode==0x01){
				s_readrecord = new String( databuffer,"UTF-8" );
			}else{
				bain = new ByteArrayInputStream(databuffer);
    				in = new InputStreamReader(bain, "Big5");
	    			int b3 = 0;
	    			int len=0;
				while ((len = in.read(ObjDat1, b3, ObjDat1.length - b3)) != -1) {
					b3= b3 + len;
		 		}
    				s_readrecord   =  String.valueOf(ObjDat1,0, b3 );
    				in.close();
	    			bain.close();
				bain=null;
				in=null;
			}                     
 			rs.closeRecordStore(); 
		}catch(Exception u2){ 
			// Any failure gives an empty string, which cannot be told apart from an empty stored
			// record.
			s_readrecord="";
			try{ rs.closeRecordStore(); }catch(Exception ee){}
		}
		databuffer = null;
   		if(bain!=null){
			try{
		    		bain.close();
				bain=null;
		    	}catch (Exception ee){}
		}
    		if(in!=null){
			try{
		    		in.close();
				in=null;
		    	}catch (Exception ee){}
		}
		return s_readrecord;
	}

	public void destroy(){
		rs=null;
	}
}

/*
 * Wraps a single MIDP media Player: load builds and realizes a player from a byte array, releasing
 * any earlier one first, play starts it, and destroy closes it. isSupport checks a type against
 * the SOUND_SUPPORT list, which holds only SOUND_MMF.
 */
package com.mg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MGSound{
	public boolean bEffect=true;
	public Player soundobj=null;

	public static final int SOUND_TONE=0;
	public static final int SOUND_AMR=5;
	public static final int SOUND_WAVE=1;
	public static final int SOUND_MMF=2;
	public static final int SOUND_MIDI=3;
	public static final int SOUND_IMELODY=4;
	public static final int SOUND_UNKNOWN=99;
	public static final int[] SOUND_SUPPORT={2};

	public static boolean isSupport(int soundtype){
		boolean result = false;
		for(int i=0;!result && i<SOUND_SUPPORT.length;i++){
			if(SOUND_SUPPORT[i]==soundtype){
				result=true;
			}
		}
		return result;
	}

	
	public synchronized void play()throws Exception{
    		try{
			soundobj.start();
    		}catch(Exception e){
    			// A start failure with no message, as from a null soundobj, is rethrown as an
    			// exception that carries one.
    			if(e.getMessage()==null){
    				throw new Exception("Null Pointer");
    			}else{
    				throw e;
    			}
    		}
	}

	/**
	 * The player is always created with the audio/amr content type whatever soundtype says; it is
	 * realized before getControl because controls are only available from that state, and the
	 * level is set to 100, the top of the VolumeControl range.
	 */
	public synchronized void load(byte[] DATA_B, int soundtype)throws Exception{
		InputStream bs=null;
    		//Check DATA_B?Is nul
    		if(DATA_B!=null){
			    //release the soundobj
				if(soundobj!=null){
					try{
						soundobj.deallocate();
						soundobj.close();					
						soundobj=null;
					}catch(Exception es){
					}
				}
			    bs = new ByteArrayInputStream(DATA_B);
			    soundobj = Manager.createPlayer(bs, "audio/amr");
			    soundobj.realize();
			    ((VolumeControl) soundobj.getControl("VolumeControl")).setLevel(100);
			    bs.close();
			    bs=null;
			    ////////////////////////////////////
    		}else{
    			throw new Exception("B Size : null");	
    		}
	}	

	public boolean isstarted(){
		return true;
	}

	public void destroy(){
    		if(soundobj!=null){
			soundobj.close();
			soundobj=null;
		}
	}
}

/*
 * Abstract MIDP canvas base that holds key-code and font constants, an optional off-screen back
 * buffer, outlined text drawing, word wrapping for dialog text and a paged vertical menu. The menu
 * works through shared fields. drawMGMenu records the id lists and the current page in menu_config
 * and menu_currentpage, pressMenuUp and pressMenuDown move the per-page selection in
 * menu_currentoption, and getMenuIndex maps that selection back to an id. So drawMGMenu has to run
 * for a page before the key handlers or getMenuIndex act on it. Subclasses draw each button
 * through drawMGMenuButton and may fill in the empty command hooks.
 */
package com.mg;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MGCanvas extends  Canvas{

	//////////////////////////
	//GAME A/B/C/D Key Code
	public static int MG_GAME_A = 9;
	/**
	 * These values match the MIDP Canvas game-action numbers, GAME_A being 9 up to GAME_D at 12.
	 */
	public static int MG_GAME_B = 10;
	public static int MG_GAME_C = 11;
	public static int MG_GAME_D = 12;
	//////////////////////////
	//NUM0~9
	public static int MG_KEY_NUM0 = 48;
	/**
	 * Digit key codes are the character codes of '0' to '9', as Canvas defines them; pound and
	 * star below are likewise the codes of '#' and '*'.
	 */
	public static int MG_KEY_NUM1 = 49;
	public static int MG_KEY_NUM2 = 50;
	public static int MG_KEY_NUM3 = 51;
	public static int MG_KEY_NUM4 = 52;
	public static int MG_KEY_NUM5 = 53;
	public static int MG_KEY_NUM6 = 54;
	public static int MG_KEY_NUM7 = 55;
	public static int MG_KEY_NUM8 = 56;
	public static int MG_KEY_NUM9 = 57;
	//////////////////////////
	//POUND/STAR
	public static int MG_KEY_POUND = 35; 
	public static int MG_KEY_STAR = 42; 
	//////////////////////////
	//Fire/Left/Right/Up/Down
	public static int MG_FIRE = 8;
	/**
	 * Fire and the directions reuse the game-action numbers, so the arrow constants equal these
	 * and MG_KEY_SEND shares 8 with MG_FIRE.
	 */
	public static int MG_LEFT = 2;
	public static int MG_RIGHT = 5;
	public static int MG_UP = 1;
	public static int MG_DOWN = 6;
	//////////////////////////
	//Arrow KEY
	public static int MG_KEY_LEFT_ARROW = 2;
	public static int MG_KEY_RIGHT_ARROW = 5;
	public static int MG_KEY_UP_ARROW = 1;
	public static int MG_KEY_DOWN_ARROW = 6;
	//////////////////////////
	//SEND/END
	public static int MG_KEY_END = -999;
	public static int MG_KEY_SEND = 8;
	//////////////////////////
	//SoftKey
	public static int MG_KEY_SOFTKEY1 = -6;
	public static int MG_KEY_SOFTKEY2 = -7;
	public static int MG_KEY_SOFTKEY3 = -8;
	//////////////////////////
	//RETURN
	public static int MG_KEY_RETURN = -11;	
	//////////////////////////
	//Font
	public static Font F_TITLE = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
	/**
	 * Font.getFont(0,0,0) is the system face, plain style, medium size; F_SMALL2 and F_SMALL3
	 * change only the style, to 1 (bold) and 2 (italic).
	 */
	public static Font F_NORMAL = Font.getFont(0,0,0);
	public static Font F_LISTITEM = Font.getFont(0,0,0);
	public static Font F_SMALL = Font.getFont(0,0,0);
	public static Font F_SMALL2 = Font.getFont(0,1,0);
	public static Font F_SMALL3 = Font.getFont(0,2,0);
	//////////////////////////
	//Double Buff image & Max Size
	public static int MAX_WIDTH=0;
	/**
	 * Screen size for the back buffer; it must be set positive before any instance is built,
	 * otherwise createImage in the constructor throws, the catch swallows it and BImage and
	 * GBuffer stay null.
	 */
	public static int MAX_HEIGHT=0;
	public Graphics GBuffer=null;
	public Image BImage=null;
	//////////////////////////
	//Command
	public Command cmd_ok= null;
	public Command cmd_cancel= null;
	public int command_message_color=0xffffff;
	public int command_messageoutline_color=0x000000;
	public void initCommandListener(){
	}
	public void commandAction(Command arg0, Displayable arg1) {
	}
	//////////////////////////
	//Draw Menu
	public String[] menu_optionmessage = null;
	public int[][] menu_config = null;
	/**
	 * Selected row per page, indexed by page number, so pages 0 to 19 are usable; every page
	 * starts on row 0.
	 */
	public int[] menu_currentoption = new int[20];
	public int[] menu_currentoptionshift = null;
	public int menu_currentpage = -1;
	/**
	 * These initialisers read MAX_HEIGHT and MAX_WIDTH once, when the instance is created, so
	 * later changes to the statics are not reflected here.
	 */
	public int menu_maxheight = MAX_HEIGHT;
	public int menu_buttonheight = 20;
	public int menu_buttonwidth = -1;
	public int menu_displayheight = MAX_HEIGHT / F_NORMAL.getHeight();
	public int menu_displaywidth = MAX_WIDTH;
	/////////////////////////////
	//MGCanvas Initial
	public MGCanvas(){
		// This runs before the back buffer is made, and an override in a subclass runs before that
		// subclass's own field initialisers.
		initCommandListener();
		try{
			String ux_os = null;
			ux_os = System.getProperty("microedition.platform");
			//N-Gage QD deffered OFF Double Buff
			if ((ux_os==null) || (ux_os.indexOf("N-GageQD") < 0)) /* N-Gage QD */ {
				BImage = Image.createImage(MAX_WIDTH,MAX_HEIGHT);
				GBuffer = BImage.getGraphics();
			}
		}catch (Exception me){}	
	}
	////////////////////////////
	//Draw Outlined String
	public void drawOutlinedString(Graphics g,String str,int x,int y,int anchor,int cr,int cg,int cb,int fr,int fg,int fb){
		// The outline is drawn at the four one-pixel orthogonal offsets before the fill, so the
		// fill lands on top at the exact position; each component is 0 to 255 for setColor.
		g.setColor(cr,cg,cb);
		g.drawString(str,x -1,y,anchor);
		g.drawString(str,x +1,y,anchor);
		g.drawString(str,x,y -1,anchor);
		g.drawString(str,x,y +1,anchor);
		g.setColor(fr,fg,fb);
		g.drawString(str,x,y,anchor);
	}

	public void drawOutlinedString(Graphics g,String str,int x,int y,int anchor,int cr,int fr){
		// A negative colour skips its layer, so cr = -1 gives plain text in fr and fr = -1 draws
		// only the outline.
		if(cr>=0){
			g.setColor(cr);
			g.drawString(str,x -1,y,anchor);
			g.drawString(str,x +1,y,anchor);
			g.drawString(str,x,y -1,anchor);
			g.drawString(str,x,y +1,anchor);
		}
		if(fr>=0){
			g.setColor(fr);
			g.drawString(str,x,y,anchor);
		}
	}

	public void drawBoldOutlinedString(Graphics g,String str,int x,int y,int anchor,int cr,int fr){
		// Same as the packed-colour outline but with all eight neighbours, diagonals included,
		// which gives a thicker rim.
		if(cr>=0){
			g.setColor(cr);
			g.drawString(str,x -1,y,anchor);
			g.drawString(str,x -1,y -1,anchor);
			g.drawString(str,x -1,y +1,anchor);
			g.drawString(str,x +1,y,anchor);
			g.drawString(str,x +1,y -1,anchor);
			g.drawString(str,x +1,y +1,anchor);
			g.drawString(str,x,y-1,anchor);
			g.drawString(str,x,y+1,anchor);
		}
		if(fr>=0){
			g.setColor(fr);
			g.drawString(str,x,y,anchor);
		}
	}
	////////////////////////////
	//Update Command String
	public void drawMGCommandOK(Graphics g,String str,boolean gui_movie){
		// Both wrappers only choose the IsOK flag for drawMGCommand, which is empty here and left
		// for subclasses to override.
		drawMGCommand(g,str,true,gui_movie);
	}

	public void drawMGCommandCancel(Graphics g,String str,boolean gui_movie){
		drawMGCommand(g,str,false,gui_movie);
	}

	public void drawMGCommand(Graphics g,String str,boolean IsOK,boolean gui_movie){
	}
	//////////////////////////////////
	//Set Dialog Display Message
	public static String[] setDialogDisplayMessage(String inputstring,int wid){
		// Splits the text into lines no wider than wid pixels as measured with F_SMALL, breaking
		// at real newlines and at the two-character sequence backslash n.
		Vector vec_string = new Vector();
		String[] newstring = null;
		int LastSpace = 0;
		
		String dialog_string = "";
		String out_string = "";
		//////////////////////
		dialog_string = inputstring + "\n ";
		for(int count=0;count<dialog_string.length();count++){
			char c = dialog_string.charAt(count);
			if(c=='\n'){
				vec_string.addElement(out_string);
				out_string = "";
			}else if(c=='\\'){
					if(count+1<dialog_string.length() && dialog_string.charAt(count+1)=='n'){
						vec_string.addElement(out_string);
						out_string = "";
						count+=1;
					}else{
						// A backslash not followed by n is kept as a literal character and wrapped
						// like any other.
						String tempout_string = out_string + c;
						if(F_SMALL.stringWidth(tempout_string)>wid){
							vec_string.addElement(out_string);
							out_string = "" + c;
						}else{
							out_string = tempout_string;
						}
					}
			}else{
				String tempout_string = out_string + c;
				if(F_SMALL.stringWidth(tempout_string)>wid){
					// For a printable non-space ASCII character, the line is broken just after the
					// nearest earlier break character (space or control, '~' and above, or '-') so
					// words stay whole.
					if(c>='!' && c<='~' && c!=' '){
						LastSpace=0;
						//search backwards for a break character; ii2 ends one before it
						int ii2;
						for(ii2=out_string.length()-1;ii2>=0 && LastSpace<0x01;ii2--){
							char tempc = out_string.charAt(ii2);
							if(tempc<'!' || tempc>='~' || tempc=='-'){
								LastSpace=0x01;
							}
						}
						// Example: out_string "ab cd" with c 'e' too wide; the scan finds the
						// space at index 2, ii2 ends at 1, so "ab " is emitted and out_string
						// becomes "cde".
						if(LastSpace!=0){
							vec_string.addElement(out_string.substring(0,ii2+2));
							out_string = out_string.substring(ii2+2) + c;
						}else{
							// No break character was found, so the full line is emitted and c
							// starts the next one.
							vec_string.addElement(out_string);
							if(c==' '){
								out_string = "";
							}else{
								out_string = "" + c;
							}
						}
					}else{
						// Other characters, such as a space or non-ASCII text, break right here;
						// an overflowing space is dropped instead of starting the new line.
						vec_string.addElement(out_string);
						if(c==' '){
							out_string = "";
						}else{
							out_string = "" + c;
						}
					}
				}else{
					out_string = tempout_string;
				}
			}
    		}
		newstring = new String[vec_string.size()];
		for(int count=0;count<vec_string.size();count++){
			newstring[count] = (String) vec_string.elementAt(count);
		}
    		vec_string.removeAllElements();
    		vec_string = null;
    		return newstring;
	}
	//////////////////////////////////
	//Draw Menu
	public abstract void drawMGMenuButton(Graphics g,int Currentid,String Currentoptionmessage,int mx,int my,int cindex,boolean IsOn);

	/**
	 * Builds the label list for page cpage by looking up each id of mg_config[cpage] in
	 * MGMenu_MListStr, then draws the buttons.
	 */
	public void drawMGMenu(Graphics g,String[] MGMenu_MListStr,int[][] mg_config,int cpage,int x,int y,int dindex){
		try{
			menu_config = mg_config;
			menu_config = mg_config;
			menu_optionmessage = new String[menu_config[cpage].length];
			////////////////////
			for (int i=0; i<menu_optionmessage.length; i++){
				// Negative ids, ids past the string array, a null array or null entries all give
				// an empty label instead of throwing.
				if( (menu_config[cpage][i]<0) || (MGMenu_MListStr==null) || (menu_config[cpage][i]>=MGMenu_MListStr.length) || MGMenu_MListStr[menu_config[cpage][i]]==null){
					menu_optionmessage[i] = "";
				}else{
					menu_optionmessage[i] = MGMenu_MListStr[menu_config[cpage][i]];
				}
			}
			menu_currentpage = cpage;
			boolean IsOn = true;
			if( (menu_optionmessage!=null) && (menu_optionmessage.length>0) ){
				int cindex=0;
				int vindex=0;
				int mx=x;
				int my=y;
				// Buttons stack upwards: the first entry is drawn at y and each next one
				// menu_buttonheight higher, e.g. with y=200 and height 20 the third sits at 160.
				for (int m_index=0; m_index<menu_optionmessage.length; m_index++){
					if (m_index != menu_currentoption[menu_currentpage]){
						IsOn=false;
					}
					else{
						IsOn=true;
					}
					drawMGMenuButton(g,menu_config[menu_currentpage][m_index],menu_optionmessage[m_index],mx,my,dindex,IsOn);
					/////////////////////////////
					my-=menu_buttonheight;
				}
			}
		}catch (Exception e){
			// Any failure, such as cpage outside mg_config or at or above 20, is printed and ends
			// drawing for that call.
			e.printStackTrace();
		}
	}	
	////////////////////////////
	//Handle Up/Down Menu key
	public void pressMenuUp(){
		// Both bounds checks must pass before the page's selection is touched; moving up from row
		// 0 wraps to the last row.
		if( (menu_currentoption!=null) && (menu_config!=null) && (menu_currentoption.length>menu_currentpage) && (menu_config.length>menu_currentpage) ){
			menu_currentoption[menu_currentpage]--;
			if (menu_currentoption[menu_currentpage] < 0)
			{
				menu_currentoption[menu_currentpage] = menu_config[menu_currentpage].length-1;
				// An empty page gives length-1 = -1, so the selection is held at 0.
				if(menu_currentoption[menu_currentpage] < 0){
					menu_currentoption[menu_currentpage] = 0;
				}
			}
		}
	}

	public void pressMenuDown(){
		if( (menu_currentoption!=null) && (menu_config!=null) && (menu_currentoption.length>menu_currentpage) && (menu_config.length>menu_currentpage) ){
			menu_currentoption[menu_currentpage]++;
			// Moving past the last row wraps to 0; on an empty page 0 > -1 also resets it to 0.
			if (menu_currentoption[menu_currentpage]>menu_config[menu_currentpage].length-1){
				menu_currentoption[menu_currentpage] = 0;
			}			
		}
	}
	////////////////////////////
	//Get Menu Index
	public int getMenuIndex(){
		// Returns the id stored in menu_config for the selected row, not the row number; any
		// out-of-range state gives -1.
		if(	(menu_config!=null) && 
			(menu_currentoption!=null) && 
			(menu_currentoption.length > menu_currentpage) &&
			(menu_config.length > menu_currentpage) &&
			(menu_config[menu_currentpage].length>menu_currentoption[menu_currentpage])){
			return menu_config[menu_currentpage][menu_currentoption[menu_currentpage]];
		}else{
			return -1;
		}
	}
	
}

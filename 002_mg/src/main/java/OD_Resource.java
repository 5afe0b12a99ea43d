/*
 * Holds the dictionary's shared state and the routines that load, format and store it. The
 * constructor picks a size version from the display width and loads settings, then init_Resource
 * fills the prefix table, glyph images and sound player while raising percentage. Typed input
 * drives initTree, which loads a sliding window of index records into a Tree slot. ST_search and
 * getDirectly read an entry slice, checkLines wraps it into Outputted, and readBuffer cuts sound
 * clips from the external file that sound_data_file_check locates. History, bookmarks and settings
 * persist as delimited text through saveSetting, and static flags such as isSearching and
 * shallStop coordinate the search threads.
 */
import com.mg.MGCanvas;
import com.mg.MGSound;
import com.mg.MGStorage;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Almost every field is static, so all instances and the search threads share one copy. The
 * instance fields hold the typing state (Inputted, parts, currentChar), the current selection and
 * the sound, runtime and display links.
 */
public class OD_Resource{
	/**
	 * List cursors. initTree resets subMenuIndex when the prefix changes, and switchPage resets it
	 * whenever a bookmark or history list is opened.
	 */
	static public int subMenuIndex=0;
	static public int subMenuIndex2=0;
	static public int subMenuIndex3=0;
	/**
	 * Visible row counts for the word list and the result view, chosen in the constructor from
	 * iSizeVersion and iScreenSize. For the smallest size version the pairs are 5/4, 4/5 and 3/6
	 * for iScreenSize 0, 1 and 2.
	 */
	static public int iScreenRowList;
	static public int iScreenRowResult;
	static public boolean bMoveDown=false;
	static public String inputStorageTemp="";
	static public int iNumDelete=0;
	static public String sSizePath="";
	/**
	 * Size class set by the constructor from the display width: 0 below 176 pixels, 1 below 240, 2
	 * otherwise. It picks sSizePath, the phonetic height and the row tables.
	 */
	static public int iSizeVersion=1;
	static public int iHLScreenColorOuter=0x0000FF00;
	static public int iHLScreenColor=0x00FF0000;
	/**
	 * Set by sound_data_file_check to whether any candidate sound data file yielded an offset
	 * table. It is set false without a search in the text-only build.
	 */
	static public boolean bSoundDataFileExist=false;
	static public boolean bEmulator=false;
	static public int iSettingOptionID=0;
	static public boolean bAutoPlaySound=false;
	static public boolean bPhoneticON=true;
	/**
	 * Text size option 0, 1 or 2. loadDictSettings restores it from the second character of the
	 * SET record, and saveDictSettings writes it back.
	 */
	static public int iScreenSize=1;
	/**
	 * When true, the history and bookmark lists keep stored order, which is newest first because
	 * each save puts the new entry at the front. When false, switchPage sorts them alphabetically
	 * with sortBookmark.
	 */
	static public boolean bHistorySortByTime=true;
	static public boolean bBMSortByTime=true;
	public int iCurrentInfoPage=0;
	static public boolean bNoMatchMessageShow=false;
	static public String sNoMatchString="no results";
	static public String sAryNoMatchString[]={
												sNoMatchString,
												"",
												""
											  };
	static public String sAryNoMatchString_Empty[]={
												"",
												"",
												""
												  }; 
	/**
	 * Help lines in Chinese and English. The _S and _L arrays carry similar text with different
	 * line breaks.
	 */
	static public String info_control[]={"2-9鍵：輸入英文字母","Keys 2-9: type letters ",
											"上下鍵選字，中鍵看解釋","Up/Down, Select: meaning ",
											"左軟鍵：真人發聲","Left soft key: voice ",
											"C鍵：刪除字母","C key: delete a letter ",
											"0鍵：屏幕鍵盤","Key 0: on-screen keyboard "};
	static public String info_control_S[]={"2-9鍵：輸入字母","Keys 2-9: letters ",
											"上下鍵選字，","中鍵看解釋","Select: meaning ",
											"左軟鍵：發聲","Left soft: voice ",
											"C鍵：刪除字母","C: delete letter ",
											"0鍵：屏幕鍵盤","0: keyboard "};
	static public String info_control_L[]={"2-9鍵：輸入英文字母","Keys 2-9: type letters ",
											"上下鍵選字，中鍵看解釋","Up/Down, Select: meaning ",
											"左軟鍵：真人發聲","Left soft key: voice ",
											"C鍵：刪除字母","C key: delete a letter ",
											"0鍵：屏幕鍵盤","Key 0: on-screen keyboard "};
	static public String info_about[]={"牛津發聲英漢詞典","",};
	
	static public String info_license[]={
											"本牛津真人發聲英漢字","典軟件之開發乃建基於","", "並已被牛津大學出版社","(中國)有限公司正式授","","",
											"版權所有 不得轉載","","未經授權不可複製、儲","","","",
											"Pocket OXFORD English-","Chinese Dictionary ",
											"with True Voice ","Pronunciation is ",
											"implemented by ","referencing original ","Pocket Oxford English","-Chinese Dictionary, the ",
											"revised 8th edition, with ",
											"official permission ","granted by Oxford ","University Press (China) ",
											"","","All rights reserved. ","",
											"No part of this dictionary ",
											"may be reproduced, ",
											"stored or transmitted ","without prior permission."
											};
											
	static public String info_license_S[]={
												"本牛津真人發聲英漢字","典軟件之開發乃建基於","", "並已被牛津大學出版社","(中國)有限公司正式授","","",
												"版權所有 不得轉載","","未經授權不可複製、儲","","","",
												"Pocket OXFORD ","English-Chinese ",
												"Dictionary with True ",
												"Voice Pronunciation ","is implemented by ",
												"referencing original ","Pocket Oxford ","English-Chinese ",
												"Dictionary, the ","revised 8th edition, ",
												"with official ","permission granted ",
												"by Oxford University ","Press (China) Ltd.",
												"","All rights reserved. ","",
												"No part of this ","dictionary may be ","reproduced, stored ",
												"or transmitted ","without prior ","permission."
											  };
	
	static public String info_license_L[]={
												"本牛津真人發聲英漢字","典軟件之開發乃建基於","", "並已被牛津大學出版社","(中國)有限公司正式授","","",
												"版權所有 不得轉載","","未經授權不可複製、儲","","","",
												"Pocket OXFORD English-","Chinese Dictionary ",
												"with True Voice ","Pronunciation is ",
												"implemented by ","referencing original ","Pocket Oxford English","-Chinese Dictionary, the ",
												"revised 8th edition, with ",
												"official permission ","granted by Oxford ","University Press (China) ",
												"","","All rights reserved. ","",
												"No part of this dictionary ",
												"may be reproduced, ",
												"stored or transmitted ","without prior permission."
												};
											  
	static public String firsttime_warning[]={
												"請於第一次開啟本軟",
												"件前作以下設定:","", "選擇軟件後按“更多”","", "", "", "“從不詢問”。","", "", "“從不詢問”。","", "", "",
												"Please follow below","settings before start","the program:", "",
												"Select the application ","and press “More”, ","> “Permissions”. ","","Select ","“Read user data” ","> “Never ask” ","","Select ","“Write user data” ",
												"> “Never ask” ","","For details, please ","refer to the ","installation guide. " 
												 };
													
	static public String firsttime_warning_S[]={
													"請於第一次開啟本","軟件前作以下設定:","", "選擇軟件後按","“更多”， 選擇","", "", "選擇“讀取用戶數","據”>“從不詢問”。","", "選擇“編寫用戶數","據”>“從不詢問”。","",
													"詳情可查閱安裝指","", "", "Please follow below","settings before start","the program:", "",
													"Select the application ","and press “More”, ","> “Permissions”. ","","Select ","“Read user data” ","> “Never ask” ","","Select ","“Write user data” ",
													"> “Never ask” ","","For details, please ","refer to the ","installation guide. " 
													};
	static public String firsttime_warning_L[]={
													"請於第一次開啟本軟",
													"件前作以下設定:","", "選擇軟件後按“更多”","", "", "", "“從不詢問”。","", "", "“從不詢問”。","", "", "",
													"Please follow below","settings before start","the program:", "",
													"Select the application ","and press “More”, ","> “Permissions”. ","","Select ","“Read user data” ","> “Never ask” ","","Select ","“Write user data” ",
													"> “Never ask” ","","For details, please ","refer to the ","installation guide. " 
												};
	static public String nosound_warning[]={"系統找不到真人發聲檔", "","至記憶卡的'其他'目錄" ,"或手機的'其他'目錄上","並重新啟動字典以使用",
										    "真人發聲功能。","現在字典的真人發聲功","能將會被關閉。","","","","","","www.vendor-support.example" };
										  
	static public String nosound_warning_S[]={
											  	"系統找不到真人", "發聲檔案。請把","","記憶卡的'其他'目錄", "或手機的'其他'目錄" ,"上並重新啟動字典","以使用真人發聲",
											    "功能。現在字典的", "真人發聲功能將會","", "", "", "", "", "","www.vendor-support.example" };
											    
	static public String nosound_warning_L[]={
											  	"系統找不到真人發聲檔案", "","","憶卡的'其他'目錄或手機","的'其他'目錄上並重新啟","動字典以使用真人發聲功", "",
											    "現在字典的真人發聲功能","將會被關閉。","", "", "", "", "","www.vendor-support.example" };
	/**
	 * Panel-open flags for the main, history and bookmark pages. switchPage clears the matching
	 * one each time that page is entered.
	 */
	static public boolean bMain_Page_Panel_Result=false;
	static public boolean bHistory_Page_Panel_Result=false;
	static public boolean bBM_Page_Panel_Result=false;
	static boolean isChecked = false;	
	/**
	 * Maps a three-letter word prefix to a starting character offset inside an index resource.
	 * init_Resource fills it and getFrom reads it; a later put for the same key replaces the
	 * earlier value.
	 */
	static Hashtable fromIndex = new Hashtable();
	static public int iOption=0;
	static public String CONFIRM = "";
	static public String YES = "";
	static public String NO = "";
	
	// ---------------------Image--------------------------------
	static public Image[] chinese = new Image[54];
	
	/**
	 * Resource names for the 54 glyph images in chinese, where slot i is loaded from Mapping[i].
	 * checkLines also searches entry text for these names and rewrites each one as two slashes
	 * plus its two-digit index, so fc07 becomes //07 and fc42 becomes //42.
	 */
	static public String[] Mapping = {"fc00","fc01","fc02","fc03","fc04","fc05","fc06","fc07","fc08",
								"fc09","fc10","fc11","fc12","fc13","fc14","fc15","fc16","fc17","fc18","fc19","fc20",
								"fc21","fc22","fc23","fc24","fc25","fc26","fc27","fc28","fc29","fc30","fc31","fc32",
								"fc33","fc34","fc35","fc36","fc37","fc38","fc39","fc40","fc41","fc42","fc43","fc44",
								"fc45","fc46","fc47","fc48","fc49","fc50","fc51","fc52","fc53"};
	
	/**
	 * Top-left corner of each on-screen key, shaped like keyContent with rows of 10, 10 and 8
	 * keys. In this middle-size table keys sit 17 pixels apart across and 19 down. The _L table
	 * uses 23 and 26, and the _S table uses 12 and 13.
	 */
	static int[][][] XYCoor = {{{4,5},{21,5},{38,5},{55,5},{72,5},{89,5},{106,5},{123,5},{140,5},{157,5}},
								{{4,24},{21,24},{38,24},{55,24},{72,24},{89,24},{106,24},{123,24},{140,24},{157,24}},
								{{4,43},{21,43},{38,43},{55,43},{72,43},{89,43},{106,43},{123,43}}};
	
	static int[][][] XYCoor_L = {{{6,6},{29,6},{52,6},{75,6},{98,6},{121,6},{144,6},{167,6},{190,6},{213,6}},
								{{6,32},{29,32},{52,32},{75,32},{98,32},{121,32},{144,32},{167,32},{190,32},{213,32}},
								{{6,58},{29,58},{52,58},{75,58},{98,58},{121,58},{144,58},{167,58}}};
	
	static int[][][] XYCoor_S = {{{3,3},{15,3},{27,3},{39,3},{51,3},{63,3},{75,3},{87,3},{99,3},{111,3}},
								{{3,16},{15,16},{27,16},{39,16},{51,16},{63,16},{75,16},{87,16},{99,16},{111,16}},
								{{3,29},{15,29},{27,29},{39,29},{51,29},{63,29},{75,29},{87,29}}};
	
	/**
	 * Key labels for the on-screen keyboard. keyContent[row][col] pairs with the same indices in
	 * the XYCoor tables, and keyRow/keyCol hold the cursor.
	 */
	static char[][] keyContent = {{'Q','W','E','R','T','Y','U','I','O','P'},
								{'A','S','D','F','G','H','J','K','L','-'},
								{'Z','X','C','V','B','N','M',' '}};
	/**
	 * Key cell sizes in pixels per size version. Each is a few pixels smaller than the spacing in
	 * the matching coordinate table (13 against 17, 9 against 12, 18 against 23), which leaves a
	 * gap between keys.
	 */
	static int keySizeX = 13;
	static int keySizeY = 13;
	static int keySizeX_S = 9;
	static int keySizeY_S = 9;
	static int keySizeX_L = 18;
	static int keySizeY_L = 18;
	static int keyCol = 0;
	static int keyRow = 0;
	
	static public String aboutString[] = null;
	static public String helpString[] = 
	{
		"",
		"",
		"",
		"",
		"",
		"",
	};

	/**
	 * Twenty slots, the same count as buttons1_en below, so an index that is valid in one is valid
	 * in the other.
	 */
	static public String buttons1[]={
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									  "",
									 };
	static public String buttons1_en[]={
									  "More...",
									  "Quit",
									  "Info",
									  "Info",
									  "History",
									  "Bookmark",
									  "Back",
									  "Add Bookmark",
									  "Delete Bookmark",
									  "Delete History",
									  "Show KB",
									  "Hide KB",
									  "Del All BM",
									  "Sort by input time",
									  "Sort by alphabet",
									  "Sort by input time",
									  "Sort by alphabet",
									  "Del All HISTORY",
									  "Switch(1)",
									  "Setting",
									 }; 


	 /**
	  * Rows of differing length, from 1 to 7 entries. Every value lies in 1..19, inside the
	  * 20-entry button label arrays above.
	  */
	 static public int[][] configs = {
		 	{1,2,19,10,4,5,18},
		 	{2,4,12,8,6,18},
		 	{2,5,7,17,9,6,18},
		 	{2,4,5},
		 	{2,4,5},
		 	{4,5},
		 	{2,4,5},
		 	{2,4,5,11},
		 	{1},
		 	{1},
		 	{12,2,4,8,6,18},
		 	{17,2,9,5,6,18},
		 	new int[]{
			 2,4,5
		 	}  	
		 };

	/**
	 * Record store wrapper behind saveSetting and getSetting. The HISTORY, BOOKMARK, SET and FIRST
	 * stores each keep their whole text in record 1.
	 */
	static MGStorage storages = new MGStorage();
	/**
	 * Rows of six fields (typed word, file, byte begin, byte length, sound index, list word) for
	 * whichever list switchPage last loaded, history or bookmarks. deleteHistory and
	 * deleteBookmark rewrite their store from this array, and historyWords mirrors column 5 for
	 * display.
	 */
	static StringBuffer[][] history = null;
	static StringBuffer[] historyWords = null;
	/**
	 * ST_search passes max_HistoryStorage to saveHistory as max_size. Old entries at positions
	 * below the limit are carried over behind the new one, so the history record holds at most 99
	 * old entries plus the new one.
	 */
	static int max_HistoryStorage = 99;
	static int max_BookmarkStorage = 49;
	static boolean isShowDebug = false;
	static boolean isCompleted = false;	
	/**
	 * Progress value from 0 to 100. init_Resource, initTree, ST_search, getDirectly and checkLines
	 * write it as they advance; checkLines maps its own loop onto 20..99.
	 */
	static int percentage = 0;	
	static long searchTime = 0l;
	static boolean isDrawLP = false;
	static String ErrorMessage = "No Error";
	/**
	 * Set to 250 while a search starts and back to 150 once the entry file is read or the search
	 * fails.
	 */
	static int STEP_TIME = 150;
	static boolean isReady = false;
	static boolean isInited = false;
	
	/**
	 * 26*26 = 676 tree slots. initTree clears every slot and then fills only the slot named by its
	 * tIndex argument. ST_search reads the entry's file, range and sound data from that same slot.
	 */
	static Tree[] index = new Tree[26*26];	
	
	static public int storedKeycode=-66666;
	static public int scrollingIndex=0;
	static public boolean canScrolling=false;
	static public int number_of_lines=0;
	static public int show_of_lines=0;
	/**
	 * Wrap width for entry text, ten pixels narrower than the canvas. checkLines narrows it by
	 * five more, so a 176-pixel canvas wraps at 161.
	 */
	static public int maxWidth=MGCanvas.MAX_WIDTH-10;
	/**
	 * Vertical start of the result text. Searches reset it to 77, and the SMS page sets it to 82.
	 */
	static public int yy=77;
	
	
	static public final int hh=106;
	
	static public int iState=0;
	static public boolean isendprogram=false;
	static public final int RANGE=100;
	static public final int select_size=100;
	static public final int Page_first=0;
	
	/**
	 * Candidate words of the current list, 100 slots. ST_search, saveHistory and saveBookmark read
	 * the entry at wordSelection, and initTree copies that entry into selectedWord before it
	 * shifts the window.
	 */
	static public StringBuffer select_data[] = new StringBuffer[select_size];
	
	// Other Objects
	int counter = 0;	
	
	static public Image img_button_more=null;
	static public Image img_button_speak=null;
	static public Image img_button_back=null;
	static public Image img_title_history=null;
	static public Image img_title_bm=null;
	static public Image img_button_ok=null;
	static public Image img_button_exit=null;
	static public Image img_button_search=null;
	static public Image img_button_select=null;
	static public Image img_button_on=null;
	static public Image img_info_title_control=null;
	static public Image img_info_title_about=null;
	static public Image img_info_title_license=null;
	static public Image img_input=null;
	static public Image img_info_title_attention=null;
	
	
	
	static public Image layout=null;
	static public Image layout2=null;
	static public Image keyboard=null;
	static public Image quit=null;
	static public boolean canPlaySound=false;

	// Buffer for Graysacle
	static public int[] grayData = new int[92*9];
	static final int max_size = 26;
	static public String amrSound = null;
	
	public int curDeep = 1;
	public int cursound = startIndex;
	/**
	 * Sound index of the shown entry. A negative value switches voice off through
	 * setCanPlaySound(false).
	 */
	static public int in = -1;
	static public String currentFileName = "";
	static public final String NO_DATA = "no results";
	public String parts2 = "";
	public String Inputted2 = "";
	public String currentChar2 = "";
	public final String TI_title = "";
	public int[] check = new int[9];
	public short[] typedCount = new short[9];
	public String Inputted = "";
	public int lastkeyCode = 0;
	public String currentChar = "";
	public String tempInputted = "";
	public String parts = "";
	/**
	 * Multi-tap letter groups. Rows 1 to 8 hold the standard keypad groups for keys 2 to 9, and
	 * row 0 holds punctuation and a digit.
	 */
	public String[][] data = {{" ","-","'",",",".","/","&","1"},{"a","b","c"},{"d","e","f"},
			{"g","h","i"},{"j","k","l"},{"m","n","o"},{"p","q","r","s"},{"t","u","v"},
			{"w","x","y","z"}};
	public final String B1_title = "";
	public final String B2_title = "";
	public final String B3_title = "";
	public short times = 0;
	/**
	 * Rendered lines of the current entry. checkLines replaces this array, and the array can end
	 * in null slots when lines equal to @ are dropped. Readers therefore stop at the first null,
	 * as the SMS page does.
	 */
	public StringBuffer[] Outputted = new StringBuffer[1];
	public StringBuffer[] Outputted_list = new StringBuffer[1];
	public Vector outputBuffer = new Vector();
	static public boolean showingResult = false;
	public boolean enabledScrolling = true;
	public long timer = 0l;
	/**
	 * Timestamp that switchPage resets on every page change.
	 */
	public long iTimer = System.currentTimeMillis();
	public int wordSelection = 0;
	public int currentItem = 0;
	public int MAXITEM = 5;
	public int initalizedBuffer = 0;
	MGSound sound = null;
	OD_Runtime runtime = null;
	OD_Display display = null;
	boolean is_init = true;
	/**
	 * Path of the external sound data file, which readBuffer opens. sound_data_file_check leaves
	 * it on the candidate where its search stopped.
	 */
	static public String sReadingFilePath = "";
	static public String[] sAry_ReadingFilePath;
	static public int iNumDataFilePath = 0;
	// ------------- Methods -------------------------------------------
	
	
	static public int getFrom(String s) {
		// Only strings longer than three characters are looked up, by their first three letters.
		// reduce gives red and 6191, and record gives rec and 0. The string red itself, or an
		// unknown prefix, gives 0, so the scan in initTree starts at the beginning of the index.
		if(s.length() > 3) {
			if(fromIndex.get(s.substring(0, 3)) == null) return 0;
			else return ((Integer)fromIndex.get(s.substring(0, 3))).intValue();
		} else return 0;
	}
	/**
	 * Lowercases the input, then replaces each character in the listed code point ranges with the
	 * text given in its branch. Every other character is copied through unchanged. initTree
	 * compares index lines with the prefix through this mapping, and wordBreakChecking tests its
	 * mapped copy.
	 */
	public static String specialMap(String s) {
		String parsed = "";
		String ss = s.toLowerCase();
		
		for(int i=0;i<ss.length();i++) {
			if( (ss.charAt(i) >= 0xe0 && ss.charAt(i) <= 0xe6)||ss.charAt(i)==0xc5||ss.charAt(i)==0x1ce||ss.charAt(i)==0x101||ss.charAt(i)==0x103){
				parsed = parsed + "";
			} else if( ss.charAt(i) >= 0xf9 && ss.charAt(i) <= 0xfc) {
				parsed = parsed + "";
			} else if( (ss.charAt(i) >= 0xe8 && ss.charAt(i) <= 0xeb)||ss.charAt(i)==0x113||ss.charAt(i)==0x11b||ss.charAt(i)==0x117) {
				parsed = parsed + "";
			} else if( (ss.charAt(i) >= 0xf2 && ss.charAt(i) <= 0xf6)||ss.charAt(i)==0x14d) {
				parsed = parsed + "";
			} else if( ss.charAt(i) == 0xe7||ss.charAt(i) == 0x10d||ss.charAt(i) == 0x107||ss.charAt(i) == 0x109) {
				parsed = parsed + "";
			} else if( ( ss.charAt(i) >= 0xec && ss.charAt(i) <= 0xef)||ss.charAt(i)==0x12b||ss.charAt(i)==0x12d||ss.charAt(i)==0x129) {
				parsed = parsed + "";
			} else parsed = parsed + ss.charAt(i);
		}
		
		return parsed;
	}
	/**
	 * Walks left from index while the characters are a-z and returns the position just after the
	 * first other character. For "ab cd" with index 4 it stops on the space at 2 and returns 3. It
	 * returns -1 when everything down to position 0 is a lowercase letter.
	 */
	static public int findBeforeOtherChar(String s, int index) {
		for(int i=index;i>=0;i--) {
			if(s.charAt(i) >= 'a' && s.charAt(i) <= 'z') continue;
			else {
				return i+1;	
			}
		}
		return -1;
	}
	
	/**
	 * Scans from the end. A 0x20 character met first returns -2. Otherwise the last character
	 * whose code has exactly four hex digits (0x1000 to 0xFFFF, which covers CJK text) returns its
	 * index, and -1 means neither was found. For "ab" followed by U+4E2D the result is 2.
	 */
	static public int linkToChinese(String s) {
		for(int i=s.length()-1;i>=0;i--) {
			if(s.charAt(i) == (char)0x20) return -2;
			if(Integer.toHexString((int)s.charAt(i)).length() == 4) {	// chinese
				return i;
			}
		}			
		return -1;
	}
	
	
	
	
	
	//--------------------------------------------------------------------------------------
	public void gc(){
		// Only requests a collection. freeTree calls it between dropping and recreating its
		// buffers.
		System.gc();
	}
	
	
	//--------------------------------------------------------------------------------------
	public static short getSpecUnitData(InputStream is) {			
		// Reads three bytes, low byte first, but the short cast keeps only the low 16 bits, which
		// come from the first two bytes. Bytes 0x34, 0x12, 0x05 give 0x051234 and then 0x1234
		// (4660). A value of 0x8000 or more turns negative. End of stream on the first read gives
		// -1, and an exception leaves 0.
		short iData = 0;
		try{
		iData = (short)(is.read() | is.read()<<8 | is.read()<<16);
		}catch(Exception e){}		
		return iData;				
	}
	
	/**
	 * Reads a whole classpath resource by the exact name given. The buffer is sized from
	 * available() and filled by a single read. Any exception, including a missing resource, is
	 * printed and yields null.
	 */
	public byte[] readFile_ALL_RAW(String filename) {
		InputStream stream = null;
		try {
			stream = Object.class.getResourceAsStream(filename);			
			byte[] buffer2 = new byte[stream.available()];									
			stream.read(buffer2);						
			stream.close();	
			return buffer2;
		} catch (Exception e) {			
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Resource folder that readFile_ALL and readFile prefix to their names. initTree sets it again
	 * before loading an index.
	 */
	public static String sound_base="/oxford/";
	
	//--------------------------------------------------------------------------------------
	public byte[] readFile_ALL(String filename) {
		// Works like readFile_ALL_RAW, but lowercases the name and prefixes sound_base. initTree's
		// name index_ca therefore resolves inside that folder.
		String newFilename = filename.toLowerCase();
		InputStream stream = null;
		try {
			stream = Object.class.getResourceAsStream(sound_base+newFilename);			
			byte[] buffer2 = new byte[stream.available()];									
			stream.read(buffer2);						
			stream.close();	
			return buffer2;
		} catch (Exception e) {			
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Loads the whole resource, then copies length bytes starting at offset. An offset+length past
	 * the loaded size throws inside the try, so the method returns null.
	 */
	public byte[] readFile_RAW(String filename, int offset, int length) {
		String newFilename = filename.toLowerCase();
		InputStream stream = null;
		try {
			stream = Object.class.getResourceAsStream(newFilename);			
			byte[] buffer2 = new byte[stream.available()];									
			stream.read(buffer2);						
			stream.close();	
			
			byte[] buffer = new byte[length];
			System.arraycopy(buffer2,offset,buffer,0,length);		
			buffer2 = null;			
			return buffer;
		} catch (Exception e) {			
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * ST_search and getDirectly read entry text through this method: sound_base plus the
	 * lowercased name, then the slice named by byte_begin and byte_length from the tree or a saved
	 * record.
	 */
	public byte[] readFile(String filename, int offset, int length) {
		String newFilename = filename.toLowerCase();
		InputStream stream = null;
		try {
			stream = Object.class.getResourceAsStream(sound_base+newFilename);			
			byte[] buffer2 = new byte[stream.available()];									
			stream.read(buffer2);						
			stream.close();	
			
			byte[] buffer = new byte[length];
			System.arraycopy(buffer2,offset,buffer,0,length);		
			buffer2 = null;			
			return buffer;
		} catch (Exception e) {			
			e.printStackTrace();
			return null;
		}		
	}
		
	
	/**
	 * Side results of readBuffer. buffer keeps the whole section body, totalSound its clip count,
	 * and masterImgData[i][1] the cumulative end offset of clip i. freeTree clears the count and
	 * the table.
	 */
	static public byte[] buffer = null;
	static public int totalSound = 0;
	static public int[][] masterImgData = null;
	
	/**
	 * startIndex also seeds the instance field cursound, because static fields are initialised
	 * before any constructor runs.
	 */
	static public short startIndex = 0;
	static public short endIndex = 7;
		
	/**
	 * Fetches one sound clip from the external data file. The word is mapped, stripped to a-z and
	 * reduced to a key: its first letter, its second letter (a when there is none) and a section
	 * number. SHash turns that key into a byte position where a section header lists clip lengths,
	 * followed by the clip bytes. For cat at offset 650, the loop below gives section 3 and offset
	 * 50, the key ca3, and clip 50 of that section.
	 */
	public byte[] readBuffer(int offset, String string) throws Exception {
		String filename = specialMap(string);
		InputStream stream = null;
		int section = 1;		// sections of 300 entries, numbered from 1
		int offsetMaster = 0;
		try {
			while(offset >= 300){
				offset = offset - 300;
				section++;
			}
			String m_chartemp = "";
			for(int i=0;i<filename.length();i++) {
				if(filename.toLowerCase().charAt(i) >= 'a' && filename.toLowerCase().charAt(i) <= 'z') 					
					m_chartemp = m_chartemp + filename.toLowerCase().charAt(i);
			}
			filename = m_chartemp;
			
			// Index of the second letter counted from a. A one-letter word keeps 0, so its key
			// uses a as the second letter.
			int filename_int = 0;
			if(filename.length() == 1) filename_int = 0;
			else {
				if((filename.charAt(1) >='A' && filename.charAt(1) <= 'Z') ||(filename.charAt(1) >= 'a' && filename.charAt(1) <= 'z')) {
					filename_int = (filename.toLowerCase().charAt(1) - 'a');
				}
			}
			String newFilename = "";
			String newFilename2 = "";			
			String currentFilePath = sReadingFilePath;
			sDebugMessage=currentFilePath;
			
			FileConnection f_con = null;
			InputStream is = null;
			try{			
				// The file connection is opened on every call. Any failure inside, including a key
				// missing from SHash, closes the stream and connection and falls through to return
				// null.
				f_con = (FileConnection)Connector.open(currentFilePath);				
				if(!f_con.isDirectory() && f_con.canRead() && f_con.exists()){					
					is = f_con.openInputStream();	
					int iSkipAmount = 0;
					String sAlphabet = "";	
					sAlphabet="";
					sAlphabet=sAlphabet+filename.toLowerCase().charAt(0)+""+(char)(filename_int+'a')+""+section;				
					// SHash is filled by generateAlphabetHashtable, which must run first. This key
					// has the form convertint_to_Alphabetfilename builds: letters for group values
					// 10 and above, digits below.
					iSkipAmount = ((Integer)SHash.get(sAlphabet)).intValue();
					sDebugMessage=sAlphabet;
					sDebugMessage="iSkipAmount="+iSkipAmount;
					is.skip(iSkipAmount);
					
					int iTotalOffset=0;
					// Section header: a clip count, then one three-byte length per clip. Each
					// length is read with getSpecUnitData and summed into running end offsets, so
					// lengths 100 and 250 give ends 100 and 350.
					totalSound=getSpecUnitData(is);
					masterImgData = new int[totalSound][2];					
					
					for(short i=0;i<totalSound;i++){						
						int iTempValue = getSpecUnitData(is);						
						iTotalOffset=iTotalOffset+iTempValue;
						masterImgData[i][1] = iTotalOffset;						 
					}
					
					buffer = null;
					// The whole section body, sized by the last end offset, is read at once before
					// the single clip is cut out of it.
					buffer = new byte[iTotalOffset];
					is.read(buffer);								
					is.close();is=null;
					sDebugMessage="iSkipAmount=Buffer Read : "+buffer.length;
					// Start is the previous clip's end, or 0 for the first clip, and length is the
					// difference between ends. With ends 100 and 350, offset 1 gives start 100 and
					// length 250.
					int offsetStart=0;
					if(offset==0) offsetStart=0;
					else offsetStart=masterImgData[offset-1][1];
					sDebugMessage="Offset = "+offsetStart ;
					int dataLength = 0;
					if(offset==0)dataLength=masterImgData[offset][1];
					else dataLength=masterImgData[offset][1]-masterImgData[offset-1][1] ;
					sDebugMessage="Length = "+dataLength ;					
							
					byte byteArray[] = new byte[dataLength];
					System.arraycopy(buffer, offsetStart,byteArray , 0,byteArray.length);	
					f_con.close();
					return byteArray;
				}else {sDebugMessage="load file error";f_con.close();return null;}
			}catch(Exception e){if(is!=null) is.close(); if(f_con!=null) f_con.close();}
				
			return null;
		} catch (Exception e) {		
			e.printStackTrace();
			return null;
		}
	}
	// --------------------------------------------------------------------
	public int[] initTransparentImages(int singleImageWidth, int singleImageHeight, int rgbColor, int alphaColor) {
		// Returns width*height pixels, all set to rgbColor; in the MIDP int pixel layout the top
		// byte is alpha. init_Resource uses this for the normal and selected menu backgrounds.
		int Data[] = new int[singleImageWidth*singleImageHeight];
		int startY = singleImageHeight/2;
		int area = singleImageHeight - startY;
		int a = 0;
		for(int i=0;i<Data.length;i++) {
			Data[i] = rgbColor;
		}				
		return Data;		
	}
	
	/**
	 * Must run after OD_Display has fixed its width and font, because the size version and
	 * phonetic height come from there. On a 176-pixel-wide display iSizeVersion becomes 1 and
	 * images load from the 176x220 folder.
	 */
	public  OD_Resource() {
		
		if(OD_Display.MAX_WIDTH<176){
			iSizeVersion=0;
			// On the smallest size, phonetic strips are three pixels shorter than the normal font.
			// getPhonetic centres its 11-pixel glyph row within this height.
			s_phoneticHeight=(short)(OD_Display.F_NORMAL.getHeight()-3);
		} else if(OD_Display.MAX_WIDTH<240){
			iSizeVersion=1;
			s_phoneticHeight=(short)(OD_Display.F_NORMAL.getHeight());
		}else{
			iSizeVersion=2;
			s_phoneticHeight=(short)(OD_Display.F_NORMAL.getHeight());
			menubutton_sizex=120;
		}
		
		if(iSizeVersion==2 && Oxford_Dict.bSpecialVersion240){
			menubutton_sizex=125;
			menubutton_sizey=25;
		}
		// The background buffers are sized only after the size checks, so they match the final
		// button size: 125*25 = 3125 pixels in the special 240 variant, against 110*20 = 2200 by
		// default.
		menuBG= new int[menubutton_sizex*menubutton_sizey];
		menuBGSelected= new int[menubutton_sizex*menubutton_sizey];
		buttonPressed2 = new int[828];
		buttonPressed4 = new int[18*17*4];
		buttonPressed5 = new int[18*82];
	
		if(iSizeVersion==2){
			sSizePath="240x320";
		}else if(iSizeVersion==1){
			sSizePath="176x220";
		}else{
			sSizePath="128x160";
		}
		// Settings must load before the row table below, because that table switches on
		// iScreenSize.
		loadDictSettings();
		
	
		if(iSizeVersion==0){
			if(iScreenSize==0){
				iScreenRowList=5;
				iScreenRowResult=4;
			}else if(iScreenSize==1){
				iScreenRowList=4;
				iScreenRowResult=5;
			}else if(iScreenSize==2){
				iScreenRowList=3;
				iScreenRowResult=6;
			}	
		}else if(iSizeVersion==1){
			if(iScreenSize==0){
				iScreenRowList=OD_Display.MID_SCREEN_SHOW_LIST_LINE_S;
				iScreenRowResult=OD_Display.MID_SCREEN_SHOW_RESULT_LINE_S;
			}else if(iScreenSize==1){
				iScreenRowList=OD_Display.MID_SCREEN_SHOW_LIST_LINE_M;
				iScreenRowResult=OD_Display.MID_SCREEN_SHOW_RESULT_LINE_M;
			}else if(iScreenSize==2){
				iScreenRowList=OD_Display.MID_SCREEN_SHOW_LIST_LINE_L;
				iScreenRowResult=OD_Display.MID_SCREEN_SHOW_RESULT_LINE_L;
			}	
		}else if(iSizeVersion==2){
			if(iScreenSize==0){
				iScreenRowList=OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_S;
				iScreenRowResult=OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_S;
			}else if(iScreenSize==1){
				iScreenRowList=OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_M;
				iScreenRowResult=OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_M;
			}else if(iScreenSize==2){
				iScreenRowList=OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_L;
				iScreenRowResult=OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_L;
			}	
		}
		
		aboutString =MGCanvas.setDialogDisplayMessage("本牛津真人發聲英漢字典軟件之開發乃建基於袋裝牛津英漢字典第八版，並已被牛津大學出版社(中國)有限公司正式授權。\n版權所有 不得轉載\n未經授權不可複製、儲存或傳送全部或部份軟件。\n\nOxford True Voice Mobile English-Chinese Dictionary is implemented by referencing original Pocket Oxford English-Chinese Dictionary, the revised 8th edition, with official permission granted by Oxford University Press (China) Ltd.\nAll rights reserved. No part of this dictionary may be reproduced, stored or transmitted without prior permission.", 145);
		
		// One try covers every load, so the first missing image stops the rest and leaves them
		// null. switchPage later replaces layout.
		try {
			layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"oxford.png");
			img_title_history = Image.createImage("/oxford/images/"+sSizePath+"/"+"title_history.png");
			img_title_bm = Image.createImage("/oxford/images/"+sSizePath+"/"+"title_bm.png");
			img_button_more = Image.createImage("/oxford/images/"+sSizePath+"/"+"button_more.png");
			img_button_speak = Image.createImage("/oxford/images/"+sSizePath+"/"+"button_speak.png");
			img_button_back = Image.createImage("/oxford/images/"+sSizePath+"/"+"button_back.png");	
			img_button_ok = Image.createImage("/oxford/images/"+sSizePath+"/"+"button_ok.png");
			img_button_exit = Image.createImage("/oxford/images/"+sSizePath+"/"+"button_exit.png");
			img_button_search = Image.createImage("/oxford/images/"+sSizePath+"/"+"button_search.png");
			img_button_on=Image.createImage("/oxford/images/"+sSizePath+"/"+"button_on.png");
			img_button_select=Image.createImage("/oxford/images/"+sSizePath+"/"+"button_select.png");
			img_input=Image.createImage("/oxford/images/"+sSizePath+"/"+"input.png");
			img_info_title_control=Image.createImage("/oxford/images/"+sSizePath+"/"+"info_title_control.png");
			img_info_title_about=Image.createImage("/oxford/images/"+sSizePath+"/"+"info_title_about.png");
			img_info_title_license=Image.createImage("/oxford/images/"+sSizePath+"/"+"info_title_license.png");
			img_info_title_attention=Image.createImage("/oxford/images/"+sSizePath+"/"+"info_title_attention.png");
		}catch(Exception e) {}
		
		
	}

	public void init_Resource() {
		// Start-up loading sequence. is_init and isDrawLP stay raised meanwhile, and percentage
		// climbs through 12, 24, 36, 47, 60, 90 and 100 as each stage finishes.
		is_init = true;
		isDrawLP = true;
		
		// Menu backgrounds are rebuilt here from the final button size; the constructor only
		// reserved the arrays.
		menuBG = initTransparentImages(menubutton_sizex, menubutton_sizey, 0x77001775, 0x1795);
		menuBGSelected= initTransparentImages(menubutton_sizex, menubutton_sizey, 0xbb000000, 0x00000000);

		try {
			quit = Image.createImage("/oxford/images/quit.png");			
		}catch(Exception e) {}

		// Duplicate keys in these puts overwrite one another, so the last value stored for a
		// prefix is the one getFrom returns; for example col ends as 4195 and int as 19037.
		percentage = 12; 
		fromIndex.put("",new Integer(119));
		fromIndex.put("",new Integer(1051));
		fromIndex.put("",new Integer(1265));
		fromIndex.put("",new Integer(1265));
		fromIndex.put("",new Integer(1265));
		fromIndex.put("",new Integer(1265));
		fromIndex.put("",new Integer(1265));
		fromIndex.put("",new Integer(1265));
		fromIndex.put("",new Integer(4195));
		fromIndex.put("",new Integer(4195));
		fromIndex.put("",new Integer(4195));
		fromIndex.put("col",new Integer(4195));
		fromIndex.put("",new Integer(8213));
		fromIndex.put("",new Integer(16050));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("cos",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		fromIndex.put("",new Integer(29265));
		percentage = 24;
		fromIndex.put("",new Integer(97));
		fromIndex.put("",new Integer(97));
		fromIndex.put("",new Integer(97));
		fromIndex.put("",new Integer(97));
		fromIndex.put("",new Integer(97));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(12154));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(19316));
		fromIndex.put("",new Integer(28769));
		fromIndex.put("",new Integer(28769));
		fromIndex.put("",new Integer(28769));
		fromIndex.put("",new Integer(28769));
		percentage = 36;
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("rec",new Integer(0));
		fromIndex.put("red",new Integer(6191));
		fromIndex.put("",new Integer(6191));
		fromIndex.put("ref",new Integer(6191));
		fromIndex.put("reg",new Integer(6191));
		fromIndex.put("",new Integer(6191));
		fromIndex.put("",new Integer(6191));
		fromIndex.put("",new Integer(6191));
		fromIndex.put("",new Integer(6191));
		fromIndex.put("",new Integer(6191));
		fromIndex.put("rem",new Integer(15775));
		fromIndex.put("",new Integer(15775));
		fromIndex.put("",new Integer(15775));
		fromIndex.put("",new Integer(15775));
		fromIndex.put("req",new Integer(15775));
		fromIndex.put("",new Integer(15775));
		fromIndex.put("res",new Integer(15775));
		fromIndex.put("",new Integer(24712));
		fromIndex.put("",new Integer(24712));
		fromIndex.put("",new Integer(24712));
		fromIndex.put("",new Integer(24712));
		fromIndex.put("",new Integer(24712));
		fromIndex.put("",new Integer(24712));
		fromIndex.put("",new Integer(24712));
		percentage = 47;
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(7916));
		fromIndex.put("",new Integer(7916));
		fromIndex.put("",new Integer(7916));
		fromIndex.put("",new Integer(7916));
		fromIndex.put("",new Integer(7916));
		fromIndex.put("",new Integer(7916));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		fromIndex.put("",new Integer(11144));
		percentage = 60;
		fromIndex.put("",new Integer(0));
		fromIndex.put("",new Integer(0));
		fromIndex.put("inc",new Integer(0));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("ini",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("",new Integer(4545));
		fromIndex.put("int",new Integer(19037));
		fromIndex.put("",new Integer(19037));
		fromIndex.put("inv",new Integer(19037));
		fromIndex.put("",new Integer(19037));
		fromIndex.put("",new Integer(19037));
		fromIndex.put("",new Integer(19037));
		fromIndex.put("",new Integer(19037));
		// Glyph images load one at a time. A failure is printed and leaves only that slot null, so
		// loading continues.
		for(int i=0;i<chinese.length;i++) {
			try {
				chinese[i] = Image.createImage("/oxford/images/"+Mapping[i]+".png");
			}catch(Exception e) {
				e.printStackTrace();
			}
		}		
		percentage = 90;
		
		// The sound player is created last, after which the loading flags are lowered.
		initSound();		
		percentage = 100;		
		is_init = false;
		isDrawLP = false;
	}
		
	public int getRelatedWords(boolean isw) {		
		// Hands the list lookup to a WordListSearch thread built on this object and returns at
		// once, always with 0. showingResult is cleared straight away while the thread runs.
		isWait = isw;
		new WordListSearch(this).start();
		
		showingResult = false;		
		return 0;		
	}
	
	/**
	 * Both filters return their argument unchanged. ST_search and getDirectly pass entry text
	 * through lastFilter2 before wrapping.
	 */
	public StringBuffer lastFilter(StringBuffer result) throws Exception{
		return result;
	}
	public StringBuffer lastFilter2(StringBuffer result) throws Exception{
		return result;
	}	
		
	/**
	 * Stored by getRelatedWords before the list thread starts.
	 */
	public boolean isWait = false;
	
	// ----------------------------------------------------------------------------------
	// -------------- word index tree ---------------------------------------------------
	int tIndex = 0;
	String InputtedBuffer = "";	
	/**
	 * currentPrefix decides whether initTree starts over. currentFrom counts records from
	 * getFrom's offset to the window start, and START_INDEX records where the prefix's first match
	 * was found.
	 */
	public String currentPrefix = "";	
	public int currentFrom = 0;
	public int showRange = 0;
	public boolean getPrefix = false;
	public int START_INDEX = 0;
	public StringBuffer selectedWord = new StringBuffer("");
	
	/**
	 * Loads a window of up to showRange index records for the typed word into index[tIndex]. A new
	 * prefix frees the tree and finds its first matching record. With the same prefix, it reloads
	 * only when the previous load finished and amount nears an edge, then slides by half a range.
	 * With showRange 40, amount 31 exceeds 30 and moves the window 20 records on, with
	 * wordSelection at 20. amount 9 is below 10 and moves it 20 back, unless the window already
	 * starts at START_INDEX.
	 */
	public void initTree(int tIndex,String prefix, int amount, int showRange) {
		this.showRange = showRange;
		
		if(!this.currentPrefix.equals(prefix)) {
			
			freeTree();
			this.currentPrefix = prefix;
			getPrefix = true;
			wordSelection = 0;
			subMenuIndex=0;
		} else {
			if(isCompleted == false) return;
			
			if(amount > showRange*3/4 && percentage < 99) {
				currentFrom = currentFrom + showRange/2;
				
				// The chosen word is kept before the window moves, so its text survives freeTree
				// and the reload.
				selectedWord = new StringBuffer(select_data[wordSelection].toString());
				wordSelection = showRange/2;
				freeTree();
			} else if(amount < showRange*1/4 && currentFrom != START_INDEX) {
				currentFrom = currentFrom - showRange/2;
				
				selectedWord = new StringBuffer(select_data[wordSelection].toString());
				wordSelection = showRange/2;
				freeTree();
			} else return;
		}
		
		for(int i=0;i<index.length;i++) {
			index[i] = null;
		}
		
		this.tIndex = tIndex;
		
		// The tree is built from the full typed word, and the index resource is chosen by its
		// first two letters. cat loads index_ca, while a single letter q loads index_qa.
		String c = (Inputted+parts+currentChar);
		
		InputtedBuffer = c;
			
			if(getPrefix(c.toString(),0,2).length() > 1) {
				treeIndex = getPrefix(c.toString(),0,2).toLowerCase();
			} else {
				treeIndex = getPrefix(c.toString(),0,1).toLowerCase() + ('a');
			}
		
		try {
			{
				isCompleted = false;
				sound_base="/oxford/";
				String newIndex = new String(readFile_ALL("index_"+treeIndex+""),"UTF-8");
				
				// The slot number is captured so the loop below can tell when a later call has
				// changed this.tIndex and shallStop asks it to give up.
				int parts = this.tIndex;
				char startingChar = InputtedBuffer.toLowerCase().charAt(0);
				
				if(index[this.tIndex] == null) {
					index[this.tIndex] = new Tree(startingChar);				
				}
				
				int number = 0;
				String[] doc = {"","","","","",""};
				int documentPart = 0;
				int currentIndex = -1;
				int from = 0;
				int currentIndex2 = 0;
				int totalgot = 0;
				// For a new prefix, the scan starts at getFrom's offset and steps one line at a
				// time until a line begins with the prefix after specialMap. The number of lines
				// skipped becomes both START_INDEX and currentFrom, counted from that same offset.
				if(getPrefix ) {
					from = getFrom(this.currentPrefix);
					
					prefix:
					{
						for(currentIndex=0;from<newIndex.length();currentIndex++) {
							
							if(!specialMap(newIndex.substring(from, from + this.currentPrefix.length()).toLowerCase()).equals(this.currentPrefix)) {
								from = newIndex.indexOf("\n",from);
								
								// With no further newline, indexOf returns -1, so adding one sets
								// from to 0 before the scan stops.
								if(from == -1) {
									from = from + 1;
									break prefix;
								} else {					
									from = from + 1;
									currentIndex2++;
								}
							} else {
								break prefix;
							}
						}
					}
					
					currentIndex = currentIndex2; 
					
					START_INDEX = currentIndex2;
					currentFrom = currentIndex2;
				} else {
					// For a window move, the start is found again by skipping currentFrom lines
					// from getFrom's offset, the same base the prefix scan counted from.
					from = getFrom(this.currentPrefix);
					for(int a=0;a<currentFrom;a++) {
						from = newIndex.indexOf("\n",from);
						from =	from + 1;
					}
				}
				
				// Records are lines of six fields split by '|'. Each '|' advances the field, and a
				// newline inserts the finished record into the tree. Fields 2 to 4 are parsed as
				// integers, so a non-numeric value throws and ends the load through the catch.
				mainLoop: {
					for(int a=from;a<newIndex.length();a++) 
					{
						// a newer search has taken over the tree
						if(shallStop && (parts != this.tIndex)) {
							break mainLoop;
						}	
						if(newIndex.charAt(a) != '\n') {
							if(newIndex.charAt(a) == '|') {
								documentPart++;
							} else {
								doc[documentPart] = doc[documentPart] + newIndex.charAt(a);
							}
						} else {
							number++;
							
							String word = doc[0];
							
							index[this.tIndex].insertNode(
									word,
									Integer.parseInt(doc[2]),
									Integer.parseInt(doc[3]),
									Integer.parseInt(doc[4]),
									doc[1],
									doc[5],
									doc[0]
								);
							
							// remove those words currently processed and add to the list
							doc[0] = ""; // word	
							doc[1] = ""; // filename
							doc[2] = ""; // bytes begin
							doc[3] = ""; // length
							doc[4] = ""; // sound index
							doc[5] = ""; // original string
							
							documentPart = 0;		
							if(percentage % 20 == 0 && word!=null && word.indexOf(InputtedBuffer)>=0) {
							}
						}
						
						// Progress is the share of the index text passed so far; 500 of 2000
						// characters gives 25.
						percentage = (a*100)/newIndex.length();
						
						// break this iteration when get enough words
						if(number >= showRange) break mainLoop;
					}
				}
				
				// These flags tell the display and the next initTree call that the window is
				// complete. isCompleted gates further window moves.
				isDrawLP = false;
				isInited = true;
				isReady = true;				
				isCompleted = true;
				getPrefix = false;
			}	
			
		} catch(Exception e) {
			// On failure the loading overlay is lowered and the message is kept in ErrorMessage.
			// An Error, such as OutOfMemoryError, also raises isShowDebug.
			isDrawLP = false;
			ErrorMessage = e.toString();
			e.printStackTrace();
		} catch(Error e) {
			isDrawLP = false;
			ErrorMessage = e.toString();	
			e.printStackTrace();
			isShowDebug = true;
		}					

	}
	
	/**
	 * Collects letters from begin until end-begin of them are found or a '|' appears. It tests the
	 * lowercased character but keeps the original case, so getPrefix("Re-do",0,2) gives "Re".
	 * Non-letters are skipped rather than ending the scan.
	 */
	public String getPrefix(String s,int begin, int end) {
		String prefix = "";	
		int len = end - begin;
		for(int i=begin;i<s.length();i++) {
			char c =  s.toLowerCase().charAt(i);
			if(c == '|') break; 			
			
		
			if(c >= 'a' && c<= 'z') {
				prefix = prefix + s.charAt(i);
			}
			
			if(prefix.length() == len) break;
		}
		return prefix;
	}
	
	
	public void initSound() {
		// Creates the single player that playSound uses.
		sound = new MGSound();
	}
	
	public String initMeaning(int soundCount) {
		return "";
	}
	public void playSound(int index, int entry) {
		// Plays whatever the MGSound currently holds; if play throws, the player is destroyed.
		try {
			sound.play();			
		} catch(Exception e){
			sound.destroy();
		}

		
	}
	
	public boolean search() {
		// Raises shallStop, so a running tree load whose slot was replaced stops. It then hands
		// the meaning lookup to a MeaningSearch thread and returns true at once.
		shallStop = true;		
		new MeaningSearch(this).start();	
		
		return true;
	}
	/**
	 * Loads and wraps the entry at wordSelection, returning at once if a search is already
	 * running. It takes the file number, sound index and byte range stored in the tree, reads that
	 * slice, wraps it with checkLines and records it in history. For typed word cat and file
	 * number 12, the name is c12 and the text is read from c/c12 under sound_base.
	 */
	public boolean ST_search() {	
		shallStop = true;
		if(isSearching) {
			return true;
		}
		isDrawLP = true;
		display.repaint();
		
		scrollingIndex = 0;
		yy = 77;
		
		try {
			isSearching = true;
		
			long xspeed = System.currentTimeMillis();		//-------timer here
			STEP_TIME = 250;
			
			// select_data always has 100 slots, so in practice this guards against a negative
			// selection.
			if(select_data.length > 0 && wordSelection >= 0) {
				percentage = 0;
				display.repaint();

				percentage = 8;
				display.repaint();	
				
				short tempSoundIndex = index[tIndex].meaningFileName[wordSelection];					
				percentage = 10;
				display.repaint();					
				currentFileName = Inputted.charAt(0) +""+ tempSoundIndex;				
				in = index[tIndex].sound_data[wordSelection];
				percentage = 12;
				display.repaint();
				
				long tempSnd = System.currentTimeMillis();
				
				// A non-negative sound index enables voice and stores the index and word for later
				// playback. With auto-play on, setCanPlaySound starts it at once.
				if(in >= 0) {
					i_in_john=in;
					s_word_john=select_data[wordSelection].toString().toLowerCase();
					setCanPlaySound(true);
				} else setCanPlaySound(false);
				
				percentage = 15;
				display.repaint();
				STEP_TIME = 150;
				String content = new String(readFile(Inputted.toLowerCase().charAt(0)+"/"+currentFileName+"",index[tIndex].byte_begin[wordSelection]
				                                  , index[tIndex].byte_length[wordSelection]),"UTF-8");
				
				Outputted[0] = lastFilter2(new StringBuffer(content));
				
				percentage = 20;
				
				// check lines
				number_of_lines = checkLines(Outputted[0].toString(), 
						maxWidth);
				
				display.dialog_index = 0;
				// History is saved only after the entry text has loaded, using the same file,
				// range and sound index, and is trimmed by max_HistoryStorage.
				saveHistory(currentFileName,index[tIndex].byte_begin[wordSelection],index[tIndex].byte_length[wordSelection],in,max_HistoryStorage);
			}	
			
			long xspeed2 = System.currentTimeMillis() - xspeed;		//--------end timer
			
			// isSearching is cleared on both the success and failure paths, so the next search can
			// run.
			isDrawLP = false;
			isSearching = false;
			
			searchTime = xspeed2;
			showingResult = true;
	
		}	catch(Exception e) { 
			e.printStackTrace();
			STEP_TIME = 150;
			showingResult = false;
			isSearching = false;
			isDrawLP = false;
			
		}
		
		return true;
	}
	/**
	 * Decodes UTF-8 by hand. The high bits of each lead byte give the sequence length, and
	 * continuation bytes must match 10xxxxxx. A bad or truncated sequence appends ? and consumes
	 * only the lead byte. For E4 B8 AD the three-byte branch builds (0x4<<12)|(0x38<<6)|0x2D =
	 * 0x4E2D. Null input gives an empty string.
	 */
	static public String convertToUTF(byte[] encodedBytes) {
		if(encodedBytes == null) return "";
        StringBuffer u8s_StringBuffer = new StringBuffer();
        char charx = 0;
        
        for(int i=0;i<encodedBytes.length;i++) {
        	
        	// These three signed byte values are not decoded; each is appended on its own through
        	// a char cast.
        	if(encodedBytes[i] == -59 || encodedBytes[i] == -27 || encodedBytes[i] == -10) {
        		u8s_StringBuffer.append((char)encodedBytes[i]);
        	} else if ((encodedBytes[i]&0x80) == 0) {
        		charx = (char)encodedBytes[i];
        		u8s_StringBuffer.append(charx);
        		
             } else if ((encodedBytes[i]&0xE0) == 0xC0) {
            	 // Two-byte form: five payload bits from the lead byte and six from the next, so
            	 // C3 A9 gives 0xE9.
            	 if(encodedBytes.length > i+1 && (encodedBytes[i+1]&0xC0) == 0x80) {
	            	 charx = (char)(((char)(encodedBytes[i] & 0x1F) << 6) | (char)(encodedBytes[i+1] & 0x3F));
	                 u8s_StringBuffer.append(charx);
	                 i = i + 1;
            	 } else {
            		 u8s_StringBuffer.append("?");
            	 }
             } else if ((encodedBytes[i]&0xF0) == 0xE0) {
            	 if(encodedBytes.length > i+2 && (encodedBytes[i+1]&0xC0)==0x80 && (encodedBytes[i+2]&0xC0)==0x80) {        		 
	                 charx = (char)(((char)(encodedBytes[i] & 0x0F) << 12) | ((char)(encodedBytes[i+1] & 0x3F) << 6) | (char)(encodedBytes[i+2] & 0x3F));
	                 u8s_StringBuffer.append(charx);
	                 i = i + 2;           
            	 } else {
            		 u8s_StringBuffer.append("?");
            	 }
             } else if ((encodedBytes[i]&0xF8) == 0xF0) {
            	 // The four-byte and longer forms assemble more than 16 bits, and the char cast
            	 // keeps only the low 16.
            	 if(encodedBytes.length > i+3 && (encodedBytes[i+1]&0xC0) == 0x80 && (encodedBytes[i+2]&0xC0) == 0x80 && (encodedBytes[i+3]&0xC0) == 0x80) {            		 
	                 charx = (char)(((char)(encodedBytes[i] & 0x07) << 18) | ((char)(encodedBytes[i+1] & 0x3F) << 12) | ((char)(encodedBytes[i+2] & 0x3F) << 6) | (char)(encodedBytes[i+3] & 0x3F));
	                 u8s_StringBuffer.append(charx);
	                 i = i + 3;   
            	 } else {
            		 u8s_StringBuffer.append("?");
            	 }
             } else if ((encodedBytes[i]&0xFC) == 0xF8) {
            	 if(encodedBytes.length > i+4 && (encodedBytes[i+1]&0xC0) == 0x80 && (encodedBytes[i+2]&0xC0) == 0x80 && (encodedBytes[i+3]&0xC0) == 0x80 && (encodedBytes[i+4]&0xC0) == 0x80) {                 
	                 charx = (char)(((char)(encodedBytes[i] & 0x03) << 24) | ((char)(encodedBytes[i+1] & 0x3F) << 18) | ((char)(encodedBytes[i+2] & 0x3F) << 12) | ((char)(encodedBytes[i+3] & 0x3F) << 6) | (char)(encodedBytes[i+4] & 0x3F));
	                 u8s_StringBuffer.append(charx);
	                 i = i + 4;         
            	 } else {
            		 u8s_StringBuffer.append("?");
            	 }
            	 
             } else if ((encodedBytes[i]&0xFE) == 0xFC) {
            	 if(encodedBytes.length > i+5 && (encodedBytes[i+1]&0xC0) == 0x80 && (encodedBytes[i+2]&0xC0) == 0x80 && (encodedBytes[i+3]&0xC0) == 0x80 && (encodedBytes[i+4]&0xC0) == 0x80 && (encodedBytes[i+5]&0xC0) == 0x80) {                 
	                 charx = (char)(((char)(encodedBytes[i] & 0x03) << 30) | ((char)(encodedBytes[i+1] & 0x3F) << 24) | ((char)(encodedBytes[i+2] & 0x3F) << 18) | ((char)(encodedBytes[i+3] & 0x3F) << 12) | ((char)(encodedBytes[i+4] & 0x3F) << 6) | (char)(encodedBytes[i+5] & 0x3F));
	                 u8s_StringBuffer.append(charx);
	                 i = i + 5;   
            	 } else {
            		 u8s_StringBuffer.append("?");
            	 }
            	 
             } else {
            	 u8s_StringBuffer.append("?");
             }
        }
        if(u8s_StringBuffer == null) return null;
        else return u8s_StringBuffer.toString();
    }
	
	//---------------------------------------------------------------------------------------------------------
	public void saveHistory(String word_file,int byte_begin,int byte_length,int sound_index,int max_size){		//assign max history size
			// Rebuilds the whole HISTORY record with the new entry first: word, file, begin,
			// length, sound index and list word, joined by | and ended by a newline. Old entries
			// with the same typed word are dropped. Only old entries at positions below max_size
			// are kept, and -1 keeps all, so with max_size 99 the record holds at most 100
			// entries.
			try{
				String history_temp="";
				history_temp=Inputted+parts+currentChar;//word
				history_temp=history_temp+"|";
				history_temp=history_temp+word_file;//filename
				history_temp=history_temp+"|";
				history_temp=history_temp+""+byte_begin;//byte_begin
				history_temp=history_temp+"|";
				history_temp=history_temp+""+byte_length;//byte_length
				history_temp=history_temp+"|";
				history_temp=history_temp+""+sound_index;//sound_index
				history_temp=history_temp+"|";
				history_temp=history_temp+""+select_data[wordSelection].toString();//meaning
				history_temp=history_temp+"\n";
			
				// The stored list must be read before writing, because the store keeps the whole
				// history as a single string in record 1.
				StringBuffer readBuffer[][]=getHistory();
				
				if(readBuffer!=null){
					for(int i=0;i<readBuffer.length;i++){
						if(max_size==-1){
							if(!readBuffer[i][0].toString().equals(Inputted+parts+currentChar)){
								history_temp=history_temp+readBuffer[i][0];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][1];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][2];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][3];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][4];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][5];
								history_temp=history_temp+"\n";
							}
						}else{
							if(!readBuffer[i][0].toString().equals(Inputted+parts+currentChar)){
								if(i<max_size){
									history_temp=history_temp+readBuffer[i][0];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][1];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][2];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][3];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][4];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][5];
									history_temp=history_temp+"\n";
								}
							}
						}
					}
				}
				readBuffer=null;
				
				saveSetting("HISTORY", 1,history_temp);
			
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	//----------------------------------------------------------------------------------------------------------------------
	
	public StringBuffer[][] getHistory() {		
		// Splits the stored text into rows of six fields. The piece after the final newline is
		// dropped, so "a|..\nb|..\n" gives two rows. An empty store gives null, which callers such
		// as saveHistory and switchPage check for.
		String readHistory = getSetting("HISTORY", 1);
		
		StringBuffer readBuffer[][] = null;
		
		if(readHistory.length()>0) {
			String readPrev[]=splitString(readHistory,'\n');
			readBuffer = new StringBuffer[readPrev.length-1][6];
			for(int i=0;i<readPrev.length-1;i++) {
				String savePrev[]=splitString(readPrev[i],'|');
				
				for(int j=0;j<savePrev.length;j++) {
					readBuffer[i][j]=new StringBuffer(savePrev[j]);
				}
			}
		}
		readHistory=null;
		
		return readBuffer;		
	}
	//----------------------------------------------------------------------------------------------------------------------
	public void deleteAllHistory(){
		// Writes an empty string, so the next getHistory returns null.
		try{
			saveSetting("HISTORY", 1,"");
		}catch(Exception e){				
			e.printStackTrace();
		}
	}
	//----------------------------------------------------------------------------------------------------------------------
	public void deleteHistory(int index){
		// Rewrites HISTORY from the in-memory history array without row index, then reloads
		// history and historyWords from the store. The saved order is the array's order, which is
		// alphabetical if switchPage sorted it. A null array returns without change. wordSelection
		// wraps: with 5 rows and selection 4, deleting one leaves 4 rows and selection 0.
		try{
			if(history.length<=0){
				return;
			}
		}catch(Exception e){
			return;
		}
	try{
	
			String strTemp="";
			for(int i=0;i<history.length;i++){
				if(i!=index){
					strTemp=strTemp+history[i][0];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][1];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][2];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][3];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][4];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][5];
					strTemp=strTemp+"\n";
				}
			}
			saveSetting("HISTORY", 1,strTemp);
			
			historyWords = null;
			history=(StringBuffer[][])null;
			history= getHistory();
			
			if(history != null) {
				historyWords = new StringBuffer[history.length];
				for(int i=0;i<history.length;i++) {
					historyWords[i] = history[i][5];
				}
			}
			if(history != null)wordSelection = wordSelection % history.length;
		} catch(Exception e){				
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------------------------------------------------------------
	public void deleteAllBookmark(){
		try{
			saveSetting("BOOKMARK", 1,"");
		}catch(Exception e){				
			e.printStackTrace();
		}
	}
	//----------------------------------------------------------------------------------------------------------------------
	public void deleteBookmark(int index){
		// Same steps as deleteHistory, but against the BOOKMARK store, using the shared history
		// array that switchPage filled from bookmarks.
		try{
			if(history.length<=0){
				return;
			}
		}catch(Exception e){
			return;
		}
	try{
	
			String strTemp="";
			for(int i=0;i<history.length;i++){
				if(i!=index){
					strTemp=strTemp+history[i][0];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][1];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][2];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][3];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][4];
					strTemp=strTemp+"|";
					strTemp=strTemp+history[i][5];
					strTemp=strTemp+"\n";
				}
			}
			saveSetting("BOOKMARK", 1,strTemp);
			
			historyWords = null;
			history=(StringBuffer[][])null;
			history= getBookmark();
			if(history != null) {
				historyWords = new StringBuffer[history.length];
				for(int i=0;i<history.length;i++) {
					historyWords[i] = history[i][5];
				}
			}
			if(history != null)wordSelection = wordSelection % history.length;
		} catch(Exception e){				
			e.printStackTrace();
		}
	}
	//---------------------------------------------------------------------------------------------------------
	public void saveBookmark(String word_file,int byte_begin,int byte_length,int sound_index,int max_size){		//assign max bookmark size
			// Builds the BOOKMARK record the same way saveHistory builds HISTORY. The new entry
			// comes first, from the typed word and select_data[wordSelection]. Old entries with
			// the same typed word are dropped, and old positions at or above max_size are cut.
			try{
				String history_temp="";
				history_temp=Inputted+parts+currentChar;//word
				history_temp=history_temp+"|";
				history_temp=history_temp+word_file;//filename
				history_temp=history_temp+"|";
				history_temp=history_temp+""+byte_begin;//byte_begin
				history_temp=history_temp+"|";
				history_temp=history_temp+""+byte_length;//byte_length
				history_temp=history_temp+"|";
				history_temp=history_temp+""+sound_index;//sound_index
				history_temp=history_temp+"|";
				history_temp=history_temp+""+select_data[wordSelection].toString();//meaning
				history_temp=history_temp+"\n";
			
				StringBuffer readBuffer[][]=getBookmark();
				
				if(readBuffer!=null){
					for(int i=0;i<readBuffer.length;i++){
						if(max_size==-1){
							if(!readBuffer[i][0].toString().equals(Inputted+parts+currentChar)){
								history_temp=history_temp+readBuffer[i][0];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][1];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][2];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][3];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][4];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][5];
								history_temp=history_temp+"\n";
							}
						}else{
							if(!readBuffer[i][0].toString().equals(Inputted+parts+currentChar)){
								if(i<max_size){
									history_temp=history_temp+readBuffer[i][0];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][1];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][2];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][3];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][4];
									history_temp=history_temp+"|";
									history_temp=history_temp+readBuffer[i][5];
									history_temp=history_temp+"\n";
								}
							}
						}
					}
				}
				readBuffer=null;
				
				saveSetting("BOOKMARK", 1,history_temp);
			
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	/**
	 * Variant for an entry taken from a stored row rather than from current input. tempValue is
	 * written to field 0 and is also the key for dropping duplicates, and tempValueMEAN fills
	 * field 5.
	 */
	public void saveBookmark_fromHIS(String word_file,int byte_begin,int byte_length,int sound_index,int max_size,String tempValue,String tempValueMEAN){		//assign max bookmark size
		try{
			String history_temp="";
			history_temp=tempValue;//word
			history_temp=history_temp+"|";
			history_temp=history_temp+word_file;//filename
			history_temp=history_temp+"|";
			history_temp=history_temp+""+byte_begin;//byte_begin
			history_temp=history_temp+"|";
			history_temp=history_temp+""+byte_length;//byte_length
			history_temp=history_temp+"|";
			history_temp=history_temp+""+sound_index;//sound_index
			history_temp=history_temp+"|";
			history_temp=history_temp+""+tempValueMEAN;//meaning
			history_temp=history_temp+"\n";
		
			StringBuffer readBuffer[][]=getBookmark();
			
			if(readBuffer!=null){
				for(int i=0;i<readBuffer.length;i++){
					if(max_size==-1){
						if(!readBuffer[i][0].toString().equals(tempValue)){
							history_temp=history_temp+readBuffer[i][0];
							history_temp=history_temp+"|";
							history_temp=history_temp+readBuffer[i][1];
							history_temp=history_temp+"|";
							history_temp=history_temp+readBuffer[i][2];
							history_temp=history_temp+"|";
							history_temp=history_temp+readBuffer[i][3];
							history_temp=history_temp+"|";
							history_temp=history_temp+readBuffer[i][4];
							history_temp=history_temp+"|";
							history_temp=history_temp+readBuffer[i][5];
							history_temp=history_temp+"\n";
						}
					}else{
						if(!readBuffer[i][0].toString().equals(tempValue)){
							if(i<max_size){
								history_temp=history_temp+readBuffer[i][0];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][1];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][2];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][3];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][4];
								history_temp=history_temp+"|";
								history_temp=history_temp+readBuffer[i][5];
								history_temp=history_temp+"\n";
							}
						}
					}
				}
			}
			readBuffer=null;
			
			saveSetting("BOOKMARK", 1,history_temp);
		
		}catch(Exception e){
			e.printStackTrace();
		}
}	
	//-------------------------------------------------------------------------------------------------------
	public StringBuffer[][] getBookmark() {		
		// Parses the BOOKMARK store the same way getHistory parses HISTORY.
		String readHistory = getSetting("BOOKMARK", 1);
		
		StringBuffer readBuffer[][] = null;
		
		if(readHistory.length()>0) {
			String readPrev[]=splitString(readHistory,'\n');
			readBuffer = new StringBuffer[readPrev.length-1][6];
			for(int i=0;i<readPrev.length-1;i++) {
				String savePrev[]=splitString(readPrev[i],'|');
				
				for(int j=0;j<savePrev.length;j++) {
					readBuffer[i][j]=new StringBuffer(savePrev[j]);
				}
			}
		}
		readHistory=null;
		
		return readBuffer;		
	}
	/**
	 * Counts delimiters first and returns null when there are none. Otherwise it returns count+1
	 * pieces, including the piece after the last delimiter, so "a|b|" gives a, b and an empty
	 * final piece; getHistory and getBookmark skip that last piece.
	 */
	public static String[] splitString(String s, char delimiter) {
		int	count = 0;
		for(int i=0; (i = s.indexOf(delimiter, i)) > -1; i++) {
			count++;
		}
		if(count == 0) return null;
		int	j = 0;
		int	p = 0;
		String[] sa = new String[count+1];
		for(int i=0; (i = s.indexOf(delimiter, j)) > -1; j = i+1) {
			sa[p++] = s.substring(j, i);
		}
		sa[p] = s.substring(j);
		return sa;
	}
	//---------------------------------------------------------------------------------------------------------

	
	
	
	public void getDirectly(String inStr, String filename,String directFile, int byte_begin, int byte_length,int position) {
		// Shows an entry from a saved row without touching the tree; the file name, byte range and
		// sound index come from the arguments. The direct* fields and Inputted are set before the
		// isSearching check, so they change even when a running search makes this method return
		// early. The text is read from the first letter's folder with .dat appended, and the line
		// count gets one extra.
		directFilename = directFile;
		directMOffset = byte_begin;
		directMLen = byte_length;
		directPosition = position;
		
		Inputted = inStr;
		
		if(isSearching) {
			return;
		}
		isDrawLP = true;
		display.repaint();
		
		scrollingIndex = 0;
		yy = 77;
		
		try {
			isSearching = true;
		
			long xspeed = System.currentTimeMillis();		//-------timer here
			STEP_TIME = 250;
			
			percentage = 0;
			display.repaint();
	
			percentage = 8;
			display.repaint();	
			
			percentage = 10;
			display.repaint();					
			currentFileName = directFilename;				
			in = directPosition;
			percentage = 12;
			display.repaint();
			
		
			percentage = 15;
			display.repaint();
			STEP_TIME = 150;

			String content = new String(readFile(inStr.toLowerCase().charAt(0)+"/"+currentFileName+".dat",directMOffset
			                                  , directMLen),"UTF-8");
			
			Outputted[0] = lastFilter2(new StringBuffer(content));
			
			percentage = 20;
			
			// check lines
			number_of_lines = 1 + checkLines(Outputted[0].toString(), 
					maxWidth);
			
			display.dialog_index = 0;
			
			long xspeed2 = System.currentTimeMillis() - xspeed;		//--------end timer
			
			isDrawLP = false;
			isSearching = false;
			
			searchTime = xspeed2;
			showingResult = true;
			display.repaint();
			display.serviceRepaints();
			// Sound is enabled only after serviceRepaints has finished painting, so auto-play
			// starts once the entry is on screen.
			if(in >= 0) {
				i_in_john=in;
				s_word_john=inStr;
				setCanPlaySound(true);
				
			} else setCanPlaySound(false);
			
		}	catch(Exception e) { 
			e.printStackTrace();
			STEP_TIME = 150;
			showingResult = false;
			isSearching = false;
			isDrawLP = false;			
		}
	}
	//---------------------------------------------------------------------------------------------------------
	public static void saveSetting(String RMS_name, int id, String setting) throws Exception{
		// Writes record id of a store, creating the store on first use. A false from SetRecord or
		// CreateNewRecordStore, or a -1 from AddRecord, becomes an exception.
		int success = 0;
		
		if(storages.IsRecordStoreExist(RMS_name)) {
			if(storages.SetRecord(RMS_name, setting, id, 1) == false) {
				throw new Exception("Saving Setting Error");
			}
		} else { 
			if(storages.CreateNewRecordStore(RMS_name) == false) {
				throw new Exception("Create Setting Error");
			}
			if((success = storages.AddRecord(RMS_name, setting, 1))==-1) {
				throw new Exception("Adding Setting Error");
			} else {
				// Any AddRecord result below 1 other than -1 is retried, with no upper bound on
				// attempts.
				while(success < 1) {
					success = storages.AddRecord(RMS_name, setting, 1);
				}
			}
		}
	}
	
	public static String getSetting(String RMS_name, int id) {
		// Returns whatever ReadRecord yields for that store and record. getHistory and getBookmark
		// call length() on the result directly.
		return storages.ReadRecord(RMS_name, id, 1);
	}
	
/**
 * Decides where the line buffer sb breaks when the character next no longer fits. It returns the
 * text for the current line and the text carried to the next; a carry of @@@ tells checkLines that
 * next was a hyphen already placed on the line. Tests run on a trimmed, specialMap'd copy, while
 * substrings are taken from sb itself.
 */
public static String[] wordBreakChecking(StringBuffer sb, char next) {
		
		String checking = specialMap(sb.toString().toLowerCase().trim());
		char c = specialMap(""+next).toLowerCase().charAt(0);
		
		char lastChar = checking.charAt(checking.length()-1);
		char secondLast=' ';
		if(checking.length() > 1) secondLast = checking.charAt(checking.length()-2);
		
		int temp;
		// An apostrophe after a letter, with a letter coming, moves the whole word down: "see
		// don'" before t splits into "see " and "don'".
		if(lastChar == '\'' && (secondLast >= 'a' && secondLast <='z') && (c >= 'a' && c <= 'z')) {
			temp = findBeforeOtherChar(checking, checking.length()-2);
			if(temp == -1) return new String[] {sb.toString(), ""};
			else return new String[] {sb.toString().substring(0,temp), sb.toString().substring(temp)};
		} else if((lastChar >= 'a' && lastChar <= 'z') && (c >= 'a' && c <= 'z') && linkToChinese(sb.toString()) == -2 && sb.toString().lastIndexOf(0x20) >= 0) {
				// Letter followed by letter, with only Latin text after the last 0x20: break at
				// that 0x20 and drop it, so "the quick" before l gives "the" and "quick".
				return new String[] {sb.toString().substring(0,sb.toString().lastIndexOf(0x20)), sb.toString().substring(sb.toString().lastIndexOf(0x20)+1)};			
		} else if(sb.toString().lastIndexOf(0x20) < 0 && (c >= 'a' && c <= 'z')) {
			// No 0x20 at all and a letter coming: break after the last CJK character; else after
			// an inner hyphen; else move a leading hyphen to the end; else break after the last
			// non-letter. If the text is all letters, the line ends with a hyphen, so "abcdef"
			// before g gives "abcdef-" with nothing carried.
			if((temp = linkToChinese(sb.toString())) >= 0 ) {
				return new String[] {sb.toString().substring(0,temp+1), sb.toString().substring(temp+1)};	
			} else if(sb.toString().indexOf('-') > 0){
				return new String[] {sb.toString().substring(0, sb.toString().indexOf('-')+1), sb.toString().substring(sb.toString().indexOf('-')+1)};
			} else if(sb.toString().indexOf('-') == 0) {
				return new String[] {sb.toString().substring(1)+'-', ""};
			} else {
				int temp2 = findBeforeOtherChar(checking, checking.length()-1);
				if(temp2 == -1) return new String[] {sb.toString()+'-', ""};
				else return new String[] {sb.toString().substring(0,temp2), sb.toString().substring(temp2)};
			}
		} else if((temp = linkToChinese(sb.toString())) >= 0 && (c >= 'a' && c <= 'z')) {
			// Text with a 0x20 where a CJK character comes after the last 0x20, and a letter
			// coming: break right after that CJK character.
			return new String[] {sb.toString().substring(0,temp+1), sb.toString().substring(temp+1)};
		} else if(c == '-'){
			if(sb.toString().indexOf('-') == 0) {
				return new String[] {sb.toString().substring(1)+'-', "@@@"};
			} else return new String[] {sb.toString()+'-', "@@@"};
		}
		return new String[] {sb.toString(), ""};
	}

	/**
	 * Turns marked-up entry text into display lines no wider than width-5 pixels, stores them in
	 * Outputted and returns their count. Glyph names become //NN markers and text before the first
	 * < is dropped. Each character then either breaks an overflowing line through
	 * wordBreakChecking or is read as markup: # and $ start new lines, tag text is hidden, ` puts
	 * characters in parentheses, and a newline or % ends a line. The work array holds at most 500
	 * lines.
	 */
	public int checkLines(String strParse, int width) {	
		width-=5;
		int current_line = 0;
		String lines[] = new String[500];
		
		boolean inTag = true;
		boolean inParenthesis = false;
		int bracket = 0 ;
		boolean insidePanthen = false;
		boolean afterDollar = false;
		boolean inInverted = false;
		int numPara = 0;
		
		boolean firstWord = true;
		char previousChar='|';
		StringBuffer sbTemp = new StringBuffer("|");
		
		boolean AS = false;
		
		// replaceFC also removes one character on each side of each name, so [fc07] becomes //07.
		for(int i=0;i<Mapping.length;i++) {
			if(i < 10) {
				strParse = replaceFC(strParse,Mapping[i],"//0"+i);
			}else {
				strParse = replaceFC(strParse,Mapping[i],"//"+i);
			}
		}
		
        // Everything before the first < is dropped; text with no < makes substring throw.
        strParse = strParse.substring(strParse.indexOf("<"));
        // labelFlag counts down over the characters after a // marker, so the width test skips
        // them and a glyph marker stays on one line.
        int labelFlag = 0;
        
		for(int i=0;i<strParse.length();i++) {												
			
			percentage = ((i*80/strParse.length()) + 20);			
			
			// the line is full: break it here
			if(labelFlag <= 0 
					&& MGCanvas.F_NORMAL.stringWidth(""+sbTemp.toString()+strParse.charAt(i)) >= width
					&& insidePanthen == false 
					&& AS == false)
			{
				// The break test is skipped inside a marker, a ** or # block, or an AS span.
				// Otherwise a line that would reach width is cut by wordBreakChecking, and the
				// carry starts the next buffer, prefixed by previousChar when firstWord is set.
				String wchecking[] = wordBreakChecking(sbTemp,strParse.charAt(i));
				lines[current_line] = wchecking[0].toString().trim();
				
				// @@@ means the overflowing hyphen is already on the line, so i moves one
				// character further.
				if(wchecking[1].equals("@@@")) {
					wchecking[1] = "";
					i++;
				}

				if((i+1) < strParse.length()) {
					if(firstWord) {
						sbTemp = new StringBuffer(""+previousChar+wchecking[1]);
						firstWord = false;
					} else {
						sbTemp = new StringBuffer(wchecking[1]);
						firstWord = false;
					}
				}
				
				// The overflowing character is then placed. Markup characters step i back so the
				// next pass interprets them, parentheses update numPara, $ ? and \ are dropped,
				// and anything else is appended after the carry.
				if(strParse.charAt(i) != '\n' && strParse.charAt(i) != '%') {
					switch(strParse.charAt(i)){
						case '#':
						case '<':
						case '>':
						case '^':
						case '`':
							i--;
							break;
						case '$':
						case '%':
						case '?':
						case '\\':
							firstWord = false;
							break;
						case '(':
							numPara++;
							sbTemp.append(strParse.charAt(i));
							break;
						case ')':
							numPara--;
							sbTemp.append(strParse.charAt(i));
							break;
						default:
							sbTemp.append(strParse.charAt(i));
							break;
					}
				}
				
				current_line++;
			} else {
				if(labelFlag > 0) labelFlag--;
				// Character 0xE00C is skipped entirely unless it is the last one.
				if(i+1>=strParse.length() || strParse.charAt(i) != (char)0xe00c) {
					if(i+1<strParse.length()&&(""+strParse.charAt(i)+strParse.charAt(i+1)).equals("//")) {
						labelFlag = 4;
					}
					if(i+1<strParse.length()&&(""+strParse.charAt(i)+strParse.charAt(i+1)).equals("**")){
						insidePanthen = true;
					}
					
					// Inside parentheses, % before ) flushes the current line. Right after @ it
					// sets AS and then ends the line on the path below. Anywhere else it is
					// skipped while AS is false.
					if((numPara > 0 ) && strParse.charAt(i) == '%') {
						if(i+1<strParse.length() && strParse.charAt(i+1) == ')'){
							if(sbTemp.toString().trim().length() > 0){
								lines[current_line] = sbTemp.toString().trim();
								sbTemp = new StringBuffer("");
								firstWord = false;
								AS = false;
								insidePanthen = false;
								current_line++;
								inum++;
							}
							continue;
						} else {
							if(strParse.charAt(i-1) == '@') {
								AS = true;
							} else {
								if(AS == false) {
									continue;
								}
							}
						}
					}
					if(numPara == 0) AS = false;
					
					// % and newline share the end-of-line path, which flushes the buffer and
					// resets every section flag.
					if(strParse.charAt(i) != '\n' && strParse.charAt(i) != '%') {
						switch(strParse.charAt(i)){
						// # flushes the current line and opens a block whose text is kept even
						// inside tags and is exempt from the width test until the line ends.
						case '#':
							bracket=0;
							if(sbTemp.toString().length() > 0) {
								lines[current_line] = sbTemp.toString().trim();
								sbTemp = new StringBuffer("");
								firstWord = false;
								current_line++;
								inum++;
							}
							insidePanthen=true;
							continue;
						// A $ preceded by \ is ordinary text. Otherwise $ flushes the line and
						// starts a section in which every character is kept.
						case '$':
							if(i-1 >= 0 && strParse.charAt(i-1) == '\\') {
								break;
							}
							bracket=0;
							insidePanthen = false;
							if(sbTemp.toString().trim().length() > 0) {
								lines[current_line] = sbTemp.toString().trim();
								sbTemp = new StringBuffer("");
								firstWord = false;
								current_line++;
								inum++;
							}
							afterDollar = true;
							continue;
						case '(':
							numPara++;
							break;
						case ')':
							numPara--;
							break;
						// These marks are dropped inside parentheses. Outside, they are kept, and
						// when the line already has text they are remembered so the carry after a
						// width break starts with them.
						case '+':
						case '\\':
						case '~':
							if(numPara > 0) {
								continue;
							}
							if(sbTemp.toString().trim().length() > 0) {
								firstWord = true;
								previousChar = strParse.charAt(i);
							}
							sbTemp.append(strParse.charAt(i));						
							continue;
						case '<':
							inTag = true;
							continue;
						// The first > in plain state sets inParenthesis and adds nothing. A later
						// > sets inInverted and adds a space; inInverted is never cleared within
						// this call, so every further > also adds a space.
						case '>':
							inTag = false;
							if(inParenthesis == false && inInverted == false) {
								inParenthesis = true;
								continue;
							}
							inParenthesis = false;
							inInverted = true;
							sbTemp.append(" ");
							continue;
						case '?':
						case '@':
							continue;
						case '^':		// label
							sbTemp.append("  ");
							continue;
						case '`':
							bracket++;
							continue;
						default:
							break;
						}
						
						// Plain characters are kept only outside tags or inside a $, # or ** span.
						// While exactly one ` is open, each character is wrapped as " (c)".
						if(bracket == 1) sbTemp.append(" ("+strParse.charAt(i)+")");
						else if(afterDollar){
							sbTemp.append(strParse.charAt(i));
						} else if(insidePanthen){
							sbTemp.append(strParse.charAt(i));
						} else if(inParenthesis&&inTag==false){
							sbTemp.append(strParse.charAt(i));
						} else if(inTag==false){
							sbTemp.append(strParse.charAt(i));
						}
					} else {
						// end of line
						if(sbTemp.toString().trim().length() > 0) {
							lines[current_line] = sbTemp.toString().trim();
							sbTemp = new StringBuffer("");
							current_line++;
						}
						firstWord = false;
						AS = false;
						afterDollar = false;
						insidePanthen = false;
						bracket = 0;
					}
				}
			}		
		}
		
		// The last buffer becomes a line unless it is exactly +.
		if(sbTemp.toString().equals("+") == false) {
			lines[current_line] = sbTemp.toString().trim();
			current_line++;
		}
		
		int countersx = 0;
		sbTemp.delete(0, sbTemp.length());
		int start = 0;
		// An empty first line is skipped, and lines equal to @ are skipped below. The array is
		// sized before that filter, so its tail can stay null, and the return value counts only
		// filled slots.
		if(lines[0].length() == 0) {
			Outputted = new StringBuffer[current_line-1];
			start = 1;
		} else {
			Outputted = new StringBuffer[current_line];
		}
		for(int i=start;i<current_line;i++) {
			
			if(lines[i].trim().equals("@") == false) {
				Outputted[countersx] = new StringBuffer(lines[i].trim());
				countersx++;
			}			
		}

		return countersx;
	}	
	
	public void freeTree() {
		// Drops the tree slots, the clip table and the current text so a new load starts clean.
		// Outputted and outputBuffer are recreated empty after gc, so they are not null once this
		// returns. isCompleted set to false blocks window moves in initTree until the next load
		// finishes.
		isCompleted = false;
		for(int i=0;i<index.length;i++) {
			index[i] = null;
		}
		
		totalSound = 0;
		
		masterImgData = null;
		
		isInited = false;
		
		Outputted = null;
		outputBuffer = null;
		
		gc();
		Outputted = new StringBuffer[1];
		outputBuffer = new Vector();
	}
	public void switchPage(int number) {
		// Moves to page number and loads what that page needs. isReady is false while this runs
		// and true afterwards, even if an image load throws. oldPage is updated only when leaving
		// a page other than menu, confirm or logo.
		isReady = false;
		iOption=0;
		if(OD_Resource.currentPage != OD_Resource.MENU_PAGE && OD_Resource.currentPage != OD_Resource.CONFIRM_PAGE &&OD_Resource.currentPage != OD_Resource.LOGO_PAGE) {
			oldPage = OD_Resource.currentPage;				
		}
		
		OD_Resource.currentPage = number;			
		display.dialog_index=0;
		iTimer=System.currentTimeMillis();
		
		try {
			
		switch (number) {
			case MAIN_PAGE:				
				yy=77;
				scrollingIndex=0;
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"bg_common.png");
				layout2 = layout;				
			
				 
				 try{
					// The main page restores the input kept in inputStorageTemp and reruns the
					// list lookup.
					Inputted=inputStorageTemp;
					
					getRelatedWords(false);
					bMain_Page_Panel_Result=false;
				}catch(Exception e) {}
				
				break;
				
			
			case MYFAVORITE_PAGE:	
				bBM_Page_Panel_Result=false;
				wordSelection=0;
				subMenuIndex=0;
				historyWords = null;
				history = (StringBuffer[][])null;
				history = getBookmark();
				
				// Bookmarks load newest first. sortBookmark orders them by column 5 when the
				// time-sort option is off, and historyWords mirrors that column.
				if(!bBMSortByTime){
					history =sortBookmark(history);
				}
				
				if(history != null) {
					historyWords = new StringBuffer[history.length];
					for(int i=0;i<history.length;i++) {
						historyWords[i] = history[i][5];
					}
				}
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"bg_common.png");
				break;
				
			
			case HISTORY_PAGE:		
				bHistory_Page_Panel_Result=false;
				wordSelection=0;
				subMenuIndex=0;
				historyWords = null;
				history = (StringBuffer[][])null;
				history = getHistory();
				if(!bHistorySortByTime){
					history =sortBookmark(history);
				}
				if(history != null) {
					historyWords = new StringBuffer[history.length];
					for(int i=0;i<history.length;i++) {
						historyWords[i] = history[i][5];
					}
				}
				
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"bg_common.png");
				break;
				
			// Builds plain text from the rendered lines. Lines starting with ** are left out, and
			// a line starting with a digit begins on a new line. A line starting with one of the
			// five listed symbols gets a break before and after it, and filterChinese keeps only
			// the allowed ASCII characters. The result is wrapped to maxWidth into smsMessage,
			// which stays null when nothing is left.
			case SMS_PAGE:				
				scrollingIndex=0;
				yy=82;
				String messages = "";
				if(Outputted != null) {
				// The loop stops at the first null, because checkLines can leave null slots at the
				// end of Outputted.
				for(int i=0;i<Outputted.length;i++) {
					if(Outputted[i] == null)break;
					else {
						
						if(Outputted[i].toString().length() <= 1 || Outputted[i].toString().charAt(0)!='*' || Outputted[i].toString().charAt(1)!='*') {
								if(i>0 && Outputted[i].toString().length()>0 && Outputted[i].toString().charAt(0)>='0' && Outputted[i].toString().charAt(0)<='9'){
									messages = messages + "\n";
								}
								if(messages.length() > 0 && Outputted[i].toString().length()>0 && i>0 && messages.charAt(messages.length()-1)!='\n') {
									switch(Outputted[i].toString().charAt(0)){
										case 0x7E:
										case 0x2B:
										case 0x5C:
										case 0x7C:
										case 0x3D:
											messages = messages + "\n";
											break;
										default:
												break;
									}									
								}
								
								messages = messages + filterChinese(Outputted[i].toString());			
															
								if(Outputted[i].toString().length()>0) {
									switch(Outputted[i].toString().charAt(0)){
										case 0x7E:
										case 0x2B:
										case 0x5C:
										case 0x7C:
										case 0x3D:
											messages = messages + "\n";
											break;
										default:
											break;
									}
								}
						}
					}
				}
				smsMessage = null;
				if(messages.length() > 0) smsMessage = OD_Display.setDialogDisplayMessage(messages,maxWidth);			
				
				}				
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"bg_common.png");
				break;
				
			case HELP_PAGE:	
				
				
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"info_common.png");
				break;
				
			case ABOUT_PAGE:
				
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"info_common.png");
				break;
				
			case KEYBOARD_PAGE:
				keyboard = Image.createImage("/oxford/images/"+sSizePath+"/"+"keyboard.png");
				
				break;
				
			case MYFAVORITE_PAGE_ALPHABET:	
				bBM_Page_Panel_Result=false;
				wordSelection=0;
				subMenuIndex=0;
				historyWords = null;
				history = (StringBuffer[][])null;
				history = getBookmark();
				// With no stored records, sortBookmark returns an empty array rather than null.
				// The alphabetical pages therefore get an empty historyWords, while the
				// time-ordered pages get null.
				history =sortBookmark(history);
				if(history != null) {
					historyWords = new StringBuffer[history.length];
					for(int i=0;i<history.length;i++) {
						historyWords[i] = history[i][5];
					}
				}
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"bg_common.png");
				break;
				
			
			case HISTORY_PAGE_ALPHABET:		
				bHistory_Page_Panel_Result=false;
				wordSelection=0;
				subMenuIndex=0;
				historyWords = null;
				history = (StringBuffer[][])null;
				history = getHistory();
				history = sortBookmark(history);
				if(history != null) {
					historyWords = new StringBuffer[history.length];
					for(int i=0;i<history.length;i++) {
						historyWords[i] = history[i][5];
					}
				}				
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"bg_common.png");
				break;			
			case SETTING_PAGE:		
				
				layout = Image.createImage("/oxford/images/"+sSizePath+"/"+"setting.png");
				break;
		}	
		} catch(Exception e) {
			e.printStackTrace();
		}
		isReady = true;
	}
	/**
	 * Replaces each character whose code c satisfies c/(i+51) == 1, that is, lies from i+51 to
	 * 2i+101 at position i, with '#', keeps the rest as bytes, then applies crypt. At position 0 a
	 * code of 70 becomes '#' and a code of 40 is kept.
	 */
	public static String encrypt(String input) {
		char[] tempchar = input.toCharArray();
		byte[] tempbyte = new byte[tempchar.length];
		
		for(int i=0;i<tempchar.length;i++) {
			if(tempchar[i] / (i+51) == 1) {
				tempbyte[i] = (byte)'#';
			}
			else tempbyte[i] = (byte)tempchar[i];
		}
		
		return crypt(new String(tempbyte));
	}
	
	
	public void initAllCommands() {
	}
	
	/**
	 * XORs each character with its position plus 6 and keeps the low byte, so position 0 uses 6
	 * and position 3 uses 9. The bytes are turned back into a String with the platform default
	 * encoding.
	 */
	public static String crypt(String input) {
		char[] tempchar = input.toCharArray();
		byte[] tempbyte = new byte[tempchar.length];
		
		for(int i=0;i<tempbyte.length;i++) {
			tempbyte[i] = (byte)(tempchar[i] ^ (i+6));
		}		
		return new String(tempbyte);
	}
	
	/**
	 * Draws a phonetic transcription into a new image. s is read as two-digit codes; a first pass
	 * sums the widths and a second pass draws. Each ordinary code c copies pixels pos[c] to
	 * pos[c+1] of the phonetic.png strip, so codes 05 and 12 give two 7-pixel glyphs from x 35 and
	 * 84 in a 14-pixel-wide image. Code 92 toggles fraction mode, in which ordinary codes take no
	 * space, and 41 followed by 03 is consumed as a pair.
	 */
	public Image getPhonetic(String s) {
		Image img = null;
		try {
			Image bar = Image.createImage("/oxford/images/phonetic.png");			
			short width = 0;
			// Vertical offset that centres the 11-pixel glyph row; a height of 15 gives 2.
			short cap_Height = (short)((s_phoneticHeight - 11)/2);
			short size = (short)(s.length()/2);
			short[] char_data = new short[size];
			short[] char_width = new short[size];
			boolean fraction = true;
			for(short i=0;i<size;i++) {
				try {
					char_data[i] = Short.parseShort(s.substring(i*2, (i*2)+2));
				}catch(Exception e){}
				// Fraction mode starts on only when the first code is 92. Any other first code
				// forces it off on every step of this pass.
				if(char_data[0] != 92) fraction = false;
				switch(char_data[i]) {
					case -1:
						width = (short)(width + 0);
						break;
					case 41:
						
						if(i+1 < size) {
							short buffer_char = 0;
							try{
								buffer_char = Short.parseShort(s.substring((i+1)*2, ((i+1)*2)+2));							
							}catch(Exception e){}
							if(buffer_char == 3) {
								i++;
								String s0002 = "";
								width += (short)MGCanvas.F_NORMAL.stringWidth(s0002);
							}
						}
						break;
					case 92:
						String fraction_s = "";
						if(fraction) {
							fraction_s = "";
							fraction = false;
						} else {
							fraction_s = "";
							fraction = true;
						}
						width += (short)MGCanvas.F_NORMAL.stringWidth(fraction_s);
						break;
					default:
						if(fraction == false) {
							char_width[i] = (short)(pos[char_data[i]+1] - pos[char_data[i]]);
							width = (short)(width + (pos[char_data[i]+1] - pos[char_data[i]]));
						}
						break;
				}
			}			
			// The image width is the sum of the glyph widths. A string that adds no width makes
			// createImage throw, and the method then returns null.
			img = Image.createImage(width,s_phoneticHeight);
			Graphics g = img.getGraphics();
			g.setColor(0xF5F2E1);
			g.fillRect(0, 0, width, s_phoneticHeight);
			
			short posTemp = 0;
			String temps = "";
			for(short i=0;i<size;i++) {
				switch(char_data[i]) {
					case -1:
						posTemp += 0;
						break;
					case 41:
						
						String third_left = "";
						if(i+1 < size) {
							short buffer_char = 0;
							try{
								buffer_char = Short.parseShort(s.substring((i+1)*2, ((i+1)*2)+2));							
							}catch(Exception e){}
							if(buffer_char == 3) {
								
								i++;
								String s0002 = "";
								g.setClip(posTemp, -10, MGCanvas.F_NORMAL.stringWidth(s0002),s_phoneticHeight+10);
								g.drawString(s0002, posTemp, -3, 0);
								
								posTemp += (short)MGCanvas.F_NORMAL.stringWidth(s0002);
							}
						}
						
						break;
					case 92:
					String fraction_s = "";
					if(fraction) {
						fraction_s = "";
						fraction = false;
					} else {
						fraction_s = "";
						fraction = true;
					}
					
					g.setClip(posTemp, -10, MGCanvas.F_NORMAL.stringWidth(fraction_s),s_phoneticHeight+10);
					g.drawString(fraction_s, posTemp, -3, 0);
					
					posTemp += (short)MGCanvas.F_NORMAL.stringWidth(fraction_s);
					break;				
					default:
						if(fraction == false) {
							g.setClip(posTemp, 0, char_width[i],s_phoneticHeight);
							// The whole strip is drawn shifted left by pos[c], and the clip
							// exposes only this glyph's column at posTemp.
							g.drawImage(bar,-(pos[char_data[i]])+posTemp, cap_Height,0);
							posTemp += (short)char_width[i];
						}
						break;
				}
			}
			g = null;
			bar = null;
		}catch(Exception e) {e.printStackTrace();}
		return img;
	}
	/**
	 * Replaces every occurrence of string1 together with one character on each side: "a[fc07]b"
	 * with fc07 and //07 becomes "a//07b". A match at the very start or end makes substring throw.
	 * The search restarts from the beginning after each replacement, so string2 must not contain
	 * string1.
	 */
	public static String replaceFC(String data,String string1, String string2) {
    	if(data == null) return null;
    	
    	String string3 = "";
    	int pos = data.indexOf(string1);
    	int counter = 0;
    	string3 = data;
		 while(pos >= 0) {
			 string3 = string3.substring(0,pos-1) + string2 + 
			 					string3.substring(pos+string1.length()+1);
			 pos = string3.indexOf(string1);
			 counter++;
		 }
		 
		 return string3;
    }   
    /**
     * Plain replace-all. Like replaceFC it rescans from the start after each change, so string2
     * must not contain string1 or the loop never ends.
     */
    public static String replace(String data,String string1, String string2) {
    	if(data == null) return null;
    	
    	String string3 = "";
    	int pos = data.indexOf(string1);
    	int counter = 0;
    	string3 = data;
		 while(pos >= 0) {
			 string3 = string3.substring(0,pos) + string2 + 
			 					string3.substring(pos+string1.length());
			 pos = string3.indexOf(string1);
			 counter++;
		 }
		 
		 return string3;
    }
    
    public static String filterChinese(String s) {
    	String temps = "";
    	for(int i=0;i<s.length();i++) {
    		if((s.charAt(i) >= 'A' && s.charAt(i) <= 'z') || (s.charAt(i) >= '0' && s.charAt(i) <= '9') 
    				|| s.charAt(i) == ','
    				|| s.charAt(i) == '('
    				|| s.charAt(i) == ')'
    				|| s.charAt(i) == '=' 
					|| s.charAt(i) == (char)39
					|| s.charAt(i) == ':' 
					|| s.charAt(i) == ';' 
					|| s.charAt(i) == '!'
					|| s.charAt(i) == '$'
					|| s.charAt(i) == '@'
					|| s.charAt(i) == '/'
					|| s.charAt(i) == (char)34
					|| s.charAt(i) == '['
					|| s.charAt(i) == ']'
					|| s.charAt(i) == (char)32
					|| s.charAt(i) == '-'
					|| s.charAt(i) == '.'
					)    		
    		{    			
    			// drop empty "[]" and "()" pairs
    			if(s.charAt(i) == ']' && temps.length() > 0 && temps.charAt(temps.length()-1) == '[') {
    				temps = temps.substring(0,temps.length()-1);
    				if(i+1 < s.length() && s.charAt(i+1) == (char)32) i++;
    			} else if(s.charAt(i) == ')' && temps.length() > 0 && temps.charAt(temps.length()-1) == '(') {
    				temps = temps.substring(0,temps.length()-1);
    				if(i+1 < s.length() && s.charAt(i+1) == (char)32) i++;
				} else
    				temps = temps + s.charAt(i);
    		}
    	}
    	if(temps.length() >0 && temps.charAt(0) == (char)32 && temps.length() >1) temps = temps.substring(1);
    	return temps;
    }
    
    public String parseIntToFilenameString(int input) {
    	String h = "";
    	return h;
    }
    
    //------- Hashing ----------------------------------------------------------------------
    public static Hashtable SHash;
    /**
     * Builds SHash from the data file's table: one int base offset, then pairs of a packed key
     * code and a relative offset, ending at code -1. Each pair is stored as base+relative under
     * the text key from convertint_to_Alphabetfilename. SHash is replaced before the file opens,
     * so a failed attempt leaves it empty or partial. The method returns true only when the table
     * was read to its end.
     */
    public boolean generateAlphabetHashtable(String fName){
		
		SHash = new Hashtable();
		FileConnection f_con = null;
		DataInputStream dis = null;
		try{

			f_con = (FileConnection)Connector.open(fName);
			if(!f_con.isDirectory() && f_con.canRead() && f_con.exists() ) {
				
				
				dis =f_con.openDataInputStream();
				int iDataCount=0;	
				int iTotalOffsetAdded=dis.readInt();
				int iTotalOffset=0;
				
				int iTemp1=dis.readInt();
				while(iTemp1!=-1){
					iDataCount++;
					int iTempValue = dis.readInt();
					iDataCount++;
					iTotalOffset=iTotalOffsetAdded+iTempValue;						
					Integer c = new Integer(iTotalOffset);					 					 	
				 	SHash.put(convertint_to_Alphabetfilename(iTemp1),c);
					int aa=((Integer)SHash.get(convertint_to_Alphabetfilename(iTemp1))).intValue();
					iTemp1=dis.readInt();
				}		
				iDataCount++;			
				dis.close();
				dis=null;
				f_con.close(); f_con=null;
				return true;							
			}
			f_con.close();
		}catch(Exception e){e.printStackTrace(); try{ if(dis!=null) dis.close(); if(f_con!=null) f_con.close(); }catch(Exception e2){} }
		
		return false;
	}
    
    /**
     * 0 to 9 become digit characters, 10 and above become letters from 'a' (10 gives a, 12 gives
     * c), and negatives become char 64.
     */
    public static char convert_int_to_char(int inp_int){
    	char temp_char_r=(char)inp_int;
    	if(inp_int>=0 && inp_int<=9){
    		temp_char_r=(char)(temp_char_r+48);//0..9
    	}else if(inp_int>=10){
    		temp_char_r=(char)(temp_char_r+97-10);//a..z
    	}else{
    		temp_char_r=(char)(64);
    	}
    	return temp_char_r;
    }
    
    /**
     * Unpacks a code made of two-digit groups, highest first, into one character per group. Upper
     * groups that are zero are left out, while the last group is always written. 121003 splits
     * into 12, 10 and 03 and gives "ca3", the key readBuffer builds for cat in section 3.
     */
    public static String convertint_to_Alphabetfilename(int file_int){
    	int file_int2=file_int;
    	String temp_ww="";
    	
    	int char6c=(file_int2/1000000);
    	int temp_ww2=file_int2-(char6c*1000000);
    	if(char6c>0)temp_ww=temp_ww+convert_int_to_char(char6c);
    	
    	int char5c=(temp_ww2/10000);
    	int temp_ww3=temp_ww2-char5c*10000;
    	if(char5c>0)temp_ww=temp_ww+convert_int_to_char(char5c);
    	
    	int char4c=(temp_ww3/100);
    	int temp_ww4=temp_ww3-char4c*100;
    	if(char4c>0)temp_ww=temp_ww+convert_int_to_char(char4c);
    	
    	int char3c=(temp_ww4/1);
    	int temp_ww5=temp_ww4-char3c*1;
    	if(char3c>=0)temp_ww=temp_ww+convert_int_to_char(char3c);
    	
    	return temp_ww;
    }
    
    
    /**
     * Copies the rows up to the first null, or the array end, and bubble-sorts the copy by column
     * 5, ignoring case. Equal keys keep their order because only a strictly smaller key swaps.
     * Rows are copied by reference, so the StringBuffers are shared with the input, and a null
     * input yields an empty array.
     */
    public StringBuffer[][] sortBookmark(StringBuffer tempBuffer[][]){
		
		int sortSum=0;
		int realSize;
		try{
			while(tempBuffer[sortSum]!=null){
				sortSum++;
			}
		}catch(Exception e){}
	
		StringBuffer sortedBuffer[][]=new StringBuffer[sortSum][6];
		
		for(int i=0;i<sortSum;i++){
			for(int j=0;j<6;j++){
				sortedBuffer[i][j]=tempBuffer[i][j];
			}	
		}
		
		realSize = sortSum;
		
		// bubble sort by word, case-insensitive
		String sReplace="";
		String sReplace_b="";
		StringBuffer sbReplace[]=new StringBuffer[6];
	    for(int i=0;i<realSize-1;i++){
	        for(int j=0;j<realSize-1-i;j++){
	        	sReplace=new String(sortedBuffer[j+1][5]);
		        sReplace_b=new String(sortedBuffer[j][5]);
		        
	        	if(sReplace.toLowerCase().compareTo(sReplace_b.toLowerCase())<0){
	        		sbReplace[5]=sortedBuffer[j+1][5];
	        		sbReplace[4]=sortedBuffer[j+1][4];
	        		sbReplace[3]=sortedBuffer[j+1][3];
	        		sbReplace[2]=sortedBuffer[j+1][2];
	        		sbReplace[1]=sortedBuffer[j+1][1];
	        		sbReplace[0]=sortedBuffer[j+1][0];
	        		
	        		sortedBuffer[j+1][5]=sortedBuffer[j][5];
	        		sortedBuffer[j+1][4]=sortedBuffer[j][4];
	        		sortedBuffer[j+1][3]=sortedBuffer[j][3];	        		
	        		sortedBuffer[j+1][2]=sortedBuffer[j][2];
	        		sortedBuffer[j+1][1]=sortedBuffer[j][1];
	        		sortedBuffer[j+1][0]=sortedBuffer[j][0];
	        		
	        		sortedBuffer[j][5]= sbReplace[5];
	        		sortedBuffer[j][4]= sbReplace[4];
	        		sortedBuffer[j][3]= sbReplace[3];
	        		sortedBuffer[j][2]= sbReplace[2];
	        		sortedBuffer[j][1]= sbReplace[1];
	        		sortedBuffer[j][0]= sbReplace[0];        		
	        	}
	        }	        
	    }
		
	    return sortedBuffer;
	}


	/**
	 * With auto-play on, enabling sound plays it at once through runtime.
	 */
	public void setCanPlaySound(boolean b) {
		canPlaySound = b;
		if(canPlaySound == true && bAutoPlaySound==true) runtime.playsound();
		
	}


	/**
	 * Packs five options as characters 97 to 99, which loadDictSettings reads back as 'a' to 'c',
	 * in a fixed order: phonetic, screen size, bookmark sort, history sort, auto-play. Phonetic
	 * on, size 1, bookmarks by time, history alphabetical and auto-play off give "ababb". Write
	 * failures are ignored.
	 */
	public void saveDictSettings() {
		int a_Phonetic;
		int b_ScreenSize;
		int c_BMSortByTime;
		int e_HISSortByTime;
		int f_AutoPlaySound;		
		//-------------------------------------------------
		a_Phonetic=97;if(bPhoneticON==false)a_Phonetic=98;
		b_ScreenSize=97;if(iScreenSize==0)b_ScreenSize=97;else if(iScreenSize==1)b_ScreenSize=98;else b_ScreenSize=99;
		c_BMSortByTime=97;if(bBMSortByTime==false)c_BMSortByTime=98;
		e_HISSortByTime=97;if(bHistorySortByTime==false)e_HISSortByTime=98;
		f_AutoPlaySound=97;if(bAutoPlaySound==false)f_AutoPlaySound=98;
		//--------------------------------------------------
		String sSave="";
		sSave=sSave+(char)a_Phonetic;
		sSave=sSave+(char)b_ScreenSize;
		sSave=sSave+(char)c_BMSortByTime;
		sSave=sSave+(char)e_HISSortByTime;
		sSave=sSave+(char)f_AutoPlaySound;		
		try {
			saveSetting("SET", 1,sSave);
		} catch (Exception e) {}
	}


	/**
	 * Reads the SET record in saveDictSettings' order. 'a' selects the first choice of each option
	 * and any other character the alternative; for screen size, 'b' gives 1 and anything else 2. A
	 * null read leaves the defaults.
	 */
	public void loadDictSettings() {
		String temp="";
		try {
			temp=getSetting("SET", 1);
		} catch (Exception e) {temp="";}
		if(temp==null)temp="";	
		if(temp != ""){
			if(temp.charAt(0)=='a')bPhoneticON=true;else bPhoneticON=false;
			if(temp.charAt(1)=='a')iScreenSize=0;else if(temp.charAt(1)=='b')iScreenSize=1;else iScreenSize=2;
			if(temp.charAt(2)=='a')bBMSortByTime=true;else bBMSortByTime=false;
			if(temp.charAt(3)=='a')bHistorySortByTime=true;else bHistorySortByTime=false;
			if(temp.charAt(4)=='a')bAutoPlaySound=true;else bAutoPlaySound=false;
		}
	}
	/**
	 * Counts launches in the FIRST store. With no record (a null read) it writes 1, and with 1 it
	 * writes 2; both cases return true. After that it returns false, so only the first two calls
	 * report true.
	 */
	public boolean check_is_FIRSTTIME() {
		String temp="";
		try {
			temp=getSetting("FIRST", 1);
		} catch (Exception e) {temp="";}
		if(temp==null)temp="";	
		if(temp == ""){
			try {
				saveSetting("FIRST", 1,"1");
			} catch (Exception e) {}
			return true;
		}else if(temp.compareTo("1")==0){
			try {
				saveSetting("FIRST", 1,"2");
			} catch (Exception e) {}
			return true;
		}
		return false;
	}


	/**
	 * Tries the candidate sound data paths in order until generateAlphabetHashtable succeeds: two
	 * candidates on the emulator, three on a device. sReadingFilePath ends on the path that
	 * worked, or on the last candidate if none did, and readBuffer later opens it. The text-only
	 * build skips the search and marks sound absent.
	 */
	public void sound_data_file_check() {
		
		boolean bLoopTask=true;
		int iLoopTaskIndex=0;
		
		if(bEmulator){
			iNumDataFilePath=2;
			sAry_ReadingFilePath=new String[iNumDataFilePath];
			sAry_ReadingFilePath[0]="file:///root1/data.cmb";
			sAry_ReadingFilePath[1]="file:///root1/data.cmt";
		}else{
			iNumDataFilePath=3;
			sAry_ReadingFilePath=new String[iNumDataFilePath];
			sAry_ReadingFilePath[0]="file:///e:/MSSEMC/Media files/other/data.cmb";
			sAry_ReadingFilePath[1]="file:///e:/Other/data.cmb";
			sAry_ReadingFilePath[2]="file:///c:/Other/data.cmb";
		}
		
		long iTimeDebug1=0;
		long iTimeDebug2=0;
		iTimeDebug1=System.currentTimeMillis();	
		
		if(Oxford_Dict.bTextOnlyVersion==true){
			bSoundDataFileExist=false;
		}else{
			while(bLoopTask){
				bSoundDataFileExist=generateAlphabetHashtable(sAry_ReadingFilePath[iLoopTaskIndex]);
				
				if(bSoundDataFileExist==true){
					bLoopTask=false;
				}else{
					if(iLoopTaskIndex>=iNumDataFilePath-1){
						bLoopTask=false;
					}
				}
				sReadingFilePath=sAry_ReadingFilePath[iLoopTaskIndex];
				iLoopTaskIndex++;
			}
		}
		iTimeDebug2=System.currentTimeMillis();
		
		sDebugMessage="gen hash:"+(iTimeDebug2-iTimeDebug1)+"";
			
	}
	/**
	 * Default menu button size. The constructor can raise it to 120, or to 125 by 25, before
	 * init_Resource builds backgrounds of that size.
	 */
	static int menubutton_sizex=110;
	static int menubutton_sizey=20;
	public static short s_phoneticHeight=0;
	
	/**
	 * These initialisers use the default sizes at class load; the constructor reallocates both
	 * arrays after adjusting the size.
	 */
	static int[] menuBG = new int[menubutton_sizex*menubutton_sizey];
	static int[] menuBGSelected = new int[menubutton_sizex*menubutton_sizey];
	
	static int[] buttonPressed2 = new int[828];
	static int[] buttonPressed4 = new int[18*17*4];
	static int[] buttonPressed5 = new int[18*82];
	public static int currentID=0;
	public static boolean isGetting = false;
	/**
	 * Raised by search and ST_search. initTree stops early only when this is set and its slot has
	 * been changed by a newer call.
	 */
	public static boolean shallStop = false;
	public static int newGet = 0;
	
	
	
	public long threadtimer = 0l;
	/**
	 * Two-letter name of the index resource that initTree loaded last.
	 */
	public static String treeIndex = "";
	
	public static String alertMessage = "";
	/**
	 * Keeps ST_search and getDirectly from overlapping. It is set when reading starts and cleared
	 * on success or failure.
	 */
	public static boolean isSearching = false;
	public static int node=0;
	
    /**
     * Last values passed to getDirectly.
     */
    public static String directFilename = "";
    public static int directMOffset = 0;
    public static int directMLen = 0;
    public static int directPosition = 0;
    
    /**
     * Incremented by checkLines for each line flushed by a markup mark; checkLines never resets
     * it.
     */
    static int inum=0;	
	
	/**
	 * Page numbers for switchPage. MENU_PAGE, CONFIRM_PAGE and LOGO_PAGE never become oldPage
	 * through a page switch.
	 */
	public static final int MAIN_PAGE = 0;
	public static final int MYFAVORITE_PAGE = 1;
	public static final int HISTORY_PAGE = 2;
	public static final int SMS_PAGE = 3;
	public static final int HELP_PAGE = 4;
	public static final int ABOUT_PAGE = 5;
	public static final int MENU_PAGE = 6;
	public static final int KEYBOARD_PAGE = 7;
	public static final int CONFIRM_PAGE = 8;
	public static final int LOGO_PAGE = 9;
	public static final int PRE_LOGO_PAGE = 99;

	
	public static final int MYFAVORITE_PAGE_ALPHABET = 10;
	public static final int HISTORY_PAGE_ALPHABET = 11;
	public static final int SETTING_PAGE =12;
	
	public static int oldPage = MAIN_PAGE;	
	public static int currentPage = MAIN_PAGE;
	
	static String[] smsMessage = null;
	
	/**
	 * Set together with setCanPlaySound(true) by ST_search and getDirectly: the sound index and
	 * the word of the shown entry.
	 */
	public static int i_in_john;
	public static String s_word_john;
	
	/**
	 * Left edges of 50 glyphs in the phonetic strip image, 7 pixels apart. getPhonetic reads
	 * pos[c] and pos[c+1], so valid codes run from 0 to 49.
	 */
	static final short[] pos = {0,7,14,21,28,35,42,49,56,63,70,77,84,91,98,105,112,119,126,133,140,147,154,161,168,175,182,189,196,203,210,217,224,231,238,245,252,259,266,273,280,287,294,301,308,315,322,329,336,343,350};
	
	/**
	 * Overwritten with progress notes by readBuffer and sound_data_file_check; the latter leaves
	 * the hashing time in milliseconds.
	 */
	static public String sDebugMessage="XXX";
	
}

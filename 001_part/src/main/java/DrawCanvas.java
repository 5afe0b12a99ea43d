/*
 * Renders and drives an offline map of two regions, chosen by path "hk" or "ma", on a full-screen
 * MIDP canvas: an overview image with a blinking cursor cell, a zoomed view stitched from tiles,
 * three-step search lists, stored bookmarks, menus and dialogs. The integer zoom selects what
 * paint draws and how keyPressed reacts, while bmflag, bmark, mainmenu, submenu and question lay
 * overlays on top. keyPressed changes fields and repaints, the run thread repeats a held key,
 * moves the plane sprite and repaints about every 50 ms, and paint reads the same fields. A search
 * goes from the first-character grid in w1 through the two-character word list in w2 to location
 * records from getlocation, whose encoded coordinates become the "name~x,y" string wresult that
 * paint converts to pixels. mapsetup must run before the constructor sizes its image buffers, and
 * readbm only after the bookmark array exists.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

class DrawCanvas extends Canvas implements Runnable {

	/**
	 * Bytes requested per read in LoadImage and LoadData; their byte arrays grow by this amount on
	 * every pass, and only the first chunkEP bytes are handed to Image.createImage.
	 */
	private static final int CHUNK_SIZE = 1024;
	/**
	 * World coordinates of the map's upper-left corner; with mapw and maph, the world width and
	 * height, they convert search results and bookmarks to pixels and back, with world y growing
	 * upward and screen y downward, hence mapy - y in the conversions.
	 */
	private int mapx;
	private int mapy;
	private int mapw;
	private int maph;
	private int boxflash;
	private int hkmx;
	private int hkmy;
	private int sx;
	private int sy;
	private int sy2;
	/**
	 * Overview pixels per cursor cell; cx = hkmx / s cells across, and the cell index bx,by is
	 * also the tile index used in zoom 1, so one cell stands for one msize-pixel tile.
	 */
	private int s;
	/**
	 * Screen mode read by paint, keyPressed and run: 0 overview map, 1 zoomed tiles, 2
	 * first-character grid, 3 two-character word grid, 4 location list, 5 list of entries with a
	 * "(...)" part, above 100 a screen left only by key -7.
	 */
	private int zoom;
	private int bx;
	private int by;
	private int cx;
	private int cy;
	private int px;
	private int py;
	private int lastkey;
	private int holdcnt;
	private int checkkey;
	private int gamemode;
	private int anim;
	private int gamecnt;
	private int menuno;
	private int xresult;
	private int yresult;
	private int lastwsel;
	private int gx;
	private int gy;
	private int gameans;
	private int gamesel;
	private int mapresult;
	private int xblockcnt;
	private int yblockcnt;
	private int fontspace;
	private int menupos;
	private int bmflag;
	private int bmpoint;
	/**
	 * In zoom 1, screen position of the top-left corner of tile (bx, by); paint moves bx or by one
	 * tile whenever zx or zy leaves the range -msize to 0.
	 */
	private int zx;
	private int zy;
	private int lx;
	private int ly;
	private int msize;
	private int imagebufcnt;
	private Image plane;
	private Image yn;
	/**
	 * Image slots: slot 0 holds the overview while zoom is 0 and doubles as a tile slot in zoom 1;
	 * mx/my record which tile each slot holds, -1 meaning none, so each reload of the overview
	 * into m[0] also resets mx[0] and my[0].
	 */
	Image[] m;
	Image micon;
	private int[] mx;
	private int[] my;
	private int[] gamex;
	private int[] gamey;
	private String[] menuitem;
	private String[] gameitem;
	private String[] menu2;
	private String[] inslist;
	private String[] bookmark;
	private int menucnt;
	private int gcnt;
	private int gamelive;
	private int gamescore;
	private int offset;
	/**
	 * In list modes wsel is the selected cell within the visible page and offset the page number,
	 * so the item index is page size times offset plus wsel.
	 */
	private int wsel;
	private int wcnt;
	private int wselmode;
	private int decodekey;
	private int zoomact;
	private int menuw;
	public boolean isStopped;
	public boolean holdkey;
	private Random random = new Random();
	private InputStreamReader reader = null;
	private String sss;
	private String w1;
	private String flist;
	private String w2;
	/**
	 * Either empty or "name~x,y" in world coordinates; while set, the zoom 0 paint recomputes bx
	 * and by from it on each frame, which is why the arrow keys clear it before moving the cursor.
	 */
	private String wresult;
	private String w1word;
	private String monstr;
	private String mgrip;
	private String cardnums;
	private String mapindex;
	private String path;
	private int lcnt;
	private int fmark;
	private int waitstatus;
	/**
	 * Count produced by readUnicodeFile (characters kept) and getlocation (matching records);
	 * callers copy it into wcnt, wcnt2 or wcnt3 straight after the call, before another read
	 * overwrites it.
	 */
	private int twcnt;
	private int wcnt2;
	private int wcnt3;
	private int wcntcard;
	private int textoffset;
	private InputStream gis = null;
	private InputStreamReader gisr = null;
	private int effect;
	private int effectcnt;
	private int qselect;
	private int qmode;
	private int submenu;
	private int mainmenu;
	/**
	 * Bookmark popup state: 0 hidden, 10 or 11 for the highlighted row; confirming turns it into
	 * bmflag 1 or 2 via bmark - 9.
	 */
	private int bmark;
	private int bmcnt;
	private int mlinkcnt;
	private int lastmainmenu;
	private map mmm;
	private String bmlist;
	private String question;
	private String level1img;
	String datapath;
	String textdata;

	/**
	 * Loads the constants of the region named by path, resets menu and search state, and reads the
	 * region's text tables. Region values: mapx/mapy/mapw/maph the world frame, s the cursor cell
	 * size, xblockcnt by yblockcnt tiles of msize pixels, and mlinkcnt entries in the tile index
	 * searched by LoadData. It reads mmm.datapath, so mmm must be assigned first. A path other
	 * than the two literals leaves the previous region constants in place.
	 */
	void mapsetup() {

		// path is only ever assigned these string literals, so the reference comparison with ==
		// matches the same interned constants.
		if (path == "ma") {
			mapx = 3528360;
			mapy = 2218866;
			mapw = 73800;
			maph = 109360;
			s = 16;
			xblockcnt = 15;
			yblockcnt = 24;
			msize = 400;
			path = "ma";
			mlinkcnt = 204;
		}
		if (path == "hk") {
			mapx = 808655;	//upper left xy
			mapy = 845480;
			mapw = 44774;	//realworld size
			maph = 39401;
			s = 8;
			msize = 472;
			xblockcnt = 50;
			yblockcnt = 44;
			path = "hk";
			mlinkcnt = 1554;
		}
		qmode = 0;
		submenu = 0;
		bmark = 0;
		mainmenu = 0;

		bmcnt = 0;

		question = "";
		w1 = "";
		monstr = "";
		wresult = "";

		datapath = mmm.datapath;
		textdata = "/";
		textdata = datapath;

		// w1 must stay the last file read here: wcnt copies twcnt, which every readUnicodeFile
		// call resets and recounts, so another read after it would give wcnt that file's length.
		flist = readUnicodeFile(textdata + path + "/flink.txt", "");
		mgrip = readUnicodeFile(textdata + path + "/mgrip.txt", "");
		mapindex = readUnicodeFile(textdata + path + "/mapindex.txt", "");
		w1 = readUnicodeFile(textdata + path + "/w1.txt", "");
		wcnt = twcnt;


		setFullScreenMode(true);
		imagebufcnt = 4;
		bmflag = 0;
		bmpoint = 0;
		boxflash = 0;
		// The sizes from getWidth and getHeight are replaced at once by the screen size held in
		// mmm, so layout follows mmm.screenx and mmm.screeny.
		sx = getWidth();
		sy = getHeight();
		sx = mmm.screenx;
		sy = mmm.screeny;
		fontspace = 25;
		menuw = 210;
		menupos = 0;
		menupos = sy - 18;
		// sy2 is the top of the soft-key bar, one fontspace high; grids, lists and the bookmark
		// overlay are laid out above it. Example: sy = 320 gives sy2 = 295.
		sy2 = sy - fontspace;
		sss = "";
		zoomact = 0;
		gamecnt = 0;
		mapresult = 0;
		anim = 0;
		gamemode = 0;
		waitstatus = 0;
		fmark = 0;
		lcnt = 0;
	}

	/**
	 * Saves the ten bookmarks of the current region as one "|"-joined string in record 1 of the
	 * record store named path + "bmlist", so each region keeps its own list. Each bookmark reads
	 * "bx,by,zx,zy,name," or is empty when unused. Errors are caught and ignored, so a failed save
	 * leaves the earlier record as it was.
	 */
	void writebm() {

		bmlist = "";
		for (int i = 0; i < 10; i++) {
			bmlist += bookmark[i] + "|";
		}
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(path + "bmlist", true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(stream);
			dos.writeUTF(bmlist);

			byte bytes[] = stream.toByteArray();
			// Record IDs start at 1; the loop adds copies until two records exist, so record 1 is
			// there for setRecord, which then overwrites it with the current list.
			while (rs.getNumRecords() < 2) {
				rs.addRecord(bytes, 0, bytes.length);
			}
			rs.setRecord(1, bytes, 0, bytes.length);
			rs.closeRecordStore();
		} catch (IOException ioex) {
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
		}

	}

	/**
	 * Loads record 1 written by writebm into bookmark[0..9] and counts in bmcnt the entries longer
	 * than three characters. Any store or decode error falls back to ten empty entries, so a
	 * region with no saved list starts empty. The bookmark array must exist before the call.
	 */
	void readbm() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(path + "bmlist", true);
			int i = 1;
			int recId = i;
			byte buffer[] = new byte[10];
			buffer = rs.getRecord(recId);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
			bmlist = dis.readUTF();
			rs.closeRecordStore();
		} catch (IOException ioex) {
			// Ten separators split into ten empty bookmarks in the loop below.
			bmlist = "||||||||||";
		}  catch (RecordStoreNotFoundException ex) {
			bmlist = "||||||||||";
		} catch (RecordStoreException ex) {
			bmlist = "||||||||||";
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
		bmcnt = 0;
		// Each pass takes the text before the next "|" and then drops it with its separator.
		// Example: "1,2,-3,-4,Home,|" followed by nine more "|" yields bookmark[0] =
		// "1,2,-3,-4,Home,", nine empty entries and bmcnt = 1.
		for (int i = 0; i < 10; i++) {
			//format "bx,by,zx,zy,name,"
			bookmark[i] = bmlist.substring(0, bmlist.indexOf("|"));
			if (bookmark[i].length() > 3) {
				bmcnt++;
			}
			bmlist = bmlist.substring(bmlist.indexOf("|") + 1).trim();
		}
	}

	/**
	 * Builds the canvas for region "hk", loads the overview image and plane sprite, lays out the
	 * menus, puts the cursor in the middle of the overview and starts the run thread.
	 */
	DrawCanvas(map mmm) {

		this.mmm = mmm;
		path = "hk";
		// mapsetup has to come before the arrays below, because it sets imagebufcnt, which sizes
		// m, mx and my.
		mapsetup();




		m = new Image[imagebufcnt];
		mx = new int[imagebufcnt];
		my = new int[imagebufcnt];
		gamex = new int[4];
		gamey = new int[4];



		// -1 marks a slot as holding no tile, so mapblock treats it as free.
		for (int i = 0; i < imagebufcnt; i++) {
			mx[i] = -1;
			my[i] = -1;
		}

		bookmark = new String[10];
		for (int i = 0; i < 10; i++) {
			bookmark[i] = "";
		}
		readbm();

		inslist = new String[10];
		menu2 = new String[10];
		menu2[0] = "加入書簽";
		menu2[1] = "選擇書簽";
		menu2[2] = "刪除書簽";
		menu2[3] = "操作說明";
		menu2[4] = "免責條款";
		menu2[5] = "返回";
		menu2[6] = "離開";
		menuitem = new String[10];
		menuitem[0] = "*地圖";
		menuitem[1] = "*地點搜尋-字表";
		menuitem[2] = "*地點搜尋-輸入";
		menuitem[3] = "選用#地圖";
		// With mmm.mapversion 0 the menu has six items, item 4 calling mmm.pasc.activationRequest
		// and item 5 asking to exit; otherwise five, item 4 asking to exit. keyPressed and paint
		// test menuno against these positions, and "*" and "#" are placeholders paint replaces
		// with the current and the other region's name.
		if (mmm.mapversion == 0) {
			menuitem[4] = "購買";
			menuitem[5] = "離開";
			menucnt = 6;
		} else {
			menuitem[4] = "離開";
			menucnt = 5;
		}


		gameitem = new String[4];
		gcnt = 3;
		sss = "";

		if (mmm.mapversion == 0) {
			level1img = "tlevel1.png";
		} else {
			level1img = "level1.png";
		}
		m[0] = LoadImage(datapath + path + "/" + level1img);
		plane = LoadImage(datapath + "data/plane.png");
		lastmainmenu = -1;

		zoom = 0;

		gy = 0;
		gx = 0;
		wresult = "";

		gamemode = 0;
		mainmenu = 1;
		lastwsel = 0;

		menuno = 0;
		effect = 0;
		// hkmx and hkmy are the overview size in pixels; px starts 10 pixels past the right edge
		// so the plane enters from off-screen.
		hkmx = m[0].getWidth();
		hkmy = m[0].getHeight();
		px = hkmx + 10;
		// nextInt() may be negative, so the remainder lies between -(hkmy - 21) and hkmy - 21
		// before adding 20, and the sign flip keeps py non-negative. Example: hkmy = 200 gives
		// -159 to 199, then 0 to 199.
		py = random.nextInt() % (hkmy - 20) + 20;
		if (py < 0) {
			py = -py;
		}
		// cx and cy count cursor cells across and down; a 400 by 352 overview with s = 8 would
		// give 50 by 44 cells and a start cell of (25, 22).
		cx = hkmx / s;
		cy = hkmy / s;
		bx = cx / 2;
		by = cy / 2;
		holdkey = false;
		isStopped = false;
		// The thread starts last so run sees a fully built canvas.
		new Thread(this).start();

	}

	/**
	 * Stores the current view under name ss in the first slot of three characters or fewer, as
	 * "bx,by,zx,zy,ss,", the layout readbm, paint and keyPressed split back at commas, so ss is
	 * read back only up to its first comma. It changes only memory; writebm persists the list.
	 */
	void storebookmark(String ss) {
		int i = 0;
		for (i = 0; i < 10; i++) {
			if (bookmark[i].length() > 3) {
				;
			} else {
				break;
			}
		}
		if (i < 10) {
			bookmark[i] = "" + bx + "," + by + "," + zx + "," + zy + "," + ss + ",";
		}
		bmcnt++;
	}

	/**
	 * Entry point for typed search text. Two or more characters go straight to the location list
	 * (zoom 4) through getlocation, which matches on the first two; one character opens the word
	 * grid (zoom 3) for words starting with it; an empty string returns to the map through
	 * mapmode.
	 */
	void search(String ss) {

		if (ss.length() > 1) {
			w1word = ss;
			w2 = getlocation(w1word);
			zoom = 4;
			textoffset = 2;
			offset = 0;
			wcnt3 = twcnt;
			wsel = 0;
		}

		if (ss.length() == 1) {
			w1word = ss;
			int ff = 0;
			// flist is read as six-character entries ordered by first character: the loop stops at
			// the first entry whose first character is above the searched one and steps back one,
			// and characters 3 and 4 of that entry name the w2 file. Example: entries at 0, 6 and
			// 12 with the searched character below flist.charAt(12) select the entry at 6.
			for (ff = 0; ff < flist.length(); ff = ff + 6) {
				if (w1word.charAt(0) < flist.charAt(ff)) {
					break;
				}
			}
			ff = ff - 6;
			w2 = readUnicodeFile(textdata + path + "/w2" + flist.substring(ff + 3, ff + 5) + ".txt", w1word);
			zoom = 3;
			offset = 0;
			wcnt2 = twcnt;
			lastwsel = wsel;
			wsel = 0;
		}

		if (ss.length() == 0) {
			mapmode();
		}
	}

	/**
	 * Closes the main menu and leaves the list modes for the overview; zoom 1 stays as it is.
	 */
	void mapmode() {
		mainmenu = 0;
		if (zoom > 1) {
			zoom = 0;
		}
	}

	/**
	 * Draws one frame in layers: the body for the current zoom, then the bookmark list, bookmark
	 * popup, main menu, submenu and question box when active, then monstr and the soft-key labels.
	 * run repaints about every 50 ms, so counters advanced here such as boxflash tick once per
	 * frame, and the menu icon is cached rather than reloaded each time.
	 */
	protected void paint(Graphics g) {
		Font f = Font.getDefaultFont();
		// zoom 2 grid: fontspace-square cells, cx columns by cy rows centred above the soft-key
		// bar. Example: sx = 240, sy2 = 295 and fontspace = 25 give 9 by 11 cells, 99 per page,
		// with margins xx = 7 and yy = 10.
		if (zoom == 2) {


			f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			g.setColor(0xffffff);
			g.fillRect(0, 0, sx, sy);
			int cx = (sx / fontspace);
			int cy = (sy2 / fontspace);
			int xx = (sx - cx * fontspace) / 2;
			int yy = (sy2 - cy * fontspace) / 2;
			int blockvisible = (cx * cy);
			// Page count for the scroll bar; with wcnt = 250 and 99 cells per page it is 3, and
			// the bar is a third of the list height.
			int maxpage = wcnt / blockvisible + 1;
			// The first character of w1 is a group marker; each later occurrence is drawn as a
			// numbered green cell instead of a character, and sindex2 keeps the numbers running
			// across pages.
			String sss = w1.substring(0, 1);
			String sss1;
			//count the group markers on earlier pages so numbering continues
			int sindex2 = 1;
			if (offset > 0) {
				for (int j = 1; j < offset * (cx * cy); j++) {
					sss1 = w1.substring(j, j + 1);
					if (sss1.compareTo(sss) == 0) {
						sindex2++;
					}

				}
			}
			int fx = 0;
			int fy = 0;
			for (int i = 0; i < blockvisible; i++) {
				if (fy % 2 == 0) {
					g.setColor(0xffffd0);
					g.fillRect(xx + fx * fontspace, yy + fy * fontspace, fontspace, fontspace);
				}
				if (i == wsel) {
					g.setColor(0xffff00);
					g.fillRect(xx + fx * fontspace, yy + fy * fontspace, fontspace, fontspace);
				}

				// Cell i shows w1 character i + offset * page + 1, skipping the leading marker, so
				// the test against wcnt leaves cells after the text empty.
				if (i + offset * (cx * cy) + 1 < wcnt) {
					int iii = i + offset * (cx * cy);
					String ttt = w1.substring(iii + 1, iii + 2);
					int lll = (fontspace - f.stringWidth(ttt)) / 2;
					sss1 = w1.substring(iii + 1, iii + 2);
					if (sss1.compareTo(sss) == 0) {
						sindex2++;
						g.setColor(0xc0ffc0);
						g.fillRect(xx + fx * fontspace, yy + fy * fontspace, fontspace, fontspace);
						g.setColor(0xff0000);
						int lll2 = f.stringWidth("" + sindex2);
						g.drawString("" + sindex2, 1 + xx + fx * fontspace + (fontspace - lll2) / 2, yy + fy * fontspace, Graphics.TOP | Graphics.LEFT);
					} else {
						g.setColor(0);
						g.drawString(ttt, xx + fx * fontspace + lll, yy + fy * fontspace + 1, Graphics.TOP | Graphics.LEFT);
					}
				}
				g.setColor(0xd0d0d0);
				g.drawRect(xx + fx * fontspace, yy + fy * fontspace, fontspace, fontspace);
				fx++;
				if (fx >= cx) {
					fx = 0;
					fy++;
				}
			}
			g.setColor(0);
			g.drawRect(xx, yy, cx * fontspace, cy * fontspace);

			// The red frame marks wsel as column wsel % cx and row wsel / cx of the page.
			fx = wsel % cx;
			fy = wsel / cx;
			g.setColor(0xff0000);
			g.drawRect(xx + fx * fontspace, yy + fy * fontspace, fontspace, fontspace);



			//draw menu
			g.setColor(0xe0e0d0);
			g.fillRect(0, sy2, sx + 1, fontspace);

			//draw bar
			g.setColor(0xff0000);
			// Scroll bar on the right edge: starts at offset / maxpage of the list height and is
			// one page long.
			g.fillRect(sx - 2, offset * (sy - fontspace) / maxpage, 2, (sy - fontspace) / maxpage);
		}


		// zoom 3 grid: each cell is two fontspace wide and shows one two-character word from w2,
		// so a 240-pixel screen gives 4 columns.
		if (zoom == 3) {


			f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			g.setColor(0xffffff);
			g.fillRect(0, 0, sx, sy2);
			int cx = (sx / (fontspace * 2));
			int cy = (sy2 / fontspace);
			int xx = (sx - cx * (fontspace * 2)) / 2;
			int yy = (sy2 - cy * fontspace) / 2;
			int blockvisible = (cx * cy);
			// wcnt2 counts characters, two per word, hence the division by 2 before dividing by
			// the page size.
			int maxpage = wcnt2 / 2 / blockvisible + 1;
			int fx = 0;
			int fy = 0;
			g.setColor(0);
			int iii;
			for (int i = 0; i < blockvisible; i++) {
				if (fx % 2 == 0) {
					g.setColor(0xffffd0);
					g.fillRect(xx + fx * (fontspace * 2), yy + fy * fontspace, fontspace * 2, fontspace);
				}
				g.setColor(0xe0e0e0);
				g.drawRect(xx + fx * (fontspace * 2), yy + fy * fontspace, fontspace * 2, fontspace);

				if (i == wsel) {
					g.setColor(0xffff00);
					g.fillRect(xx + fx * (fontspace * 2), yy + fy * fontspace, fontspace * 2, fontspace);
				}
				g.setColor(0);
				// Word i of the page starts at character 2 * (i + offset * page) of w2.
				if (2 * (i + offset * (cx * cy)) < wcnt2) {
					iii = 2 * (i + offset * (cx * cy));
					g.drawString(w2.substring(iii, iii + 2), 1 + xx + fx * (fontspace * 2), yy + fy * fontspace + 1, Graphics.TOP | Graphics.LEFT);
				}
				fx++;
				if (fx >= cx) {
					fx = 0;
					fy++;
				}
			}
			g.setColor(0);
			g.drawRect(xx, yy, cx * (fontspace * 2), cy * fontspace);

			int wsel2 = wsel;
			fx = wsel2 % cx;
			fy = wsel2 / cx;
			g.setColor(0xff0000);

			g.drawRect(xx + fx * (fontspace * 2), yy + fy * fontspace, fontspace * 2, fontspace);

			//draw menu
			g.setColor(0xe0e0d0);
			g.fillRect(0, sy2, sx + 1, fontspace);

			//draw bar
			g.setColor(0xff0000);
			g.fillRect(sx - 2, (sy - fontspace) / maxpage * offset, 2, (sy - fontspace) / maxpage);


		}
		// zoom 4 list: one record per row, where w2 holds records ending in "^" and the shown text
		// is the part before "~"; textoffset shifts the text sideways for long lines.
		if (zoom == 4) {

			f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			g.setColor(0xffffff);
			g.fillRect(0, 0, sx, sy2);
			int cx = 1;
			int cy = (sy2 / fontspace);
			int xx = 0;
			int yy = (sy2 - (cy) * fontspace) / 2;
			int blockvisible = cy * cx;
			int maxpage = wcnt3 / blockvisible + 1;
			// Skips the records of earlier pages by cutting past successive "^" in a local copy;
			// w2 itself is unchanged here.
			int offline = offset * cy;
			String sss3 = w2;
			int i = 0;
			for (i = 0; i < offline; i++) {
				sss3 = sss3.substring(sss3.indexOf("^") + 1);
			}




			String www_ = "";


			for (i = 0; i < blockvisible; i++) {
				if (i % 2 == 0) {
					g.setColor(0xffffd0);
					g.fillRect(xx, yy + i * fontspace, sx, fontspace);
				}

				if (wsel == i) {
					g.setColor(0xffff00);
					g.fillRect(xx, yy + wsel * fontspace, sx - 1, fontspace);
				}

				if (i + offline < wcnt3) {
					www_ = sss3.substring(0, sss3.indexOf("~"));
					g.setColor(0);
					g.drawString(www_, textoffset, yy + 1 + i * (fontspace), Graphics.TOP | Graphics.LEFT);
					sss3 = sss3.substring(sss3.indexOf("^") + 1);
				}
				g.setColor(0xe0e0e0);
				g.drawRect(-1, yy + i * fontspace, sx + 1, fontspace);

			}
			int fx1 = 0;
			int fy1 = wsel;
			g.setColor(0xff0000);
			g.drawRect(fx1, yy + fy1 * fontspace, sx - 3, fontspace);

			// An empty result from getlocation means nothing matched, and this box shows the
			// no-result message over the list.
			if (w2 == "") {
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				g.setFont(f);
				int bsy = f.getHeight() + 4 + 2;
				int sxs = 100;
				g.setColor(0x808080);
				g.fillRect((sx - sxs) / 2 + 2, (sy2 - bsy) / 2 + 2, sxs, bsy);
				g.setColor(0);
				g.fillRect((sx - sxs) / 2, (sy2 - bsy) / 2, sxs, bsy);
				g.setColor(0xffffff);
				g.fillRect((sx - sxs) / 2 + 1, (sy2 - bsy) / 2 + 1, sxs - 2, bsy - 2);
				g.setColor(0);
				g.drawString("無結果", (sx - sxs) / 2 + (sxs - f.stringWidth("無結果")) / 2, (sy2 - bsy) / 2 + 3, Graphics.TOP | Graphics.LEFT);
			}


			//draw menu
			g.setColor(0xe0e0d0);
			g.fillRect(0, sy2, sx + 1, fontspace);
			//draw bar
			g.setColor(0xffffff);
			g.fillRect(sx - 2, 0, 2, sy - fontspace);
			g.setColor(0xff0000);
			g.fillRect(sx - 2, (sy - fontspace) / maxpage * offset, 2, (sy - fontspace) / maxpage);
		}
		// zoom 5 list: records from w2 split at "^", each showing the text before "("; a record
		// whose "(...)" part appears in cardnums at an index above 0 gets the image m[0] at the
		// right edge. wcntcard is the record count.
		if (zoom == 5) {
			//draw item
			f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			g.setColor(0xffffff);
			g.fillRect(0, 0, sx, sy2);
			int cy = (sy2 / fontspace);
			int xx = 0;
			int yy = (sy2 - (cy) * fontspace) / 2;
			int offline = offset * cy;
			String sss3 = w2;
			int i = 0;
			for (i = 0; i < offline; i++) {
				sss3 = sss3.substring(sss3.indexOf("^") + 1);
			}


			for (i = 0; i < cy; i++) {
				if (i % 2 == 0) {
					g.setColor(0xffffd0);
					g.fillRect(xx, yy + i * fontspace, sx, fontspace);
				}
				if (wsel == i) {
					g.setColor(0xffff00);
					g.fillRect(xx, yy + wsel * fontspace, sx - 1, fontspace);
				}

				if (i + offline < wcntcard) {
					String www_ = sss3.substring(0, sss3.indexOf("("));
					g.setColor(0);
					g.drawString(www_, textoffset, yy + 1 + i * (fontspace), Graphics.TOP | Graphics.LEFT);

					www_ = sss3.substring(0, sss3.indexOf(")") + 1);
					String www2_ = www_.substring(www_.indexOf("("), www_.length());
					if (cardnums.indexOf(www2_) > 0) {
						g.drawImage(m[0], (sx - 20), yy + 1 + i * (fontspace), Graphics.TOP | Graphics.LEFT);
					}

					sss3 = sss3.substring(sss3.indexOf("^") + 1);
				}
				g.setColor(0xe0e0e0);
				g.drawRect(-1, yy + i * fontspace, sx + 1, fontspace);


			}
			int fx1 = 0;
			int fy1 = wsel;
			g.setColor(0xff0000);
			g.drawRect(fx1, yy + fy1 * fontspace, sx - 1, fontspace);



			//draw menu
			g.setColor(0xe0e0d0);
			g.fillRect(0, sy2, sx + 1, fontspace);
		}



		// zoom 0 overview: convert wresult if set, scroll the overview so the cursor cell is in
		// view, then draw image, cursor box, plane and pin.
		if (zoom == 0) {
			if (wresult != "") {

				String sss = wresult.substring(wresult.indexOf("~") + 1);
				String sss1 = sss.substring(sss.indexOf(",") + 1);
				int xxx = Integer.parseInt(sss.substring(0, sss.indexOf(",")));

				int result21 = Integer.parseInt(sss1);

				// World to overview pixels: x grows with world x from mapx and y grows as world y
				// falls from mapy, scaled by image size over world size. Example for hk with a
				// 400-pixel-wide overview: x = 830000 gives (830000 - 808655) * 400 / 44774 = 190,
				// so bx = 190 / 8 = 23.
				int x1 = xxx - mapx;
				int y1 = mapy - result21;
				xresult = x1 * hkmx / mapw;
				yresult = y1 * hkmy / maph;
				bx = xresult / s;
				by = yresult / s;

			}


			int xx;
			int yy;

			// A narrower image is centred; a wider one scrolls in step with the cursor so bx = 0
			// shows the left edge and bx = cx - 1 the right edge. Example: hkmx = 400, sx = 240,
			// cx = 50 give xx = -bx * 160 / 49, which is -160 at bx = 49.
			if (sx > hkmx) {
				xx = (sx - hkmx) / 2;
			} else {
				xx = -bx * (hkmx - sx) / (cx - 1);
			}

			if (sy > hkmy) {
				yy = (sy - hkmy) / 2;
			} else {
				yy = -by * (hkmy - sy) / (cy - 1);
			}

			g.drawImage(m[0], xx, yy, Graphics.TOP | Graphics.LEFT);

			//a red box indicate the current location in hk.
			g.setColor(0xff0000);
			if (gamemode == 0 && wresult == "") {
				// boxflash counts 0 to 9 once per frame, and the box is green for 5 to 9 and red
				// otherwise, so it blinks; it is shown only while no search result is set.
				boxflash += 1;
				if (boxflash == 10) {
					boxflash = 0;
				}
				if (boxflash > 4) {
					g.setColor(0x80ff80);
				} else {
					g.setColor(0xff0000);
				}



				g.drawRect(xx + bx * s, yy + by * s, s, s);

			}

			if (zoom != -1) {
				g.drawImage(plane, xx + px, yy + py, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(0);
			// The search pin is a cross plus two squares sized 10 - anim and 10 - (anim + 5) % 10,
			// so the squares pulse out of step.
			if (wresult != "") {
				g.drawLine(xx + xresult, yy + yresult - 10, xx + xresult, yy + yresult + 10);
				g.drawLine(xx + xresult - 10, yy + yresult, xx + xresult + 10, yy + yresult);
				//pin
				g.setColor(0xff0000);
				g.drawRect(xx + xresult - (10 - anim) / 2, yy + yresult - (10 - anim) / 2, 10 - anim, 10 - anim);
				int anim2 = (anim + 5) % 10;
				g.setColor(0xffffff);
				g.drawRect(xx + xresult - (10 - anim2) / 2, yy + yresult - (10 - anim2) / 2, 10 - anim2, 10 - anim2);
			}
		}

		//ZOOM 1
		if (zoom == 1) {

			// zoom 1: wresult is mapped into pixels of the whole tile mosaic, msize * xblockcnt
			// wide, then made relative to the top-left of tile (bx, by).
			if (wresult != "") {

				String sss = wresult.substring(wresult.indexOf("~") + 1);
				String sss1 = sss.substring(sss.indexOf(",") + 1);
				int x1 = Integer.parseInt(sss.substring(0, sss.indexOf(",")));
				int y1 = Integer.parseInt(sss1);
				x1 = x1 - mapx;
				y1 = mapy - y1;
				int hkxx = msize * xblockcnt;
				int hkyy = msize * yblockcnt;
				xresult = x1 * hkxx / mapw;
				yresult = y1 * hkyy / maph;

				xresult = xresult - bx * msize;
				yresult = yresult - by * msize;

				int xx = zx + xresult;
				int yy = zy + yresult;

				// Only on the first frame after entering zoom 1 (zoomact 0) is the view shifted to
				// put the result at screen centre; zoomact 1 then lets the arrow keys pan away
				// without being pulled back.
				if (zoomact == 0) {
					if (xx != sx / 2) {
						zx += sx / 2 - xx;
					}

					if (yy != sy / 2) {
						zy += sy / 2 - yy;
					}

					zoomact = 1;
				}

			}

			// Keeps zx within -msize to 0 by moving to the neighbouring tile, one tile per frame.
			// Example: zx = 12 with msize 472 becomes bx - 1 and zx = -460.
			if (zx > 0) {
				bx--;
				zx -= msize;
			} else {
				if (zx < -msize) {
					bx++;
					zx += msize;
				}
			}

			if (zy > 0) {
				by--;
				zy -= msize;
			} else {
				if (zy < -msize) {
					by++;
					zy += msize;
				}
			}

			int mindex;
			// Tile (bx, by) and its right, lower and diagonal neighbours cover the view as long as
			// the screen is no larger than one tile; each neighbour is drawn only if it reaches
			// into the screen, and mapblock returns the slot holding it.
			if (zx <= 0 && zx > -msize) {
				if (zy <= 0 && zy > -msize) {
					mindex = mapblock(g, bx, by);
					g.drawImage(m[mindex], zx, zy, Graphics.TOP | Graphics.LEFT);
				}

				if (zy > -msize && zy < sy - msize) {
					mindex = mapblock(g, bx, by + 1);
					g.drawImage(m[mindex], zx, zy + msize, Graphics.TOP | Graphics.LEFT);
				}

			}

			if (zx > -msize && zx < sx - msize) {
				if (zy <= 0 && zy > -msize) {
					mindex = mapblock(g, bx + 1, by);
					g.drawImage(m[mindex], zx + msize, zy, Graphics.TOP | Graphics.LEFT);
				}

				if (zy > -msize && zy < sy - msize) {
					mindex = mapblock(g, bx + 1, by + 1);
					g.drawImage(m[mindex], zx + msize, zy + msize, Graphics.TOP | Graphics.LEFT);
				}


			}


			g.setColor(0);

			if (wresult != "") {
				g.drawLine(zx + xresult, zy + yresult - 10, zx + xresult, zy + yresult + 10);
				g.drawLine(zx + xresult - 10, zy + yresult, zx + xresult + 10, zy + yresult);
				g.setColor(0xff0000);
				g.drawRect(zx + xresult - (10 - anim) / 2, zy + yresult - (10 - anim) / 2, 10 - anim, 10 - anim);
				int anim2 = (anim + 5) % 10;
				g.setColor(0xffffff);
				g.drawRect(zx + xresult - (10 - anim2) / 2, zy + yresult - (10 - anim2) / 2, 10 - anim2, 10 - anim2);
			}
		}


		//bookmark
		if (bmflag != 0) {
			// Bookmark list overlay: bmflag 1 to pick, 2 to delete; the title is drawn in black at
			// shifted positions and then once in white or red for an outlined look.
			g.setColor(0xffffa0);
			g.fillRect(0, 0, sx, sy2);

			String sss2 = "";
			if (bmflag == 1) {
				sss2 = "<選擇書簽>";
			}
			if (bmflag == 2) {
				sss2 = "<刪除書簽>";
			}

			int xx = 0;
			int yy = 0;

			int lll = (sx - f.stringWidth(sss2)) / 2;
			g.setColor(0xd0d0d0);
			g.setColor(0);
			g.drawString(sss2, lll - 1, xx + yy, Graphics.TOP | Graphics.LEFT);
			g.drawString(sss2, lll - 1, xx + yy, Graphics.TOP | Graphics.LEFT);
			g.drawString(sss2, lll, xx + yy - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(sss2, lll, xx + yy + 1, Graphics.TOP | Graphics.LEFT);
			if (bmflag == 1) {
				g.setColor(0xffffff);
			}
			if (bmflag == 2) {
				g.setColor(0xff0000);
			}
			g.drawString(sss2, lll, xx + yy, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < 10; i++) {
				String ss = bookmark[i];
				if (ss.length() > 1) {
					// Four cuts past commas skip bx, by, zx and zy, leaving the name up to the
					// next comma.
					ss = ss.substring(ss.indexOf(",") + 1);
					ss = ss.substring(ss.indexOf(",") + 1);
					ss = ss.substring(ss.indexOf(",") + 1);
					ss = ss.substring(ss.indexOf(",") + 1);
					ss = ss.substring(0, ss.indexOf(","));
					g.setColor(0);
					g.drawString(ss, 3, (i + 1) * (fontspace - 1), Graphics.TOP | Graphics.LEFT);
				}
			}

			g.setColor(0xff0000);
			// The red frame marks bmpoint; rows are fontspace - 1 apart and start one row below
			// the title.
			g.drawRect(0, (bmpoint + 1) * (fontspace - 1), sx - 1, fontspace);
			//draw menu
			g.setColor(0xe0e0d0);
			g.fillRect(0, sy2, sx + 1, fontspace);
		}

		// Two-row popup centred vertically; row bmark - 10 is highlighted.
		if (bmark > 0) {
			int sy2 = (sy - fontspace * 2) / 2;
			f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			g.setColor(0xffffff);
			g.fillRect(40, sy2, sx - 80, fontspace * 2);
			g.setColor(0xa0a0ff);

			g.fillRect(40, sy2 + (bmark - 10) * fontspace, sx - 80, fontspace);
			g.setColor(0);
			g.drawRect(40, sy2, sx - 80, fontspace * 2);
			g.drawString("使用書簽", 40 + 3, sy2 + 0 * fontspace + 0, Graphics.TOP | Graphics.LEFT);
			g.drawString("刪除書簽", 40 + 3, sy2 + 1 * fontspace + 0, Graphics.TOP | Graphics.LEFT);
		}


		//draw menu
		if (mainmenu == 1) {
			// Main menu box: each row is fm.getHeight() + 4 high, with a grey shadow offset by 2
			// pixels.
			Font fm;
			fm = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(fm);

			int mh = (fm.getHeight() + 4) * menucnt + 2;
			g.setColor(0x808080);
			g.fillRect((sx - menuw) / 2 + 2, (sy - mh) / 2 + 2, menuw, mh);
			g.setColor(0);
			g.fillRect((sx - menuw) / 2, (sy - mh) / 2, menuw, mh);
			g.setColor(0xffffff);
			g.fillRect((sx - menuw) / 2 + 1, (sy - mh) / 2 + 1, menuw - 2, mh - 2);
			for (int i = 0; i < menucnt; i++) {
				if (menuno == i && submenu == 0) {
					g.setColor(0xa0a0ff);
					g.fillRect((sx - menuw) / 2 + 1, (sy - mh) / 2 + 1 + i * (fm.getHeight() + 4), menuw - 2, (mh - 2) / menucnt);
					// The icon for the highlighted item is loaded only when the highlight moves,
					// as paint runs every frame; lastmainmenu = -1 forces a reload. With
					// mapversion 0, item 5 uses icon file i4 and no icon is drawn beside item 4.
					if (lastmainmenu != i) {

						if (mmm.mapversion == 0 && i == 5) {
							micon = LoadImage(datapath + "data/i" + 4 + ".png");
						} else {
							micon = LoadImage(datapath + "data/i" + i + ".png");
						}
						lastmainmenu = i;
					}
					if (mmm.mapversion == 0) {
						if (i != 4) {
							g.drawImage(micon, sx - 38, (sy - mh) / 2 + i * (fm.getHeight() + 4) - 4, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						g.drawImage(micon, sx - 38, (sy - mh) / 2 + i * (fm.getHeight() + 4) - 4, Graphics.TOP | Graphics.LEFT);
					}
				}


				g.setColor(0);
				String ss = menuitem[i];
				String ss2;
				if (path == "hk") {
					ss2 = "香港";
				} else {
					ss2 = "澳門";
				}
				// "*" becomes the current region's name and "#" the other region's name.
				if (ss.indexOf("*") >= 0) {
					ss = ss.substring(0, ss.indexOf("*")) + ss2 + ss.substring(ss.indexOf("*") + 1);
				}

				if (path == "hk") {
					ss2 = "澳門";
				} else {
					ss2 = "香港";
				}
				if (ss.indexOf("#") >= 0) {
					ss = ss.substring(0, ss.indexOf("#")) + ss2 + ss.substring(ss.indexOf("#") + 1);
				}
				g.drawString(ss, (sx - menuw) / 2 + 4, (sy - mh) / 2 + 3 + i * (fm.getHeight() + 4), Graphics.TOP | Graphics.LEFT);
			}
		}
//submenu
		if (submenu >= 10) {
			// Submenu: submenu 10 to 16 selects menu2[0] to menu2[6], drawn as seven rows above
			// the bottom edge. Example: submenu 10 highlights row 7 from the bottom, the top row.
			int i = 7;
			Font fm;
			fm = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(fm);
			g.setColor(0xffffff);
			g.fillRect(sx - 100, sy - fontspace * i - 1, 99, fontspace * i);
			g.setColor(0xa0a0ff);
			g.fillRect(sx - 100, sy - fontspace * (i - submenu + 10), 99, fontspace);
			g.setColor(0);
			g.drawRect(sx - 100, sy - fontspace * i - 1, 99, fontspace * i);
			for (int j = 0; j < i; j++) {
				g.drawString(menu2[j], sx - 100 + 3, sy - fontspace * (i - j) + 2, Graphics.TOP | Graphics.LEFT);
			}
		}
//question box

		if (question != "") {
			// Dialog shown while question is non-empty; question is only ever assigned string
			// literals, so the reference test holds. qmode below 100 shows two choices, qselect 0
			// framing the first, otherwise a single close button.
			Font fff = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			int sy2 = 150;
			g.setFont(fff);
			g.setColor(0x808080);
			g.fillRect(23, sy2 + 3, sx - 40, 55);
			g.setColor(0xffffff);
			g.fillRect(20, sy2, sx - 40, 55);
			g.setColor(0);
			g.drawRect(20, sy2, sx - 40, 55);
			g.drawString(question, 25, sy2 + 5, Graphics.TOP | Graphics.LEFT);
			if (qmode < 100) {
				g.drawString("是", 165, sy2 + 30, Graphics.TOP | Graphics.LEFT);
				g.drawString("否", 190, sy2 + 30, Graphics.TOP | Graphics.LEFT);
				g.setColor(0xff0000);
				g.drawRect(165 + qselect * 25, sy2 + 30, 20, 20);
			} else {
				g.drawString("關閉", 175, +sy2 + 30, Graphics.TOP | Graphics.LEFT);
				g.setColor(0xff0000);
				g.drawRect(173, sy2 + 30, 40, 20);
			}
		}

		g.drawString(monstr, 0, 20, Graphics.TOP | Graphics.LEFT);

//draw soft key labels
		String sslef = "";
		// Soft-key labels depend on mode; each is drawn four times shifted one pixel in black and
		// once in yellow, giving an outline.
		String ssright = "";
		if (zoom == 5) {
			ssright = "確定";
			sslef = "選擇";
		} else if (zoom == 0 && mainmenu == 0) {
			if (gamemode > 0) {
				sslef = "選擇";
			} else {
				if (bmflag == 0) {
					sslef = "縮放";
				} else {
					sslef = "選擇";
				}
			}
			ssright = "目錄";
		} else if (zoom == 1 && mainmenu == 0) {
			ssright = "目錄";
			if (bmflag == 0) {
				sslef = "縮放";
			} else {
				sslef = "選擇";
			}
		} else if (mainmenu == 1) {
			ssright = "";
			if (submenu == 0) {
				ssright = "更多";
			}
			sslef = "選擇";
		} else if (zoom == 2 || zoom == 3 || zoom == 4) {
			ssright = "返回";
			sslef = "選擇";
		}

		f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		g.setFont(f);
		g.setColor(0);
		g.drawString(sslef, 3, sy2, Graphics.TOP | Graphics.LEFT);
		g.drawString(ssright, sx - f.stringWidth(ssright) - 1, sy2, Graphics.TOP | Graphics.LEFT);
		g.drawString(sslef, 1, sy2, Graphics.TOP | Graphics.LEFT);
		g.drawString(ssright, sx - f.stringWidth(ssright) - 3, sy2, Graphics.TOP | Graphics.LEFT);
		g.drawString(sslef, 2, sy2 + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(ssright, sx - f.stringWidth(ssright) - 2, sy2 + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(sslef, 2, sy2 - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(ssright, sx - f.stringWidth(ssright) - 2, sy2 - 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffff00);
		g.drawString(sslef, 2, sy2, Graphics.TOP | Graphics.LEFT);
		g.drawString(ssright, sx - f.stringWidth(ssright) - 2, sy2, Graphics.TOP | Graphics.LEFT);
		// Outside zoom 0 and 1 any bookmark list is closed, so it is not open behind the list
		// modes on return.
		if (zoom != 1 && zoom != 0) {
			bmflag = 0;
		}
	}

	/**
	 * Returns the m slot holding tile (xxx, yyy), loading it if needed. A cached tile returns at
	 * once; otherwise the slot farthest from the request is refilled, distance being |dx| + |dy|
	 * plus 1 when the held tile is not a direct neighbour, and a free slot (-1) met during the
	 * scan takes over the choice at that point. Sea, ground and try tiles come from shared PNGs,
	 * others from LoadData.
	 */
	private int mapblock(Graphics g, int xxx, int yyy) {
		g.setColor(0xff0000);
		int mindex = 0;
		int dmax = 0;

		String fname = gfname(xxx, yyy);
		if (fname == "/LOGO.png") {
			return -1;
		}

		//reuse a cached tile, or pick a buffer slot to replace
		for (int i = 0; i < imagebufcnt; i++) {
			if (mx[i] == xxx && my[i] == yyy) {
				return i;
			} else {
				int dist = Math.abs(xxx - mx[i]) + Math.abs(yyy - my[i]);
				if (Math.abs(xxx - mx[i]) > 1 || Math.abs(yyy - my[i]) > 1) {
					dist++;
				}
				if (dmax < dist) {
					dmax = dist;
					mindex = i;
				}
				if (mx[i] == -1) {
					mindex = i;
				}
			}
		}

		if (fname.indexOf("sea") > 0 || fname.indexOf("ground") > 0 || fname.indexOf("try") > 0) {
			m[mindex] = LoadImage(datapath + path + fname);
		} else {
			m[mindex] = LoadData(fname);
			// Outside zoom 1 the loaded tile is not recorded and slot 0 is returned.
			if (zoom != 1) {
				return 0;
			}
		}

		// Recording the tile lets later frames hit the cache; slot 0's record is reset wherever
		// the overview replaces m[0].
		mx[mindex] = xxx;
		my[mindex] = yyy;

		return mindex;

	}

	/**
	 * Builds the tile name "/P" + two-digit x + two-digit y, e.g. (5, 12) gives "/P0512", and
	 * swaps in a shared image name when the tile grid marks the cell.
	 */
	private String gfname(int xxx, int yyy) {
		String imgname = "/P";
		if (xxx > 9) {
			imgname = imgname + xxx;
		} else {
			imgname = imgname + "0" + xxx;
		}

		if (yyy > 9) {
			imgname = imgname + yyy;
		} else {
			imgname = imgname + "0" + yyy;
		}

		// mgrip holds one letter per tile in row-major order, xblockcnt letters per row; 'S' and
		// 'G' select the sea and ground images.
		char pkey = mgrip.charAt(yyy * xblockcnt + xxx);

		// With mapversion 0 only a 3 by 3 block of tiles keeps its image (hk columns and rows 29
		// to 31; ma columns 3 to 5, rows 5 to 7), and every other cell is marked 'X' for try.png.
		// keyPressed checks the same ranges before entering zoom 1.
		if (mmm.mapversion == 0) {
			if (path == "hk") {
				if ((yyy < 29 || yyy > 31) || (xxx < 29 || xxx > 31)) {
					pkey = 'X';
				}
			} else {
				if ((yyy < 5 || yyy > 7) || (xxx < 3 || xxx > 5)) {
					pkey = 'X';
				}
			}
		}



		if (pkey == 'S') {
			imgname = "/sea.png";
		}
		if (pkey == 'G') {
			imgname = "/ground.png";
		}
		if (pkey == 'X') {
			imgname = "/try.png";
		}

		return imgname;
	}

	/**
	 * Handles a key press in this order: ignore during effect, key 0 or waitstatus 1; the picture
	 * screen; an open dialog, which consumes the key; movement per zoom; page keys 49 and 51;
	 * confirm keys -6 and -5; then the menu keys -7/-8 and -11, recording the key for repeat in
	 * run.
	 */
	protected void keyPressed(int key) {
		if (effect > 0) {
			return;
		}

		if (key == 0) {
			return;
		}

		if (waitstatus == 1) {
			return;
		}

		int act = getGameAction(key);

		//picture and logo screen
		if (zoom > 100) {
			// On the picture screen only key -7 acts, setting zoom to -1; other keys are ignored.
			if (key == -7) {
				zoom = -1;
			}
			return;
		}

		if (question != "") {
			switch (act) {

				// LEFT has no break and falls into RIGHT, so either key toggles qselect between
				// the two choices.
				case Canvas.LEFT:


				case Canvas.RIGHT:
					if (qselect == 1) {
						qselect = 0;
					} else {
						qselect = 1;
					}


			}

			// Confirming with qselect 0 acts on qmode: 0 saves bookmarks and exits, 1 deletes
			// bookmark bmpoint, 11 calls activationRequest, above 100 just closes; with qselect 1
			// the dialog closes.
			if (key == -6 || key == -5) {
				if (qselect == 0) {
					if (qmode == 0) {
						writebm();
						isStopped = true;
						mmm.doexit();
					}
					if (qmode == 1) {
						// Removal shifts later entries up one place and empties the last, keeping
						// used bookmarks packed at the front as storebookmark expects; the list
						// closes once none remain.
						bookmark[bmpoint] = "";
						for (int i = bmpoint; i < 9; i++) {
							bookmark[i] = bookmark[i + 1];
						}
						bookmark[9] = "";
						bmcnt--;


						question = "";

						if (bmcnt <= 0) {
							bmflag = 0;
						}

					}

					if (qmode == 11) {
						mmm.pasc.activationRequest();
						question = "";
					}

					if (qmode > 100) {
						question = "";
					}
				} else {
					question = "";
				}
			}
			return;
		}


//game mode
		if (zoom == 0) {
			if (bmflag == 0 && bmark == 0 && mainmenu == 0) {

				// In game mode UP and DOWN cycle gamesel through 0 to 2.
				if (gamemode > 0 && gx > 0) {
					switch (act) {
						case Canvas.UP:
							if (gamesel == 2) {
								gamesel = 0;
							} else {
								gamesel++;
							}
							break;
						case Canvas.DOWN:
							gamesel = (gamesel == 0) ? 2 : gamesel - 1;
					}

				}
				//map
				else {

					// Arrow keys move the cursor one cell, clamped to 0..cx-1 and 0..cy-1;
					// clearing wresult stops paint from snapping the cursor back to the search
					// result.
					switch (act) {
						case Canvas.UP:
							by = by - ((by > 0) ? 1 : 0);
							wresult = "";
							break;
						case Canvas.LEFT:
							bx = bx - ((bx > 0) ? 1 : 0);
							wresult = "";
							break;
						case Canvas.RIGHT:
							bx = bx + ((bx < cx - 1) ? 1 : 0);
							wresult = "";
							break;
						case Canvas.DOWN:
							by = by + ((by < cy - 1) ? 1 : 0);
							wresult = "";
							break;
					}

				}
			} else {
				//keyup or down selection of bookmark
				if (bmflag > 0) {
					// In the bookmark list UP and DOWN wrap over the bmcnt used entries.
					switch (act) {
						case Canvas.UP:
							bmpoint = (bmpoint == 0) ? bmcnt - 1 : bmpoint - 1;
							break;
						case Canvas.DOWN:
							bmpoint = (bmpoint == (bmcnt - 1)) ? 0 : bmpoint + 1;
							break;
					}
				}

				if (bmark > 0) {
					switch (act) {
						case Canvas.UP:
							bmark = (bmark == 10) ? 11 : bmark - 1;
							break;
						case Canvas.DOWN:
							bmark = (bmark == 11) ? 10 : bmark + 1;
							break;
					}
				}
			}
		}

//zoom 2 word content
		if (zoom == 2) {
			// zoom 2: UP/DOWN move one row (sx / fontspace cells), LEFT/RIGHT one cell; leaving
			// the page moves to the previous or next page, wrapping between first and last.
			// Example with 99 cells per page: wsel -1 on page 0 moves to page wcnt / 99 with wsel
			// 98.
			switch (act) {
				case Canvas.UP:
					wsel = wsel - (sx / fontspace);
					break;
				case Canvas.LEFT:
					wsel = wsel - 1;
					break;
				case Canvas.RIGHT:
					wsel = wsel + 1;
					break;
				case Canvas.DOWN:
					wsel = wsel + (sx / fontspace);
					break;
			}

			if (wsel < 0) {
				if (offset > 0) {
					offset--;
				} else {
					offset = wcnt / ((sx / fontspace) * (sy2 / fontspace));
				}
				wsel = wsel + ((sx / fontspace) * (sy2 / fontspace));
			}
			if (wsel >= ((sx / fontspace) * (sy2 / fontspace))) {
				if (offset >= wcnt / ((sx / fontspace) * (sy2 / fontspace))) {
					offset = 0;
				} else {
					offset = offset + 1;
				}
				wsel = wsel - ((sx / fontspace) * (sy2 / fontspace));
			}
		}
//zoom 3
		if (zoom == 3) {
			// Same paging for zoom 3, with rows of sx / (2 * fontspace) words and wcnt2 / 2 words
			// in all.
			switch (act) {
				case Canvas.UP:
					wsel = wsel - (sx / (fontspace * 2));
					break;
				case Canvas.LEFT:
					wsel = wsel - 1;
					break;
				case Canvas.RIGHT:
					wsel = wsel + 1;
					break;
				case Canvas.DOWN:
					wsel = wsel + (sx / (fontspace * 2));
					break;
			}

			if (wsel < 0) {
				if (offset > 0) {
					offset--;
				} else {
					offset = wcnt2 / 2 / ((sx / (fontspace * 2)) * (sy2 / fontspace));
				}
				wsel = wsel + ((sx / (fontspace * 2)) * (sy2 / fontspace));
			}
			if (wsel >= ((sx / (fontspace * 2)) * (sy2 / fontspace))) {
				if (offset >= wcnt2 / 2 / ((sx / (fontspace * 2)) * (sy2 / fontspace))) {
					offset = 0;
				} else {
					offset = offset + 1;
				}
				wsel = wsel - ((sx / (fontspace * 2)) * (sy2 / fontspace));
			}
		}
//zoom 4
		if (zoom == 4) {
			// zoom 4: UP/DOWN move one record with sy2 / fontspace rows per page; LEFT and RIGHT
			// scroll the text by 10 pixels, LEFT only while textoffset is below 2.
			switch (act) {
				case Canvas.UP:
					wsel = wsel - 1;
					break;
				case Canvas.LEFT:
					if (textoffset < 2) {
						textoffset += 10;
					}
					break;
				case Canvas.RIGHT:
					textoffset -= 10;
					break;
				case Canvas.DOWN:
					wsel = wsel + 1;
					break;
			}

			if (wsel < 0) {
				if (offset > 0) {
					offset--;
				} else {
					offset = wcnt3 / ((sy2 / fontspace));
				}
				wsel = wsel + ((sy2 / fontspace));
			}
			if (wsel >= ((sy2 / fontspace))) {
				if (offset >= wcnt3 / ((sy2 / fontspace))) {
					offset = 0;
				} else {
					offset = offset + 1;
				}
				wsel = wsel - ((sy2 / fontspace));
			}
		}

//zoom 5
		if (zoom == 5) {
			switch (act) {

				case Canvas.UP:
					wsel = wsel - 1;
					break;
				case Canvas.LEFT:
					if (textoffset < 2) {
						textoffset += 10;
					}
					break;
				case Canvas.RIGHT:
					textoffset -= 10;
					break;
				case Canvas.DOWN:
					wsel = wsel + 1;
					break;
			}

			if (wsel < 0) {
				if (offset > 0) {
					offset--;
				} else {
					offset = wcntcard / ((sy2 / fontspace));
				}
				wsel = wsel + ((sy2 / fontspace));
			}
			if (wsel >= ((sy2 / fontspace))) {
				if (offset > wcntcard / ((sy2 / fontspace))) {
					offset = 0;
				} else {
					offset = offset + 1;
				}
				wsel = wsel - ((sy2 / fontspace));
			}
		}






//zoom 1 map
		if (zoom == 1) {
			// zoom 1: each press pans 10 pixels; up or left stops at tile 0 once zy or zx reaches
			// 0, and right or down stops once bx or by reaches the last column or row.
			if (bmflag == 0 && bmark == 0 && mainmenu == 0) {

				switch (act) {
					case Canvas.UP:
						zy = zy + ((by <= 0 && zy >= 0) ? 0 : 10);
						break;
					case Canvas.LEFT:
						zx = zx + ((bx <= 0 && zx >= 0) ? 0 : 10);
						break;
					case Canvas.RIGHT:
						zx = zx - ((bx < cx - 1) ? 10 : 0);
						break;
					case Canvas.DOWN:
						zy = zy - ((by < cy - 1) ? 10 : 0);
						break;
				}
			} else {
				//keyup or down selection of bookmark
				if (bmflag > 0) {
					switch (act) {
						case Canvas.UP:
							bmpoint = (bmpoint == 0) ? bmcnt - 1 : bmpoint - 1;
							break;
						case Canvas.DOWN:
							bmpoint = (bmpoint == (bmcnt - 1)) ? 0 : bmpoint + 1;
							break;
					}
				}

				if (bmark > 0) {
					switch (act) {
						case Canvas.UP:
							bmark = (bmark == 10) ? 11 : bmark - 1;
							break;
						case Canvas.DOWN:
							bmark = (bmark == 11) ? 10 : bmark + 1;
							break;
					}
				}
			}


		}
//menu
		if (mainmenu == 1) {
			// Main menu UP/DOWN wrap over menucnt items; in the submenu they wrap over 10 to 16.
			if (submenu == 0) {
				switch (act) {
					case Canvas.UP:
						menuno = (menuno > 0) ? menuno - 1 : menucnt - 1;
						break;

					case Canvas.DOWN:
						menuno = (menuno < menucnt - 1) ? menuno + 1 : 0;
						break;
				}
			} else {
				switch (act) {
					case Canvas.UP:    //more menu
						submenu = (submenu > 10) ? submenu - 1 : 16;
						break;
					case Canvas.DOWN:
						submenu = (submenu < 16) ? submenu + 1 : 10;
						break;
				}
			}
		}

		// Keys 49 and 51 (the characters '1' and '3') page back and forward in the list modes,
		// wrapping at either end.
		if (key == 49 && (zoom >= 2) && (zoom <= 5)) {

			offset--;
			if ((zoom == 2) && (offset < 0)) {
				offset = wcnt / ((sx / fontspace) * (sy2 / fontspace));
			}
			if ((zoom == 3) && (offset < 0)) {
				offset = wcnt2 / 2 / ((sx / (fontspace * 2)) * (sy2 / fontspace));
			}
			if ((zoom == 4) && (offset < 0)) {
				offset = wcnt3 / (sy2 / fontspace);
			}
			if ((zoom == 5) && (offset < 0)) {
				offset = wcntcard / ((sy2 / fontspace));
			}
		}


		if (key == 51 && (zoom >= 2) && (zoom <= 5)) {
			offset++;
			if ((zoom == 2) && (offset > wcnt / ((sx / fontspace) * (sy2 / fontspace)))) {
				offset = 0;
			}
			if ((zoom == 3) && (offset > wcnt2 / 2 / ((sx / (fontspace * 2)) * (sy2 / fontspace)))) {
				offset = 0;
			}
			if ((zoom == 4) && (offset > wcnt3 / (sy2 / fontspace))) {
				offset = 0;
			}
			if ((zoom == 5) && (offset > wcntcard / ((sy2 / fontspace)))) {
				offset = 0;
			}
		}

		// Confirm keys. The list blocks run from zoom 5 down to zoom 2 so a block that opens the
		// next list (2 to 3, 3 to 4) is not handled again by a later block in the same press; key
		// = 0 keeps the map branch below from toggling zoom after zoom 4 returns to the map.
		if (key == -6 || key == -5) {
			// zoom 5: skips k records and keeps the "(...)" part of the chosen one as wresult.
			if (zoom == 5) {
				int k = ((sy2 / fontspace) * offset + wsel);

				wresult = w2;
				for (int i = 0; i < k; i++) {
					wresult = wresult.substring(wresult.indexOf("^") + 1);
				}

				wresult = wresult.substring(0, wresult.indexOf(")") + 1);
				wresult = wresult.substring(wresult.indexOf("("), wresult.length());

			}

			// Only a row holding a record is accepted; the k records before it are cut from w2
			// itself, leaving the chosen record first.
			if (zoom == 4 && (sy2 / fontspace) * offset + wsel < wcnt3) {
				int k = ((sy2 / fontspace) * offset + wsel);
				for (int i = 0; i < k; i++) {
					w2 = w2.substring(w2.indexOf("^") + 1);
				}
				wresult = w2.substring(0, w2.indexOf("^"));
				String sss = wresult;

				//decode the lettered coordinates that follow "~"
				int i = sss.indexOf("~") + (1);
				String sss1 = "";
				int sss2 = 0;
				// The record ends with letters after "~" and the one-digit key getlocation
				// appended: ten letters for hk, fourteen for ma. Each letter's kno position minus
				// the key is a digit, written as character code digit + 48. hk puts "8" before
				// each five-digit half, giving six-digit values like mapx; ma gets two seven-digit
				// halves. The result "name~x,y" is the form paint parses.
				if (path == "hk") {
					sss1 = sss.substring(i, i + 10);
					sss2 = Integer.parseInt(sss.substring(i + 10, i + 11));
				} else {
					sss1 = sss.substring(i, i + 14);
					sss2 = Integer.parseInt(sss.substring(i + 14, i + 15));
				}
				sss = sss.substring(0, i - 1);

				int x1;
				int x2;
				if (path == "hk") {
					wresult = sss + "~" + 8;
					for (int c = 0; c < 5; c++) {
						x1 = kno(sss1.charAt(c)) - sss2;
						wresult += (char) (x1 + 48);
					}

					wresult += "," + 8;
					for (int c = 5; c < 5 + 5; c++) {
						x2 = kno(sss1.charAt(c)) - sss2;

						wresult += (char) (x2 + 48);
					}
				} else {
					wresult = sss + "~";
					for (int c = 0; c < 7; c++) {
						x1 = kno(sss1.charAt(c)) - sss2;
						wresult += (char) (x1 + 48);
					}

					wresult += ",";
					for (int c = 7; c < 7 + 7; c++) {
						int y1 = kno(sss1.charAt(c)) - sss2;

						wresult += (char) (y1 + 48);
					}
				}
				// Back to the overview with the result; the overview is reloaded into m[0] and
				// slot 0's tile record cleared.
				zoom = 0;
				m[0] = LoadImage(datapath + path + "/" + level1img);
				mx[0] = -1;
				my[0] = -1;

				key = 0;
			}
			// zoom 3: k is the character index of the chosen word; it must lie before the last
			// character so two characters can be taken.
			if (zoom == 3) {
				int k = 2 * (((sx / (fontspace * 2)) * (sy2 / fontspace) * offset + wsel));
				if (k < wcnt2 - 1) {

					w1word = w2.substring(k, k + 2);
					w2 = getlocation(w1word);
					zoom = 4;
					textoffset = 2;
					offset = 0;
					wcnt3 = twcnt;
					wsel = 0;
				}
				key = 0;
			}
			// zoom 2: character k + 1 of w1, skipping the marker, picks the word file through
			// flist as search does; lastwsel keeps the grid position for reopening the grid.
			if (zoom == 2) {
				int k = (sx / fontspace) * (sy2 / fontspace) * offset + wsel;
				if (k < wcnt - 1) {

					w1word = w1.substring(k + 1, k + 2);
					int ff = 0;
					for (ff = 0; ff < flist.length(); ff = ff + 6) {
						if (w1word.charAt(0) < flist.charAt(ff)) {
							break;
						}
					}
					ff = ff - 6;
					w2 = readUnicodeFile(textdata + path + "/w2" + flist.substring(ff + 3, ff + 5) + ".txt", w1word);
					zoom = 3;
					offset = 0;
					wcnt2 = twcnt;
					lastwsel = wsel;
					wsel = 0;
				}
				key = 0;
			}
			//mainmenu
			if (mainmenu == 1) {
				// Main menu actions by menuno: 0 map, 1 character grid, 2 the grid plus the text
				// form mmm.f, 3 region switch, 4 and 5 activation or exit depending on mapversion.
				if (submenu == 0) {
					switch (menuno) {
						case 0:
							mainmenu = 0;
							break;
						case 1:
							mainmenu = 0;
							w1word = "";
							zoom = 2;
							offset = 0;
							wsel = lastwsel;
							wselmode = 0;
							break;
						case 2:
							mainmenu = 0;
							w1word = "";
							zoom = 2;
							offset = 0;
							wsel = lastwsel;
							wselmode = 0;

							Display.getDisplay(mmm).setCurrent(mmm.f);

							break;
						case 3:
							// The region switch saves the current bookmarks first, since writebm
							// names the store after path, then reloads everything for the new path
							// and reads its bookmarks.
							writebm();
							if (path == "hk") {
								path = "ma";
							} else {
								path = "hk";
							}
							zoom = 0;
							mapsetup();
							m[0] = LoadImage(datapath + path + "/" + level1img);
							mx[0] = -1;
							my[0] = -1;
							hkmx = m[0].getWidth();
							hkmy = m[0].getHeight();
							cx = hkmx / s;
							cy = hkmy / s;
							bx = cx / 2;
							by = cy / 2;
							readbm();
							break;
						case 4:

							if (mmm.mapversion == 0) {
								mmm.pasc.activationRequest();
							} else {
								qmode = 0;
								qselect = 1;
								question = "離開?";

							}
							break;
						case 5:
							qmode = 0;
							qselect = 1;
							question = "離開?";

							break;
					}

				} else {   //subsub menu

					// Submenu actions: 10 adds a bookmark through form mmm.f2 if a slot is free,
					// 11 and 12 open the bookmark list to pick or delete, 13 and 14 show forms f3
					// and f4, 15 closes, 16 saves and exits. qmode 101 messages have only a close
					// button.
					switch (submenu) {
						case 10:
							mainmenu = 0;
							mmm.t2.setString("");
							int i = 0;
							for (i = 0; i < 10; i++) {
								if (bookmark[i].length() > 3) {
									;
								} else {
									break;
								}
							}

							if (i < 10) {
								Display.getDisplay(mmm).setCurrent(mmm.f2);
							} else {
								qmode = 101;
								qselect = 1;
								question = "十個書簽儲存位已用盡!";

							}

							submenu = 0;

							break;
						case 11:    //bookmark
							if (bmcnt == 0) {
								qmode = 101;
								qselect = 1;
								question = "沒有書簽!";

							} else {
								bmflag = 1;
								mainmenu = 0;
								submenu = 0;
							}

							break;
						case 12:    //bookmark
							if (bmcnt == 0) {
								qmode = 101;
								qselect = 1;
								question = "沒有書簽!";

							} else {
								bmflag = 2;
								mainmenu = 0;
								submenu = 0;
							}

							break;
						case 13:    //help
							submenu = 0;
							Display.getDisplay(mmm).setCurrent(mmm.f3);
							break;
						case 14:    //disclaimer
							submenu = 0;
							Display.getDisplay(mmm).setCurrent(mmm.f4);

							break;
						case 15:   //cancel

							submenu = 0;
							break;
						case 16:   //ok exit
							mainmenu = 0;
							writebm();
							isStopped = true;
							mmm.doexit();
							break;

					}

				}

			} else if (zoom >= 0 && zoom <= 1 && (key == -6 || key == -5) && gamemode == 0) {

				// Confirm on the map outside game mode: from the popup, bmark 10 or 11 becomes
				// bmflag 1 or 2; with no list open it toggles overview and tiles; with the list
				// open it jumps to (1) or asks to delete (2) bookmark bmpoint.
				if (bmark > 0) {
					bmflag = bmark - 9; //1 to 2
					bmark = 0;

				} else if (bmflag == 0) {
					zoom = (zoom == 0) ? 1 : 0;

					if (zoom == 0) {
						m[0] = LoadImage(datapath + path + "/" + level1img);
					}

					// Slot 0 changes role between overview and tile in both directions, so its
					// tile record is cleared; zoomact 0 lets the next zoom-1 frame centre on a
					// search result.
					mx[0] = -1;
					my[0] = -1;
					zoomact = 0;
					if (zoom == 1) {
						// Trial check: entering zoom 1 outside the allowed 3 by 3 block returns to
						// the overview and opens the qmode 11 question, whose yes answer calls
						// activationRequest.
						if (mmm.mapversion == 0) {
							boolean trial_shut = false;

							System.out.println(bx + "   " + by);

							if (path == "hk") {
								if ((by < 29 || by > 31) || (bx < 29 || bx > 31)) {
									trial_shut = true;
								}
							} else {
								if ((by < 5 || by > 7) || (bx < 3 || bx > 5)) {
									trial_shut = true;
								}
							}

							if (trial_shut == true) {
								zoom = 0;
								qmode = 11;
								qselect = 1;
								question = "購買完全版?";
							}
						}

						// The first tile starts centred: zx = -(msize - sx) / 2, e.g. -116 for
						// msize 472 and sx 240.
						zx = (msize - sx) / 2 * (-1);
						zy = (msize - sy) / 2 * (-1);
					}
					lx = -1;
					ly = -1;
				} else {
					if (bmflag == 1) {
						String ss = bookmark[bmpoint];
						if (ss.length() > 1) {
							bx = Integer.parseInt(ss.substring(0, ss.indexOf(",")));
							ss = ss.substring(ss.indexOf(",") + 1);
							by = Integer.parseInt(ss.substring(0, ss.indexOf(",")));
							ss = ss.substring(ss.indexOf(",") + 1);
							zx = Integer.parseInt(ss.substring(0, ss.indexOf(",")));
							ss = ss.substring(ss.indexOf(",") + 1);
							zy = Integer.parseInt(ss.substring(0, ss.indexOf(",")));
							ss = ss.substring(ss.indexOf(",") + 1);


							// The bookmark restores bx, by, zx and zy; the screen centre (mosaic
							// pixel msize * bx - zx + sx / 2) is scaled by world size over mosaic
							// size back to world coordinates and stored in wresult so the pin
							// marks it. Products stay within int: for ma, 109360 * 9600 is about
							// 1.05e9.
							int x1 = msize * bx - zx;
							int y1 = msize * by - zy;
							x1 = x1 + sx / 2;
							y1 = y1 + sy / 2;

							int hkxx = msize * xblockcnt,
									hkyy = msize * yblockcnt;
							x1 = mapw * x1 / hkxx;
							y1 = maph * y1 / hkyy;
							int xxx = mapx + x1;
							int yyy = mapy - y1;


							// "Dummy" fills the name field; only the part after "~" is parsed.
							wresult = "Dummy~" + xxx;
							wresult += ",";
							wresult += yyy;

						}

						if (mmm.mapversion == 0 && zoom == 1) {
							boolean trial_shut = false;
							if (path == "hk") {
								if ((by < 29 || by > 31) || (bx < 29 || bx > 31)) {
									trial_shut = true;
								}
							} else {
								if ((by < 5 || by > 7) || (bx < 3 || bx > 5)) {
									trial_shut = true;
								}
							}

							if (trial_shut == true) {
								zoom = 0;
								qmode = 11;
								qselect = 1;
								question = "購買完全版?";
							}
						}

						bmflag = 0;
					}

					if (bmflag == 2) {
						qmode = 1;
						qselect = 1;
						question = "刪除書簽?";
					}

				}
			}

		}


		// checkkey and lastkey keep the press for run's key repeat, which lasts until keyReleased
		// clears holdkey.
		checkkey = key;

		lastkey = act;
		holdkey = true;
		// Keys -7 and -8 clear the search result and reload the overview, then open the main menu,
		// or the submenu at its first row if the menu is already open; list modes return to the
		// overview.
		if (checkkey == -7 || checkkey == -8) {
			wresult = "";
			m[0] = LoadImage(datapath + path + "/" + level1img);
			mx[0] = -1;
			my[0] = -1;

			if (mainmenu == 1) {
				submenu = 10;
			} else {
				mainmenu = 1;
				lastmainmenu = -1;
				bmflag = 0;
			}


			if (zoom > 1) {
				zoom = 0;
			}

			gamemode = 0;
		}
		// Key -11 asks the exit question.
		if (checkkey == -11) {
			qmode = 0;
			qselect = 1;
			question = "離開?";
		}
		repaint();

		// holdcnt 0 restarts the repeat delay counted in run.
		holdcnt = 0;
	}

	/**
	 * Stops key repeat in run.
	 */
	protected void keyReleased(int key) {
		holdkey = false;
		lastkey = 0;
	}

	/**
	 * Background loop about every 50 ms: while a key is held, and not in game mode with gx > 0,
	 * holdcnt counts ticks and the last action repeats, after more than 4 ticks for the overview
	 * cursor and list modes and after more than 8 for tile panning; then the plane moves, anim
	 * advances and the canvas repaints. The loop ends once isStopped is set.
	 */
	public void run() {
		while (!isStopped) {
			try {
				if (holdkey == false || (gamemode > 0 && gx > 0)) {
					Thread.sleep(50);
				} else {
					holdcnt++;
					if (holdcnt > 4) {

						if (zoom == 0) {
							if (bmflag == 0 && bmark == 0 && mainmenu == 0) {


								switch (lastkey) {
									case Canvas.UP:
										by = by - ((by > 0) ? 1 : 0);
										break;
									case Canvas.LEFT:
										bx = bx - ((bx > 0) ? 1 : 0);
										break;
									case Canvas.RIGHT:
										bx = bx + ((bx < cx - 1) ? 1 : 0);
										break;
									case Canvas.DOWN:
										by = by + ((by < cy - 1) ? 1 : 0);
										break;
								}

							} else {
								//selection of bookmark
								if (bmflag > 0) {
									// Held LEFT/RIGHT in the bookmark list wraps bmpoint over
									// slots 0 to 9.
									switch (lastkey) {
										case Canvas.LEFT:
											bmpoint = (bmpoint == 0) ? 9 : bmpoint - 1;
											break;
										case Canvas.RIGHT:
											bmpoint = (bmpoint == 9) ? 0 : bmpoint + 1;
											break;
									}
								}

								if (bmark > 0) {
									switch (lastkey) {
										case Canvas.UP:
											bmark = (bmark == 10) ? 11 : bmark - 1;
											break;
										case Canvas.DOWN:
											bmark = (bmark == 11) ? 10 : bmark + 1;
											break;
									}
								}
							}

						}
					}
					if (holdcnt > 8) {
						if (zoom == 1) {
							if (bmflag == 0 && bmark == 0 && mainmenu == 0) {

								switch (lastkey) {
									case Canvas.UP:
										zy = zy + ((by <= 0 && zy >= 0) ? 0 : 10);
										break;
									case Canvas.LEFT:
										zx = zx + ((bx <= 0 && zx >= 0) ? 0 : 10);
										break;
									case Canvas.RIGHT:
										zx = zx - ((bx < cx - 1) ? 10 : 0);
										break;
									case Canvas.DOWN:
										zy = zy - ((by < cy - 1) ? 10 : 0);
										break;
								}

							} else {

								switch (lastkey) {
									case Canvas.LEFT:
										bmpoint = (bmpoint == 0) ? 9 : bmpoint - 1;
										break;
									case Canvas.RIGHT:
										bmpoint = (bmpoint == 9) ? 0 : bmpoint + 1;
										break;
								}
							}

						}
					}
					if (holdcnt > 4 && zoom >= 2 && zoom <= 4) {
						if (zoom == 2) {
							switch (lastkey) {
								case Canvas.UP:
									wsel = wsel - (sx / fontspace);
									break;
								case Canvas.LEFT:
									wsel = wsel - 1;
									break;
								case Canvas.RIGHT:
									wsel = wsel + 1;
									break;
								case Canvas.DOWN:
									wsel = wsel + (sx / fontspace);
									break;
							}

							if (wsel < 0) {
								if (offset > 0) {
									offset--;
								} else {
									offset = wcnt / ((sx / fontspace) * (sy2 / fontspace));
								}
								wsel = wsel + ((sx / fontspace) * (sy2 / fontspace));
							}
							if (wsel >= ((sx / fontspace) * (sy2 / fontspace))) {
								if (offset >= wcnt / ((sx / fontspace) * (sy2 / fontspace))) {
									offset = 0;
								} else {
									offset = offset + 1;
								}
								wsel = wsel - ((sx / fontspace) * (sy2 / fontspace));
							}
						}
//zoom 3
						if (zoom == 3) {
							switch (lastkey) {
								case Canvas.UP:
									wsel = wsel - (sx / (fontspace * 2));
									break;
								case Canvas.LEFT:
									wsel = wsel - 1;
									break;
								case Canvas.RIGHT:
									wsel = wsel + 1;
									break;
								case Canvas.DOWN:
									wsel = wsel + (sx / (fontspace * 2));
									break;
							}

							if (wsel < 0) {
								if (offset > 0) {
									offset--;
								} else {
									offset = wcnt2 / 2 / ((sx / (fontspace * 2)) * (sy2 / fontspace));
								}
								wsel = wsel + ((sx / (fontspace * 2)) * (sy2 / fontspace));
							}
							if (wsel >= ((sx / (fontspace * 2)) * (sy2 / fontspace))) {
								if (offset >= wcnt2 / 2 / ((sx / (fontspace * 2)) * (sy2 / fontspace))) {
									offset = 0;
								} else {
									offset = offset + 1;
								}
								wsel = wsel - ((sx / (fontspace * 2)) * (sy2 / fontspace));
							}
						}
//zoom 4
						if (zoom == 4) {
							switch (lastkey) {
								case Canvas.UP:
									wsel = wsel - 1;
									break;
								case Canvas.LEFT:
									if (textoffset < 2) {
										textoffset += 10;
									}
									break;
								case Canvas.RIGHT:
									textoffset -= 10;
									break;
								case Canvas.DOWN:
									wsel = wsel + 1;
									break;
							}

							if (wsel < 0) {
								if (offset > 0) {
									offset--;
								} else {
									offset = wcnt3 / ((sy2 / fontspace));
								}
								wsel = wsel + ((sy2 / fontspace));
							}
							if (wsel >= ((sy2 / fontspace))) {
								if (offset >= wcnt3 / ((sy2 / fontspace))) {
									offset = 0;
								} else {
									offset = offset + 1;
								}
								wsel = wsel - ((sy2 / fontspace));
							}
						}
					}

					Thread.sleep(50);
				}

				//planes
				px -= 2;
				// The plane drifts 2 pixels left per tick and, once 50 pixels past the left edge,
				// reappears 10 pixels past the right edge at a new random height.
				if (px < -50) {
					px = hkmx + 10;
					py = random.nextInt() % (hkmy - 20) + 20;
					if (py < 0) {
						py = -py;
					}
				}
				// anim counts 0 to 19 and drives the pulsing pin.
				anim = (anim + 1) % 20;
				repaint();
			} catch (InterruptedException e) {}
		}
	}

	/**
	 * Reads a UTF-8 text file, through FileConnection when the name starts with 'f' and otherwise
	 * from JAR resources, and returns its text. With empty ss everything is kept; otherwise the
	 * file is read as two-character entries and only those starting with ss's first character are
	 * kept. twcnt is set to the characters returned. A missing file URL opens the error dialog and
	 * returns ""; other errors print and return what was read.
	 */
	public String readUnicodeFile(final String filename, String ss) {
		InputStream is = null;
		InputStreamReader u8reader = null;
		StringBuffer buffer = new StringBuffer();
		boolean filter = false;
		char kd = 0;
		FileConnection conn = null;
		//with a filter, keep only the two-character entries starting with its first character
		if (ss.length() != 0) {
			filter = true;
			kd = ss.charAt(0);
		} else {
			filter = false;
		}
		twcnt = 0;

		try {
			if (filename.charAt(0) == 'f') {
				conn = (FileConnection) Connector.open(filename, Connector.READ);
				if (!conn.exists()) {

					zoom = 0;
					qmode = 101;
					question = "不能開啟資料檔!";
					zoom = 0;
					conn.close();
					return "";

				}
				is = conn.openInputStream();
			} else {
				is = getClass().getResourceAsStream(filename);
				if (is == null) {
					throw (new Exception("File Does Not Exist"));
				}

			}

			u8reader = new InputStreamReader(is, "UTF-8");
			buffer = new StringBuffer();
			int byteRead;
			while ((byteRead = u8reader.read()) > -1) {
				if (filter == false) {
					buffer.append((char) byteRead);
					twcnt++;
				} else {
					char cc = (char) byteRead;
					if (cc == kd) {
						buffer.append((char) byteRead);
						// Each step consumes two characters, so pairs stay aligned only when the
						// file consists of two-character entries. Example: "ABCDAE" with ss "A"
						// keeps "ABAE" and sets twcnt to 4.
						buffer.append((char) u8reader.read());
						twcnt += 2;
					} else {
						u8reader.read();
					}
				}
			}
			if (u8reader != null) {
				u8reader.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
			System.out.println(e);
		}

		return buffer.toString();
	}

	/**
	 * Returns the location records whose first two characters equal ss's, each followed by its
	 * decode digit and "^", and sets twcnt to their count. The file is chosen through flist by
	 * w1word's first character, so callers set w1word before calling. Records end at "^" and
	 * newlines are dropped; reading stops after the first run of matches, relying on matching
	 * records being adjacent.
	 */
	public String getlocation(String ss) {

		InputStream is = null;
		InputStreamReader u8reader = null;
		StringBuffer buffer = null;
		FileConnection conn = null;
		int ff = 0;
		for (ff = 0; ff < flist.length(); ff = ff + 6) {
			if (w1word.charAt(0) < flist.charAt(ff)) {
				break;
			}
		}
		ff = ff - 6;
		decodekey = 1;

		boolean match = false;
		char kd = ss.charAt(0);
		char kd2 = ss.charAt(1);

		twcnt = 0;
		String bbb = "";

		try {
			// Character 2 of the flist entry is the starting decode digit for this file.
			decodekey = Integer.parseInt(flist.substring(ff + 2, ff + 3));


			if (datapath.charAt(0) == 'f') {
				conn = (FileConnection) Connector.open(textdata + path + "/w_" + flist.substring(ff + 3, ff + 5) + ".txt", Connector.READ);
				if (!conn.exists()) {

					zoom = 0;
					qmode = 101;
					question = "不能開啟資料檔!";
					zoom = 0;
					conn.close();
					return null;

				}

				is = conn.openInputStream();
			} else {
				is = getClass().getResourceAsStream(textdata + path + "/w_" + flist.substring(ff + 3, ff + 5) + ".txt");
				if (is == null) {
					throw (new Exception("File Does Not Exist"));
				}
			}

			u8reader = new InputStreamReader(is, "UTF-8");

			buffer = new StringBuffer();

			int byteRead;
			while ((byteRead = u8reader.read()) > -1) {
				if ((char) byteRead == '^') {
					//each record carries its own decode key
					decodekey += 3;
					// The key advances by 3 mod 10 at every record, matched or not, so a record's
					// digit depends on its position in the file. Example: start digit 4 gives 7, 0
					// and 3 for the first three records.
					decodekey = decodekey % 10;

					String ssss = buffer.toString();
					// A "***" argument accepts every record.
					if (ss == "***" || (ssss.charAt(0) == kd && ssss.charAt(1) == kd2)) {
						match = true;
						ssss += decodekey;
						ssss += "^";
						bbb = bbb + ssss;
						twcnt++;
					} else {
						// Once a run of matches has been collected, the first non-matching record
						// ends the read early.
						if (match == true) {
							u8reader.close();
							if (conn != null) {
								conn.close();
							}
							return bbb;
						}
					}
					// Clears the finished record so the buffer collects the next one.
					buffer.delete(0, 100);
				}
				if ((char) byteRead != '\n' && (char) byteRead != '\r' && (char) byteRead != '^') {
					buffer.append((char) byteRead);
				}
			}

			if (u8reader != null) {
				u8reader.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return bbb;
	}

	/**
	 * Returns the position 0 to 25 of ch in the fixed letter table, or -1 when absent; keyPressed
	 * subtracts a record's key from this position to get a digit.
	 */
	public int kno(char ch) {
		String ss = "QAZCDEWSXVFRTGBNHYUIOLKJMP";
		int i = 0;
		for (i = 0; i < 26 && ch != ss.charAt(i); i++) {
			;
		}
		if (i < 26 && ch == ss.charAt(i)) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Loads an image from a file URL (name starting with 'f') through FileConnection in CHUNK_SIZE
	 * pieces, or from JAR resources through Image.createImage(name). Returns null on failure; a
	 * missing file URL also opens the error dialog.
	 */
	public Image LoadImage(String name) {
		System.out.println(name);
		Image image = null;
		byte[] bin = null;
		try {

			if (name.charAt(0) == 'f') {
				InputStream inStr = null;
				FileConnection dirConn = null;
				dirConn = (FileConnection) Connector.open(name, Connector.READ);
				if (!dirConn.exists()) {
					zoom = 0;
					qmode = 101;
					question = "不能開啟資料檔!";
					zoom = 0;
					dirConn.close();
					return null;
				}

				inStr = dirConn.openInputStream();
				int chunkEP = 0;
				long fileSize = dirConn.fileSize();
				bin = new byte[0];

				// Each pass copies the bytes so far into an array one chunk larger and appends
				// what read returned; chunkEP is the true byte count used for createImage below.
				while (chunkEP < fileSize) {
					byte[] cut = new byte[CHUNK_SIZE];
					int readed = inStr.read(cut, 0, CHUNK_SIZE);
					byte[] tmp = new byte[bin.length + CHUNK_SIZE];
					System.arraycopy(bin, 0, tmp, 0, chunkEP);
					System.arraycopy(cut, 0, tmp, chunkEP, readed);
					bin = tmp;
					chunkEP += readed;
				}

				inStr.close();
				dirConn.close();

				image = Image.createImage(bin, 0, chunkEP);

			} else {
				image = Image.createImage(name);
			}

		} catch (IOException ioex) {

		} catch (Exception ex) {

		}

		return image;
	}

	/**
	 * Loads one map tile from the packed data files: looks up the tile's "xxyy" key in mapindex,
	 * reads that byte range of the named .dat file, reverses the byte shift and decodes the result
	 * as an image. Errors open the error dialog and return null.
	 */
	public Image LoadData(final String name) {
		System.out.println("IM:" + name);
		Image image = null;
		FileConnection dirConn = null;


		// Tile names have the form "/Pxxyy", so characters 2 to 5 are the four-digit key.
		String namecmp = name.substring(2, 6);
		System.out.println(namecmp + ":");

		//binary search of the tile index, entries are 19 characters long
		int s2 = 0;
		int s3 = mlinkcnt;
		int s4 = (s3 + s2) / 2;
		int lll = 19;
		// mapindex holds mlinkcnt fixed 19-character records, of which the first 17 are used: key
		// (0-3), three-character .dat number (4-6), five-digit offset (7-11) and five-digit length
		// (12-16).
		String www = mapindex.substring(s4 * lll, s4 * lll + lll - 2);
		int iii = namecmp.compareTo(www.substring(0, 4));

		// Binary search over entries s2 to s3, relying on the index being ordered by key, stopping
		// on a match or once the range spans 5 entries or fewer; the loop below then scans that
		// range.
		while (!((iii == 0) || ((s3 - s2) <= 5))) {
			if (iii > 0) {
				s2 = s4;
			} else {
				s3 = s4;
			}
			s4 = (s3 + s2) / 2;
			www = mapindex.substring(s4 * lll, s4 * lll + lll - 2);
			iii = namecmp.compareTo(www.substring(0, 4));
		}

		for (int cc = s2; cc <= s3; cc++) {
			www = mapindex.substring(cc * lll, cc * lll + lll - 2);
			if (namecmp.compareTo(www.substring(0, 4)) == 0) {
				break;
			}
		}
		System.out.println(www);

		// Example: the record "0512" + "003" + "01024" + "00800" reads 800 bytes starting at byte
		// 1024 of m003.dat.
		String w2 = "m" + www.substring(4, 7) + ".dat";
		int offset = Integer.parseInt(www.substring(7, 12));
		int lenth = Integer.parseInt(www.substring(12, 17));
		System.out.println(w2);
		System.out.println(offset);
		System.out.println(lenth);


		String rpath = datapath + path + "/" + w2;
		byte[] bin = null;
		InputStream inStr = null;
		Class c = getClass();
		byte key = 3;
		System.out.println(rpath);
		try {

			if (rpath.charAt(0) == 'f') {


				dirConn = (FileConnection) Connector.open(rpath, Connector.READ);
				if (!dirConn.exists()) {

					zoom = 0;
					qmode = 101;
					question = "不能開啟資料檔!";
					zoom = 0;
					dirConn.close();
					return null;
				}

				inStr = dirConn.openInputStream();
			} else {
				inStr = c.getResourceAsStream(rpath);
			}


			int chunkEP = 0;

			long fileSize = lenth;
			bin = new byte[0];
			// Skips to the tile's offset, then reads until at least lenth bytes are collected.
			inStr.skip(offset);
			while (chunkEP < fileSize) {
				byte[] cut = new byte[CHUNK_SIZE];
				int readed = inStr.read(cut, 0, CHUNK_SIZE);
				//undo the rolling byte offset the tile data is stored with
				for (int i = 0; i < readed; i++) {
					// key is declared outside the chunk loop, so the shift continues across chunks
					// and depends only on the byte's position: the first byte has 6 subtracted,
					// the second 9, and so on, wrapping as a byte.
					key += 3;
					cut[i] -= key;

				}

				byte[] tmp = new byte[bin.length + CHUNK_SIZE];
				System.arraycopy(bin, 0, tmp, 0, chunkEP);
				System.arraycopy(cut, 0, tmp, chunkEP, readed);
				bin = tmp;
				chunkEP += readed;
			}



			inStr.close();
			// The connection exists only for file URLs, so it is closed only then.
			if ("file".equals(rpath.substring(0, 4))) {
				dirConn.close();
			}




			image = Image.createImage(bin, 0, chunkEP);

		} catch (IOException ioex) {
			qmode = 101;
			question = "不能開啟資料檔!";
		} catch (Exception ex) {
			qmode = 101;
			question = "不能開啟資料檔!";
		}


		return image;
	}
}

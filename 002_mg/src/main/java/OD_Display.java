/*
 * Renders the application's screens onto a full-screen MGCanvas and turns key events into state
 * changes. Nearly all of that state is read from and written to the res object, and keys this
 * class does not handle go to runtime. paint picks a page from res.currentPage, and each page
 * method dispatches on res.iSizeVersion to a small (0), a large (2) or the default medium layout.
 * res.iScreenSize (0, 1, 2) decides how many rows the upper list panel gets and how many the lower
 * result panel gets, using the static line tables below. Text panels go through drawMGDialog and
 * drawMGDialog2, which keep scroll positions in two separate sets of dialog fields that the
 * pressDialog methods move; res and runtime are never assigned here and must be set before the
 * first paint or key event.
 */
import com.mg.MGCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class OD_Display extends MGCanvas {
	/**
	 * Shared state read by every draw method and written by the key handlers and the text box
	 * listener; it stays null until other code assigns it, so a paint or key event before that
	 * throws a NullPointerException.
	 */
	OD_Resource res = null;
	/**
	 * Receives the keys that keyPressed does not consume itself; its CAP flag is read after each
	 * list or result panel is drawn.
	 */
	OD_Runtime runtime = null;

	/**
	 * Sizes the logical screen from the canvas width alone, so MAX_HEIGHT comes from three width
	 * bands rather than from getHeight. A canvas 176 px wide gets 220, one 240 px or wider gets
	 * 320, and anything under 176 gets 160.
	 */
	public OD_Display() {
		MAX_WIDTH = this.getWidth();
		if (MAX_WIDTH < 176) {
			MAX_HEIGHT = 160;
		} else if (MAX_WIDTH < 240) {
			MAX_HEIGHT = 220;
		} else {
			MAX_HEIGHT = 320;
		}

		// Full-screen mode is switched on after the width is read, so MAX_WIDTH holds the width
		// reported before the switch.
		setFullScreenMode(true);

		// The negative offset lifts the top of the lower result panel by 15 px. The medium
		// background painters subtract the same value from that panel's height, so its bottom edge
		// stays where it was.
		iBottomPanelYOffset = -15;

		// The result-line counts must be recomputed here because the static initialisers already
		// derived them from the default totals. With this flag the medium split becomes 10 lines,
		// and the result panel gets 4, 5 and 6 rows for screen sizes S, M and L instead of 3, 4
		// and 5.
		if (Oxford_Dict.bSpecialVersion176) {
			MID_SCREEN_SHOW_TOTAL_LINE = 10;
			MID_SCREEN_SHOW_LIST_LINE_S = 6;
			MID_SCREEN_SHOW_LIST_LINE_M = 5;
			MID_SCREEN_SHOW_LIST_LINE_L = 4;

			MID_SCREEN_SHOW_RESULT_LINE_S = MID_SCREEN_SHOW_TOTAL_LINE - MID_SCREEN_SHOW_LIST_LINE_S;
			MID_SCREEN_SHOW_RESULT_LINE_M = MID_SCREEN_SHOW_TOTAL_LINE - MID_SCREEN_SHOW_LIST_LINE_M;
			MID_SCREEN_SHOW_RESULT_LINE_L = MID_SCREEN_SHOW_TOTAL_LINE - MID_SCREEN_SHOW_LIST_LINE_L;
		}

		// Same recomputation for the large layout: 10 total lines give result rows of 3, 5 and 7
		// instead of the default 4, 6 and 8.
		if (Oxford_Dict.bSpecialVersion240) {
			LARGE_SCREEN_SHOW_TOTAL_LINE = 10;
			LARGE_SCREEN_SHOW_LIST_LINE_S = 7;
			LARGE_SCREEN_SHOW_LIST_LINE_M = 5;
			LARGE_SCREEN_SHOW_LIST_LINE_L = 3;

			LARGE_SCREEN_SHOW_RESULT_LINE_S = LARGE_SCREEN_SHOW_TOTAL_LINE - LARGE_SCREEN_SHOW_LIST_LINE_S;
			LARGE_SCREEN_SHOW_RESULT_LINE_M = LARGE_SCREEN_SHOW_TOTAL_LINE - LARGE_SCREEN_SHOW_LIST_LINE_M;
			LARGE_SCREEN_SHOW_RESULT_LINE_L = LARGE_SCREEN_SHOW_TOTAL_LINE - LARGE_SCREEN_SHOW_LIST_LINE_L;
		}
	}

	/**
	 * Pixel widths of the text areas for the small, medium and large layouts; they are passed as
	 * the width that positions the scrollbars in drawSelection and drawMGDialog.
	 */
	public static final int DIALOG_W_S = 120;
	public static final int DIALOG_W_M = 168;
	public static final int DIALOG_W_L = 230;

	/**
	 * Pixel heights from which the DIALOG_ROW counts below are derived.
	 */
	public static final int DIALOG_H_S = 120;
	public static final int DIALOG_H_M = 156;
	public static final int DIALOG_H_L = 230;

	/**
	 * Number of F_NORMAL rows that fit each height, truncated; with a 15-pixel font these are 8,
	 * 10 and 15. Being static final, they are fixed when the class is initialised, using the
	 * height F_NORMAL reports at that time.
	 */
	public static final int DIALOG_ROW_S = DIALOG_H_S / F_NORMAL.getHeight();
	public static final int DIALOG_ROW_M = DIALOG_H_M / F_NORMAL.getHeight();
	public static final int DIALOG_ROW_L = DIALOG_H_L / F_NORMAL.getHeight();

	// MID_SCREEN_SHOW_TOTAL_LINE
	public static int MID_SCREEN_SHOW_TOTAL_LINE = 8;
	/**
	 * Medium layout split: for each screen size (S, M, L, meaning res.iScreenSize 0, 1, 2) the
	 * list panel gets these rows and the result panel gets the rest of TOTAL. These fields are not
	 * final because the constructor may overwrite them.
	 */
	public static int MID_SCREEN_SHOW_LIST_LINE_S = 5;
	public static int MID_SCREEN_SHOW_LIST_LINE_M = 4;
	public static int MID_SCREEN_SHOW_LIST_LINE_L = 3;

	/**
	 * Derived at class load as TOTAL minus the list rows, which gives 3, 4 and 5 by default. Any
	 * change to TOTAL or to a list count must be followed by recomputing these, as the constructor
	 * does.
	 */
	public static int MID_SCREEN_SHOW_RESULT_LINE_S = MID_SCREEN_SHOW_TOTAL_LINE
			- MID_SCREEN_SHOW_LIST_LINE_S;
	public static int MID_SCREEN_SHOW_RESULT_LINE_M = MID_SCREEN_SHOW_TOTAL_LINE
			- MID_SCREEN_SHOW_LIST_LINE_M;
	public static int MID_SCREEN_SHOW_RESULT_LINE_L = MID_SCREEN_SHOW_TOTAL_LINE
			- MID_SCREEN_SHOW_LIST_LINE_L;

	/**
	 * Small layout split, fixed: 9 lines, with list rows of 5, 4 and 3 and result rows of 4, 5 and
	 * 6.
	 */
	public static final int SMALL_SCREEN_SHOW_TOTAL_LINE = 9;

	public static final int SMALL_SCREEN_SHOW_LIST_LINE_S = 5;
	public static final int SMALL_SCREEN_SHOW_LIST_LINE_M = 4;
	public static final int SMALL_SCREEN_SHOW_LIST_LINE_L = 3;

	public static final int SMALL_SCREEN_SHOW_RESULT_LINE_S = SMALL_SCREEN_SHOW_TOTAL_LINE
			- SMALL_SCREEN_SHOW_LIST_LINE_S;
	public static final int SMALL_SCREEN_SHOW_RESULT_LINE_M = SMALL_SCREEN_SHOW_TOTAL_LINE
			- SMALL_SCREEN_SHOW_LIST_LINE_M;
	public static final int SMALL_SCREEN_SHOW_RESULT_LINE_L = SMALL_SCREEN_SHOW_TOTAL_LINE
			- SMALL_SCREEN_SHOW_LIST_LINE_L;

	// LARGE_SCREEN_SHOW_TOTAL_LINE
	public static int LARGE_SCREEN_SHOW_TOTAL_LINE = 12;
	/**
	 * Large layout split, 12 lines by default: list rows of 8, 6 and 4 and result rows of 4, 6 and
	 * 8. The two-row steps match the two-font-height shifts of the result panel in the large page
	 * methods.
	 */
	public static int LARGE_SCREEN_SHOW_LIST_LINE_S = 8;
	public static int LARGE_SCREEN_SHOW_LIST_LINE_M = 6;
	public static int LARGE_SCREEN_SHOW_LIST_LINE_L = 4;

	public static int LARGE_SCREEN_SHOW_RESULT_LINE_S = LARGE_SCREEN_SHOW_TOTAL_LINE
			- LARGE_SCREEN_SHOW_LIST_LINE_S;
	public static int LARGE_SCREEN_SHOW_RESULT_LINE_M = LARGE_SCREEN_SHOW_TOTAL_LINE
			- LARGE_SCREEN_SHOW_LIST_LINE_M;
	public static int LARGE_SCREEN_SHOW_RESULT_LINE_L = LARGE_SCREEN_SHOW_TOTAL_LINE
			- LARGE_SCREEN_SHOW_LIST_LINE_L;

	/**
	 * Added to the result panel's y on every page and subtracted from the medium lower-panel
	 * heights; it starts at 0 and the constructor sets it to -15.
	 */
	public static int iBottomPanelYOffset = 0;
	/**
	 * Extra height added to the lower panel by the medium background painters; it is 0 here and
	 * nothing in this class changes it.
	 */
	public static int iHeightModifier = 0;

	/**
	 * Text box currently shown by makeTextInput, or null once it has been confirmed or cancelled;
	 * because it is static, only one can be active at a time.
	 */
	public static TextBox tbox;

	/**
	 * Paints a menu button whose label is centred. The background bitmap goes in the bottom-right
	 * corner of the w-by-h area. The origin is then moved there (plus 10 px) so the label can use
	 * fixed offsets, and it is moved back afterwards so later drawing is not shifted. The focused
	 * state differs only in using res.menuBGSelected.
	 */
	public void drawMGMenuButton_old_center(Graphics g, int id, String name, int w, int h, int selected, boolean isfocus) {
		int color = 0x000000;
		int bgcolor = 0x000000;
		int smallEdge = 0x000000;

		int menubutton_sizey = res.menubutton_sizey;
		int menubutton_sizex = res.menubutton_sizex;

		if (isfocus == false) {
			bgcolor = 0x026C22;
			color = 0xffffff;
			int margin_new = 0;

			// The clip is reset to the whole screen first, since earlier panel drawing may have
			// left a narrower clip that would hide the button.
			g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
			// Raw pixel buffer whose scan length equals its width, placed so its bottom-right
			// corner meets (w, h); alpha processing keeps its transparent pixels transparent.
			g.drawRGB(res.menuBG, 0, menubutton_sizex, w - menubutton_sizex, h - menubutton_sizey,
					menubutton_sizex, menubutton_sizey, true);
			g.translate(w - menubutton_sizex + 10, h - menubutton_sizey);
			g.setColor(color);
			g.setFont(F_SMALL);
			g.drawString(name, 40, 0 + 2, Graphics.TOP | Graphics.HCENTER);
			g.translate(-(w - menubutton_sizex + 10), -(h - menubutton_sizey));
		} else {
			color = 0xffffff;
			bgcolor = 0x026C22;
			smallEdge = 0x000000;
			int margin_new = 0;

			g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
			g.drawRGB(res.menuBGSelected, 0, menubutton_sizex, w - menubutton_sizex, h - menubutton_sizey,
					menubutton_sizex, menubutton_sizey, true);

			g.setColor(color);
			g.translate(w - menubutton_sizex + 10, h - menubutton_sizey);
			g.setFont(F_SMALL);
			g.drawString(name, 40, 0 + 2, Graphics.TOP | Graphics.HCENTER);
			g.translate(-(w - menubutton_sizex + 10), -(h - menubutton_sizey));
		}
	}

	/**
	 * Menu-button painter that uses the same corner bitmap as drawMGMenuButton_old_center. Only
	 * the y origin is shifted here, and the label is right-aligned 2 px inside the right edge w,
	 * so longer labels extend leftwards. The translate at the end restores the caller's origin.
	 */
	public void drawMGMenuButton(Graphics g, int id, String name, int w, int h, int selected,
			boolean isfocus) {
		int color = 0x000000;
		int bgcolor = 0x000000;
		int smallEdge = 0x000000;

		int menubutton_sizey = res.menubutton_sizey;
		int menubutton_sizex = res.menubutton_sizex;

		if (isfocus == false) {
			bgcolor = 0x026C22;
			color = 0xffffff;
			int margin_new = 0;

			g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
			g.drawRGB(res.menuBG, 0, menubutton_sizex, w - menubutton_sizex, h - menubutton_sizey,
					menubutton_sizex, menubutton_sizey, true);
			// Only y is translated, so the label's x of w - 2 stays in screen coordinates.
			g.translate(0, h - menubutton_sizey);
			g.setColor(color);
			g.setFont(F_SMALL);
			if (res.iSizeVersion == 2)
				g.drawString(name, w - 2, 0 + 2, Graphics.TOP | Graphics.RIGHT);
			else
				g.drawString(name, w - 2, 0 + 2, Graphics.TOP | Graphics.RIGHT);
			g.translate(0, -(h - menubutton_sizey));
		} else {
			color = 0xffffff;
			bgcolor = 0x026C22;
			smallEdge = 0x000000;
			int margin_new = 0;

			g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
			g.drawRGB(res.menuBGSelected, 0, menubutton_sizex, w - menubutton_sizex, h - menubutton_sizey,
					menubutton_sizex, menubutton_sizey, true);

			g.setColor(color);
			g.translate(0, h - menubutton_sizey);
			g.setFont(F_SMALL);
			if (res.iSizeVersion == 2)
				g.drawString(name, w - 2, 0 + 2, Graphics.TOP | Graphics.RIGHT);
			else
				g.drawString(name, w - 2, 0 + 2, Graphics.TOP | Graphics.RIGHT);
			g.translate(0, -(h - menubutton_sizey));
		}
	}

	/**
	 * Quit dialog for the large layout: the image is centred on screen, and a 20-pixel grey frame
	 * marks the left choice when res.iOption is 0 and the right choice otherwise. Both frames are
	 * positioned relative to the screen centre.
	 */
	public void drawConfirmation_L(Graphics g) {
		g.drawImage(res.quit, MAX_WIDTH / 2, MAX_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0x666666);
		if (res.iOption == 0) {
			g.drawRect(MAX_WIDTH / 2 - 29, MAX_HEIGHT / 2 + 4, 20, 20);
		} else {
			g.drawRect(MAX_WIDTH / 2 + 6, MAX_HEIGHT / 2 + 4, 20, 20);
		}
	}

	/**
	 * Small-layout copy of the same centred dialog, with the same centre-relative frame offsets.
	 */
	public void drawConfirmation_S(Graphics g) {
		g.drawImage(res.quit, MAX_WIDTH / 2, MAX_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0x666666);
		if (res.iOption == 0) {
			g.drawRect(MAX_WIDTH / 2 - 29, MAX_HEIGHT / 2 + 4, 20, 20);
		} else {
			g.drawRect(MAX_WIDTH / 2 + 6, MAX_HEIGHT / 2 + 4, 20, 20);
		}
	}

	/**
	 * The medium layout uses absolute frame positions. These equal the centre-relative ones on a
	 * 176 by 220 screen: the centre (88, 110) minus 29 and plus 4 gives (59, 114), and plus 6
	 * gives (94, 114).
	 */
	public void drawConfirmation(Graphics g) {
		if (res.iSizeVersion == 0) {
			drawConfirmation_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			drawConfirmation_L(g);
			return;
		}

		g.drawImage(res.quit, MAX_WIDTH / 2, MAX_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0x666666);
		if (res.iOption == 0) {
			g.drawRect(59, 114, 20, 20);
		} else {
			g.drawRect(94, 114, 20, 20);
		}
	}

	/**
	 * Splash page: the full background image, plus a small version label anchored to the
	 * bottom-right corner.
	 */
	public void drawLogo(Graphics g) {
		g.drawImage(res.layout, 0, 0, 0);

		g.setColor(0xffffff);
		g.setFont(F_SMALL2);
		g.drawString("v.2", MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Clears a fixed 240 by 320 area and then paints the page chosen by res.currentPage; pages
	 * with no case here leave only the cleared background.
	 */
	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 320);
		// Until res.isReady is true, the only content is the loading bar from drawLP.
		if (res.isReady) {
			try {
				switch (res.currentPage) {
				// Menu overlay: the page in res.oldPage is repainted first as the background, then
				// the menu is drawn over it. Page 8 does the same for the quit confirmation.
				case 6:
					drawAppropriateBG(g);
					drawMenu(g);
					break;

				case 7:
					drawKeyboard(g);
					break;

				case 0:
					drawMain(g);
					break;

				// Pairs of page ids share one painter: 2 and 11 use the history painter, and 1 and
				// 10 use the bookmark painter. The shared background and list code check
				// res.currentPage for these ids to pick the right panel flag and window index.
				case 2:
				case 11:
					drawHistory(g);
					break;
				case 1:
				case 10:
					drawMyFavorite(g);
					break;
				case 5:
					drawAbout(g);
					break;
				case 99:
					drawPreLogo(g);
					break;

				case 4:
					drawHelp(g);
					break;

				case 3:
					drawSms(g);
					break;
				case 9:
					drawLogo(g);
					break;
				case 12:
					drawSetting(g);
					break;

				case 8:
					drawAppropriateBG(g);
					drawConfirmation(g);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Debug overlay: free and total heap and the thread count, then the dialog row figures
			// and the F_NORMAL height that the layout constants are built from.
			if (res.isShowDebug) {
				g.setColor(0xff0000);
				g.drawString("" + Runtime.getRuntime().freeMemory() + "/" + Runtime.getRuntime().totalMemory() + " "
						+ Thread.activeCount(), MAX_WIDTH / 2, 0, Graphics.TOP | Graphics.HCENTER);
				g.drawString("DIALOG_ROW_M: " + DIALOG_ROW_M, MAX_WIDTH / 2, 15, Graphics.TOP | Graphics.HCENTER);
				g.drawString("DIALOG_H_M: " + DIALOG_H_M, MAX_WIDTH / 2, 30, Graphics.TOP | Graphics.HCENTER);
				g.drawString("FONT_H: " + F_NORMAL.getHeight(), MAX_WIDTH / 2, 45,
						Graphics.TOP | Graphics.HCENTER);
			}
		} else {
			drawLP(g);
		}

		// The alert box is painted last, after the page or the loading bar, so it sits on top of
		// everything. An empty string hides it, and res.alertMessage must not be null.
		if (res.alertMessage.length() > 0) {
			int rectWidth = 80;
			int rectHeight = 20;
			int rectColor = 0x026C22;
			int strColor = 0xffffff;
			int rectBorderColor = 0x000000;

			g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
			g.setColor(rectColor);
			// An 80 by 20 rounded box centred on screen; the label is centred on the box and is
			// not wrapped.
			g.fillRoundRect(MAX_WIDTH / 2 - rectWidth / 2, MAX_HEIGHT / 2 - rectHeight / 2, rectWidth, rectHeight,
					5, 5);
			g.setColor(rectBorderColor);
			g.drawRoundRect(MAX_WIDTH / 2 - rectWidth / 2, MAX_HEIGHT / 2 - rectHeight / 2, rectWidth, rectHeight,
					5, 5);
			g.setColor(strColor);
			g.drawString(res.alertMessage, MAX_WIDTH / 2, MAX_HEIGHT / 2 - 8,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Repaints the page underneath an overlay, using res.oldPage. Pages 6, 8, 9 and 99 have no
	 * case here, so an overlay opened from one of them shows just the white background from paint.
	 */
	public void drawAppropriateBG(Graphics g) throws Exception {
		try {
			switch (res.oldPage) {
			case 0:
				drawMain(g);
				break;

			case 2:
			case 11:
				drawHistory(g);
				break;
			case 1:
			case 10:
				drawMyFavorite(g);
				break;

			case 5:
				drawAbout(g);
				break;

			case 4:
				drawHelp(g);
				break;

			case 7:
				drawKeyboard(g);
				break;

			case 3:
				drawSms(g);
				break;

			case 12:
				drawSetting(g);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keyboard overlay for the large layout. The main page is drawn first, so the keyboard bitmap
	 * at y 193 covers its lower part. A white frame then marks the key at res.keyRow/res.keyCol,
	 * using that key's top-left corner from res.XYCoor_L relative to the keyboard image.
	 */
	public void drawKeyboard_L(Graphics g) throws Exception {

		drawMain(g);
		int offX = 0;
		int offY = 193;

		g.drawImage(res.keyboard, offX, offY, 0);
		g.setColor(0xFFFFFF);

		// the key at row 2, column 7 is twice as wide
		if (res.keyRow == 2 && res.keyCol == 7) {
			// Double-width key: two key widths plus 3 px for the gap between them. The method
			// returns early so the single-width frame is not drawn as well.
			g.drawRect(offX + res.XYCoor_L[res.keyRow][res.keyCol][0], offY + res.XYCoor_L[res.keyRow][res.keyCol][1],
					res.keySizeX_L * 2 + 3, res.keySizeY_L);
			g.setColor(0x000000);
			return;
		}

		g.drawRect(offX + res.XYCoor_L[res.keyRow][res.keyCol][0], offY + res.XYCoor_L[res.keyRow][res.keyCol][1],
				res.keySizeX_L, res.keySizeY_L);
		// Colour is left black for whatever is drawn after the keyboard.
		g.setColor(0x000000);

	}

	/**
	 * Small layout: the keyboard image sits at y 99, coordinates come from res.XYCoor_S, and the
	 * double-width key adds a 2-pixel gap.
	 */
	public void drawKeyboard_S(Graphics g) throws Exception {

		drawMain(g);
		int offX = 0;
		int offY = 99;

		g.drawImage(res.keyboard, offX, offY, 0);

		g.setColor(0xFFFFFF);
		if (res.keyRow == 2 && res.keyCol == 7) {
			g.drawRect(offX + res.XYCoor_S[res.keyRow][res.keyCol][0], offY + res.XYCoor_S[res.keyRow][res.keyCol][1],
					res.keySizeX_S * 2 + 2, res.keySizeY_S);
			g.setColor(0x000000);
			return;
		}

		g.drawRect(offX + res.XYCoor_S[res.keyRow][res.keyCol][0], offY + res.XYCoor_S[res.keyRow][res.keyCol][1],
				res.keySizeX_S, res.keySizeY_S);

		g.setColor(0x000000);
	}

	public void drawKeyboard(Graphics g) throws Exception {

		if (res.iSizeVersion == 0) {
			drawKeyboard_S(g);
			return;
		}

		if (res.iSizeVersion == 2) {
			drawKeyboard_L(g);
			return;
		}

		// Medium layout handled inline after the dispatch: the main page is drawn first, then the
		// keyboard at y 121, framed using res.XYCoor and res.keySizeX/res.keySizeY. Each
		// coordinate entry is {x, y} relative to the keyboard image.
		drawMain(g);
		int offX = 0;
		int offY = 121;

		g.drawImage(res.keyboard, offX, offY, 0);
		g.setColor(0xffffff);

		if (res.keyRow == 2 && res.keyCol == 7) {
			g.drawRect(offX + res.XYCoor[res.keyRow][res.keyCol][0], offY + res.XYCoor[res.keyRow][res.keyCol][1],
					res.keySizeX * 2 + 3, res.keySizeY);
			g.setColor(0x000000);
			return;
		}

		g.drawRect(offX + res.XYCoor[res.keyRow][res.keyCol][0], offY + res.XYCoor[res.keyRow][res.keyCol][1],
				res.keySizeX, res.keySizeY);

		g.setColor(0x000000);
	}

	/**
	 * Settings page for the large layout. Row r of the option list sits at 95 + r * 36. Each row's
	 * current value is shown by drawing img_button_on in one of that row's column slots, which are
	 * 36 px apart starting at x 105.
	 */
	public void drawSetting_L(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);

		int startY_L = 95;

		int offset_Y_L = 36;
		int startX_L = 105;
		int offset_X_L = 36;

		int offset = 20;

		// The selection marker sits to the left of the first column, and its bottom edge ends 3 px
		// above the top of the selected row. For row 2, that bottom edge is at 95 + 72 - 3 = 164.
		g.setColor(0xff0000);
		g.drawImage(res.img_button_select, startX_L
				- res.img_button_select.getWidth(), (-3 + startY_L + res.iSettingOptionID * offset_Y_L)
				- res.img_button_select.getHeight(), Graphics.TOP | Graphics.LEFT);

		int posX = 0;
		int posY = 0;
		if (res.bPhoneticON) {
			posX = startX_L;
			posY = startY_L;
		} else {
			posX = startX_L + offset_X_L;
			posY = startY_L;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		// In the screen-size row the columns run in reverse order of the value: iScreenSize 0
		// marks the third slot (x 177), 1 marks the second slot and 2 marks the first.
		if (res.iScreenSize == 0) {
			posX = startX_L + 2 * offset_X_L;
			posY = startY_L + offset_Y_L;
		} else if (res.iScreenSize == 1) {
			posX = startX_L + offset_X_L;
			posY = startY_L + offset_Y_L;
		} else {
			posX = startX_L;
			posY = startY_L + offset_Y_L;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		// The sort rows mark the second slot for sort-by-time and the fourth slot otherwise.
		if (res.bBMSortByTime) {
			posX = startX_L + offset_X_L;
			posY = startY_L + offset_Y_L * 2;
		} else {
			posX = startX_L + offset_X_L * 3;
			posY = startY_L + offset_Y_L * 2;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.bHistorySortByTime) {
			posX = startX_L + offset_X_L;
			posY = startY_L + offset_Y_L * 3;
		} else {
			posX = startX_L + offset_X_L * 3;
			posY = startY_L + offset_Y_L * 3;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.bAutoPlaySound) {
			posX = startX_L;
			posY = startY_L + offset_Y_L * 4;
		} else {
			posX = startX_L + offset_X_L;
			posY = startY_L + offset_Y_L * 4;
		}
		// When bTextOnlyVersion is set, the sound row is not marked. Instead, a band in the panel
		// colour is painted over the fifth row; it starts just below the row-3 button and is one
		// row (36 px) tall.
		if (!Oxford_Dict.bTextOnlyVersion)
			g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);
		else {
			g.setColor(0xF5F2E1);
			g.fillRect(0, startY_L + offset_Y_L * 3 + res.img_button_on.getHeight(), MAX_WIDTH, offset_Y_L);
		}

		// OK button anchored to the bottom-left corner.
		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * Small-layout settings page using the same row and column scheme, with rows 17 px apart and
	 * columns 19 px apart starting at (53, 48).
	 */
	public void drawSetting_S(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);

		int startY_S = 48;
		int offset_Y_S = 17;
		int startX_S = 53;
		int offset_X_S = 19;
		int offset = 18;

		g.setColor(0xff0000);
		g.drawImage(res.img_button_select, startX_S
				- res.img_button_select.getWidth(), (-3 + startY_S + res.iSettingOptionID * offset_Y_S)
				- res.img_button_select.getHeight(), Graphics.TOP | Graphics.LEFT);

		int posX = 0;
		int posY = 0;
		if (res.bPhoneticON) {
			posX = startX_S;
			posY = startY_S;
		} else {
			posX = startX_S + offset_X_S;
			posY = startY_S;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.iScreenSize == 0) {
			posX = startX_S + 2 * offset_X_S;
			posY = startY_S + offset_Y_S;
		} else if (res.iScreenSize == 1) {
			posX = startX_S + offset_X_S;
			posY = startY_S + offset_Y_S;
		} else {
			posX = startX_S;
			posY = startY_S + offset_Y_S;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.bBMSortByTime) {
			posX = startX_S + offset_X_S;
			posY = startY_S + offset_Y_S * 2;
		} else {
			posX = startX_S + offset_X_S * 3;
			posY = startY_S + offset_Y_S * 2;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.bHistorySortByTime) {
			posX = startX_S + offset_X_S;
			posY = startY_S + offset_Y_S * 3;
		} else {
			posX = startX_S + offset_X_S * 3;
			posY = startY_S + offset_Y_S * 3;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.bAutoPlaySound) {
			posX = startX_S;
			posY = startY_S + offset_Y_S * 4;
		} else {
			posX = startX_S + offset_X_S;
			posY = startY_S + offset_Y_S * 4;
		}
		if (!Oxford_Dict.bTextOnlyVersion)
			g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);
		else {
			g.setColor(0xF5F2E1);
			g.fillRect(0, startY_S + offset_Y_S * 3 + res.img_button_on.getHeight(), MAX_WIDTH, offset_Y_S);
		}

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

	}

	/**
	 * Medium settings layout handled inline: rows are 24 px apart starting at y 67, and columns
	 * are 25 px apart starting at x 74.
	 */
	public void drawSetting(Graphics g) throws Exception {
		if (res.iSizeVersion == 0) {
			drawSetting_S(g);
			return;
		}

		if (res.iSizeVersion == 2) {
			drawSetting_L(g);
			return;
		}

		g.drawImage(res.layout, 0, 0, 0);

		int startY = 67;

		int offset_Y = 6 + 18;
		int startX = 74;
		int offset_X = 25;
		int offset = 20;

		g.setColor(0xff0000);
		g.drawImage(res.img_button_select, startX
				- res.img_button_select.getWidth(), (-3 + startY + res.iSettingOptionID * offset_Y)
				- res.img_button_select.getHeight(), Graphics.TOP | Graphics.LEFT);

		int posX = 0;
		int posY = 0;
		if (res.bPhoneticON) {
			posX = startX;
			posY = startY;
		} else {
			posX = startX + offset_X;
			posY = startY;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.iScreenSize == 0) {
			posX = startX + 2 * offset_X;
			posY = startY + offset_Y;
		} else if (res.iScreenSize == 1) {
			posX = startX + offset_X;
			posY = startY + offset_Y;
		} else {
			posX = startX;
			posY = startY + offset_Y;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		// The medium sort rows use half-column positions instead of the second and fourth slots:
		// 74 + 12 - 3 = 83 for by-time and 74 + 25 + 12 + 7 = 118 otherwise, since 25 / 2
		// truncates to 12.
		if (res.bBMSortByTime) {
			posX = startX + offset_X / 2 - 3;
			posY = startY + offset_Y * 2;
		} else {
			posX = startX + offset_X + offset_X / 2 + 7;
			posY = startY + offset_Y * 2;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.bHistorySortByTime) {
			posX = startX + offset_X / 2 - 3;
			posY = startY + offset_Y * 3;
		} else {
			posX = startX + offset_X + offset_X / 2 + 7;
			posY = startY + offset_Y * 3;
		}
		g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);

		if (res.bAutoPlaySound) {
			posX = startX;
			posY = startY + offset_Y * 4;
		} else {
			posX = startX + offset_X;
			posY = startY + offset_Y * 4;
		}
		if (!Oxford_Dict.bTextOnlyVersion)
			g.drawImage(res.img_button_on, posX, posY, Graphics.TOP | Graphics.LEFT);
		else {
			g.setColor(0xF5F2E1);
			// The text-only mask starts below the row-3 button and is one row (24 px) tall.
			g.fillRect(0, startY + offset_Y * 3 + res.img_button_on.getHeight(), MAX_WIDTH, offset_Y);
		}

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

	}

	/**
	 * About page, large layout. res.iCurrentInfoPage 0 shows the control text and any other value
	 * shows the license text. The text scrolls inside drawMGDialog2 with DIALOG_ROW_L visible
	 * rows, and its scrollbar sits at x 2 + 230 = 232.
	 */
	public void drawAbout_L(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);

		int str_y = 14;
		int str_x = 38;

		g.setFont(F_SMALL);
		int max_width = 230;
		if (res.iCurrentInfoPage == 0) {
			g.drawImage(res.img_info_title_control, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_control_L, 2, 60, true, DIALOG_ROW_L, 18, max_width);
		} else if (res.iCurrentInfoPage == 1) {
			g.drawImage(res.img_info_title_license, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_license_L, 2, 60, true, DIALOG_ROW_L, 18, max_width);
		} else {
			g.drawImage(res.img_info_title_license, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_license_L, 2, 60, true, DIALOG_ROW_L, 18, max_width);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_button_back, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * The small variant shows one row fewer than DIALOG_ROW_S and starts the text at y 28.
	 */
	public void drawAbout_S(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);

		int str_y = 14;
		int str_x = 38;

		g.setFont(F_SMALL);
		int max_width = 120;
		if (res.iCurrentInfoPage == 0) {
			g.drawImage(res.img_info_title_control, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_control_S, 2, 28, true, DIALOG_ROW_S - 1, 18, max_width);
		} else if (res.iCurrentInfoPage == 1) {
			g.drawImage(res.img_info_title_license, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_license_S, 2, 28, true, DIALOG_ROW_S - 1, 18, max_width);
		} else {
			g.drawImage(res.img_info_title_license, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_license_S, 2, 28, true, DIALOG_ROW_S - 1, 18, max_width);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_button_back, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * Medium variant at y 38 with DIALOG_ROW_M rows. drawMGDialog2 keys its scroll state on the
	 * array's identity, so switching between the control and license arrays resets the scroll
	 * position to the top.
	 */
	public void drawAbout(Graphics g) throws Exception {
		if (res.iSizeVersion == 0) {
			drawAbout_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			drawAbout_L(g);
			return;
		}
		g.drawImage(res.layout, 0, 0, 0);

		int str_y = 14;
		int str_x = 38;

		g.setFont(F_SMALL);
		int max_width = 168;
		if (res.iCurrentInfoPage == 0) {
			g.drawImage(res.img_info_title_control, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_control, 2, 38, true, DIALOG_ROW_M, 30, max_width);
		} else if (res.iCurrentInfoPage == 1) {
			g.drawImage(res.img_info_title_license, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_license, 2, 38, true, DIALOG_ROW_M, 30, max_width);
		} else {
			g.drawImage(res.img_info_title_license, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
			drawMGDialog2(g, res.info_license, 2, 38, true, DIALOG_ROW_M, 30, max_width);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_button_back, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * First-run notice, large layout: title image, scrollable text, and OK and Exit buttons in the
	 * two bottom corners.
	 */
	public void drawPreLogo_L(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);
		g.drawImage(res.img_info_title_attention, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);

		drawMGDialog2(g, res.firsttime_warning_L, 2, 60, true, DIALOG_ROW_L, 10, 230);

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(res.img_button_exit, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * The small notice starts its text at x 1 instead of 2 and shows one row fewer than
	 * DIALOG_ROW_S.
	 */
	public void drawPreLogo_S(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);
		g.drawImage(res.img_info_title_attention, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);

		drawMGDialog2(g, res.firsttime_warning_S, 1, 28, true, DIALOG_ROW_S - 1, 30, 120);

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(res.img_button_exit, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Medium variant of the first-run notice, handled inline after the dispatch.
	 */
	public void drawPreLogo(Graphics g) throws Exception {
		if (res.iSizeVersion == 0) {
			drawPreLogo_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			drawPreLogo_L(g);
			return;
		}

		g.drawImage(res.layout, 0, 0, 0);
		g.drawImage(res.img_info_title_attention, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);

		drawMGDialog2(g, res.firsttime_warning, 2, 38, true, DIALOG_ROW_M, 30, 168);

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(res.img_button_exit, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Page 4 notice, large layout: the same arrangement as the first-run notice, but showing the
	 * no-sound text.
	 */
	public void drawHelp_L(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);
		g.drawImage(res.img_info_title_attention, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);

		drawMGDialog2(g, res.nosound_warning_L, 2, 60, true, DIALOG_ROW_L, 10, 230);

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(res.img_button_exit, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public void drawHelp_S(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, 0);

		g.drawImage(res.img_info_title_attention, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
		drawMGDialog2(g, res.nosound_warning_S, 1, 28, true, DIALOG_ROW_S - 1, 30, 120);

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(res.img_button_exit, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Dispatches the page 4 notice by layout, drawing the medium version inline.
	 */
	public void drawHelp(Graphics g) throws Exception {
		if (res.iSizeVersion == 0) {
			drawHelp_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			drawHelp_L(g);
			return;
		}

		g.drawImage(res.layout, 0, 0, 0);
		g.drawImage(res.img_info_title_attention, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);

		drawMGDialog2(g, res.nosound_warning, 2, 38, true, DIALOG_ROW_M, 30, 168);

		g.drawImage(res.img_button_ok, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(res.img_button_exit, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Bookmark page, large layout: the list comes from res.historyWords, and the result panel
	 * below it follows the same per-size row split as the main page. For iScreenSize 0 the list
	 * has two more rows, so the result panel starts two font heights lower; for size 2 it starts
	 * two font heights higher.
	 */
	public void drawMyFavorite_L(Graphics g) throws Exception {
		int top_y = 43;
		int bottom_y = 180;
		int str_x = 7;
		int string_selection_clip_w = 232;

		draw_bm_background(g);

		if (res.iScreenSize == 0) {
			// A null word list leaves the upper panel empty, but the result panel is still drawn.
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w,
						bottom_y - top_y, 0,
						LARGE_SCREEN_SHOW_LIST_LINE_S, true, DIALOG_W_L);
			}

			// With a 15-pixel font and iBottomPanelYOffset at -15, the result panel starts at 180
			// + 30 - 15 = 195.
			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() * 2 + iBottomPanelYOffset,
					LARGE_SCREEN_SHOW_RESULT_LINE_S, 30, DIALOG_W_L);
		} else if (res.iScreenSize == 1) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w,
						bottom_y - top_y, 0,
						LARGE_SCREEN_SHOW_LIST_LINE_M, true, DIALOG_W_L);
			}

			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, LARGE_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_L);
		} else if (res.iScreenSize == 2) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w,
						bottom_y - top_y, 0,
						LARGE_SCREEN_SHOW_LIST_LINE_L, true, DIALOG_W_L);
			}

			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() * 2 + iBottomPanelYOffset,
					LARGE_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_L);
		}

		// The speak button appears only when sound playback is possible and its data file exists.
		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_title_bm, MAX_WIDTH / 2, 0, Graphics.TOP | Graphics.HCENTER);
		// The search button shares the speak button's bottom-left anchor and is drawn after it, so
		// while the list panel is active it covers the speak button.
		if (res.bBM_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	/**
	 * Small bookmark page: the result panel shifts by one font height per size step, matching list
	 * row counts that differ by one.
	 */
	public void drawMyFavorite_S(Graphics g) throws Exception {
		int top_y = 19;
		int bottom_y = 90;
		int str_x = 7;
		int string_selection_clip_w = 120;

		draw_bm_background(g);

		if (res.iScreenSize == 0) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, SMALL_SCREEN_SHOW_LIST_LINE_S, true,
						DIALOG_W_S);
			}

			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() + iBottomPanelYOffset,
					SMALL_SCREEN_SHOW_RESULT_LINE_S, 30, DIALOG_W_S);
		} else if (res.iScreenSize == 1) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, SMALL_SCREEN_SHOW_LIST_LINE_M, true,
						DIALOG_W_S);
			}

			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, SMALL_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_S);
		} else if (res.iScreenSize == 2) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, SMALL_SCREEN_SHOW_LIST_LINE_L, true,
						DIALOG_W_S);
			}

			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() + iBottomPanelYOffset,
					SMALL_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_S);
		}

		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}
		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_title_bm, MAX_WIDTH / 2, 0, Graphics.TOP | Graphics.HCENTER);
		if (res.bBM_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

	}

	/**
	 * Medium bookmark page: the list width comes from res.maxWidth, and the title sits 5 px lower
	 * than in the small and large layouts.
	 */
	public void drawMyFavorite(Graphics g) throws Exception {
		if (res.iSizeVersion == 0) {
			drawMyFavorite_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			drawMyFavorite_L(g);
			return;
		}

		int top_y = 33;
		int bottom_y = 128;
		int str_x = 7;
		int string_selection_clip_w = res.maxWidth;

		draw_bm_background(g);

		if (res.iScreenSize == 0) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, MID_SCREEN_SHOW_LIST_LINE_S, true,
						DIALOG_W_M);
			}

			// With a 15-pixel font and an offset of -15, size 0 starts the result panel at 128 +
			// 15 - 15 = 128, size 1 at 113 and size 2 at 98.
			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() + iBottomPanelYOffset,
					MID_SCREEN_SHOW_RESULT_LINE_S, 30, DIALOG_W_M);
		} else if (res.iScreenSize == 1) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, MID_SCREEN_SHOW_LIST_LINE_M, true,
						DIALOG_W_M);
			}

			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, MID_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_M);
		} else if (res.iScreenSize == 2) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, MID_SCREEN_SHOW_LIST_LINE_L, true,
						DIALOG_W_M);
			}

			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() + iBottomPanelYOffset,
					MID_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_M);
		}

		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}
		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_title_bm, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
		if (res.bBM_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

	}

	public void drawMenu(Graphics g) throws Exception {

		// When the menu is opened from the main page while a result is showing, an inline item
		// table replaces res.configs and 1 is passed in place of res.oldPage.
		if (res.oldPage == 0 && res.showingResult) {

			// The large layout anchors the menu 5 px above the bottom edge; the other layouts
			// anchor it to the edge itself.
			if (res.iSizeVersion == 2)

				drawMGMenu(g, res.buttons1_en, new int[][] { { 1 }, // for main page.
						{ 1, 2, 19, 10, 4, 5, 7, 18 } }, 1, MAX_WIDTH, MAX_HEIGHT - 5, Graphics.BOTTOM
						| Graphics.RIGHT);
			else
				drawMGMenu(g, res.buttons1_en, new int[][] { { 1 }, // for main page.
						{ 1, 2, 19, 10, 4, 5, 7, 18 } }, 1, MAX_WIDTH, MAX_HEIGHT, Graphics.BOTTOM
						| Graphics.RIGHT);

		} else {
			if (res.iSizeVersion == 2)
				drawMGMenu(g, res.buttons1_en, res.configs, res.oldPage, MAX_WIDTH, MAX_HEIGHT - 5,
						Graphics.BOTTOM | Graphics.RIGHT);
			else
				drawMGMenu(g, res.buttons1_en, res.configs, res.oldPage, MAX_WIDTH, MAX_HEIGHT,
						Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * History page, large layout: the same layout as the bookmark page, but titled with
	 * img_title_history and using res.bHistory_Page_Panel_Result to decide whether the search
	 * button appears.
	 */
	public void drawHistory_L(Graphics g) throws Exception {
		draw_history_background(g);
		int top_y = 43;
		int bottom_y = 180;

		int str_x = 7;
		int string_selection_clip_w = 232;

		// For the small and large layouts, draw_history_background and draw_bm_background both
		// dispatch to the same panel painter, so this call repaints the same panels again.
		draw_bm_background(g);

		if (res.iScreenSize == 0) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w,
						bottom_y - top_y, 0,
						LARGE_SCREEN_SHOW_LIST_LINE_S, true, DIALOG_W_L);
			}

			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() * 2 + iBottomPanelYOffset,
					LARGE_SCREEN_SHOW_RESULT_LINE_S, 30, DIALOG_W_L);
		} else if (res.iScreenSize == 1) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w,
						bottom_y - top_y, 0,
						LARGE_SCREEN_SHOW_LIST_LINE_M, true, DIALOG_W_L);
			}

			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, LARGE_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_L);
		} else if (res.iScreenSize == 2) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w,
						bottom_y - top_y, 0,
						LARGE_SCREEN_SHOW_LIST_LINE_L, true, DIALOG_W_L);
			}

			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() * 2 + iBottomPanelYOffset,
					LARGE_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_L);
		}

		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_title_history, MAX_WIDTH / 2, 0, Graphics.TOP | Graphics.HCENTER);
		if (res.bHistory_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

	}

	public void drawHistory_S(Graphics g) throws Exception {
		draw_history_background(g);
		int top_y = 19;
		int bottom_y = 90;

		int str_x = 7;
		int string_selection_clip_w = 120;

		draw_bm_background(g);

		if (res.iScreenSize == 0) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, SMALL_SCREEN_SHOW_LIST_LINE_S, true,
						DIALOG_W_S);
			}

			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() + iBottomPanelYOffset,
					SMALL_SCREEN_SHOW_RESULT_LINE_S, 30, DIALOG_W_S);
		} else if (res.iScreenSize == 1) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, SMALL_SCREEN_SHOW_LIST_LINE_M, true,
						DIALOG_W_S);
			}

			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, SMALL_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_S);
		} else if (res.iScreenSize == 2) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, SMALL_SCREEN_SHOW_LIST_LINE_L, true,
						DIALOG_W_S);
			}

			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() + iBottomPanelYOffset,
					SMALL_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_S);
		}

		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_title_history, MAX_WIDTH / 2, 0, Graphics.TOP | Graphics.HCENTER);
		if (res.bHistory_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

	}

	/**
	 * The medium history page draws only the history background; otherwise it matches the medium
	 * bookmark page.
	 */
	public void drawHistory(Graphics g) throws Exception {
		if (res.iSizeVersion == 0) {
			drawHistory_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			drawHistory_L(g);
			return;
		}

		int top_y = 33;
		int bottom_y = 128;

		int str_x = 7;
		int string_selection_clip_w = res.maxWidth;

		draw_history_background(g);

		if (res.iScreenSize == 0) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, MID_SCREEN_SHOW_LIST_LINE_S, true,
						DIALOG_W_M);
			}

			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() + iBottomPanelYOffset,
					MID_SCREEN_SHOW_RESULT_LINE_S, 30, DIALOG_W_M);
		} else if (res.iScreenSize == 1) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, MID_SCREEN_SHOW_LIST_LINE_M, true,
						DIALOG_W_M);
			}

			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, MID_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_M);
		} else if (res.iScreenSize == 2) {
			if (res.historyWords != null) {
				drawSelection(g, res.historyWords, str_x, top_y, string_selection_clip_w, bottom_y
						- top_y, 0, MID_SCREEN_SHOW_LIST_LINE_L, true,
						DIALOG_W_M);
			}

			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() + iBottomPanelYOffset,
					MID_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_M);
		}

		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);

		g.drawImage(res.img_title_history, MAX_WIDTH / 2, 5, Graphics.TOP | Graphics.HCENTER);
		if (res.bHistory_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

	}

	/**
	 * Second text-entry page: shows res.Inputted2 and res.parts2 in a 90-pixel window at (72, 28),
	 * with the message lines from res.smsMessage below.
	 */
	public void drawSms(Graphics g) throws Exception {
		g.drawImage(res.layout, 0, 0, Graphics.LEFT | Graphics.TOP);

		g.setFont(F_NORMAL);

		int x = 65;
		int k = 90;

		int string_length = g.getFont().stringWidth(res.Inputted2);
		int string_selection_clip_w = k;

		int string_temp_offset = 0;
		// Text wider than the window is shifted left so its end, plus 10 px, stays visible; a
		// 130-pixel string gets an offset of 90 - 130 - 10 = -50.
		if (string_length > string_selection_clip_w) {
			string_temp_offset = string_selection_clip_w - string_length - 10;
		}

		g.setClip(x + 7, 28, string_selection_clip_w, 17);
		g.setColor(0x0);
		// Once more than a second has passed since res.timer, the pending character is handed to
		// runtime.addChar, the related words are refreshed, and a caret line is drawn between the
		// committed text and res.parts2. This happens during painting, so it occurs only when this
		// page is repainted. Within that second, both parts are drawn as one string.
		if (System.currentTimeMillis() - res.timer > 1000) {
			if (res.currentChar2 != "") {
				res.runtime.addChar();
				res.getRelatedWords(false);
			}
			g.drawString(res.Inputted2, x + 7 + string_temp_offset, 27, 0);
			g.drawLine(x + 7 + string_temp_offset + F_NORMAL.stringWidth(res.Inputted2) + 1,
					30, x + 7 + string_temp_offset + F_NORMAL.stringWidth(res.Inputted2)
							+ 1, 42);

			g.drawString(res.parts2, x + 7 + string_temp_offset
					+ F_NORMAL.stringWidth(res.Inputted2) + 2, 27, 0);
		} else {
			g.drawString(res.Inputted2 + res.parts2, x + 7 + string_temp_offset, 27, 0);
		}

		g.setClip(17, 79, 140 + 17, 99);

		// drawMGDialog gets five visible rows and length + 1 as the line count, so its scrollbar
		// appears once there are five or more message lines.
		if (res.smsMessage != null)
			drawMGDialog(g, res.smsMessage, 17, 79, true, 5, 30, res.maxWidth,
					res.smsMessage.length + 1);

	}

	/**
	 * Replaces the canvas with a native TextBox for editing. The listener tells the two commands
	 * apart by comparing labels, so the cancel Command's label and the string compared against
	 * must stay identical. In both cases tbox is cleared and the application's main displayable is
	 * shown again.
	 */
	public void makeTextInput(String title, String defaultString, int inputMode, int maxSize) {
		tbox = new TextBox(title, defaultString, maxSize, inputMode);
		final Command cmdOK = new Command("確定", Command.OK, 0);
		final Command cmdCANCEL = new Command("取消", Command.CANCEL, 0);
		tbox.addCommand(cmdOK);
		tbox.addCommand(cmdCANCEL);

		tbox.setCommandListener(new CommandListener() {
			public void commandAction(Command label, Displayable displayable) {
				if (label.getLabel().equals("取消")) {
					tbox = null;
					Oxford_Dict.instance.d.setCurrent(Oxford_Dict.instance.display);
					return;
				}

				// On OK, the trimmed text becomes res.Inputted2 and any pending res.parts2 is
				// dropped.
				res.Inputted2 = tbox.getString().trim();
				res.parts2 = "";

				tbox = null;
				Oxford_Dict.instance.d.setCurrent(Oxford_Dict.instance.display);

			}
		});

		// The box takes over the display immediately; the canvas comes back only through the
		// listener.
		Oxford_Dict.instance.d.setCurrent(tbox);
	}

	/**
	 * Main search page, large layout. The order matters: panels first, then the input text, the
	 * list and the result, then the soft-key images, and finally img_input at the left edge. The
	 * input text starts 2 px right of that image, so the image covers nothing typed.
	 */
	public void drawMain_L(Graphics g) throws Exception {

		int str_y = 43;
		int bottom_y = 180;
		// Reset on every paint; nothing in this method sets it back to true.
		res.canScrolling = false;

		draw_main_background(g);

		// The large layout calls draw_text_input_L directly, with its own y of 9.
		draw_text_input_L(g, res.img_input.getWidth() + 2, 9);

		if (res.iScreenSize == 0) {
			drawSearchList(g, 7, str_y, LARGE_SCREEN_SHOW_LIST_LINE_S);
			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() * 2 + iBottomPanelYOffset,
					LARGE_SCREEN_SHOW_RESULT_LINE_S, 30, DIALOG_W_L);
		} else if (res.iScreenSize == 1) {
			drawSearchList(g, 7, str_y, LARGE_SCREEN_SHOW_LIST_LINE_M);
			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, LARGE_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_L);
		} else if (res.iScreenSize == 2) {
			drawSearchList(g, 7, str_y, LARGE_SCREEN_SHOW_LIST_LINE_L);
			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() * 2 + iBottomPanelYOffset,
					LARGE_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_L);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		if (res.bMain_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawImage(res.img_input, 0, 3, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Small main page using the SMALL_SCREEN tables; the result panel moves by one font height per
	 * size step.
	 */
	public void drawMain_S(Graphics g) throws Exception {

		int str_y = 19;
		int bottom_y = 90;
		res.canScrolling = false;

		draw_main_background(g);

		draw_text_input(g, res.img_input.getWidth() + 2, 1);

		if (res.iScreenSize == 0) {
			drawSearchList(g, 7, str_y, SMALL_SCREEN_SHOW_LIST_LINE_S);
			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() + iBottomPanelYOffset,
					SMALL_SCREEN_SHOW_RESULT_LINE_S,
					30, DIALOG_W_S);
		} else if (res.iScreenSize == 1) {
			drawSearchList(g, 7, str_y, SMALL_SCREEN_SHOW_LIST_LINE_M);
			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, SMALL_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_S);
		} else if (res.iScreenSize == 2) {
			drawSearchList(g, 7, str_y, SMALL_SCREEN_SHOW_LIST_LINE_L);
			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() + iBottomPanelYOffset,
					SMALL_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_S);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		if (res.bMain_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawImage(res.img_input, 0, 1, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Medium main page: the same sequence as the large one, using the MID_SCREEN tables and
	 * DIALOG_W_M.
	 */
	public void drawMain(Graphics g) throws Exception {
		if (res.iSizeVersion == 0) {
			drawMain_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			drawMain_L(g);
			return;
		}

		int str_y = 33;
		int bottom_y = 128;
		res.canScrolling = false;

		draw_main_background(g);

		draw_text_input(g, res.img_input.getWidth() + 2, 5);

		if (res.iScreenSize == 0) {
			drawSearchList(g, 7, str_y, MID_SCREEN_SHOW_LIST_LINE_S);
			drawSearchResult(g, 7, bottom_y + F_NORMAL.getHeight() + iBottomPanelYOffset,
					MID_SCREEN_SHOW_RESULT_LINE_S,
					30, DIALOG_W_M);
		} else if (res.iScreenSize == 1) {
			drawSearchList(g, 7, str_y, MID_SCREEN_SHOW_LIST_LINE_M);
			drawSearchResult(g, 7, bottom_y + iBottomPanelYOffset, MID_SCREEN_SHOW_RESULT_LINE_M,
					30, DIALOG_W_M);
		} else if (res.iScreenSize == 2) {
			drawSearchList(g, 7, str_y, MID_SCREEN_SHOW_LIST_LINE_L);
			drawSearchResult(g, 7, bottom_y - F_NORMAL.getHeight() + iBottomPanelYOffset,
					MID_SCREEN_SHOW_RESULT_LINE_L, 30, DIALOG_W_M);
		}

		g.drawImage(res.img_button_more, MAX_WIDTH, MAX_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
		if (res.canPlaySound && res.bSoundDataFileExist) {
			g.drawImage(res.img_button_speak, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		if (res.bMain_Page_Panel_Result == false) {
			g.drawImage(res.img_button_search, 0, MAX_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawImage(res.img_input, 0, 1, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Draws the input line with F_TITLE in a 240-pixel window. Text that would overflow is shifted
	 * left so its end, plus 10 px, stays visible. After 1.5 s since res.timer, the pending
	 * character is handed to runtime.addChar, the related words are refreshed, and the committed
	 * text is drawn with a blinking caret; res.parts and res.currentChar follow 4 px to its right.
	 * Before that point, all three are drawn as one string with no caret.
	 */
	public void draw_text_input_L(Graphics g, int x, int y) {
		int text_clip_width = 240;
		int text_clip_height = F_TITLE.getHeight() + 2;
		int str_length = F_TITLE.stringWidth(res.Inputted);
		int str_offset = 0;

		if (str_length > text_clip_width) {
			str_offset = text_clip_width - str_length - 10;
		}

		g.setFont(F_TITLE);
		g.setClip(x, y, text_clip_width, text_clip_height);
		g.setColor(0x0);
		if (System.currentTimeMillis() - res.timer > 1500) {
			if (res.currentChar != "") {
				res.runtime.addChar();
				res.getRelatedWords(false);
			}
			g.drawString(res.Inputted, x + str_offset, y, 0);
			// blinking cursor
			if (System.currentTimeMillis() - cursorTime > 1000) {
				// cursorTime is static and shared by all input painters. The caret shows while 1
				// to 2 s have passed since cursorTime, and once past 2 s cursorTime is reset, so
				// on a steadily repainted screen the caret is hidden for about a second and shown
				// for about a second.
				if (res.iSizeVersion == 2)
					g.fillRect(x + str_offset + F_TITLE.stringWidth(res.Inputted) + 1, y + 2,
							2, 18);
				else
					g.fillRect(x + str_offset + F_TITLE.stringWidth(res.Inputted) + 1, y + 2,
							2, 14);
				if (System.currentTimeMillis() - cursorTime > 2000)
					cursorTime = System.currentTimeMillis();
			}
			g.drawString(res.parts + res.currentChar, x + str_offset
					+ F_TITLE.stringWidth(res.Inputted) + 4, y, 0);
		} else {
			g.drawString(res.Inputted + res.parts + res.currentChar, x + str_offset, y, 0);
		}
		// Clip and font are restored so that later drawing is not confined to the input row.
		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
		g.setFont(F_NORMAL);
	}

	/**
	 * Small input line: a 120-pixel window that measures and draws with the font currently set on
	 * g.
	 */
	public void draw_text_input_S(Graphics g, int x, int y) {
		int text_clip_width = 120;
		int text_clip_height = g.getFont().getHeight() + 2;
		int str_length = g.getFont().stringWidth(res.Inputted);
		int str_offset = 0;

		if (str_length > text_clip_width) {
			str_offset = text_clip_width - str_length - 10;
		}

		g.setClip(x, y, text_clip_width, text_clip_height);
		g.setColor(0x0);
		if (System.currentTimeMillis() - res.timer > 1500) {

			if (res.currentChar != "") {
				res.runtime.addChar();
				res.getRelatedWords(false);
			}
			g.drawString(res.Inputted, x + str_offset, y, 0);
			if (System.currentTimeMillis() - cursorTime > 1000) {
				if (res.iSizeVersion == 2)
					g.fillRect(x + str_offset + F_NORMAL.stringWidth(res.Inputted) + 1, y + 2, 2,
							18);
				else
					g.fillRect(x + str_offset + F_NORMAL.stringWidth(res.Inputted) + 1, y + 2, 2,
							14);
				if (System.currentTimeMillis() - cursorTime > 2000)
					cursorTime = System.currentTimeMillis();
			}
			g.drawString(res.parts + res.currentChar, x + str_offset
					+ F_NORMAL.stringWidth(res.Inputted) + 4, y, 0);
		} else {
			g.drawString(res.Inputted + res.parts + res.currentChar, x + str_offset, y, 0);
		}
		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
	}

	/**
	 * Medium input line: window width res.maxWidth, font F_NORMAL and a 12-pixel caret.
	 */
	public void draw_text_input(Graphics g, int x, int y) {
		if (res.iSizeVersion == 0) {
			draw_text_input_S(g, x, y);
			return;
		} else if (res.iSizeVersion == 2) {
			draw_text_input_L(g, x, y);
			return;
		}

		int text_clip_width = res.maxWidth;
		g.setFont(F_NORMAL);
		int str_length = g.getFont().stringWidth(res.Inputted);
		int text_clip_height = g.getFont().getHeight() + 2;
		int str_offset = 0;

		if (str_length > text_clip_width) {
			str_offset = text_clip_width - str_length - 10;
		}

		g.setClip(x, y, text_clip_width, text_clip_height);
		g.setColor(0x0);
		if (System.currentTimeMillis() - res.timer > 1500) {
			if (res.currentChar != "") {
				res.runtime.addChar();
				res.getRelatedWords(false);
			}
			g.drawString(res.Inputted, x + str_offset, y, 0);
			if (System.currentTimeMillis() - cursorTime > 1000) {
				g.fillRect(x + str_offset + g.getFont().stringWidth(res.Inputted) + 1, y + 2, 2,
						12);
				if (System.currentTimeMillis() - cursorTime > 2000)
					cursorTime = System.currentTimeMillis();
			}
			g.drawString(res.parts + res.currentChar, x + str_offset
					+ F_NORMAL.stringWidth(res.Inputted) + 4, y, 0);
		} else {
			g.drawString(res.Inputted + res.parts + res.currentChar, x + str_offset, y, 0);
		}
		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
	}

	/**
	 * Paints the two panels for large layouts and highlights the active one. The first (list)
	 * panel is active on the main, history and bookmark pages while that page's result flag is
	 * false. On any other page, or when the flag is true, the second panel is highlighted.
	 */
	public void draw_main_background_L(Graphics g) {
		boolean bDrawFirstPanel = false;
		int top_y = 37;
		int max_height = 120;
		int second_height = 128;
		int blank_lines = 2;
		int dealt_h = 0;
		int selection_clip_h_offset = 0;

		if ((res.currentPage == 0 && res.bMain_Page_Panel_Result == false)
				|| (res.currentPage == 2 && res.bHistory_Page_Panel_Result == false)
				|| (res.currentPage == 11 && res.bHistory_Page_Panel_Result == false)
				|| (res.currentPage == 1 && res.bBM_Page_Panel_Result == false)
				|| (res.currentPage == 10 && res.bBM_Page_Panel_Result == false)) {
			bDrawFirstPanel = true;
		}

		g.drawImage(res.layout, 0, 0, Graphics.TOP | Graphics.LEFT);

		/************************************************************************************/
		// Draw input background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, 3, MAX_WIDTH, res.img_input.getHeight());

		// dealt_h resizes the first panel, selection_clip_h_offset the second one
		if (res.iScreenSize == 0) {
			// The first panel grows and the second shrinks by the same amount, so the second panel
			// always ends at 37 + 120 + 2 + 128 = 287. With a 15-pixel font, size 0 gives a first
			// panel of 120 + 26 = 146, with the second panel starting at 185 and 102 px tall.
			dealt_h = (F_NORMAL.getHeight() - blank_lines) * 2;
			selection_clip_h_offset = -((F_NORMAL.getHeight() - blank_lines) * 2);
		} else if (res.iScreenSize == 1) {
			dealt_h = 0;
			selection_clip_h_offset = 0;
		} else if (res.iScreenSize == 2) {
			dealt_h = -((F_NORMAL.getHeight() - blank_lines) * 2);
			selection_clip_h_offset = (F_NORMAL.getHeight() - blank_lines) * 2;
		}

		// The second panel starts blank_lines below the first.
		int selection_clip_h = max_height + dealt_h;
		int top_y2 = top_y + selection_clip_h + blank_lines;
		int second_clip_h = second_height + selection_clip_h_offset;

		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y, MAX_WIDTH, selection_clip_h);
		g.fillRect(0, top_y2, MAX_WIDTH, second_clip_h);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y, MAX_WIDTH, top_y);
		g.drawLine(0, top_y + selection_clip_h, MAX_WIDTH, top_y + selection_clip_h);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y2, MAX_WIDTH, top_y2);
		g.drawLine(0, top_y2 + second_clip_h, MAX_WIDTH, top_y2 + second_clip_h);

		// The highlight is two frames: an inner one in res.iHLScreenColor and an outer one 1 px
		// larger on each side in res.iHLScreenColorOuter.
		g.setColor(res.iHLScreenColor);
		if (bDrawFirstPanel == true) {
			g.drawRect(1, top_y, MAX_WIDTH - 3, selection_clip_h);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y - 1, MAX_WIDTH - 1, selection_clip_h + 2);
		} else {
			g.drawRect(1, top_y2, MAX_WIDTH - 3, second_clip_h);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, -1 + top_y2, MAX_WIDTH - 1, second_clip_h + 2);
		}

	}

	/**
	 * Small-layout panel painter with the same logic, shifting the panels by one font height minus
	 * 2 instead of two; the second panel always ends at 18 + 51 + 2 + 72 = 143.
	 */
	public void draw_main_background_S(Graphics g) {
		boolean bDrawFirstPanel = false;
		int top_y = 18;
		int max_height = 51;
		int second_height = 72;
		int blank_lines = 2;
		int dealt_h = 0;
		int selection_clip_h_offset = 0;

		if ((res.currentPage == 0 && res.bMain_Page_Panel_Result == false)
				|| (res.currentPage == 2 && res.bHistory_Page_Panel_Result == false)
				|| (res.currentPage == 11 && res.bHistory_Page_Panel_Result == false)
				|| (res.currentPage == 1 && res.bBM_Page_Panel_Result == false)
				|| (res.currentPage == 10 && res.bBM_Page_Panel_Result == false)) {
			bDrawFirstPanel = true;
		}

		g.drawImage(res.layout, 0, 0, Graphics.TOP | Graphics.LEFT);

		/************************************************************************************/
		// Draw input background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, 3, this.MAX_WIDTH, res.img_input.getHeight());

		// dealt_h resizes the first panel, selection_clip_h_offset the second one
		if (res.iScreenSize == 0) {
			dealt_h = F_NORMAL.getHeight() - blank_lines;
			selection_clip_h_offset = -(F_NORMAL.getHeight() - blank_lines);
		} else if (res.iScreenSize == 1) {
			dealt_h = 0;
			selection_clip_h_offset = 0;
		} else if (res.iScreenSize == 2) {
			dealt_h = -(F_NORMAL.getHeight() - blank_lines);
			selection_clip_h_offset = F_NORMAL.getHeight() - blank_lines;
		}

		int selection_clip_h = max_height + dealt_h;
		int top_y2 = top_y + selection_clip_h + blank_lines;
		int second_clip_h = second_height + selection_clip_h_offset;

		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y, MAX_WIDTH, selection_clip_h);
		g.fillRect(0, top_y2, MAX_WIDTH, second_clip_h);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y, MAX_WIDTH, top_y);
		g.drawLine(0, top_y + selection_clip_h, MAX_WIDTH, top_y + selection_clip_h);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y2, MAX_WIDTH, top_y2);
		g.drawLine(0, top_y2 + second_clip_h, MAX_WIDTH, top_y2 + second_clip_h);

		g.setColor(res.iHLScreenColor);
		if (bDrawFirstPanel == true) {
			g.drawRect(1, top_y, MAX_WIDTH - 3, selection_clip_h);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y - 1, MAX_WIDTH - 1, selection_clip_h + 2);
		} else {
			g.drawRect(1, top_y2, MAX_WIDTH - 3, second_clip_h);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, -1 + top_y2, MAX_WIDTH - 1, second_clip_h + 2);
		}

	}

	/**
	 * Medium main background with fixed per-size panel positions; only the main page's result flag
	 * decides which panel is highlighted.
	 */
	public void draw_main_background(Graphics g) {
		if (res.iSizeVersion == 0) {
			draw_main_background_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			draw_main_background_L(g);
			return;
		}

		g.drawImage(res.layout, 0, 0, Graphics.TOP | Graphics.LEFT);

		/************************************************************************************/
		// Draw input background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		// Input-row band, 20 px tall starting at y 5.
		g.fillRect(0, 5, MAX_WIDTH, 20);

		/************************************************************************************/
		// Calculate first panel and second panel start pos and size for all screen sizes
		/************************************************************************************/
		int top_y1 = 0;
		int panel1_height = 0;
		int top_y2 = 0;
		int panel2_height = 0;

		if (res.iScreenSize == 0) {
			top_y1 = 30;
			panel1_height = 70 + F_NORMAL.getHeight() + 3;
			top_y2 = 120 + F_NORMAL.getHeight() - 1 + iBottomPanelYOffset + 3;
			panel2_height = 70 - F_NORMAL.getHeight() + 1 - iBottomPanelYOffset + iHeightModifier
					+ 2;

		} else if (res.iScreenSize == 1) {
			// Size 1 with the constructor's offset of -15: the second panel starts at 104 and is
			// 71 + 15 + 4 = 90 px tall, ending at 194. In every case iBottomPanelYOffset is added
			// to the top and subtracted from the height, so it moves the top edge without moving
			// the bottom.
			top_y1 = 30;
			panel1_height = 73;
			top_y2 = 119 + iBottomPanelYOffset;
			panel2_height = 71 - iBottomPanelYOffset + iHeightModifier + 4;
		} else if (res.iScreenSize == 2) {
			top_y1 = 30;
			panel1_height = 70 - F_NORMAL.getHeight() + 4 + 3;
			top_y2 = 120 - F_NORMAL.getHeight() - 1 + iBottomPanelYOffset;
			panel2_height = 70 + F_NORMAL.getHeight() + 1 - iBottomPanelYOffset + iHeightModifier
					+ 4;

		}

		/************************************************************************************/
		// Draw first background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y1, MAX_WIDTH, panel1_height);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y1, MAX_WIDTH, top_y1);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y1 + panel1_height, MAX_WIDTH, top_y1 + panel1_height);

		/************************************************************************************/
		// Draw second background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y2, MAX_WIDTH, panel2_height);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y2, MAX_WIDTH, top_y2);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y2 + panel2_height, MAX_WIDTH, top_y2 + panel2_height);

		/************************************************************************************/
		// Draw bounding box for selected screen
		/************************************************************************************/
		g.setColor(res.iHLScreenColor);

		// Draw selected box
		if (res.bMain_Page_Panel_Result == false) {
			// Here the outer frame is 1 px taller than the inner one, whereas the small and large
			// painters make it 2 px taller.
			g.drawRect(1, top_y1, MAX_WIDTH - 3, panel1_height);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y1 - 1, MAX_WIDTH - 1, panel1_height + 1);
		} else {
			g.drawRect(1, top_y2, MAX_WIDTH - 3, panel2_height);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y2 - 1, MAX_WIDTH - 1, panel2_height + 1);
		}

	}

	/**
	 * Same geometry as the medium main background, but without the input band; the highlight
	 * follows res.bHistory_Page_Panel_Result. Small and large layouts reuse the main painters,
	 * which pick the flag from res.currentPage.
	 */
	public void draw_history_background(Graphics g) {
		if (res.iSizeVersion == 0) {
			draw_main_background_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			draw_main_background_L(g);
			return;
		}

		g.drawImage(res.layout, 0, 0, Graphics.TOP | Graphics.LEFT);

		/************************************************************************************/
		// Calculate first panel and second panel start pos and size for all screen sizes
		/************************************************************************************/
		int top_y1 = 0;
		int panel1_height = 0;
		int top_y2 = 0;
		int panel2_height = 0;

		if (res.iScreenSize == 0) {
			top_y1 = 30;
			panel1_height = 70 + F_NORMAL.getHeight() + 3;
			top_y2 = 120 + F_NORMAL.getHeight() - 1 + iBottomPanelYOffset + 3;
			panel2_height = 70 - F_NORMAL.getHeight() + 1 - iBottomPanelYOffset + iHeightModifier
					+ 2;

		} else if (res.iScreenSize == 1) {
			top_y1 = 30;
			panel1_height = 73;
			top_y2 = 119 + iBottomPanelYOffset;
			panel2_height = 71 - iBottomPanelYOffset + iHeightModifier + 4;
		} else if (res.iScreenSize == 2) {
			top_y1 = 30;
			panel1_height = 70 - F_NORMAL.getHeight() + 4 + 3;
			top_y2 = 120 - F_NORMAL.getHeight() - 1 + iBottomPanelYOffset;
			panel2_height = 70 + F_NORMAL.getHeight() + 1 - iBottomPanelYOffset + iHeightModifier
					+ 4;

		}

		/************************************************************************************/
		// Draw first background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y1, MAX_WIDTH, panel1_height);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y1, MAX_WIDTH, top_y1);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y1 + panel1_height, MAX_WIDTH, top_y1 + panel1_height);

		/************************************************************************************/
		// Draw second background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y2, MAX_WIDTH, panel2_height);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y2, MAX_WIDTH, top_y2);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y2 + panel2_height, MAX_WIDTH, top_y2 + panel2_height);

		/************************************************************************************/
		// Draw Bounding box for selected screen
		/************************************************************************************/
		g.setColor(res.iHLScreenColor);

		if (res.bHistory_Page_Panel_Result == false) {
			g.drawRect(1, top_y1, MAX_WIDTH - 3, panel1_height);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y1 - 1, MAX_WIDTH - 1, panel1_height + 1);
		} else {
			g.drawRect(1, top_y2, MAX_WIDTH - 3, panel2_height);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y2 - 1, MAX_WIDTH - 1, panel2_height + 1);
		}

	}

	/**
	 * Bookmark counterpart, with the highlight chosen by res.bBM_Page_Panel_Result.
	 */
	public void draw_bm_background(Graphics g) {
		if (res.iSizeVersion == 0) {
			draw_main_background_S(g);
			return;
		} else if (res.iSizeVersion == 2) {
			draw_main_background_L(g);
			return;
		}

		g.drawImage(res.layout, 0, 0, Graphics.TOP | Graphics.LEFT);

		/************************************************************************************/
		// Calculate first panel and second panel start pos and size for all screen sizes
		/************************************************************************************/
		int top_y1 = 0;
		int panel1_height = 0;
		int top_y2 = 0;
		int panel2_height = 0;

		if (res.iScreenSize == 0) {
			top_y1 = 30;
			panel1_height = 70 + F_NORMAL.getHeight() + 3;
			top_y2 = 120 + F_NORMAL.getHeight() - 1 + iBottomPanelYOffset + 3;
			panel2_height = 70 - F_NORMAL.getHeight() + 1 - iBottomPanelYOffset + iHeightModifier
					+ 2;

		} else if (res.iScreenSize == 1) {
			top_y1 = 30;
			panel1_height = 73;
			top_y2 = 119 + iBottomPanelYOffset;
			panel2_height = 71 - iBottomPanelYOffset + iHeightModifier + 4;
		} else if (res.iScreenSize == 2) {
			top_y1 = 30;
			panel1_height = 70 - F_NORMAL.getHeight() + 4 + 3;
			top_y2 = 120 - F_NORMAL.getHeight() - 1 + iBottomPanelYOffset;
			panel2_height = 70 + F_NORMAL.getHeight() + 1 - iBottomPanelYOffset + iHeightModifier
					+ 4;

		}

		/************************************************************************************/
		// Draw first background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y1, MAX_WIDTH, panel1_height);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y1, MAX_WIDTH, top_y1);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y1 + panel1_height, MAX_WIDTH, top_y1 + panel1_height);

		/************************************************************************************/
		// Draw second background
		/************************************************************************************/
		g.setColor(0xf5f2e1);
		g.fillRect(0, top_y2, MAX_WIDTH, panel2_height);

		g.setColor(0x0f0f0f);
		g.drawLine(0, top_y2, MAX_WIDTH, top_y2);

		g.setColor(0x4D4D4D);
		g.drawLine(0, top_y2 + panel2_height, MAX_WIDTH, top_y2 + panel2_height);

		/************************************************************************************/
		// Draw bounding box for selected screen
		/************************************************************************************/
		g.setColor(res.iHLScreenColor);

		// Draw selected box
		if (res.bBM_Page_Panel_Result == false) {
			g.drawRect(1, top_y1, MAX_WIDTH - 3, panel1_height);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y1 - 1, MAX_WIDTH - 1, panel1_height + 1);
		} else {
			g.drawRect(1, top_y2, MAX_WIDTH - 3, panel2_height);

			g.setColor(res.iHLScreenColorOuter);
			g.drawRect(0, top_y2 - 1, MAX_WIDTH - 1, panel2_height + 1);
		}

	}

	/**
	 * Large result panel, clipped from str_y down by 166 px. When the first result is "no results"
	 * it shows the no-match text. Otherwise it shows the results when there is typed input or a
	 * selection list with a first entry; with none of these, the panel stays empty.
	 */
	public void drawSearchResult_L(Graphics g, int str_x, int str_y, int scope, int height,
			int width) {
		int str_clip_height = 106;

		int current_y = str_y;

		g.setClip(0, current_y, this.MAX_WIDTH, str_clip_height + 60);

		// Any exception is swallowed. For example, when res.Outputted holds a single null entry,
		// as keyRepeated leaves it, Outputted[0].toString() throws and the panel is simply left
		// blank.
		try {
			if (res.Outputted != null) {
				if (res.Outputted[0].toString().equals("no results")) {
					drawMGDialog(g, res.sAryNoMatchString, str_x,
							current_y, true, scope, height, width, res.number_of_lines);
				} else if (res.Inputted.length() != 0) {
					drawMGDialog(g, res.Outputted, str_x, current_y, true, scope, height, width,
							res.number_of_lines);
				} else if (res.select_data != null && res.select_data[0] != null) {
					drawMGDialog(g, res.Outputted, str_x, current_y, true, scope, height, width,
							res.number_of_lines);
				}
			}
		} catch (Exception e) {

		}

		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
		g.setColor(0x026C22);

		if (runtime.CAP) {
		}

		// The loading bar is repainted over the panel while res.isDrawLP is set.
		if (res.isDrawLP)
			drawLP(g);
	}

	/**
	 * Small result panel with the same choice of content, clipped to 106 px.
	 */
	public void drawSearchResult_S(Graphics g, int str_x, int str_y, int scope, int height,
			int width) {
		int str_clip_height = 106;

		int current_y = str_y;

		g.setClip(0, current_y, this.MAX_WIDTH, str_clip_height);

		try {
			if (res.Outputted != null) {
				if (res.Outputted[0].toString().equals("no results")) {
					drawMGDialog(g, res.sAryNoMatchString, str_x,
							current_y, true, scope, height, width, res.number_of_lines);
				} else if (res.Inputted.length() != 0) {
					drawMGDialog(g, res.Outputted, str_x, current_y, true, scope, height, width,
							res.number_of_lines);
				} else if (res.select_data != null && res.select_data[0] != null) {
					drawMGDialog(g, res.Outputted, str_x, current_y, true, scope, height, width,
							res.number_of_lines);
				}
			}
		} catch (Exception e) {

		}

		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
		g.setColor(0x026C22);

		if (runtime.CAP) {
		}

		if (res.isDrawLP)
			drawLP(g);
	}

	/**
	 * Medium result panel. The no-match case also picks res.sAryNoMatchString_Empty when nothing
	 * has been typed, and falls back to it if checking the input throws.
	 */
	public void drawSearchResult(Graphics g, int str_x, int str_y, int scope, int height, int width) {
		if (res.iSizeVersion == 0) {
			drawSearchResult_S(g, str_x, str_y, scope, height, width);
			return;
		} else if (res.iSizeVersion == 2) {
			drawSearchResult_L(g, str_x, str_y, scope, height, width);
			return;
		}

		int str_clip_height = 106;

		int current_y = str_y;

		g.setClip(0, current_y, this.MAX_WIDTH, str_clip_height + 60);

		try {
			if (res.Outputted != null) {
				if (res.Outputted[0].toString().equals("no results")) {
					try {
						if (res.Inputted.length() > 0)
							drawMGDialog(g, res.sAryNoMatchString, str_x, current_y, true, scope,
									height, width, res.number_of_lines);
						else
							drawMGDialog(g, res.sAryNoMatchString_Empty, str_x, current_y, true,
									scope, height, width, res.number_of_lines);
					} catch (Exception ex1) {
						drawMGDialog(g, res.sAryNoMatchString_Empty, str_x, current_y, true, scope,
								height, width, res.number_of_lines);
					}
				} else if (res.Inputted.length() != 0) {
					drawMGDialog(g, res.Outputted, str_x, current_y, true, scope, height, width,
							res.number_of_lines);
				} else if (res.select_data != null && res.select_data[0] != null) {
					drawMGDialog(g, res.Outputted, str_x, current_y, true, scope, height, width,
							res.number_of_lines);
				}
			}
		} catch (Exception e) {

		}

		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
		g.setColor(0x026C22);

		if (runtime.CAP) {
		}

		if (res.isDrawLP)
			drawLP(g);
	}

	/**
	 * Large list panel: drawSelection over res.select_data, with res.maxWidth + 30 as the marquee
	 * width and DIALOG_W_L for the scrollbar position. Errors leave the panel empty.
	 */
	public void drawSearchList_L(Graphics g, int startx, int starty, int scope) {
		/************************************************************************************/
		// Draw search list
		/************************************************************************************/
		int str_clip_height = 106;

		g.setClip(0, starty, this.MAX_WIDTH, str_clip_height + 60);
		try {
			drawSelection(g, res.select_data, startx, starty, res.maxWidth + 30, str_clip_height
					+ 60, 0, scope, false, DIALOG_W_L);
		} catch (Exception e) {

		}

		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
		g.setColor(0x026C22);

		if (runtime.CAP) {
		}
		if (res.isDrawLP)
			drawLP(g);
	}

	/**
	 * Small list panel: clipped to 166 px, with res.maxWidth as the marquee width and DIALOG_W_S
	 * for the scrollbar.
	 */
	public void drawSearchList_S(Graphics g, int startx, int starty, int scope) {
		/************************************************************************************/
		// Draw search list
		/************************************************************************************/
		int str_clip_height = 106;

		g.setClip(0, starty, this.MAX_WIDTH, str_clip_height + 60);
		try {
			drawSelection(g, res.select_data, startx, starty, res.maxWidth, str_clip_height,
					0, scope, false, DIALOG_W_S);
		} catch (Exception e) {

		}

		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
		g.setColor(0x026C22);

		if (runtime.CAP) {
		}
		if (res.isDrawLP)
			drawLP(g);

	}

	public void drawSearchList(Graphics g, int startx, int starty, int scope) {
		if (res.iSizeVersion == 0) {
			drawSearchList_S(g, startx, starty, scope);
			return;
		} else if (res.iSizeVersion == 2) {
			drawSearchList_L(g, startx, starty, scope);
			return;
		}

		/************************************************************************************/
		// Draw search list
		/************************************************************************************/
		int str_clip_height = 106;

		g.setClip(0, starty, this.MAX_WIDTH, str_clip_height + 60);
		try {
			drawSelection(g, res.select_data, startx, starty, res.maxWidth, str_clip_height,
					0, scope, false, DIALOG_W_M);
		} catch (Exception e) {

		}

		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
		g.setColor(0x026C22);

		if (runtime.CAP) {
		}
		if (res.isDrawLP)
			drawLP(g);
	}

	private void drawScrollingBar(Graphics g, int startX, int startY, int width, int height,
			int currentIndex) {
		g.setColor(0xFFFFFF);
		g.fillRect(startX, startY + 1, width - 1, height - 2);
		g.setColor(0x222222);
		g.drawRect(startX, startY + 1, width - 1, height - 2);

		g.setColor(0x7FB2F6);

		g.fillRect(startX + 2, startY + 3 + res.scrollingIndex, width - 4, height
				- res.number_of_lines + 1);

	}

	/**
	 * Removes leading spaces only, one per recursive call: "  ab " becomes "ab ", and an empty or
	 * all-space string ends as "".
	 */
	public String trim(String a) {
		if (a.length() > 0 && a.charAt(0) == ' ')
			return trim(a.substring(1));
		else
			return a;
	}

	/**
	 * Draws a window of show_of_lines entries from imageData, highlights res.wordSelection, and
	 * adds a scrollbar when the array is at least as long as the window. The list ends at the
	 * first null entry. under is true for the history and bookmark lists, which are drawn even
	 * when nothing has been typed.
	 */
	private void drawSelection(Graphics g, StringBuffer[] imageData, int xoff, int yoff,
			int clip_Width, int clip_Height, int constants, int show_of_lines, boolean under,
			int string_selection_clip_w) throws Exception {

		// longer entries are scrolled when selected and cut with "..." otherwise
		int maxchar = 16;

		// With nothing typed, a search list whose first entry is null draws nothing.
		if (res.Inputted.length() == 0 && !under && imageData[0] == null)
			return;
		if (imageData == null)
			return;

		int bgcolor = 0x555555;
		int current_color = 0x000000;

		g.setFont(F_LISTITEM);
		Font f = g.getFont();
		int font_height = f.getHeight();

		int index_total = 0;
		int number_of_lines = 0;

		// The window starts at the selection minus its row within the window, using
		// res.subMenuIndex2 on history and bookmark pages and res.subMenuIndex elsewhere. For
		// example, with 20 entries, selection 7, row 3 and 5 visible lines, the window covers
		// entries 4 to 8.
		switch (res.currentPage) {
		case 1:
		case 2:
		case 10:
		case 11:
			index_total = res.wordSelection - res.subMenuIndex2;
			if (index_total < 0)
				index_total = 0;

			// The row count is the smaller of the remaining entries and the window size; the loop
			// also stops at the end of the array.
			number_of_lines = imageData.length - index_total;
			if (number_of_lines > show_of_lines)
				number_of_lines = show_of_lines;
			break;
		default:
			index_total = res.wordSelection - res.subMenuIndex;
			if (index_total < 0)
				index_total = 0;

			number_of_lines = imageData.length - index_total;
			if (number_of_lines > show_of_lines)
				number_of_lines = show_of_lines;
			break;
		}

		String strDraw;

		// The selection bar is grey (0x555555) when res.enabledScrolling is not true, and black
		// otherwise.
		if (res.enabledScrolling != true)
			current_color = bgcolor;
		else
			current_color = 0x000000;

		int current_item = 0;

		// Stores the window size in res for code outside this method.
		res.show_of_lines = show_of_lines;
		for (int ii = index_total; ii < index_total + number_of_lines
				&& ii < imageData.length; ii++) {
			if (imageData[ii] == null)
				break;
			strDraw = imageData[ii].toString();
			if (ii == res.wordSelection) {
				g.setColor(current_color);

				if (imageData.length >= show_of_lines && imageData[0] != null) {
					// Rows step by the font height minus 1, so adjacent rows overlap by one pixel.
					// The bar stops 9 px short of the right edge when the scrollbar will be drawn
					// (the same condition as below), and 4 px short otherwise.
					g.fillRect(2, yoff + (font_height - 1) * (current_item), this.MAX_WIDTH - 9,
							font_height);
				} else {
					g.fillRect(2, yoff + (font_height - 1) * (current_item), this.MAX_WIDTH - 4,
							font_height);
				}
				g.setColor(0xffffff);

				// Entries longer than 19 characters scroll as a marquee when selected. A short
				// selected entry clears animating, so the next long one starts its marquee from
				// the beginning.
				if (strDraw.length() > (maxchar + 3)) {
					drawScrolling(g, g.getFont(), strDraw, xoff, yoff + (font_height - 1) * (current_item),
							clip_Width - 5, font_height, 300, 10, false, -1);
				} else {
					animating = false;
					g.drawString(strDraw, xoff, yoff + (font_height - 1) * (current_item),
							constants);
				}

				g.setColor(0x0);
				// The selected entry's text is copied to res.tempInputted on every paint.
				res.tempInputted = imageData[res.wordSelection].toString();
			} else {
				// Unselected long entries are cut to 16 characters plus "...", so a 25-character
				// word shows its first 16 characters.
				if (strDraw.length() > (maxchar + 3)) {
					strDraw = strDraw.substring(0, maxchar) + "...";
				}
				g.setColor(0x0);
				g.drawString(strDraw, xoff, yoff + (font_height - 1) * (current_item), constants);
			}
			current_item++;
		}

		// The scrollbar is show_of_lines font heights tall minus a third of one: 15 * 5 - 5 = 70
		// for a 15-pixel font. The thumb's offset is selection/length of that height (7 of 20
		// gives 70 * 7 * 1000 / 20 / 1000 = 24), and its height is height/length, at least 1 px.
		if (imageData.length >= show_of_lines && imageData[0] != null) {
			int sidebarObjHeight = font_height * show_of_lines - font_height / 3;

			int sidebarWidth = 3;
			// The bar's x is measured from xoff using the layout's dialog width, not clip_Width.
			int sidebarObjX = xoff + string_selection_clip_w - 5;
			int sidebarObjY = yoff;

			int draw_y = sidebarObjHeight * res.wordSelection * 1000 / imageData.length / 1000;
			int iRealHeight = sidebarObjHeight / imageData.length;

			if (iRealHeight < 1)
				iRealHeight = 1;

			// Draw up down scrolling bar background
			g.setColor(dialog_sidebarbg_color);
			g.fillRect(sidebarObjX, sidebarObjY, sidebarWidth, sidebarObjHeight);

			// Draw up down scrolling bar dot
			g.setColor(dialog_sidebarobj_color);
			g.fillRect(sidebarObjX + 1, sidebarObjY + draw_y + 1, sidebarWidth, iRealHeight);

			// Draw up down scrolling bar border
			g.setColor(dialog_sidebarOuterBorder_color);
			g.drawRect(sidebarObjX, sidebarObjY, sidebarWidth, sidebarObjHeight);
		}

	}

	/**
	 * Horizontal marquee. The first call after animating is cleared starts at step 0. Later calls
	 * advance Step by offsetChars pixels every second_perstep ms, modulo the text width plus the
	 * window width. The text is drawn at startx + width - Step, so it enters from the window's
	 * right edge and leaves on the left; a 200-pixel text in a 100-pixel window moving 10 px every
	 * 300 ms takes 30 steps, or 9 s, per pass.
	 */
	public void drawScrolling(Graphics g, Font f, String text, int startx, int starty, int width,
			int height, int second_perstep, int offsetChars, boolean overwrite, int loop) {
		int textWidth = 0;
		int overlap = 0;

		g.setFont(f);
		// animating, Step and scrollingloop are static, so only one marquee can run at a time
		// across all callers.
		if (animating == false) {

			scrollingloop = loop;

			Step = 0;
			res.iTimer = System.currentTimeMillis();

			animating = true;
		} else {

			if ((System.currentTimeMillis() - res.iTimer) > second_perstep) {
				// At the end of a pass, a loop count of 1 holds the final position. Other counts
				// wrap and count down, so the -1 passed by drawSelection moves away from 1 and the
				// marquee keeps repeating.
				if ((Step + offsetChars) >= (f.stringWidth(text) + width)) {
					if (scrollingloop == 1) {
						// last pass: stay at the end
					} else {
						Step = (short) ((Step + offsetChars) % (f.stringWidth(text) + width));
						scrollingloop--;

					}

				} else {
					Step = (short) ((Step + offsetChars) % (f.stringWidth(text) + width));

				}
				res.iTimer = System.currentTimeMillis();
			}

		}
		// Clip out the area for content scrolling
		g.setClip(startx, starty, width, height);

		// The clip confines the moving text to the window and is reset to the full screen
		// afterwards.
		g.drawString(text, startx + width - Step,
				starty, Graphics.LEFT | Graphics.TOP);

		g.setClip(0, 0, this.MAX_WIDTH, this.MAX_HEIGHT);
	}

	/**
	 * Records a key press in res and forwards everything except the soft keys and fire to runtime.
	 * Soft keys 1, 2 and 3 set res.currentItem to 1, 2 and 4 for the pressed-button images and,
	 * like fire, are stored in res.storedKeycode. Up and down are also forwarded, after
	 * res.bMoveDown notes the direction.
	 */
	public void keyPressed(int keyCode) {
		res.bNoMatchMessageShow = false;
		int stroke_key = -1;

		// Return, the soft keys and digit keys 2 to 9 (key codes 50 to 57) skip getGameAction.
		// MIDP devices commonly map 2, 4, 6 and 8 to directions, and skipping the lookup keeps
		// those digits from being read as up, down, left or right here.
		if (keyCode == MGCanvas.MG_KEY_RETURN || keyCode == MGCanvas.MG_KEY_SOFTKEY1
				|| keyCode == MGCanvas.MG_KEY_SOFTKEY2 || keyCode == MGCanvas.MG_KEY_SOFTKEY3
				|| keyCode == 50 || keyCode == 51 || keyCode == 52 || keyCode == 53 || keyCode == 54
				|| keyCode == 55 || keyCode == 56 || keyCode == 57) {

		} else {
			stroke_key = res.display.getGameAction(keyCode);
		}

		if (stroke_key == MGCanvas.MG_UP) {
			res.bMoveDown = false;
		} else if (stroke_key == MGCanvas.MG_DOWN) {
			res.bMoveDown = true;
		}

		if (keyCode == MGCanvas.MG_KEY_SOFTKEY1) {
			res.currentItem = 1;
			res.storedKeycode = keyCode;
		}

		else if (keyCode == MGCanvas.MG_KEY_SOFTKEY2) {
			res.currentItem = 2;
			res.storedKeycode = keyCode;
		}

		else if (stroke_key == MGCanvas.MG_FIRE) {
			res.storedKeycode = keyCode;
		}

		else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3) {
			res.storedKeycode = keyCode;
			res.currentItem = 4;
		} else {
			runtime.keyPressed(keyCode);
		}
		// serviceRepaints flushes any repaint already requested before returning; it does not
		// request one itself.
		serviceRepaints();
	}

	/**
	 * Releasing a soft key clears the pressed-button state; every release also resets the hold
	 * counter res.times.
	 */
	public void keyReleased(int keyCode) {
		if (keyCode == MGCanvas.MG_KEY_SOFTKEY1)
			res.currentItem = 0;
		else if (keyCode == MGCanvas.MG_KEY_SOFTKEY2)
			res.currentItem = 0;
		else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3)
			res.currentItem = 0;
		res.times = 0;
		serviceRepaints();
	}

	/**
	 * Repeat events: soft keys 1 and 2 keep their pressed state, directions are stored in
	 * res.storedKeycode, and holding soft key 3 on the main page while the list panel is active
	 * wipes the input.
	 */
	public void keyRepeated(int keyCode) {
		int stroke_key = -1;

		if (keyCode == MGCanvas.MG_KEY_RETURN || keyCode == MGCanvas.MG_KEY_SOFTKEY1
				|| keyCode == MGCanvas.MG_KEY_SOFTKEY2 || keyCode == MGCanvas.MG_KEY_SOFTKEY3
				|| keyCode == 50 || keyCode == 51 || keyCode == 52 || keyCode == 53 || keyCode == 54
				|| keyCode == 55 || keyCode == 56 || keyCode == 57) {

		} else {
			stroke_key = res.display.getGameAction(keyCode);
		}

		if (stroke_key == MGCanvas.MG_UP) {
			res.bMoveDown = false;
		} else if (stroke_key == MGCanvas.MG_DOWN) {
			res.bMoveDown = true;
		}

		if (keyCode == MGCanvas.MG_KEY_SOFTKEY1) {
			res.currentItem = 1;
		} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY2) {
			res.currentItem = 2;
		} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3) {
			if (res.currentPage == 0) {
				if (res.bMain_Page_Panel_Result == false) {
					res.currentItem = 4;

					// res.times is incremented before the check, so the wipe happens on the very
					// first repeat event.
					res.times++;
					// holding the key clears the whole input
					if (res.times > 0) {

						// The search tree is freed only when the combined input starts with a
						// character at or above 'a'.
						if ((res.Inputted + res.parts + res.currentChar).length() > 0
								&& (res.Inputted + res.parts + res.currentChar).charAt(0) >= 'a') {
							res.freeTree();
						}
						res.times = 0;
						res.Inputted = "";
						res.currentChar = "";
						// Outputted is left as one null entry, which the result painters show as
						// an empty panel because reading it throws and the exception is swallowed.
						res.Outputted = new StringBuffer[1];
						res.parts = "";
						res.wordSelection = 0;
						res.subMenuIndex = 0;
						res.tempInputted = "";
					}
					// Runs the press logic again, so currentItem and storedKeycode are set as for
					// a fresh soft key 3 press.
					keyPressed(keyCode);
					repaint();
				}
			}
		}

		if (stroke_key == MGCanvas.MG_UP)
			res.storedKeycode = keyCode;
		else if (stroke_key == MGCanvas.MG_DOWN)
			res.storedKeycode = keyCode;
		else if (stroke_key == MGCanvas.MG_LEFT)
			res.storedKeycode = keyCode;
		else if (stroke_key == MGCanvas.MG_RIGHT)
			res.storedKeycode = keyCode;

		serviceRepaints();
	}

	/**
	 * Overlays pressed-button bitmaps at fixed positions for res.currentItem on the main,
	 * bookmark, history and text-entry pages. Each buffer's scan length equals its width (46, 68
	 * or 82 px), and each is 18 px tall.
	 */
	public void handleKeypressedImages(Graphics g) {
		switch (res.currentPage) {
		case 0:
			switch (res.currentItem) {
			case 1:
				drawRGB(g, res.buttonPressed2, 0, 46, 4, 40, 46, 18, true);
				break;
			case 2:
				drawRGB(g, res.buttonPressed4, 0, 68, 101, 40, 68, 18, true);
				break;
			case 4:
				drawRGB(g, res.buttonPressed2, 0, 46, 50, 40, 46, 18, true);
				break;
			default:
				break;
			}
			break;
		// The bookmark pages call Graphics.drawRGB directly, while the other pages go through this
		// class's drawRGB.
		case 1:
		case 10:
			switch (res.currentItem) {
			case 1:
				g.drawRGB(res.buttonPressed2, 0, 46, 5, 30, 46, 18, true);
				break;
			case 2:
				g.drawRGB(res.buttonPressed4, 0, 68, 100, 30, 68, 18, true);
				break;
			default:
				break;
			}
			break;
		case 2:
		case 11:
			switch (res.currentItem) {
			case 1:
				drawRGB(g, res.buttonPressed2, 0, 46, 5, 30, 46, 18, true);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (res.currentItem) {
			case 1:
				drawRGB(g, res.buttonPressed2, 0, 46, 6, 54, 46, 18, true);
				break;
			case 2:
				drawRGB(g, res.buttonPressed5, 0, 82, 87, 54, 82, 18, true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public void drawScrollBar(Graphics g, int x, int y, int width, int height, int index, int total,
			int visible, int bgColor, int fgColor) {
	}

	/**
	 * Marquee state shared by all drawScrolling calls; drawSelection clears animating to restart
	 * it.
	 */
	public static boolean animating = false;
	public static short Step = 0; // Move how many step on every draw
	public static int scrollingloop = 0; // This is used for scrolling play count.

	/**
	 * State for drawMGDialog. The clip width, visible rows and line count are overwritten on each
	 * call, while dialog_index persists and is moved by pressDialogUp and pressDialogDown.
	 */
	public boolean dialog_chopspace = false;
	public String[] dialog_message = null;
	public int dialog_lastmsghash = 0;
	/**
	 * The initial value uses MAX_WIDTH as it stands when instance fields are initialised, which is
	 * before the constructor body sets it; every drawMGDialog call overwrites this value anyway.
	 */
	public int dialog_clipwidth = MAX_WIDTH - 10;
	public int dialog_clipheight = 100;
	public int dialog_displaywidth = 9;
	public int dialog_displayheight = 1;
	public int dialog_length = 0;
	public int dialog_index = 0;
	/**
	 * The message colour is set before drawing, but each row then sets its own colour; the sidebar
	 * colours are also used by drawSelection's scrollbar.
	 */
	public int dialog_message_color = 0xff6633;
	public int dialog_messageoutline_color = 0xcc99ff;
	public int dialog_sidebarbg_color = 0x333399;
	public int dialog_sidebarobj_color = 0xccccff;
	public int dialog_sidebarOuterBorder_color = 0x000066;
	public int iSideBarWidth = 4;

	/**
	 * Last line drawn by either dialog painter. drawMGDialog skips any row whose trimmed text
	 * equals it, and the value carries over between calls and paints.
	 */
	public static String currentLine = "";
	public static String nextLine = "";

	/**
	 * Second dialog state, used by drawMGDialog2; its scroll index resets whenever a different
	 * message array is passed.
	 */
	public boolean dialog_chopspace2 = false;
	public String[] dialog_message2 = null;
	public int dialog_lastmsghash2 = 0;
	public int dialog_clipwidth2 = MAX_WIDTH - 10;
	public int dialog_clipheight2 = 100;
	public int dialog_displaywidth2 = 9;
	public int dialog_displayheight2 = 1;
	public int dialog_length2 = 0;
	public int dialog_index2 = 0;
	public int dialog_message_color2 = 0xff6633;
	public int dialog_messageoutline_color2 = 0xcc99ff;
	public int dialog_sidebarbg_color2 = 0xcccc99;
	public int dialog_sidebarobj_color2 = 0x001775;
	public int dialog_sidebarOuterBorder_color2 = 0x336600;
	public int iSideBarWidth2 = 4;

	/**
	 * Reference time for the caret blink, shared by all input painters.
	 */
	static long cursorTime = System.currentTimeMillis();

	public void drawRGB(Graphics grphcs, int[] rgbData, int offset, int scanlength, int x, int y,
			int width, int height, boolean processAlpha) {
	}

	/**
	 * Loading bar across the top: a white strip MAX_WIDTH - 10 wide, centred, filled in green in
	 * proportion to res.percentage. At 176 px wide and 50%, the fill is 166 * 50 / 100 = 83 px.
	 */
	public void drawLP(Graphics g) {
		int max_width = MAX_WIDTH - 10;

		g.setColor(0xffffff);
		g.fillRoundRect((MAX_WIDTH - max_width) / 2, 0, max_width, 4, 6, 6);

		g.setColor(0x458C12);
		g.fillRoundRect((MAX_WIDTH - max_width) / 2, 0, max_width * res.percentage / 100, 5, 6, 6);
	}

	/**
	 * Draws rows of a styled text array starting at dialog_index; the row count, widths and total
	 * line count come from the arguments on every call. Entries may be Strings or StringBuffers. A
	 * leading marker chooses the colour, "**" rows become phonetic images, and "//" followed by
	 * two digits inlines an image from res.chinese. A scrollbar follows when the total exceeds the
	 * visible rows.
	 */
	public void drawMGDialog(Graphics g, Object[] dialog_message_o, int current_startx, int starty,
			boolean bShowScrollBar, int _dialog_show_lines, int _dialog_show_string_width,
			int _out_string_width, int _out_str_lines) {
		dialog_clipwidth = _out_string_width;
		dialog_displaywidth = _dialog_show_string_width;

		// A null array, or a null first entry, draws nothing at all, not even the scrollbar.
		if (dialog_message_o == null)
			return;
		Object[] dialog_message = dialog_message_o;

		dialog_displayheight = _dialog_show_lines;

		dialog_length = _out_str_lines;
		g.setColor(dialog_message_color);
		if (dialog_message == null)
			return;
		if (dialog_message[0] == null)
			return;

		// Reaching this point clears the no-match flag.
		res.bNoMatchMessageShow = false;

		Font _tempFont_Normal = F_NORMAL;
		g.setFont(F_NORMAL);
		_tempFont_Normal.getHeight();

		// Text rows are drawn only for arrays of two or more entries; a one-entry array goes
		// straight to the scrollbar step below.
		if (dialog_message.length > 1) {
			int current_color = 0x0;

			// offset of an inline image from the text position
			byte char_push_x = 1;
			byte char_push_y = 1;

			try {
				// Starts one row above starty, because each iteration adds a row height before
				// drawing.
				int current_position_y = 0 - F_NORMAL.getHeight();
				int draw_index = 0;

				String current_str;

				int index = 0;

				// draw_index counts collapsed phonetic rows and extends the loop, so hidden rows
				// do not use up visible ones; with dialog_index 0, five rows and one hidden line,
				// entries 0 to 5 are visited.
				for (index = dialog_index; index - draw_index < dialog_index + dialog_displayheight; index++) {
					current_position_y += F_NORMAL.getHeight();

					g.setFont(F_SMALL);
					if (index >= dialog_message.length)
						break;

					// The class-name test separates StringBuffer entries from String entries. Any
					// other element type fails the String cast, which ends the loop through the
					// outer catch.
					if (dialog_message[index].getClass().getName().indexOf("StringBuffer") >= 0) {
						current_str = dialog_message[index].toString();

						if (index + 1 < dialog_message.length)
							nextLine = dialog_message[index + 1].toString();
						else
							nextLine = "";
					} else {
						current_str = (String) dialog_message[index];
						if (index + 1 < dialog_message.length)
							nextLine = (String) dialog_message[index + 1];
						else
							nextLine = "";
					}

					// Draw string with color information
					if (current_str.length() > 1
							&& (current_str.charAt(1) == '\\' || current_str.charAt(1) == '|'
									|| current_str.charAt(1) == '+' || current_str.charAt(1) == '~')) {
						// When the second character is a colour marker, the first character is
						// dropped so that the marker handling below finds it at position 0.
						current_str = current_str.substring(1);
					}

					if (current_str.length() > 1) {
						try {
							// "//" followed by two digits embeds image res.chinese[NN] in the line
							int markIndex = current_str.indexOf("//");
							// Image mark: the text before it is drawn, image res.chinese[NN]
							// follows 1 px right and down, and the rest of the text continues 2 px
							// after the image. A second mark in the remainder is handled once more
							// by advancing current_startx, which stays advanced for the later rows
							// and the scrollbar in this call.
							if (markIndex >= 0) {
								// currentLine is set before the digits are parsed. If parsing or
								// the image lookup then throws, the row falls through to the
								// ordinary path below, where rows not starting with "**" are
								// skipped as equal to currentLine.
								if (!currentLine.trim().equals(current_str.trim())) {
									currentLine = current_str;
									String beforeMark = current_str.substring(0, markIndex);
									String afterMark = "";

									int chinese_preSpace_width = g.getFont().stringWidth(
											beforeMark);
									int list_index = Integer.parseInt(""
											+ current_str.charAt(markIndex + 2)
											+ current_str.charAt(markIndex + 3));
									if (markIndex + 4 <= current_str.length() - 1) {
										afterMark = current_str.substring(markIndex + 4);
									}

									g.setColor(current_color);
									g.drawString(beforeMark, current_startx, starty
											+ current_position_y, Graphics.LEFT | Graphics.TOP);

									g.drawImage(res.chinese[list_index], current_startx
											+ chinese_preSpace_width + char_push_x, starty
											+ char_push_y + current_position_y, Graphics.LEFT
											| Graphics.TOP);

									String beforeMark2 = "";
									String afterMark2 = "";

									int markIndex2 = afterMark.indexOf("//");
									if (markIndex2 >= 0) {
										if (!currentLine.trim().equals(afterMark.trim())) {
											current_startx += chinese_preSpace_width
													+ res.chinese[list_index].getWidth() + 2;

											currentLine = afterMark;
											beforeMark2 = afterMark.substring(0, markIndex2);
											afterMark2 = "";

											int chinese_preSpace_width2 = g.getFont().stringWidth(
													beforeMark2);

											int list_index2 = Integer
													.parseInt(""
															+ afterMark.charAt(markIndex2 + 2)
															+ afterMark.charAt(markIndex2 + 3));
											if (markIndex2 + 4 <= afterMark
													.length() - 1) {
												afterMark2 = afterMark
														.substring(markIndex2 + 4);
											}

											// Display first piece chinese
											g.setColor(current_color);
											g.drawString(beforeMark2, current_startx, starty
													+ current_position_y, Graphics.LEFT
													| Graphics.TOP);

											g.drawImage(res.chinese[list_index2], current_startx
													+ chinese_preSpace_width2 + char_push_x,
													starty + char_push_y + current_position_y,
													Graphics.LEFT | Graphics.TOP);

											// Display second piece chinese
											g.drawString(afterMark2, current_startx
													+ chinese_preSpace_width2
													+ res.chinese[list_index2].getWidth() + 2,
													starty + current_position_y, Graphics.LEFT
															| Graphics.TOP);

										}
									} else {
										g.drawString(afterMark, current_startx
												+ chinese_preSpace_width
												+ res.chinese[list_index].getWidth() + 2, starty
												+ current_position_y, Graphics.LEFT
												| Graphics.TOP);
									}

								}
								// After an image row, ordinary drawing is skipped for that row.
								continue;
							}
						} catch (Exception fxx) {

							fxx.printStackTrace();
						}

						// Phonetic row: the text after "**" is turned into an image by
						// res.getPhonetic.
						if (current_str.charAt(0) == '*' && current_str.charAt(1) == '*') {

							// Check phonetic string is a valid string or not
							short invalid_phonetic = 92;
							// If the two characters after "**" parse to a number other than 92,
							// the image is always drawn. Otherwise, including when they are not
							// digits, it is drawn 5 px further left only when res.bPhoneticON is
							// set; with that flag off, the row is collapsed by taking back its
							// height and counting it in draw_index.
							try {
								invalid_phonetic = Short.parseShort(current_str
										.substring(2).substring(0, 2));
							} catch (Exception ex_op) {

							}

							if (invalid_phonetic != 92) {
								g.drawImage(res.getPhonetic(current_str.substring(2)),
										current_startx, starty + current_position_y,
										Graphics.LEFT | Graphics.TOP);
							} else {
								if (res.bPhoneticON)
									g.drawImage(res.getPhonetic(current_str.substring(2)),
											current_startx - 5, starty + current_position_y,
											Graphics.LEFT | Graphics.TOP);
								else {
									current_position_y -= F_NORMAL.getHeight();
									draw_index += 1;
								}
							}

						} else {
							if (current_str.length() > 0) {
								// Colour markers: '~' gives red (0xff0000) and prefixes a '-'
								// unless one is already there, '+' gives black, '\' gives green
								// (0x026C22) and '|' gives blue (0xff). The marker itself is
								// removed, and unmarked text is black.
								if (current_str.charAt(0) == '~') {
									g.setColor(0xff0000);
									current_str = current_str.substring(1);

									if (current_str.length() > 0 && current_str.charAt(0) != '-') {
										current_str = '-' + current_str;
									}

								} else if (current_str.charAt(0) == '+') {
									g.setColor(0x0);
									current_str = current_str.substring(1);
								} else if (current_str.charAt(0) == '\\') {
									g.setColor(0x026C22);
									current_str = current_str.substring(1);
								} else if (current_str.charAt(0) == '|') {
									g.setColor(0xff);
									current_str = current_str.substring(1);
								} else
									g.setColor(0x0);
							}
							// Repeated lines are suppressed: a row whose trimmed text equals
							// currentLine is not drawn, but it still takes up its row.
							if (!currentLine.trim().equals(current_str.trim())) {
								currentLine = current_str;
								g.drawString(current_str, current_startx, starty
										+ current_position_y, Graphics.LEFT | Graphics.TOP);
							}

						}

					}

					else {
						// Rows of one character or fewer use the same markers, except that '\'
						// selects 0x00ff00 here.
						if (current_str.length() > 0) {
							if (current_str.charAt(0) == '~') {
								g.setColor(0xff0000);
								current_str = current_str.substring(1);

								if (current_str.length() > 0 && current_str.charAt(0) != '-') {
									current_str = '-' + current_str;
								}

							} else if (current_str.charAt(0) == '+') {
								g.setColor(0x0);
								current_str = current_str.substring(1);
							} else if (current_str.charAt(0) == '\\') {
								g.setColor(0x00ff00);
								current_str = current_str.substring(1);
							} else if (current_str.charAt(0) == '|') {
								g.setColor(0xff);
								current_str = current_str.substring(1);
							} else
								g.setColor(0x0);
						}

						if (!currentLine.trim().equals(current_str.trim())) {
							currentLine = current_str;
							g.drawString(current_str, current_startx, starty + current_position_y,
									Graphics.LEFT | Graphics.TOP);
						}

					}

				}

			} catch (Exception ex) {
				// Any failure stops the remaining rows, but the scrollbar is still drawn.
				ex.printStackTrace();
			}
		}

		if (bShowScrollBar == true) {
			// The scrollbar is drawn only when the passed line count exceeds the visible rows. The
			// thumb's offset is index/length of the bar and its height is rows/length: with
			// 15-pixel rows, 5 visible, 20 lines and index 6, the bar is 75 px tall with the thumb
			// at 22 and 18 px high.
			if (dialog_length > dialog_displayheight) {
				dialog_clipheight = F_NORMAL.getHeight() * dialog_displayheight;

				int sidebarObjHeight = dialog_clipheight;

				int sidebarWidth = iSideBarWidth;
				int sidebarObjX = 0;
				int sidebarObjY = 0;

				// The bar's x is 5 px inside the right end of the passed width, measured from
				// current_startx, which may have been advanced by an image row.
				sidebarObjX = current_startx + dialog_clipwidth - 5;
				sidebarObjY = starty;

				// Draw up down scrolling bar background
				g.setColor(dialog_sidebarbg_color);
				g.fillRect(sidebarObjX, sidebarObjY, sidebarWidth - 1, sidebarObjHeight);

				int draw_y = sidebarObjHeight * dialog_index / dialog_length;
				int iRealHeight = (sidebarObjHeight * dialog_displayheight / dialog_length);

				if (iRealHeight < 1)
					iRealHeight = 1;

				// Draw up down scrolling bar dot
				g.setColor(dialog_sidebarobj_color);
				g.fillRect(sidebarObjX + 1, sidebarObjY + draw_y + 1, sidebarWidth - 2,
						iRealHeight);

				// Draw up down scrolling bar border
				g.setColor(dialog_sidebarOuterBorder_color);
				g.drawRect(sidebarObjX, sidebarObjY, sidebarWidth - 1, sidebarObjHeight);

			}
		}

	}

	/**
	 * Scrolls the second dialog up one row, stopping at 0.
	 */
	public void pressDialogUp2() {
		dialog_index2--;
		if (dialog_index2 < 0)
			dialog_index2 = 0;
	}

	/**
	 * Scrolls down one row, clamped to the line count minus the visible rows and never below 0; 12
	 * lines with 5 visible stop at index 7. Uses the values stored by the last drawMGDialog2 call.
	 */
	public void pressDialogDown2() {
		dialog_index2++;
		if (dialog_index2 > dialog_length2 - dialog_displayheight2) {
			dialog_index2 = dialog_length2 - dialog_displayheight2;
			if (dialog_index2 < 0)
				dialog_index2 = 0;
		}
	}

	/**
	 * First dialog: scrolls up one row, stopping at 0.
	 */
	public void pressDialogUp() {
		dialog_index--;
		if (dialog_index < 0)
			dialog_index = 0;
	}

	/**
	 * Scrolls down one row, clamped like pressDialogDown2 but against dialog_length and
	 * dialog_displayheight from the last drawMGDialog call.
	 */
	public void pressDialogDown() {
		dialog_index++;
		if (dialog_index > dialog_length - dialog_displayheight) {
			dialog_index = dialog_length - dialog_displayheight;
			if (dialog_index < 0)
				dialog_index = 0;
		}
	}

	/**
	 * Plain-text scrolling dialog. Draws the visible slice of a String array starting at
	 * dialog_index2, hyphenates words split across lines, and draws a scrollbar at current_startx
	 * + _out_string_width when there are more lines than rows.
	 */
	public void drawMGDialog2(Graphics g, String[] dialog_message_o, int current_startx, int starty,
			boolean bShowScrollBar, int _dialog_show_lines, int _dialog_show_string_width,
			int _out_string_width) {
		dialog_clipwidth2 = _out_string_width;
		dialog_displaywidth2 = _dialog_show_string_width;

		if (dialog_message_o == null)
			return;

		dialog_displayheight2 = _dialog_show_lines;

		// a new message resets the scroll position
		if (dialog_message_o.hashCode() != dialog_lastmsghash2) {
			// Arrays use identity hash codes, so passing the same array keeps the scroll position,
			// while a different array, even one with equal contents, starts at the top again.
			dialog_message2 = dialog_message_o;
			if (dialog_message2 == null)
				dialog_length2 = 0;
			else
				dialog_length2 = dialog_message2.length;
			dialog_index2 = 0;
			dialog_lastmsghash2 = dialog_message_o.hashCode();
		}
		g.setColor(dialog_message_color2);

		// Only entries inside the window are drawn; each row's y is starty plus (entry - index)
		// font heights.
		for (int _off = 0; _off < dialog_length2; _off++) {
			if (_off < dialog_index2 || _off >= dialog_index2 + dialog_displayheight2)
				continue;
			if (_off + 1 < dialog_message2.length)
				nextLine = dialog_message2[_off + 1].toString();
			else
				nextLine = "";
			// currentLine is shared with drawMGDialog, so after this method runs, that method
			// compares against the last line drawn here.
			currentLine = dialog_message2[_off];

			// Next, a hyphen is appended when this line ends with a letter from a to z and the
			// next line starts with one, ignoring case; "exam" followed by "ple" is drawn as
			// "exam-".
			g.setColor(0);

			// hyphenate a word that continues on the next line
			if (currentLine.length() > 0
					&& currentLine.toLowerCase().charAt(currentLine.length() - 1) >= 'a'
					&& currentLine.toLowerCase().charAt(currentLine.length() - 1) <= 'z'
					&& nextLine.length() > 0 && nextLine.toLowerCase().charAt(0) >= 'a'
					&& nextLine.toLowerCase().charAt(0) <= 'z')
				currentLine += "-";

			g.drawString(currentLine, current_startx, starty + (_off - dialog_index2)
					* F_NORMAL.getHeight(), Graphics.LEFT | Graphics.TOP);

		}
		// Scrollbar: a frame and background sized to the visible rows, then a thumb at
		// index/length of that height, rows/length tall and at least 1 px. With 30 lines, 10 rows
		// of 15 px and index 10, the bar is 150 px tall with the thumb at 50 and 50 px high.
		if (bShowScrollBar == true) {
			if (dialog_length2 > dialog_displayheight2) {
				dialog_clipheight2 = F_NORMAL.getHeight() * dialog_displayheight2;

				int sidebarObjX = 0;
				int sidebarObjY = 0;

				sidebarObjX = current_startx + dialog_clipwidth2;
				sidebarObjY = starty;

				g.setColor(dialog_sidebarbg_color2);
				g.fillRect(sidebarObjX, sidebarObjY, iSideBarWidth2, dialog_clipheight2);

				g.setColor(dialog_sidebarOuterBorder_color2);
				g.drawRect(sidebarObjX, sidebarObjY, iSideBarWidth2, dialog_clipheight2);

				// Draw up down scrolling bar dot
				int iRealHeight = dialog_clipheight2 * dialog_index2 / dialog_length2;
				int iRealTotal_Y_Height = dialog_clipheight2 * dialog_displayheight2 / dialog_length2;

				if (iRealTotal_Y_Height < 1)
					iRealTotal_Y_Height = 1;
				g.setColor(dialog_sidebarobj_color2);
				g.fillRect(sidebarObjX + 1, sidebarObjY + iRealHeight + 1, iSideBarWidth2 - 1,
						iRealTotal_Y_Height);

			}
		}
	}

}

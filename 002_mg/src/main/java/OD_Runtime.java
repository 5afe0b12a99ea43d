/*
 * Runs the app's main loop on its own thread. Each pass handles at most one key code left in the
 * shared resource object, runs timed page logic, repaints and then sleeps out the rest of the
 * frame. Key presses are sent, by current page number, to per-page handlers. These handlers read
 * and change fields of res (input text, selection indexes, panel flags, page number) and call its
 * search, bookmark, history and sound methods, while display repaints and moves its dialog or menu
 * cursor. The main-page handlers do multi-tap letter entry over a nine-key table, with a cursor
 * that splits the text between Inputted and parts. A static input lock makes keyPressed drop a key
 * that arrives while another is still being handled.
 */
import com.mg.MGCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * res and display must be assigned before start(): nothing here sets them, and run dereferences
 * both on its first pass.
 */
public class OD_Runtime extends Thread
{

	/**
	 * Shared state for every handler; page numbers, input buffers, selections and flags all live
	 * on this object.
	 */
	OD_Resource res = null;
	OD_Display display = null;
	long iTimer = System.currentTimeMillis();

	static int countStar = 0;

	/**
	 * When true, letters from multi-tap and the on-screen keyboard are upper-cased; when false,
	 * keyboard letters are lower-cased and multi-tap letters are used as the table holds them.
	 */
	static boolean CAP = false;

	public static long lDuplicateKeyProtector = 0;
	/**
	 * Set by keyPressed while one key is being handled and cleared when handling ends, so a key
	 * that arrives meanwhile is dropped rather than handled alongside it.
	 */
	public static boolean bInputLock = false;

	/**
	 * When true, SOFTKEY1 on a shown result with playable sound skips playsound but still repaints
	 * and consumes the key.
	 */
	public static boolean bProtectSound=false;

	/**
	 * Loops forever. Each pass handles any stored key before tick(), so key handling and page
	 * timing happen on this thread in that order.
	 */
	public void run()
	{
		long iStartTime = 0;
		long iPaintTime = 0;
		while (true)
		{
			long iTime = System.currentTimeMillis();
			// Exceptions from a handler or from tick are printed and swallowed, so one bad key
			// never ends the loop.
			try
			{
				// -66666 means no key code is waiting
				if (res.storedKeycode != -66666)
				{
					keyPressed(res.storedKeycode);
					// Reset to the sentinel after handling, so the same key is not processed again
					// on the next pass.
					res.storedKeycode = -66666;
				}
				tick();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// When less than one eighth of the heap is free, pending repaints are flushed before
			// res.gc(). For example, with 2,000,000 bytes total, anything under 250,000 free
			// triggers it.
			if (Runtime.getRuntime().freeMemory() < Runtime.getRuntime().totalMemory() / 8)
			{
				display.serviceRepaints();

				res.gc();

			}
			display.repaint();
			yield();
			// Sleeps only for the rest of the frame. With a STEP_TIME of 100 ms and 30 ms spent
			// this pass, duration is 70. A pass longer than STEP_TIME gives zero or less, and
			// there is no sleep.
			long duration = OD_Resource.STEP_TIME - (System.currentTimeMillis() - iTime);
			if (duration > 0)
			{
				try
				{
					sleep(duration);
				}
				catch (Exception ex)
				{
				}

			}
		}
	}

	/**
	 * Only page 9 has timed behavior. Once 2000 ms have passed since res.iTimer, and only while
	 * is_init is clear and isChecked is set, it picks the next page.
	 */
	public void tick()
	{
		switch (res.currentPage)
		{
		case 9:
			if ((System.currentTimeMillis() - res.iTimer) > 2000 && !res.is_init)
			{
				if (res.isChecked)
				{

					// sound_data_file_check runs first so bSoundDataFileExist is current when
					// tested: page 0 if the file exists, page 4 if not. The text-only build goes
					// to page 0 whatever the check finds.
					res.sound_data_file_check();

					if (!Oxford_Dict.bTextOnlyVersion)
					{
						if (res.bSoundDataFileExist)
						{
							res.switchPage(0);
						} else if (!res.bSoundDataFileExist)
						{
							res.switchPage(4);
						}

					} else if (Oxford_Dict.bTextOnlyVersion)
					{
						res.switchPage(0);
					}
				}
			}

			break;
		}

		// With isDrawLP set, only a 12-pixel strip at y 130 across the full width is redrawn;
		// otherwise the whole canvas is.
		if (res.isDrawLP)
		{
			display.repaint(0, 130, OD_Display.MAX_WIDTH, 12);
		} else
		{
			display.repaint();
		}
	}

	/**
	 * Commits the pending multi-tap letter to Inputted and resets all per-word input state. When
	 * Inputted is empty and a letter is pending, res.in is set to -1 before appending. All nine
	 * tap counters and cycle indexes are zeroed, so the next key starts at its first letter.
	 */
	public void addChar()
	{
		if (res.Inputted.length() == 0 && res.currentChar.length() > 0)
		{
			res.in = -1;
		}
		res.Inputted += res.currentChar;
		res.wordSelection = 0;
		res.subMenuIndex = 0;
		res.showingResult = false;
		for (short i = 0; i < 9; i++)
		{
			res.check[i] = 0;
			res.typedCount[i] = 0;
		}
		res.currentChar = "";
		res.counter = 0;
		res.select_data = null;
		res.select_data = new StringBuffer[100]; //新對象序列先釋放原對象序列所佔的空間"select_data".
		// Closes the main result panel, so the word list shows again after each committed letter.
		res.bMain_Page_Panel_Result = false;
	}

	/**
	 * Acts on the menu entry highlighted in display. SOFTKEY2 goes back to oldPage, and SOFTKEY1
	 * or fire runs the entry that getMenuIndex reports; most entries just switch page.
	 */
	public void MenuPage(int keyCode) throws Exception
	{
		// Game actions are looked up only for keys other than the soft keys and digits 2 to 9. For
		// those keys actKeyCode stays -1, so they can never count as fire or a direction; every
		// handler below repeats this rule.
		int actKeyCode = -1;
		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}

		// inputStorageTemp keeps the main-page input when leaving the menu this way.
		if (keyCode == MGCanvas.MG_KEY_SOFTKEY2)
		{
			res.inputStorageTemp = res.Inputted;
			res.switchPage(res.oldPage);
		} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY1 || actKeyCode == MGCanvas.MG_FIRE)
		{
			// Index 1 quits the app, 12 and 17 clear all bookmarks or all history and then show
			// that list, and 8 and 9 delete the row at wordSelection without leaving the menu.
			switch (display.getMenuIndex())
			{
			case 1:
				Oxford_Dict.instance.quitApp();
				break;
			case 2:
				res.switchPage(5);
				break;
			case 3:
				res.switchPage(4);
				break;
			case 4:
				res.inputStorageTemp = res.Inputted;
				res.switchPage(2);
				break;
			case 5:
				res.switchPage(1);
				break;
			case 6:
				res.switchPage(0);
				break;
			case 7:
				// Outside the history page, this bookmarks the current word: from the search index
				// entry at wordSelection when index[tIndex] exists, otherwise from the
				// direct-lookup fields. From the history page, it instead loads the selected
				// history row and bookmarks that word.
				if (res.oldPage != 2)
				{
					if (res.index[res.tIndex] != null)
					{
						res.saveBookmark(res.currentFileName, res.index[res.tIndex].byte_begin[res.wordSelection], res.index[res.tIndex].byte_length[res.wordSelection], res.in, res.max_BookmarkStorage);
					} else
					{
						res.saveBookmark(res.directFilename, res.directMOffset, res.directMLen, res.directPosition, res.max_BookmarkStorage);
					}
					res.switchPage(res.oldPage);
				} else if (res.wordSelection < res.history.length)
				{
					res.Inputted = res.history[res.wordSelection][0].toString();
					// History rows hold the word in column 0, strings in columns 5 and 1, and
					// integer text in columns 2 to 4. Non-numeric text there throws
					// NumberFormatException out of this handler.
					res.getDirectly(res.history[res.wordSelection][0].toString(), res.history[res.wordSelection][5].toString(), res.history[res.wordSelection][1].toString(), Integer.parseInt(res.history[res.wordSelection][2].toString()), Integer.parseInt(res.history[res.wordSelection][3].toString()), Integer.parseInt(res.history[res.wordSelection][4].toString()));
					res.saveBookmark_fromHIS(res.directFilename, res.directMOffset, res.directMLen, res.directPosition, res.max_BookmarkStorage, res.history[res.wordSelection][0].toString(), res.history[res.wordSelection][5].toString());
				}
				break;
			case 8:
				res.deleteBookmark(res.wordSelection);
				break;
			case 9:
				res.deleteHistory(res.wordSelection);
				break;
			case 10:
				res.switchPage(7);
				break;
			case 11:
				res.switchPage(0);
				break;
			case 12:
				res.deleteAllBookmark();
				res.switchPage(1);
				break;
			case 13:
				// Cases 13, 14 and 16 share one rule: while a result from the main page is shown
				// they bookmark that word and return; otherwise they open page 1, 10 or 11
				// respectively.
				if (res.showingResult && res.oldPage == 0)
				{
					if (res.index[res.tIndex] != null)
					{
						res.saveBookmark(res.currentFileName, res.index[res.tIndex].byte_begin[res.wordSelection], res.index[res.tIndex].byte_length[res.wordSelection], res.in, res.max_BookmarkStorage);
					} else
					{
						res.saveBookmark(res.directFilename, res.directMOffset, res.directMLen, res.directPosition, res.max_BookmarkStorage);
					}
					res.switchPage(res.oldPage);
				} else
				{
					res.switchPage(1);
				}
				break;
			case 14:
				if (res.showingResult && res.oldPage == 0)
				{
					if (res.index[res.tIndex] != null)
					{
						res.saveBookmark(res.currentFileName, res.index[res.tIndex].byte_begin[res.wordSelection], res.index[res.tIndex].byte_length[res.wordSelection], res.in, res.max_BookmarkStorage);
					} else
					{
						res.saveBookmark(res.directFilename, res.directMOffset, res.directMLen, res.directPosition, res.max_BookmarkStorage);
					}
					res.switchPage(res.oldPage);
				} else
				{
					res.switchPage(10);
				}
				break;
			case 15:
				res.switchPage(2);
				break;
			case 16:
				if (res.showingResult && res.oldPage == 0)
				{
					if (res.index[res.tIndex] != null)
					{
						res.saveBookmark(res.currentFileName, res.index[res.tIndex].byte_begin[res.wordSelection], res.index[res.tIndex].byte_length[res.wordSelection], res.in, res.max_BookmarkStorage);
					} else
					{
						res.saveBookmark(res.directFilename, res.directMOffset, res.directMLen, res.directPosition, res.max_BookmarkStorage);
					}
					res.switchPage(res.oldPage);
				} else
				{
					res.switchPage(11);
				}
				break;
			case 17:
				res.deleteAllHistory();
				res.switchPage(2);
				break;
			case 18:
			{
				// toggle the result panel of the page being returned to
				boolean bBMPanel = res.bBM_Page_Panel_Result;
				boolean bHistoryPanel = res.bHistory_Page_Panel_Result;
				// Both panel flags are read before switchPage, so the toggle flips the values that
				// held before switching, whatever switchPage does to them.
				res.switchPage(res.oldPage);
				if (res.currentPage == 2)
				{
					res.bHistory_Page_Panel_Result = !bHistoryPanel;
				} else if (res.currentPage == 1)
				{
					res.bBM_Page_Panel_Result = !bBMPanel;
				} else
				{
					res.bMain_Page_Panel_Result = !res.bMain_Page_Panel_Result;
				}
			}
				break;
			case 19:
				res.switchPage(12);
				break;
			}
		}

		if (actKeyCode == MGCanvas.MG_UP)
		{
			display.pressMenuDown();
		}
		if (actKeyCode == MGCanvas.MG_DOWN)
		{
			display.pressMenuUp();
		}
	}

	/**
	 * Handles the bookmark list on pages 1 and 10. It first decides whether the key toggles the
	 * result panel. If the panel is then open, keys other than 2 to 9 go to
	 * Main_result_key_handle; otherwise the key moves through, opens or deletes rows of
	 * res.history.
	 */
	public void Favourite(int keyCode) throws Exception
	{
		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			int gameAction = res.display.getGameAction(keyCode);
			// With the panel open, NUM1, SOFTKEY3 or fire closes it and consumes the key.
			if (res.bBM_Page_Panel_Result)
			{
				if (keyCode == Canvas.KEY_NUM1 || keyCode == MGCanvas.MG_KEY_SOFTKEY3 || gameAction == MGCanvas.MG_FIRE)
				{
					res.bBM_Page_Panel_Result = !res.bBM_Page_Panel_Result;
					return;
				}
			} else
			{
				// With the panel closed, NUM1 opens it. SOFTKEY3 or fire open it only when
				// historyWords is null or empty, so with no words those keys just flip the panel
				// instead of acting on the list.
				if (keyCode == Canvas.KEY_NUM1)
				{
					res.bBM_Page_Panel_Result = !res.bBM_Page_Panel_Result;
					return;
				} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3 || gameAction == MGCanvas.MG_FIRE)
				{

					if (res.historyWords == null)
					{
						res.bBM_Page_Panel_Result = !res.bBM_Page_Panel_Result;
						return;
					} else if (res.historyWords.length == 0)
					{
						res.bBM_Page_Panel_Result = !res.bBM_Page_Panel_Result;
						return;
					}
				}
			}
		} else
		{
			// Here the key is a soft key or a digit from 2 to 9, so of the keys tested only
			// SOFTKEY3 can match, and only while the panel is open.
			if (res.bBM_Page_Panel_Result)
			{
				if (keyCode == Canvas.KEY_NUM1 || keyCode == MGCanvas.MG_KEY_SOFTKEY3)
				{
					res.bBM_Page_Panel_Result = !res.bBM_Page_Panel_Result;
					return;
				}
			} else
			{
				if (keyCode == Canvas.KEY_NUM1)
				{
					res.bBM_Page_Panel_Result = !res.bBM_Page_Panel_Result;
					return;
				}
			}
		}
		if (res.bBM_Page_Panel_Result)
		{
			// Digits 2 to 9 are ignored while the panel is open; the return keeps them from
			// reaching the list code.
			if (keyCode != Canvas.KEY_NUM2
				&& keyCode != Canvas.KEY_NUM3
				&& keyCode != Canvas.KEY_NUM4
				&& keyCode != Canvas.KEY_NUM5
				&& keyCode != Canvas.KEY_NUM6
				&& keyCode != Canvas.KEY_NUM7
				&& keyCode != Canvas.KEY_NUM8
				&& keyCode != Canvas.KEY_NUM9)
			{
				Main_result_key_handle(keyCode);
			}
			return;
		}
		int actKeyCode = -1;

		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}
		if (res.history != null)
		{
			// Fire or SOFTKEY1 loads the selected row through getDirectly and opens the result
			// panel to show it.
			if (actKeyCode == MGCanvas.MG_FIRE || keyCode == MGCanvas.MG_KEY_SOFTKEY1)
			{
				if (res.wordSelection < res.history.length)
				{
					res.Inputted = res.history[res.wordSelection][0].toString();
					res.getDirectly(res.history[res.wordSelection][0].toString(), res.history[res.wordSelection][5].toString(), res.history[res.wordSelection][1].toString(), Integer.parseInt(res.history[res.wordSelection][2].toString()), Integer.parseInt(res.history[res.wordSelection][3].toString()), Integer.parseInt(res.history[res.wordSelection][4].toString()));
					res.bBM_Page_Panel_Result = true;
				}
			} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3)
			{
				res.deleteBookmark(res.wordSelection);
			} else if (actKeyCode == MGCanvas.MG_UP)
			{
				// Mirror of DOWN below. Going up, the row index drops to 1 at most and reaches 0
				// only on the first entry; with 10 rows it falls 4, 3, 2, 1, 1 ... then 0 at entry
				// 0.
				if (res.history.length > 0)
				{
					if (res.wordSelection > 0)
					{
						res.wordSelection--;
					}

					if (res.subMenuIndex2 > 1)
					{
						res.subMenuIndex2--;
					}
					if (res.wordSelection == 0)
					{
						res.subMenuIndex2 = 0;
					}
				}
			} else if (actKeyCode == MGCanvas.MG_DOWN)
			{
				// subMenuIndex2 is the highlighted screen row. Going down, it grows only while
				// subMenuIndex2 + 2 < iScreenRowList and jumps to the last row on the final entry.
				// With 5 rows on screen and 10 entries, DOWN from the top gives rows 1, 2, 3, 3
				// ... then 4 at entry 9, so a row of context stays visible until the end.
				if (res.history.length > 0)
				{
					if (res.wordSelection < res.history.length - 1)
					{
						res.wordSelection++;
					}

					if (res.subMenuIndex2 + 2 < res.iScreenRowList)
					{
						res.subMenuIndex2++;
					}
					if (res.wordSelection == res.history.length - 1)
					{
						res.subMenuIndex2 = res.iScreenRowList - 1;
					}
				}
			} else if (actKeyCode == MGCanvas.MG_LEFT)
			{
			} else if (actKeyCode == MGCanvas.MG_RIGHT)
			{
			}
		}
	}

	/**
	 * Drives an on-screen letter grid on page 7. Directions move a row and column cursor that
	 * wraps at every edge, fire appends the letter under it to Inputted and refreshes the related
	 * words, and NUM0 returns to page 0.
	 */
	public void Keyboard(int keyCode) throws Exception
	{
		int actKeyCode = -1;

		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}
		if (keyCode == Canvas.KEY_NUM0)
		{
			res.switchPage(0);
			return;
		} else
		{
			// Soft keys 1 and 3 go to whichever main-page handler matches the panel state, so they
			// act on the main input from this page.
			if (keyCode == MGCanvas.MG_KEY_SOFTKEY3 || keyCode == MGCanvas.MG_KEY_SOFTKEY1)
			{
				if (res.bMain_Page_Panel_Result)
				{
					Main_result_key_handle(keyCode);

				} else
				{
					Main_select_key_handle(keyCode);
				}
			}
			if (actKeyCode == MGCanvas.MG_UP)
			{
				// Up from row 0 wraps to the last row. keyCol is then reduced modulo the new row's
				// length so rows of different lengths never index past their end; for example,
				// column 9 landing on a 7-key row becomes column 2.
				res.keyRow = (res.keyRow - 1 < 0 ? res.XYCoor.length - 1 : res.keyRow - 1);
				res.keyCol %= res.XYCoor[res.keyRow].length;
			}
		}

		if (actKeyCode == MGCanvas.MG_DOWN)
		{

			res.keyRow = (res.keyRow + 1 >= res.XYCoor.length ? 0 : res.keyRow + 1);
			res.keyCol %= res.XYCoor[res.keyRow].length;
		} else if (actKeyCode == MGCanvas.MG_LEFT)
		{
			res.keyCol = (res.keyCol - 1 < 0 ? res.XYCoor[res.keyRow].length - 1 : res.keyCol - 1);

		} else if (actKeyCode == MGCanvas.MG_RIGHT)
		{
			res.keyCol = (res.keyCol + 1 >= res.XYCoor[res.keyRow].length ? 0 : res.keyCol + 1);
		} else if (actKeyCode == MGCanvas.MG_FIRE)
		{
			if (CAP)
			{
				res.Inputted += "" + res.keyContent[res.keyRow][res.keyCol];
			} else
			{
				res.Inputted += ("" + res.keyContent[res.keyRow][res.keyCol]).toLowerCase();
			}

			// select_data is dropped and res.gc() runs before the new 100-slot array is made, so
			// the old array has no reference from here during gc. getRelatedWords(false) then
			// refills the list for the longer input.
			res.select_data = null;
			res.gc();
			res.select_data = new StringBuffer[100];
			res.getRelatedWords(false);
		}
	}

	/**
	 * Two-choice dialog on page 8. On SOFTKEY1 or fire, iOption 0 quits and 1 returns to page 0.
	 * LEFT and RIGHT toggle between the two: LEFT from 0 gives 1, and RIGHT from 1 gives (1 + 1) %
	 * 2 = 0.
	 */
	public void Confirm(int keyCode) throws Exception
	{
		int actKeyCode = -1;

		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}
		if (keyCode == MGCanvas.MG_KEY_SOFTKEY1 || actKeyCode == MGCanvas.MG_FIRE)
		{
			if (res.iOption == 0)
			{
				Oxford_Dict.instance.quitApp();
			} else if (res.iOption == 1)
			{
				res.switchPage(0);
			}
		}
		if (actKeyCode == MGCanvas.MG_LEFT)
		{
			res.iOption = (res.iOption - 1 < 0 ? 1 : res.iOption - 1);
		}
		if (actKeyCode == MGCanvas.MG_RIGHT)
		{
			res.iOption = (res.iOption + 1) % 2;
		}
	}

	/**
	 * Settings page 12. UP and DOWN move iSettingOptionID, LEFT and RIGHT change the chosen
	 * setting, and SOFTKEY1 saves everything and returns to oldPage. Option 0 toggles phonetics, 1
	 * steps the text size, 2 and 3 toggle the two sort orders, and 4 toggles sound auto-play.
	 */
	public void Handle_Setting(int keyCode) throws Exception
	{
		int actKeyCode = -1;

		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}
		if (actKeyCode == MGCanvas.MG_DOWN)
		{
			res.iSettingOptionID++;
		} else if (actKeyCode == MGCanvas.MG_UP)
		{
			res.iSettingOptionID--;
		} else if (actKeyCode == MGCanvas.MG_LEFT)
		{
			if (res.iSettingOptionID == 0)
			{
				res.bPhoneticON = !res.bPhoneticON;
			} else if (res.iSettingOptionID == 1)
			{
				// LEFT raises iScreenSize up to 2; beyond that it is clamped and the row counts
				// stay as they were. Each accepted size sets how many rows the word list and the
				// result view show: fixed values for iSizeVersion 0, display constants for
				// versions 1 and 2. For example, version 0 at size 2 gives 3 list rows and 6
				// result rows.
				res.iScreenSize++;
				if (res.iScreenSize > 2)
				{
					res.iScreenSize = 2;
				} else
				{
					if (res.iSizeVersion == 0)
					{
						if (res.iScreenSize == 0)
						{
							res.iScreenRowList = 5;
							res.iScreenRowResult = 4;
						} else if (res.iScreenSize == 1)
						{
							res.iScreenRowList = 4;
							res.iScreenRowResult = 5;
						} else if (res.iScreenSize == 2)
						{
							res.iScreenRowList = 3;
							res.iScreenRowResult = 6;
						}
					} else if (res.iSizeVersion == 1)
					{
						if (res.iScreenSize == 0)
						{
							res.iScreenRowList = OD_Display.MID_SCREEN_SHOW_LIST_LINE_S;
							res.iScreenRowResult = OD_Display.MID_SCREEN_SHOW_RESULT_LINE_S;
						} else if (res.iScreenSize == 1)
						{
							res.iScreenRowList = OD_Display.MID_SCREEN_SHOW_LIST_LINE_M;
							res.iScreenRowResult = OD_Display.MID_SCREEN_SHOW_RESULT_LINE_M;
						} else if (res.iScreenSize == 2)
						{
							res.iScreenRowList = OD_Display.MID_SCREEN_SHOW_LIST_LINE_L;
							res.iScreenRowResult = OD_Display.MID_SCREEN_SHOW_RESULT_LINE_L;
						}
					} else if (res.iSizeVersion == 2)
					{
						if (res.iScreenSize == 0)
						{
							res.iScreenRowList = OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_S;
							res.iScreenRowResult = OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_S;
						} else if (res.iScreenSize == 1)
						{
							res.iScreenRowList = OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_M;
							res.iScreenRowResult = OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_M;
						} else if (res.iScreenSize == 2)
						{
							res.iScreenRowList = OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_L;
							res.iScreenRowResult = OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_L;
						}
					}
					// Keeps the list highlight inside a shorter list: with 3 list rows, a
					// subMenuIndex of 2 or more becomes 1.
					if (res.subMenuIndex >= res.iScreenRowList - 1)
					{
						res.subMenuIndex = res.iScreenRowList - 2;
					}
				}
			} else if (res.iSettingOptionID == 2)
			{
				res.bBMSortByTime = !res.bBMSortByTime;
			} else if (res.iSettingOptionID == 3)
			{
				res.bHistorySortByTime = !res.bHistorySortByTime;
			} else if (res.iSettingOptionID == 4)
			{
				res.bAutoPlaySound=!res.bAutoPlaySound;
			}
		} else if (actKeyCode == MGCanvas.MG_RIGHT)
		{
			if (res.iSettingOptionID == 0)
			{
				res.bPhoneticON = !res.bPhoneticON;
			} else if (res.iSettingOptionID == 1)
			{
				// RIGHT lowers iScreenSize down to 0 and uses the same table as LEFT. For version
				// 0 the list gains a row, and subMenuIndex is still capped at 1.
				res.iScreenSize--;
				if (res.iScreenSize < 0)
				{
					res.iScreenSize = 0;
				} else
				{
					if (res.iSizeVersion == 0)
					{
						if (res.iScreenSize == 0)
						{
							res.iScreenRowList = 5;
							res.iScreenRowResult = 4;
						} else if (res.iScreenSize == 1)
						{
							res.iScreenRowList = 4;
							res.iScreenRowResult = 5;
						} else if (res.iScreenSize == 2)
						{
							res.iScreenRowList = 3;
							res.iScreenRowResult = 6;
						}
					} else if (res.iSizeVersion == 1)
					{
						if (res.iScreenSize == 0)
						{
							res.iScreenRowList = OD_Display.MID_SCREEN_SHOW_LIST_LINE_S;
							res.iScreenRowResult = OD_Display.MID_SCREEN_SHOW_RESULT_LINE_S;
						} else if (res.iScreenSize == 1)
						{
							res.iScreenRowList = OD_Display.MID_SCREEN_SHOW_LIST_LINE_M;
							res.iScreenRowResult = OD_Display.MID_SCREEN_SHOW_RESULT_LINE_M;
						} else if (res.iScreenSize == 2)
						{
							res.iScreenRowList = OD_Display.MID_SCREEN_SHOW_LIST_LINE_L;
							res.iScreenRowResult = OD_Display.MID_SCREEN_SHOW_RESULT_LINE_L;
						}
					} else if (res.iSizeVersion == 2)
					{
						if (res.iScreenSize == 0)
						{
							res.iScreenRowList = OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_S;
							res.iScreenRowResult = OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_S;
						} else if (res.iScreenSize == 1)
						{
							res.iScreenRowList = OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_M;
							res.iScreenRowResult = OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_M;
						} else if (res.iScreenSize == 2)
						{
							res.iScreenRowList = OD_Display.LARGE_SCREEN_SHOW_LIST_LINE_L;
							res.iScreenRowResult = OD_Display.LARGE_SCREEN_SHOW_RESULT_LINE_L;
						}
					}
					if (res.subMenuIndex > 1)
					{
						res.subMenuIndex = 1;
					}
				}
			} else if (res.iSettingOptionID == 2)
			{
				res.bBMSortByTime = !res.bBMSortByTime;
			} else if (res.iSettingOptionID == 3)
			{
				res.bHistorySortByTime = !res.bHistorySortByTime;
			} else if (res.iSettingOptionID == 4)
			{
				res.bAutoPlaySound=!res.bAutoPlaySound;
			}
		}
		// Option ids wrap: 0 to 4 normally, 0 to 3 in the text-only build, so option 4 cannot be
		// reached there. UP from 0 gives -1, which becomes 4, or 3 when text-only.
		if (!Oxford_Dict.bTextOnlyVersion)
		{
			if (res.iSettingOptionID >= 5)
			{
				res.iSettingOptionID = 0;
			} else if (res.iSettingOptionID < 0)
			{
				res.iSettingOptionID = 4;
			}
		} else
		{
			if (res.iSettingOptionID >= 4)
			{
				res.iSettingOptionID = 0;
			} else if (res.iSettingOptionID < 0)
			{
				res.iSettingOptionID = 3;
			}
		}
		if (keyCode == MGCanvas.MG_KEY_SOFTKEY1)
		{
			res.saveDictSettings();
			res.switchPage(res.oldPage);
		}
		// The repaint is forced and serviced at once, so the changed setting is drawn before the
		// handler returns.
		res.display.repaint();
		res.display.serviceRepaints();
	}

	/**
	 * Handles the history list on pages 2 and 11, with the same panel-toggling and list rules as
	 * Favourite, but it uses bHistory_Page_Panel_Result and deletes through deleteHistory.
	 */
	public void History(int keyCode) throws Exception
	{
		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			int gameAction = res.display.getGameAction(keyCode);
			if (res.bHistory_Page_Panel_Result)
			{
				if (keyCode == Canvas.KEY_NUM1 || keyCode == MGCanvas.MG_KEY_SOFTKEY3 || gameAction == MGCanvas.MG_FIRE)
				{
					res.bHistory_Page_Panel_Result = !res.bHistory_Page_Panel_Result;
					return;
				}
			} else
			{
				if (keyCode == Canvas.KEY_NUM1)
				{
					res.bHistory_Page_Panel_Result = !res.bHistory_Page_Panel_Result;
					return;
				} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3 || gameAction == MGCanvas.MG_FIRE)
				{

					if (res.historyWords == null)
					{
						res.bHistory_Page_Panel_Result = !res.bHistory_Page_Panel_Result;
						return;
					} else if (res.historyWords.length == 0)
					{
						res.bHistory_Page_Panel_Result = !res.bHistory_Page_Panel_Result;
						return;
					}
				}
			}
		} else
		{
			if (res.bHistory_Page_Panel_Result)
			{
				if (keyCode == Canvas.KEY_NUM1 || keyCode == MGCanvas.MG_KEY_SOFTKEY3)
				{
					res.bHistory_Page_Panel_Result = !res.bHistory_Page_Panel_Result;
					return;
				}
			} else
			{
				if (keyCode == Canvas.KEY_NUM1)
				{
					res.bHistory_Page_Panel_Result = !res.bHistory_Page_Panel_Result;
					return;
				}
			}
		}
		if (res.bHistory_Page_Panel_Result)
		{
			if (keyCode != Canvas.KEY_NUM2
				&& keyCode != Canvas.KEY_NUM3
				&& keyCode != Canvas.KEY_NUM4
				&& keyCode != Canvas.KEY_NUM5
				&& keyCode != Canvas.KEY_NUM6
				&& keyCode != Canvas.KEY_NUM7
				&& keyCode != Canvas.KEY_NUM8
				&& keyCode != Canvas.KEY_NUM9)
			{
				Main_result_key_handle(keyCode);
			}
			return;
		}
		int actKeyCode = -1;
		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}
		if (res.history != null)
		{
			if (actKeyCode == MGCanvas.MG_FIRE || keyCode == MGCanvas.MG_KEY_SOFTKEY1)
			{
				if (res.wordSelection < res.history.length)
				{
					res.Inputted = res.history[res.wordSelection][0].toString();
					res.getDirectly(res.history[res.wordSelection][0].toString(), res.history[res.wordSelection][5].toString(), res.history[res.wordSelection][1].toString(), Integer.parseInt(res.history[res.wordSelection][2].toString()), Integer.parseInt(res.history[res.wordSelection][3].toString()), Integer.parseInt(res.history[res.wordSelection][4].toString()));
					res.bHistory_Page_Panel_Result = true;
				}
			}
			else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3)
			{
				res.deleteHistory(res.wordSelection);
			} else if (actKeyCode == MGCanvas.MG_UP)
			{
				if (res.history.length > 0)
				{
					if (res.wordSelection > 0)
					{
						res.wordSelection--;
					}

					if (res.subMenuIndex2 > 1)
					{
						res.subMenuIndex2--;
					}
					if (res.wordSelection == 0)
					{
						res.subMenuIndex2 = 0;
					}
				}
			} else if (actKeyCode == MGCanvas.MG_DOWN)
			{
				if (res.history.length > 0)
				{
					if (res.wordSelection < res.history.length - 1)
					{
						res.wordSelection++;
					}

					if (res.subMenuIndex2 + 2 < res.iScreenRowList)
					{
						res.subMenuIndex2++;
					}
					if (res.wordSelection == res.history.length - 1)
					{
						res.subMenuIndex2 = res.iScreenRowList - 1;
					}
				}
			} else if (actKeyCode == MGCanvas.MG_LEFT)
			{
			} else if (actKeyCode == MGCanvas.MG_RIGHT)
			{
			}
		}
	}

	/**
	 * Handles page 3. Inputted2 holds the text before a cursor and parts2 the text after it. LEFT
	 * and RIGHT move one character across the cursor, SOFTKEY3 deletes before it, SOFTKEY2 opens a
	 * text input, and digit keys append a digit. SOFTKEY1 builds message text from smsMessage and
	 * shows status messages.
	 */
	public void Sms(int keyCode) throws Exception
	{
		int actKeyCode = -1;
		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}
		// While a result is shown, UP and DOWN also scroll the dialog; the key still goes on to
		// the checks below.
		if (res.showingResult)
		{
			if (actKeyCode == MGCanvas.MG_UP)
			{
				display.pressDialogUp();
			}
			if (actKeyCode == MGCanvas.MG_DOWN)
			{
				display.pressDialogDown();
			}
		}

		// RIGHT moves the first char of parts2 onto the end of Inputted2, so "12" and "34" become
		// "123" and "4". LEFT below does the reverse.
		if (actKeyCode == MGCanvas.MG_RIGHT && res.parts2.length() > 0)
		{
			res.Inputted2 += res.parts2.substring(0, 1);
			if (res.parts2.length() > 0)
			{
				res.parts2 = res.parts2.substring(1, res.parts2.length());
			} else
			{
				res.parts2 = "";
			}
		} else if (actKeyCode == MGCanvas.MG_LEFT)
		{
			if (res.Inputted2.length() > 0)
			{
				res.parts2 = res.Inputted2.substring(res.Inputted2.length() - 1, res.Inputted2.length()) + res.parts2;
				if (res.Inputted2.length() > 0)
				{
					res.Inputted2 = res.Inputted2.substring(0, res.Inputted2.length() - 1);
				} else
				{
					res.Inputted2 = "";
				}
			}
		} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY3)
		{
			if (res.Inputted2.length() > 0)
			{
				res.Inputted2 = res.Inputted2.substring(0, res.Inputted2.length() - 1);
			}
		} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY2)
		{
			display.makeTextInput("電話號碼", "", 3, 9);
		} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY1)
		{
			// Runs only when there is text on either side of the cursor and Outputted is not null.
			if ((res.Inputted2.length() > 0 || res.parts2.length() > 0) && res.Outputted != null)
			{
				String sSMSContent = "";
				// Each smsMessage line longer than 2 chars that starts with "**" is skipped. Every
				// other line loses one leading +, =, ~ or backslash marker, passes through
				// filterChinese and ends with a newline. A line that is exactly "**" is kept,
				// since the skip test needs more than 2 chars.
				for (int i = 0; i < res.smsMessage.length; i++)
				{
					String str = res.smsMessage[i].toString();

					if (str.length() > 2)
					{
						if (str.charAt(0) == '*' && str.charAt(1) == '*')
						{
							continue;
						} else
						{
							if (str.length() > 0)
							{
								switch (str.charAt(0))
								{
								case '+':
								case '=':
								case '~':
								case '\\':
									str = str.substring(1);
									break;
								}
							}
							sSMSContent += res.filterChinese(str) + "\n";
						}
					} else
					{
						if (str.length() > 0)
						{
							switch (str.charAt(0))
							{
							case '+':
							case '=':
							case '~':
							case '\\':
								str = str.substring(1);
								break;
							}
						}
						sSMSContent += res.filterChinese(str) + "\n";
					}
				}
				// Shows a sending text, switches to page 0, then holds a result text for 2000 ms
				// and clears it. Thread.sleep pauses the thread running this handler, so when
				// called from run the loop and all key handling stop for those 2 seconds.
				try
				{
					res.alertMessage = "傳送中...";
					res.switchPage(0);
					res.alertMessage = "傳送成功";
					try
					{
						sleep(2000);
					} catch (Exception e1)
					{
						e1.printStackTrace();
						res.alertMessage = "";
					}
					res.alertMessage = "";
				} catch (Exception ex)
				{
					res.alertMessage = "傳送失敗";
					try
					{
						sleep(2000);
					} catch (Exception e1)
					{
						e1.printStackTrace();
						res.alertMessage = "";
					}
					res.alertMessage = "";
				}
			}
		}

		// The range test and subtraction treat MG_KEY_NUM0 to MG_KEY_NUM9 as consecutive codes, so
		// MG_KEY_NUM0 + 7 gives the text "7".
		if (keyCode >= MGCanvas.MG_KEY_NUM0 && keyCode <= MGCanvas.MG_KEY_NUM9)
		{
			res.currentChar2 = "" + (keyCode - MGCanvas.MG_KEY_NUM0);
		}
		// currentChar2 is appended on every key and then cleared, so keys other than digits add
		// whatever it held, normally nothing.
		res.Inputted2 += res.currentChar2;
		res.currentChar2 = "";
	}

	/**
	 * Main-page handler while the word list is shown. It covers multi-tap letters on keys 1 to 9,
	 * a cursor over Inputted and parts moved by LEFT and RIGHT, list scrolling that pages through
	 * getRelatedWords, search on fire or SOFTKEY1, and backspace on SOFTKEY3. NUM1 toggles the
	 * result panel and NUM0 opens the keyboard page before any of that.
	 */
	public void Main_select_key_handle(int lastkeyCode) throws Exception
	{
		int actKeyCode = -1;
		// NUM1 is consumed here and ends the method before any letter entry.
		if (lastkeyCode == Canvas.KEY_NUM1)
		{
			res.bMain_Page_Panel_Result = !res.bMain_Page_Panel_Result;
			return;
		}
		if (lastkeyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& lastkeyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& lastkeyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& lastkeyCode != Canvas.KEY_NUM2
			&& lastkeyCode != Canvas.KEY_NUM3
			&& lastkeyCode != Canvas.KEY_NUM4
			&& lastkeyCode != Canvas.KEY_NUM5
			&& lastkeyCode != Canvas.KEY_NUM6
			&& lastkeyCode != Canvas.KEY_NUM7
			&& lastkeyCode != Canvas.KEY_NUM8
			&& lastkeyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(lastkeyCode);
		}
		// Canvas digit codes are consecutive, so NUM2 to NUM9 map to slots 0 to 7. Pressing a
		// different digit from the one being tapped (its counter still 0) while a letter is
		// pending commits that letter first: tapping 2 and then pressing 3 appends 2's letter
		// before 3 starts its own cycle.
		if (lastkeyCode - Canvas.KEY_NUM2 >= 0)
		{
			if (res.typedCount[lastkeyCode - Canvas.KEY_NUM2] == 0 && res.currentChar.length() > 0)
			{
				addChar();
			}
		} else if (lastkeyCode == Canvas.KEY_NUM1)
		{
			if (res.typedCount[8] == 0 && res.currentChar.length() > 0)
			{
				addChar();
			}
		}

		if (lastkeyCode == Canvas.KEY_NUM0)
		{
			res.switchPage(7);
			return;
		}
		// letter keys, left/right and fire with a pending letter edit the input
		if (actKeyCode != MGCanvas.MG_UP
			&& actKeyCode != MGCanvas.MG_DOWN
			&& lastkeyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& lastkeyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& lastkeyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& (actKeyCode != MGCanvas.MG_FIRE
			|| res.currentChar.length() > 0))
		{
			// This block runs only when the key differs from the last one recorded. A repeat of
			// the same digit skips it, so check and typedCount keep counting and the tap moves on
			// to that key's next letter.
			if (res.lastkeyCode != lastkeyCode)
			{
				// LEFT moves the cursor back: the last char of Inputted goes to the front of
				// parts, so "cat" with empty parts becomes "ca" and "t".
				if (actKeyCode == MGCanvas.MG_LEFT)
				{

					if (res.Inputted.length() > 0)
					{
						res.parts = res.Inputted.substring(res.Inputted.length() - 1, res.Inputted.length()) + res.parts;
						if (res.Inputted.length() > 0)
						{
							res.Inputted = res.Inputted.substring(0, res.Inputted.length() - 1);
						} else
						{
							res.Inputted = "";
						}
					}

					// For each slot that had taps, the related-word list is rebuilt for the
					// shorter input; the counters are zeroed either way.
					for (short i = 0; i < 9; i++)
					{
						if (res.typedCount[i] > 0)
						{
							res.select_data = null;
							res.gc();
							res.select_data = new StringBuffer[100];
							res.getRelatedWords(false);
						}
						res.typedCount[i] = 0;
					}
					// timer holds the time of the last digit press. Moving it 1500 ms earlier
					// makes that press look 1.5 s older to any code that reads timer.
					res.timer -= 1500;
				} else if (actKeyCode == MGCanvas.MG_RIGHT && res.parts.length() > 0)
				{
					// RIGHT with text after the cursor moves its first char back onto Inputted,
					// the inverse of LEFT.
					res.Inputted += res.parts.substring(0, 1);
					if (res.parts.length() > 0)
					{
						res.parts = res.parts.substring(1, res.parts.length());
					} else
					{
						res.parts = "";
					}

					for (short i = 0; i < 8; i++)
					{
						if (res.typedCount[i] > 0)
						{
							res.select_data = null;
							res.gc();
							res.select_data = new StringBuffer[100];
							res.getRelatedWords(false);
						}
						res.typedCount[i] = 0;
					}
					res.timer -= 1500;
				} else if (actKeyCode == MGCanvas.MG_RIGHT && res.parts.length() == 0 && !res.showingResult)
				{
					// RIGHT at the end of the text commits the pending letter and refreshes the
					// list.
					addChar();
					res.getRelatedWords(false);
				} else if (res.wordSelection == 0 && !res.showingResult)
				{
					// Otherwise, on the first list entry with no result shown, the key starts a
					// fresh letter: fire commits the pending one, and then all tap state is reset.
					// lastkeyCode is recorded here except for LEFT and RIGHT.
					if (actKeyCode == MGCanvas.MG_FIRE)
					{
						if (res.Inputted.length() == 0 && res.currentChar.length() > 0)
						{
							res.in = -1;
						}
						addChar();
						res.getRelatedWords(false);
					}
					res.wordSelection = 0;
					res.subMenuIndex = 0;
					res.showingResult = false;
					for (short i = 0; i < 9; i++)
					{
						res.check[i] = 0;
						res.typedCount[i] = 0;
					}
					res.currentChar = "";

					if (actKeyCode != MGCanvas.MG_RIGHT && actKeyCode != MGCanvas.MG_LEFT)
					{
						res.lastkeyCode = lastkeyCode;
					}
					res.timer -= 1500;
				}
			}

			// Multi-tap: digit n reads data[n-1] (NUM1 reads data[0]) at the index held in check,
			// then moves check on modulo that row's length so taps cycle. If data[1] has 3
			// entries, tapping 2 four times yields entries 0, 1, 2, 0. typedCount counts the taps
			// on each key.
			int keyCheckIndex = 0;
			switch (lastkeyCode)
			{
			case Canvas.KEY_NUM2:
				res.currentChar = res.data[1][res.check[0]];
				res.check[0] = ++res.check[0] % res.data[1].length;
				res.typedCount[0]++;
				keyCheckIndex = 0;
				break;
			case Canvas.KEY_NUM3:
				res.currentChar = res.data[2][res.check[1]];
				res.check[1] = ++res.check[1] % res.data[2].length;
				res.typedCount[1]++;
				keyCheckIndex = 1;
				break;
			case Canvas.KEY_NUM4:
				res.currentChar = res.data[3][res.check[2]];
				res.check[2] = ++res.check[2] % res.data[3].length;
				res.typedCount[2]++;
				keyCheckIndex = 2;
				break;
			case Canvas.KEY_NUM5:
				res.currentChar = res.data[4][res.check[3]];
				res.check[3] = ++res.check[3] % res.data[4].length;
				res.typedCount[3]++;
				keyCheckIndex = 3;
				break;
			case Canvas.KEY_NUM6:
				res.currentChar = res.data[5][res.check[4]];
				res.check[4] = ++res.check[4] % res.data[5].length;
				res.typedCount[4]++;
				keyCheckIndex = 4;
				break;
			case Canvas.KEY_NUM7:
				res.currentChar = res.data[6][res.check[5]];
				res.check[5] = ++res.check[5] % res.data[6].length;
				res.typedCount[5]++;
				keyCheckIndex = 5;
				break;
			case Canvas.KEY_NUM8:
				res.currentChar = res.data[7][res.check[6]];
				res.check[6] = ++res.check[6] % res.data[7].length;
				res.typedCount[6]++;
				keyCheckIndex = 6;
				break;
			case Canvas.KEY_NUM9:
				res.currentChar = res.data[8][res.check[7]];
				res.check[7] = ++res.check[7] % res.data[8].length;
				res.typedCount[7]++;
				keyCheckIndex = 7;
				break;
			case Canvas.KEY_NUM1:
				res.currentChar = res.data[0][res.check[8]];
				res.check[8] = ++res.check[8] % res.data[0].length;
				res.typedCount[8]++;
				keyCheckIndex = 8;
				break;
			}
			if (CAP)
			{
				res.currentChar = res.currentChar.toUpperCase();
			}
			// Only digit keys restart timer, so it always holds the time of the latest tap.
			if (lastkeyCode >= Canvas.KEY_NUM1 && lastkeyCode <= Canvas.KEY_NUM9)
			{
				res.timer = System.currentTimeMillis();
			}

			// With text after the cursor, the letter goes straight into Inputted instead of
			// staying pending: the first tap appends it and later taps of the same key replace the
			// last char. With "ab" before the cursor, tapping 2 twice gives "ab" plus data[1][0],
			// then "ab" plus data[1][1].
			if (res.parts.length() > 0)
			{
				if (lastkeyCode >= Canvas.KEY_NUM1 && lastkeyCode <= Canvas.KEY_NUM9)
				{
					if (res.typedCount[keyCheckIndex] > 1)
					{
						res.Inputted = res.Inputted.substring(0, res.Inputted.length() - 1) + res.currentChar;
					} else
					{
						res.Inputted += res.currentChar;
					}
					res.currentChar = "";
				}
			}
			// Editing keys end here, without the navigation code or repaint below; the run loop
			// repaints on its next pass.
			return;
		}

		// Reached only by UP, DOWN, a soft key, or fire with no pending letter.
		res.lastkeyCode = lastkeyCode;
		if (res.currentChar.length() == 0)
		{
			if (actKeyCode == MGCanvas.MG_FIRE || lastkeyCode == MGCanvas.MG_KEY_SOFTKEY1)
			{
				// Searches only for real text, never the "no results" marker; the result panel
				// opens either way.
				if (res.tempInputted.length() > 0 && !res.tempInputted.equals("no results"))
				{
					perform_search();
				}
				res.bMain_Page_Panel_Result = true;
			} else if (actKeyCode == MGCanvas.MG_UP)
			{
				// UP moves the selection and screen row as in the history list. Once the selection
				// falls below 25, a quarter of the 100-slot buffer, and currentFrom is not
				// START_INDEX, getRelatedWords(true) is called again.
				if (res.select_data.length > 0)
				{
					if (res.Outputted != null && res.Outputted != null && res.Outputted[0] != null)
					{
						if (!res.Outputted[0].toString().equals("no results"))
						{
							if ((res.wordSelection - 1) >= 0)
							{
								res.wordSelection--;
								if (res.subMenuIndex > 1)
								{
									res.subMenuIndex--;
								}
								if (res.wordSelection == 0)
								{
									res.subMenuIndex = 0;
								}
							}
							if (res.wordSelection < (100 * 1 / 4))
							{
								if (res.currentFrom != res.START_INDEX)
								{
									res.getRelatedWords(true);
								}
							}
						}
					}
				}
			} else if (actKeyCode == MGCanvas.MG_DOWN)
			{
				// DOWN mirrors UP: past 75, three quarters of the buffer, and while percentage is
				// under 99, getRelatedWords(true) is called again.
				if (res.Outputted != null && res.Outputted[0] != null)
				{
					if (!res.Outputted[0].toString().equals("no results"))
					{
						if (res.select_data.length > 0)
						{
							if (res.wordSelection + 1 < res.select_data.length)
							{
								res.wordSelection++;
								if (res.subMenuIndex + 2 < res.iScreenRowList)
								{
									res.subMenuIndex++;
								}
								if (res.wordSelection == res.select_data.length - 1)
								{
									res.subMenuIndex = res.iScreenRowList - 1;
								}
							}
							if (res.wordSelection > (100 * 3 / 4))
							{
								if (res.percentage < 99)
								{
									res.getRelatedWords(true);
								}
							}
						}
					}
				}
			}
		}

		// SOFTKEY3 is backspace. It drops a pending letter first, otherwise the last char of
		// Inputted, and each case resets the selection and reloads the list. With Inputted empty
		// it clears all input and leaves Outputted as one empty slot.
		if (lastkeyCode == MGCanvas.MG_KEY_SOFTKEY3)
		{
			if (res.Inputted.length() > 0)
			{
				res.scrollingIndex = 0;
				res.yy = 0;
				if (res.currentChar != "")
				{
					res.currentChar = "";
					res.wordSelection = 0;
					res.subMenuIndex = 0;
					res.tempInputted = "";
					res.timer -= 1500;
					res.select_data = null;
					res.select_data = new StringBuffer[100];
					res.getRelatedWords(true);
				} else if (res.Inputted.length() > 0)
				{
					res.wordSelection = 0;
					res.subMenuIndex = 0;
					res.tempInputted = "";
					res.Inputted = res.Inputted.substring(0, res.Inputted.length() - 1);
					res.timer -= 1500;
					res.select_data = null;
					res.select_data = new StringBuffer[100];
					res.getRelatedWords(true);
				}
			} else
			{
				res.scrollingIndex = 0;
				res.yy = 0;
				res.Inputted = "";
				res.Outputted = new StringBuffer[1];
				res.currentChar = "";
				res.wordSelection = 0;
				res.subMenuIndex = 0;
				res.tempInputted = "";
				res.select_data = null;
				res.select_data = new StringBuffer[100];
			}
		}
		display.repaint();
	}

	/**
	 * Main-page handler while the result panel is open; Favourite and History also send keys here.
	 * NUM1, SOFTKEY3 and fire toggle the main panel flag. SOFTKEY1 with a list word pending runs a
	 * search. UP and DOWN scroll the result dialog, skipping phonetic lines when phonetics are
	 * off, and SOFTKEY1 on a shown result plays its sound. Letter keys keep editing the input as
	 * in Main_select_key_handle.
	 */
	public void Main_result_key_handle(int keyCode) throws Exception
	{
		int actKeyCode = -1;

		// The phonetic toggle comes before any other test, so it applies even when the key later
		// leads elsewhere.
		if (keyCode == Canvas.KEY_NUM0)
		{
			res.bPhoneticON = !res.bPhoneticON;
		}
		if (keyCode == MGCanvas.MG_KEY_SOFTKEY1
			|| keyCode == MGCanvas.MG_KEY_SOFTKEY2
			|| keyCode == MGCanvas.MG_KEY_SOFTKEY3
			|| keyCode == Canvas.KEY_NUM2
			|| keyCode == Canvas.KEY_NUM3
			|| keyCode == Canvas.KEY_NUM4
			|| keyCode == Canvas.KEY_NUM5
			|| keyCode == Canvas.KEY_NUM6
			|| keyCode == Canvas.KEY_NUM7
			|| keyCode == Canvas.KEY_NUM8
			|| keyCode == Canvas.KEY_NUM9)
		{
			if (keyCode == Canvas.KEY_NUM1 || keyCode == MGCanvas.MG_KEY_SOFTKEY3)
			{
				// The history panel flag is set to the opposite of the main one: closing the main
				// panel opens the history panel, and opening it closes that one.
				res.bMain_Page_Panel_Result = !res.bMain_Page_Panel_Result;
				res.bHistory_Page_Panel_Result = !res.bMain_Page_Panel_Result;
				return;
			}
		} else
		{
			actKeyCode = res.display.getGameAction(keyCode);
			if (keyCode == Canvas.KEY_NUM1 || keyCode == MGCanvas.MG_KEY_SOFTKEY3 || actKeyCode == MGCanvas.MG_FIRE)
			{
				res.bMain_Page_Panel_Result = !res.bMain_Page_Panel_Result;
				res.bHistory_Page_Panel_Result = !res.bMain_Page_Panel_Result;
				return;
			}
		}
		if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& keyCode != Canvas.KEY_NUM2
			&& keyCode != Canvas.KEY_NUM3
			&& keyCode != Canvas.KEY_NUM4
			&& keyCode != Canvas.KEY_NUM5
			&& keyCode != Canvas.KEY_NUM6
			&& keyCode != Canvas.KEY_NUM7
			&& keyCode != Canvas.KEY_NUM8
			&& keyCode != Canvas.KEY_NUM9)
		{
			actKeyCode = res.display.getGameAction(keyCode);
		}
		// From here up to the navigation part, letter entry and the cursor work exactly as in
		// Main_select_key_handle.
		if (keyCode - Canvas.KEY_NUM2 >= 0)
		{
			if (res.typedCount[keyCode - Canvas.KEY_NUM2] == 0 && res.currentChar.length() > 0)
			{
				addChar();
			}
		} else if (keyCode == Canvas.KEY_NUM1)
		{
			if (res.typedCount[8] == 0 && res.currentChar.length() > 0)
			{
				addChar();
			}
		}

		if (keyCode == Canvas.KEY_NUM0)
		{
			res.switchPage(7);
			return;
		}
		// letter keys, left/right and fire with a pending letter edit the input
		if (actKeyCode != MGCanvas.MG_UP
			&& actKeyCode != MGCanvas.MG_DOWN
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY1
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
			&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
			&& (actKeyCode != MGCanvas.MG_FIRE
			|| res.currentChar.length() > 0))
		{
			if (res.lastkeyCode != keyCode)
			{
				if (actKeyCode == MGCanvas.MG_LEFT)
				{

					if (res.Inputted.length() > 0)
					{
						res.parts = res.Inputted.substring(res.Inputted.length() - 1, res.Inputted.length()) + res.parts;
						if (res.Inputted.length() > 0)
						{
							res.Inputted = res.Inputted.substring(0, res.Inputted.length() - 1);
						} else
						{
							res.Inputted = "";
						}
					}

					for (short i = 0; i < 9; i++)
					{
						if (res.typedCount[i] > 0)
						{
							res.select_data = null;
							res.gc();
							res.select_data = new StringBuffer[100];
							res.getRelatedWords(false);
						}
						res.typedCount[i] = 0;
					}
					res.timer -= 1500;
				} else if (actKeyCode == MGCanvas.MG_RIGHT && res.parts.length() > 0)
				{
					res.Inputted += res.parts.substring(0, 1);
					if (res.parts.length() > 0)
					{
						res.parts = res.parts.substring(1, res.parts.length());
					} else
					{
						res.parts = "";
					}

					for (short i = 0; i < 8; i++)
					{
						if (res.typedCount[i] > 0)
						{
							res.select_data = null;
							res.gc();
							res.select_data = new StringBuffer[100];
							res.getRelatedWords(false);
						}
						res.typedCount[i] = 0;
					}
					res.timer -= 1500;
				} else if (actKeyCode == MGCanvas.MG_RIGHT && res.parts.length() == 0 && !res.showingResult)
				{
					addChar();
					res.getRelatedWords(false);
				} else if (res.wordSelection == 0 && !res.showingResult)
				{
					if (actKeyCode == MGCanvas.MG_FIRE)
					{
						if (res.Inputted.length() == 0 && res.currentChar.length() > 0)
						{
							res.in = -1;
						}
						addChar();
						res.getRelatedWords(false);
					}
					res.wordSelection = 0;
					res.subMenuIndex = 0;
					res.showingResult = false;
					for (short i = 0; i < 9; i++)
					{
						res.check[i] = 0;
						res.typedCount[i] = 0;
					}
					res.currentChar = "";

					if (actKeyCode != MGCanvas.MG_RIGHT && actKeyCode != MGCanvas.MG_LEFT)
					{
						res.lastkeyCode = keyCode;
					}
					res.timer -= 1500;
				}
			}

			int keyCheckIndex = 0;
			switch (keyCode)
			{
			case Canvas.KEY_NUM2:
				res.currentChar = res.data[1][res.check[0]];
				res.check[0] = ++res.check[0] % res.data[1].length;
				res.typedCount[0]++;
				keyCheckIndex = 0;
				break;
			case Canvas.KEY_NUM3:
				res.currentChar = res.data[2][res.check[1]];
				res.check[1] = ++res.check[1] % res.data[2].length;
				res.typedCount[1]++;
				keyCheckIndex = 1;
				break;
			case Canvas.KEY_NUM4:
				res.currentChar = res.data[3][res.check[2]];
				res.check[2] = ++res.check[2] % res.data[3].length;
				res.typedCount[2]++;
				keyCheckIndex = 2;
				break;
			case Canvas.KEY_NUM5:
				res.currentChar = res.data[4][res.check[3]];
				res.check[3] = ++res.check[3] % res.data[4].length;
				res.typedCount[3]++;
				keyCheckIndex = 3;
				break;
			case Canvas.KEY_NUM6:
				res.currentChar = res.data[5][res.check[4]];
				res.check[4] = ++res.check[4] % res.data[5].length;
				res.typedCount[4]++;
				keyCheckIndex = 4;
				break;
			case Canvas.KEY_NUM7:
				res.currentChar = res.data[6][res.check[5]];
				res.check[5] = ++res.check[5] % res.data[6].length;
				res.typedCount[5]++;
				keyCheckIndex = 5;
				break;
			case Canvas.KEY_NUM8:
				res.currentChar = res.data[7][res.check[6]];
				res.check[6] = ++res.check[6] % res.data[7].length;
				res.typedCount[6]++;
				keyCheckIndex = 6;
				break;
			case Canvas.KEY_NUM9:
				res.currentChar = res.data[8][res.check[7]];
				res.check[7] = ++res.check[7] % res.data[8].length;
				res.typedCount[7]++;
				keyCheckIndex = 7;
				break;
			case Canvas.KEY_NUM1:
				res.currentChar = res.data[0][res.check[8]];
				res.check[8] = ++res.check[8] % res.data[0].length;
				res.typedCount[8]++;
				keyCheckIndex = 8;
				break;
			}
			if (CAP)
			{
				res.currentChar = res.currentChar.toUpperCase();
			}
			if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9)
			{
				res.timer = System.currentTimeMillis();
			}

			if (res.parts.length() > 0)
			{
				if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9)
				{
					if (res.typedCount[keyCheckIndex] > 1)
					{
						res.Inputted = res.Inputted.substring(0, res.Inputted.length() - 1) + res.currentChar;
					} else
					{
						res.Inputted += res.currentChar;
					}
					res.currentChar = "";
				}
			}
			return;
		}

		res.lastkeyCode = keyCode;
		if (res.currentChar.length() == 0)
		{
			if ((keyCode == MGCanvas.MG_KEY_SOFTKEY1 || actKeyCode == MGCanvas.MG_FIRE)
				&& res.tempInputted.length() > 0
				&& !res.showingResult
				&& !res.tempInputted.equals("no results"))
			{
				// A word that does not start with an ASCII letter gets a prefix from treeIndex:
				// only its first char when its second char is 'a', otherwise the whole of it.
				// treeIndex "ba" turns "-x" into "b-x", while "bc" would give "bc-x".
				if (((res.tempInputted.charAt(0) >= 'A' && res.tempInputted.charAt(0) <= 'Z')
					|| (res.tempInputted.charAt(0) >= 'a' && res.tempInputted.charAt(0) <= 'z')))
				{
				} else if (res.treeIndex.charAt(1) == 'a')
				{
					res.tempInputted = res.treeIndex.charAt(0) + res.tempInputted;
				} else
				{
					res.tempInputted = res.treeIndex + res.tempInputted;
				}
				res.Inputted = res.tempInputted.toLowerCase();
				res.tempInputted = "";
				res.parts = "";
				res.currentChar = "";
				res.search();
			} else if (res.showingResult)
			{
				// Phonetic lines are skipped both before and after the scroll step, so the cursor
				// neither starts nor ends on one.
				if (actKeyCode == MGCanvas.MG_UP)
				{
					if (!res.bPhoneticON)
					{
						checkSkipPhoneticLine(false);
					}
					display.pressDialogUp();
					if (!res.bPhoneticON)
					{
						checkSkipPhoneticLine(false);
					}
				}
				if (actKeyCode == MGCanvas.MG_DOWN)
				{
					if (!res.bPhoneticON)
					{
						checkSkipPhoneticLine(true);
					}
					display.pressDialogDown();
					if (!res.bPhoneticON)
					{
						checkSkipPhoneticLine(true);
					}
				}
			}
		}

		if (keyCode == MGCanvas.MG_KEY_SOFTKEY3)
		{
			if (res.Inputted.length() > 0)
			{
				res.scrollingIndex = 0;
				res.yy = 0;
				if (res.currentChar != "")
				{
					res.currentChar = "";
					res.wordSelection = 0;
					res.subMenuIndex = 0;
					res.tempInputted = "";
					res.timer -= 1500;
					res.select_data = null;
					res.select_data = new StringBuffer[100];
					res.getRelatedWords(true);
				} else if (res.Inputted.length() > 0)
				{
					res.wordSelection = 0;
					res.subMenuIndex = 0;
					res.tempInputted = "";
					res.Inputted = res.Inputted.substring(0, res.Inputted.length() - 1);
					res.timer -= 1500;
					res.select_data = null;
					res.select_data = new StringBuffer[100];
					res.getRelatedWords(true);
				}
			} else
			{
				res.scrollingIndex = 0;
				res.yy = 0;
				res.Inputted = "";
				res.Outputted = new StringBuffer[1];
				res.currentChar = "";
				res.wordSelection = 0;
				res.subMenuIndex = 0;
				res.tempInputted = "";
				res.select_data = null;
				res.select_data = new StringBuffer[100];
			}
		} else
		{
			if ((keyCode == MGCanvas.MG_KEY_SOFTKEY1))
			{
				// SOFTKEY1 on a shown result with playable sound plays it and returns early;
				// bProtectSound stops only the playback, not the early return.
				if (res.showingResult)
				{
					if (res.canPlaySound)
					{
						if (!bProtectSound)
						{
							res.sDebugMessage = "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<print 1";
							playsound();
						}
						display.repaint();
						return;
					}
				}
			}
			if ((keyCode == MGCanvas.MG_KEY_SOFTKEY2))
			{
			}
		}
		display.repaint();
	}

	/**
	 * Moves the dialog cursor past lines that start with "**" followed by two digits equal to 92,
	 * the code of the backslash char. At most 10 such lines are stepped over in the given
	 * direction. Any exception, such as an index past Outputted or a line shorter than two chars,
	 * ends the skip silently.
	 */
	public void checkSkipPhoneticLine(boolean isDownkey)
	{
		try
		{
			short ffstatus;
			short i = 0;
			do
			{
				String sPopuMessage = res.Outputted[display.dialog_index].toString();
				ffstatus = -1;
				if ((sPopuMessage.charAt(0) == '*') && (sPopuMessage.charAt(1) == '*'))
				{
					try
					{
						ffstatus = Short.parseShort(sPopuMessage.substring(2, 4));
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
					if (ffstatus == (short) '\\')
					{
						if (isDownkey)
						{
							display.pressDialogDown();
						} else
						{
							display.pressDialogUp();
						}
					}
				}
			} while (++i < 10 && ffstatus == (short) '\\');
		} catch (Exception ex1)
		{

		}
	}

	public void initBuffer()
	{
	}

	public void loadSound(byte[] music)
	{
		// The loader is not kept, so nothing here can wait for the load or cancel it.
		new SoundLoader(this, music);
	}

	/**
	 * The constructor wraps this object in a new Thread d and starts d, so run executes on d while
	 * this Thread object is never started itself. isLoading belongs to each loader, and every
	 * loadSound call makes a new one, so the flag guards only a second run of the same instance.
	 * Load failures are discarded.
	 */
	static class SoundLoader extends Thread
	{
		private final OD_Runtime runtime;
		Thread d;
		byte[] bb = null;
		boolean isLoading = false;

		public SoundLoader(OD_Runtime runtime, byte[] data)
		{
			this.runtime = runtime;
			d = new Thread(this);
			isLoading = false;
			bb = data;
			d.start();
		}

		public void run()
		{
			if (isLoading)
			{
				return;
			}
			isLoading = true;
			try
			{
				runtime.res.sound.load(bb, runtime.res.in);
			} catch (Exception ex)
			{

			}
			isLoading = false;
		}
	}

	/**
	 * Only a held SOFTKEY3 on page 0 with the result panel open acts: it empties Inputted and
	 * resets scrolling and selection in one step.
	 */
	public void keyRepeated(int keyCode)
	{
		switch (res.currentPage)
		{
		case 0:
		{
			if (res.bMain_Page_Panel_Result){
				if (keyCode == MGCanvas.MG_KEY_SOFTKEY3)
				{
					if (res.Inputted.length() > 0)
					{
						res.scrollingIndex = 0;
						res.yy = 0;
						res.wordSelection = 0;
						res.subMenuIndex = 0;
						res.tempInputted = "";
						res.Inputted = "";

					}
				}
			}
		}

			break;
		}
	}

	/**
	 * Entry point for one key. Page 99 is handled first, without the lock. Otherwise, if no key is
	 * being handled, the lock is taken; SOFTKEY2, RETURN and POUND are handled alike on every
	 * page, and any other key goes to the handler for res.currentPage.
	 */
	public void keyPressed(int keyCode)
	{
		int i = keyCode;

		// Page 99: UP and DOWN scroll the dialog, SOFTKEY2 quits, and SOFTKEY1 loads the layout
		// image from the folder for the current size and moves to page 9. A failed image load is
		// ignored and the page still switches.
		if (res.currentPage == 99)
		{
			int actKeyCode = -1;
			if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
				&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
				&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
				&& keyCode != Canvas.KEY_NUM2
				&& keyCode != Canvas.KEY_NUM3
				&& keyCode != Canvas.KEY_NUM4
				&& keyCode != Canvas.KEY_NUM5
				&& keyCode != Canvas.KEY_NUM6
				&& keyCode != Canvas.KEY_NUM7
				&& keyCode != Canvas.KEY_NUM8
				&& keyCode != Canvas.KEY_NUM9)
			{
				actKeyCode = res.display.getGameAction(keyCode);
			}
			if (actKeyCode == MGCanvas.MG_DOWN)
			{

				res.display.pressDialogDown2();
			} else if (actKeyCode == MGCanvas.MG_UP)
			{
				res.display.pressDialogUp2();
			} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY2)
			{
				Oxford_Dict.instance.quitApp();
			} else if (keyCode == MGCanvas.MG_KEY_SOFTKEY1)
			{
				try
				{

					res.layout = Image.createImage("/oxford/images/" + res.sSizePath + "/" + "oxford.png");
				} catch (Exception ex)
				{
				}
				res.switchPage(9);
			}
			return;
		}

		if (!bInputLock)
		{

			bInputLock = true;

			// SOFTKEY2 opens the menu on page 6, saving the main-page input first. On page 6 it
			// goes back to oldPage instead, and on page 4 it quits.
			if (i == MGCanvas.MG_KEY_SOFTKEY2)
			{
				if (res.currentPage == 4)
				{
					Oxford_Dict.instance.quitApp();
				} else if (res.currentPage == 6)
				{
					res.switchPage(res.oldPage);
				} else
				{
					if (res.currentPage == 0)
					{
						res.inputStorageTemp = res.Inputted;
					}
					res.switchPage(6);
				}
				bInputLock = false;
				return;
			}

			if (i == MGCanvas.MG_KEY_RETURN)
			{
				// RETURN goes from page 0 to the confirm page 8, from page 6 to oldPage, and from
				// the listed pages to 0; other pages ignore it.
				switch (res.currentPage)
				{
				case 0:
				{
					res.switchPage(8);
				}
				break;
				case 1:
				case 2:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 11:
				case 12:
				{
					res.switchPage(0);
				}
				break;
				case 6:
				{
					res.switchPage(res.oldPage);
				}
				break;
				}
				bInputLock = false;
				return;
			}
			if (i == MGCanvas.MG_KEY_POUND)
			{
				// POUND releases the lock at once and, on the main page with the list shown, sets
				// a space as the pending letter.
				bInputLock = false;

				if (res.currentPage == 0)
				{
					if (!res.bMain_Page_Panel_Result)
					{
						res.currentChar = " ";
					}
				}
				return;
			}

			try
			{
				// Pages 1 and 10 share the bookmark handler, and pages 2 and 11 the history
				// handler; pages without a case, such as 9, ignore other keys.
				switch (res.currentPage)
				{
				case 0:
				{
					if (res.bMain_Page_Panel_Result)
					{
						Main_result_key_handle(i);
					} else
					{
						Main_select_key_handle(i);
					}
				}
				break;
				case 1:
				case 10:
				{
					Favourite(i);
				}
				break;
				case 2:
				case 11:
				{
					History(i);
				}
				break;
				case 3:
				{
					Sms(i);
				}
				break;
				case 4:
				{
					int actKeyCode = -1;
					if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
						&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
						&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
						&& keyCode != Canvas.KEY_NUM2
						&& keyCode != Canvas.KEY_NUM3
						&& keyCode != Canvas.KEY_NUM4
						&& keyCode != Canvas.KEY_NUM5
						&& keyCode != Canvas.KEY_NUM6
						&& keyCode != Canvas.KEY_NUM7
						&& keyCode != Canvas.KEY_NUM8
						&& keyCode != Canvas.KEY_NUM9)
					{
						actKeyCode = res.display.getGameAction(keyCode);
					}
					// Page 4 only scrolls its dialog, and SOFTKEY1 continues to page 0.
					if (keyCode == MGCanvas.MG_KEY_SOFTKEY1)
					{
						res.switchPage(0);
					} else
					{
						if (actKeyCode == MGCanvas.MG_DOWN)
						{
							res.display.pressDialogDown2();
						} else if (actKeyCode == MGCanvas.MG_UP)
						{
							res.display.pressDialogUp2();
						}
					}
				}
				break;
				case 5:
				{
					int actKeyCode = -1;
					if (keyCode != MGCanvas.MG_KEY_SOFTKEY1
						&& keyCode != MGCanvas.MG_KEY_SOFTKEY2
						&& keyCode != MGCanvas.MG_KEY_SOFTKEY3
						&& keyCode != Canvas.KEY_NUM2
						&& keyCode != Canvas.KEY_NUM3
						&& keyCode != Canvas.KEY_NUM4
						&& keyCode != Canvas.KEY_NUM5
						&& keyCode != Canvas.KEY_NUM6
						&& keyCode != Canvas.KEY_NUM7
						&& keyCode != Canvas.KEY_NUM8
						&& keyCode != Canvas.KEY_NUM9)
					{
						actKeyCode = res.display.getGameAction(keyCode);
					}
					if (keyCode == MGCanvas.MG_KEY_SOFTKEY1)
					{
						res.switchPage(res.oldPage);
					} else
					{
						if (actKeyCode == MGCanvas.MG_DOWN)
						{
							res.display.pressDialogDown2();
						} else if (actKeyCode == MGCanvas.MG_UP)
						{
							res.display.pressDialogUp2();
						} else if (actKeyCode == MGCanvas.MG_LEFT)
						{
							// Page 5 has two sub-pages; LEFT and RIGHT wrap iCurrentInfoPage
							// between 0 and 1.
							res.iCurrentInfoPage--;
							if (res.iCurrentInfoPage < 0)
							{
								res.iCurrentInfoPage = 1;
							}
						} else if (actKeyCode == MGCanvas.MG_RIGHT)
						{
							res.iCurrentInfoPage++;
							if (res.iCurrentInfoPage > 1)
							{
								res.iCurrentInfoPage = 0;
							}
						}
					}
				}
				break;
				case 6:
				{
					MenuPage(i);
				}
				break;
				case 7:
				{
					Keyboard(i);
				}
				break;
				case 8:
				{
					Confirm(i);
				}
				break;
				case 12:
				{
					Handle_Setting(i);
				}
				break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Reached after any handler exception too, because the try above catches it and prints
			// it.
			bInputLock = false;
		}
	}

	/**
	 * Turns tempInputted into the query: it adds the treeIndex prefix as in
	 * Main_result_key_handle, lowercases and trims the text into Inputted, clears pending edits
	 * and calls res.search(). tempInputted must be non-empty, and when a prefix is added treeIndex
	 * needs at least two chars, or charAt throws.
	 */
	public void perform_search()
	{
		if ((res.tempInputted.charAt(0) < 'A' || res.tempInputted.charAt(0) > 'Z')
			&& (res.tempInputted.charAt(0) < 'a' || res.tempInputted.charAt(0) > 'z'))
		{
			if (res.treeIndex.charAt(1) == 'a')
			{
				res.tempInputted = res.treeIndex.charAt(0) + res.tempInputted;
			} else
			{
				res.tempInputted = res.treeIndex + res.tempInputted;
			}
		}
		res.Inputted = res.tempInputted.toLowerCase();
		res.Inputted = res.Inputted.trim();
		res.tempInputted = "";
		res.parts = "";
		res.currentChar = "";
		res.search();
	}

	/**
	 * Same steps as perform_search, but the word comes from select_data at wordSelection and
	 * ST_search runs; that slot must hold a non-empty buffer.
	 */
	public void perform_search_navigation()
	{
		res.tempInputted = res.select_data[res.wordSelection].toString();
		if ((res.tempInputted.charAt(0) < 'A' || res.tempInputted.charAt(0) > 'Z')
			&& (res.tempInputted.charAt(0) < 'a' || res.tempInputted.charAt(0) > 'z'))
		{
			if (res.treeIndex.charAt(1) == 'a')
			{
				res.tempInputted = res.treeIndex.charAt(0) + res.tempInputted;
			} else
			{
				res.tempInputted = res.treeIndex + res.tempInputted;
			}
		}
		res.Inputted = res.tempInputted.toLowerCase();
		res.Inputted = res.Inputted.trim();
		res.tempInputted = "";
		res.parts = "";
		res.currentChar = "";
		res.ST_search();
	}

	/**
	 * Reads the word's sound bytes with readBuffer, loads them for res.in and plays them. It
	 * returns silently when no sound data file exists. On a load exception it stores the message
	 * in sDebugMessage and skips playback; the other sDebugMessage values mark how far it got.
	 */
	public void playsound()
	{
		if (!res.bSoundDataFileExist)
		{
			return;
		}
		try
		{
			res.sound.load(res.readBuffer(res.i_in_john, res.s_word_john), res.in);
		} catch (Exception e)
		{
			res.sDebugMessage = e.getMessage();
			return;
		}
		res.sDebugMessage = "print 2";
		res.playSound(res.in, 1);
		res.sDebugMessage = "print 3";
	}
}

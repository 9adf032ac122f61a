/*
 * Runs the menu scene of a darts game and saves and restores its state. The key handlers either
 * move a cursor or call changeScreen, and render then picks a paint method from screenId.
 * changeScreen saves the cursor of each screen in screenState and the screen it came from in
 * savedScreenSlots, so screens reopen where they were and Back knows where to go. Nearly all
 * fields are static and are shared with DartGame. saveGame writes menu and game state as one
 * record in the "Darts" record store, and loadGame, called by the constructor, reads the fields
 * back in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The constructor stores the object in instance. Nearly all fields are static, so cursors, names
 * and settings survive scene changes.
 */
public final class DartsGame extends GameScene implements Runnable {
	
	// 可能出现的所有界面id
	public final static int 
		mainMenu = 0,
		rulesText = 1,
		aboutText = 2,
		settingsMenu = 3,
		gameStartMenu = 4,
		matchMenu = 5,
		gameTypeMenu = 6,
		playerMenu = 7,
		playerOneType = 8,
		playerTwoType = 9,
		playerOneSkill = 10,
		playerTwoSkill = 11,
		nameGrid = 12,
		matchConfirm = 13,
		rulesMenu = 14,
		controlsText = 15;
	
	/**
	 * -1 means no screen has been shown yet. The first changeScreen call treats that as mainMenu,
	 * so screenState is never indexed with -1.
	 */
	private static int				screenId = -1;

	public static Image				menuImage;
	/**
	 * Loaded when the class is initialised and never released, unlike menuImage.
	 */
	public static Image				backgroundImage = SpriteSheet.loadImage("/2.png"); //初始化背景图片
	
	public static int				menuMode = 0;

	// 主菜单当前选项与上一个选项
	public static int				selectedMenuItem = 1;
	/**
	 * paintMainMenu uses this to pick the outgoing sprite and the slide direction.
	 */
	public static int				previousMenuItem = 1;

	// 主菜单切换动画的当前帧与总帧数
	private static int				transitionFrame = 0;
	/**
	 * transitionFrame 0 means idle. onLeft and onRight set it to 1, and paintMainMenu advances it
	 * each frame until it reaches transitionSteps, then resets it to 0, so slide frames 1 to 3 are
	 * drawn.
	 */
	private static int				transitionSteps = 4;

	/**
	 * When true, Left and Right skip main menu item 0 and the constructor starts at item 1. The
	 * value is saved as a boolean.
	 */
	public static boolean			loopMenu = true;

	public static boolean			paused = false;

	// 当前列表界面的项目
	public static int[]				currentItems;
	// 当前列表界面的标题
	public static int				currentTitle = 0;

	// 每个界面返回时要回到的界面
	public static final int[]		savedScreenSlots = new int[20];

	public static DartsGame			instance;
	
	/**
	 * loadGame replaces this buffer with the bytes of record 1.
	 */
	public static byte[]			recordBuffer = new byte[512];	
	public static RecordStore		recordStore;

	/**
	 * Loads only when the image is null, so repeated onEnter calls reuse it. releaseMenuImage
	 * drops it before switching to the game scene.
	 */
	public static void loadMenuImage() {
		if (menuImage == null) {
			menuImage = SpriteSheet.loadImage("/MENU.png");
		}
	}

	public static void releaseMenuImage() {
		menuImage = null;
	}

	/** 切换到指定界面 */
	public static void changeScreen(int newId) {
		// On the first call no click sound plays and screenId becomes mainMenu, so the screenState
		// write below has a valid index.
		if (screenId != -1) {
			SoundManager.playSound(4);
		} else {
			screenId = mainMenu;
		}
		needsRedraw = true;
		
		//记录每个界面当前状态
		screenState[screenId] = listIndex;

		switch (newId) {
			case mainMenu:
				saveGame();
				break;
			case rulesText:
				// The rules text shown is chosen by the cursor saved for rulesMenu and is wrapped
				// to a width of 108.
				textLines = SpriteSheet.splitLines(textFrames[screenState[rulesMenu]], 108, 0);
				break;
			case gameStartMenu:
				panelType = 0;
				currentItems = startMenuFrames;
				currentTitle = frameIndexes[1];
				break;
			case matchMenu:
				panelType = 0;
				currentItems = modeFrames;
				currentTitle = startMenuFrames[1];
				break;
			case gameTypeMenu:
				panelType = 1;
				currentItems = headerFrames;
				currentTitle = modeFrames[1];
				break;
			case playerMenu:
				panelType = 0;
				currentItems = playerFrames;
				currentTitle = modeFrames[2];
				break;
			case playerOneType:
			case playerTwoType:
				panelType = 1;
				currentItems = playerTypeFrames;
				// The title is the label of the player picked on playerMenu, player one or player
				// two.
				currentTitle = playerFrames[screenState[playerMenu]];
				break;
			case playerOneSkill:
			case playerTwoSkill:
				panelType = 1;
				currentItems = skillFrames;
				if (newId == playerOneSkill) {
					currentTitle = playerFrames[screenState[playerOneType]];
					break;
				}
				currentTitle = playerFrames[screenState[playerTwoType]];
				break;
			case rulesMenu://游戏难度选择
				panelType = 3;
				currentItems = headerFrames;
				currentTitle = frameIndexes[selectedMenuItem];
				break;
			case controlsText:
				textLines = SpriteSheet.splitLines(65, 108, 0);
				break;
		}
		// 恢复该界面上次的光标位置，并记录返回时的界面
		listIndex = screenState[newId];
		// Only an unset slot (0) is filled, so Back leads to the first screen that opened this
		// one. Because mainMenu is 0, a slot that holds mainMenu counts as unset and is
		// overwritten on the next entry.
		if (savedScreenSlots[newId] == 0) {
			savedScreenSlots[newId] = screenId;
		}
		
		// Runs after the slot update and before screenId changes, so the saved record holds the
		// new slot and the cursor of the screen just left.
		saveGame(); //离开前保存游戏
		screenId = newId;
		// Text screens always open scrolled to the top.
		listScroll = 0;
	}

	/**
	 * loadGame runs first, so the starting menu item depends on the loopMenu value it restored.
	 */
	public DartsGame() {
		instance = this;
		loadGame();	

		selectedMenuItem = loopMenu ? 1 : 0;
	}

	public final void onEnter() {
		loadMenuImage();		
		needsRedraw = true;		
	}

	public final void onExit() {
	}

	public void onLeft() {
		if (screenId == mainMenu) {//主界面
			if(transitionFrame != 0) return;
			
			previousMenuItem = selectedMenuItem;
			// Adding the length before the modulo keeps the result non-negative. With 6 items,
			// item 0 goes to (0-1+6)%6 = 5. With loopMenu, moving from 1 lands on 0 and is moved
			// to 5.
			selectedMenuItem = (selectedMenuItem - 1 + frameIndexes.length) % frameIndexes.length;
			
			if (selectedMenuItem == 0 && loopMenu) {//循环时跳过第0项
				selectedMenuItem = frameIndexes.length - 1;
			}
			
			transitionFrame = 1;
		} else if (screenId == settingsMenu) {//设置界面
			switch (subMenuIndex) {
				case 0:				
					// Cycles downward with wrap. At 0 it subtracts (1-n), that is it adds n-1, so
					// with n = 2 the value goes 0 to 1 and 1 to 0. Sound and vibration both take
					// their range from buttonFrames[1].
					sound -= sound == 0 ? ( 1- buttonFrames[1].length) : 1;					
					break;
				case 1:
					vibration -= vibration == 0 ? ( 1- buttonFrames[1].length) : 1;					
					break;
				case 2:
					difficulty -= difficulty == 0 ? ( 1- buttonFrames[2].length) : 1;					
					break;
			}
		} else if(screenId == nameGrid) {//表格选择界面
			// The grid is 7 wide and 28 cells. Only a negative cursor wraps: 0 becomes 6, while 7
			// simply steps to 6 at the end of the row above.
			gridCursor--;
			if (gridCursor < 0)
				gridCursor += 7;
		}			
	}

	public void onRight() {
		if (screenId == mainMenu) {
			if(transitionFrame != 0) return;
			
			previousMenuItem = selectedMenuItem;
			selectedMenuItem = (selectedMenuItem + 1) % frameIndexes.length;

			if (selectedMenuItem == 0 && loopMenu) {//循环时跳过第0项
				selectedMenuItem = 1;
			}

			transitionFrame = 1;//开始切换动画
		} else if (screenId == settingsMenu) {
			switch (subMenuIndex) {
				case 0:
					sound += sound == buttonFrames[1].length - 1 ? ( 1- buttonFrames[1].length) : 1;
					break;
				case 1:
					vibration += vibration == buttonFrames[1].length - 1 ? ( 1- buttonFrames[1].length) : 1;
					break;
				case 2:
					difficulty += difficulty == buttonFrames[2].length - 1 ? ( 1- buttonFrames[2].length) : 1;
					break;
			}
		} else if (screenId == nameGrid) {
			gridCursor++;
			// Clamps at cell 27, the last cell of the 7x4 grid.
			if (gridCursor >=28)
				gridCursor = 27;
		}
	}

	public void onUp() {
		switch (screenId) {
			case rulesText:
			case controlsText:
				// Stops at the first line.
				listScroll -= listScroll == 0 ? 0 : 1;
				break;
			case settingsMenu:
				subMenuIndex -= subMenuIndex == 0 ? 0 : 1;
				break;
			case gameStartMenu:
			case matchMenu:
			case gameTypeMenu:
			case playerMenu:
			case playerOneType:
			case playerTwoType:
			case playerOneSkill:
			case playerTwoSkill:
			case rulesMenu:
				listIndex -= listIndex == 0 ? 0 : 1;
				break;
			case nameGrid:
				// Moves up one row of 7. On the top row the result is negative and is restored, so
				// the cursor stays put.
				gridCursor -= 7;
				if (gridCursor< 0)
					gridCursor += 7;
				break;
		}
	}

	public void onDown() {
		switch (screenId) {
			case rulesText:
			case controlsText:
				// Advances only while more lines lie below the window, so the last page stays
				// full.
				listScroll += listScroll + visibleRows >= textLines.size() ? 0 : 1;
				break;
			case settingsMenu:
				// Clamps at the last settings row, buttonFrames[0].length - 1.
				subMenuIndex += subMenuIndex == buttonFrames[0].length-1 ? 0 : 1;
				break;
			case gameStartMenu:
			case matchMenu:
			case gameTypeMenu:
			case playerMenu:
			case playerOneType:
			case playerTwoType:
			case playerOneSkill:
			case playerTwoSkill:
			case rulesMenu:
				// Clamps at the last item of the current list.
				listIndex += listIndex == currentItems.length - 1 ? 0 : 1;
				break;
			case nameGrid:
				// Moves down one row. A move past row 3 is undone, so the bottom row stays put.
				gridCursor += 7;
				if (gridCursor / 7 >= 4)
					gridCursor -= 7;
				if (gridCursor >=28)
					gridCursor = 27;
				break;
		}
	}

	public void onFire() {
		//切换动画进行中不响应
		if (screenId == mainMenu && transitionFrame != 0)
			return;
		
		switch (screenId) {
			case mainMenu:
				// Item 0 switches to the game scene without calling DartGame.startLevel. Item 5
				// sets GameCanvas.stopped.
				switch (selectedMenuItem) {				
					case 0:
						//开始游戏
						releaseMenuImage();
						changeScene(GameMidlet.gameScene);
						break;
					case 1:
						changeScreen(gameStartMenu);
						break;
					case 2:
						//设置菜单
						changeScreen(settingsMenu);
						break;
					case 3:
						changeScreen(rulesMenu);
						break;
					case 4:
						changeScreen(aboutText);
						break;
					case 5:
						GameCanvas.stopped = true;
						break;
				}
				break;
			case settingsMenu:
				// Fire on a settings row cycles its value forward, the same as Right.
				onRight();
				break;
			case gameStartMenu:
				switch (listIndex) {
					case 0:
						// Starts a level in the 501 test mode before leaving the menu.
						DartGame.startLevel(DartGame.GAME_MODE_TEST_501);//启动游戏
						releaseMenuImage();
						changeScene(GameMidlet.gameScene);
						break;
					case 1:
						changeScreen(matchMenu);
						break;						
				}
				break;
			case matchMenu:
				switch (listIndex) {
					case 0:
						changeScreen(matchConfirm);													
						break;
					case 1:
						changeScreen(gameTypeMenu);
						break;					
					case 2:
						changeScreen(playerMenu);
						break;
				}
				break;
			case gameTypeMenu:
				// The chosen game type stays in screenState[gameTypeMenu], where changeScreen
				// saved it. onSoftLeft on matchConfirm later passes it to startLevel.
				changeScreen(matchMenu);
				break;
			case playerMenu:
				switch (listIndex) {
					case 0:
						changeScreen(playerOneType);
						break;
					case 1:
						changeScreen(playerTwoType);
						break;
				}
				break;
			case playerOneType:
			case playerTwoType:
				switch (listIndex) {
					case 0:
						changeScreen(nameGrid);
						break;
					case 1:
						if(screenId == playerOneType)
							changeScreen(playerOneSkill);
						else
							changeScreen(playerTwoSkill);
						break;
				}
				break;
			case playerOneSkill:
			case playerTwoSkill:
				changeScreen(playerMenu);
				break;
			case nameGrid:
				// 0 or 1: the player chosen on playerMenu, whose name is being edited.
				int id = screenState[playerMenu];
				
				// Cells 0 to 26 append their index while the name is under 6 cells long. Cell 27
				// deletes the last cell, and on an empty name it does nothing. Other cells on a
				// full name are ignored.
				if(gridCursor < 27 && playerNames[id].size() < 6)
					playerNames[id].addElement(new Integer(gridCursor));
				else if(gridCursor == 27){
					if(playerNames[id].size() > 0){
						playerNames[id].removeElementAt(playerNames[id].size() - 1);
					}
				}
				break;
			case rulesMenu:
				changeScreen(rulesText);
				break;
		}
	}

	/**
	 * On most screens this acts as Fire. On matchConfirm it starts a level using the cursor saved
	 * for gameTypeMenu as the mode.
	 */
	public void onSoftLeft() {
		switch (screenId) {
			case mainMenu:
			case settingsMenu:
			case gameStartMenu:
			case matchMenu:
			case gameTypeMenu:
			case playerMenu:
			case playerOneType:
			case playerTwoType:
			case playerOneSkill:
			case playerTwoSkill:
			case nameGrid:
				onFire();
				break;
			case matchConfirm:
				releaseMenuImage();
				DartGame.startLevel(screenState[gameTypeMenu]);
				changeScene(GameMidlet.gameScene);
				break;
			case rulesMenu:
				changeScreen(controlsText);
				break;
		}
	}

	/**
	 * Acts as Back. Top-level screens go to mainMenu, and the match sub-screens return to the
	 * screen saved in savedScreenSlots.
	 */
	public void onSoftRight() {
		switch (screenId) {
			case rulesText:
			case controlsText:
				changeScreen(rulesMenu);
				break;
			case aboutText:
			case settingsMenu:
			case gameStartMenu:
			case rulesMenu:
				changeScreen(mainMenu);
				break;
			case matchMenu:
			case gameTypeMenu:
			case playerMenu:
			case playerOneType:
			case playerTwoType:
			case playerOneSkill:
			case playerTwoSkill:
				changeScreen(savedScreenSlots[screenId]);
				break;
			case nameGrid:
				changeScreen(playerMenu);
				break;
			case matchConfirm:
				changeScreen(matchMenu);
				break;
		}
	}

	/**
	 * Any key press forces a repaint. paintNameGrid checks this flag before drawing.
	 */
	public void onPressed(int keyCode) {
		needsRedraw = true;
	}
	
	/**
	 * Clears needsRedraw after painting, so paintNameGrid skips frames that have no input, apart
	 * from its random forced repaint.
	 */
	public final void render(Graphics g) {
		switch (screenId) {
			// 主选单
			case mainMenu:
				paintMainMenu(g);
				break;
			case rulesText:
			case controlsText:
				paintText(g);
				break;
			case aboutText:
				paintAbout(g);
				break;
			case settingsMenu:
				paintSettings(g);
				break;
			case gameStartMenu:
			case matchMenu:
			case gameTypeMenu:
			case playerMenu:
			case playerOneType:
			case playerTwoType:
			case playerOneSkill:
			case playerTwoSkill:
			case rulesMenu:
				paintList(g);
				break;
			case nameGrid:
				paintNameGrid(g);
				break;
			case matchConfirm:
				paintConfirm(g);
				break;
		}

		needsRedraw = false;
	}

	public static void paintMainMenu(Graphics g) {
		int xPosition = 0;

		clearScreen(g);
		g.drawImage(menuImage,0,0,0);
		
		if (transitionFrame != 0) {
			// 滑动方向
			int steps = ((previousMenuItem == 0 && selectedMenuItem != 1) || (previousMenuItem == 1 && selectedMenuItem != 2 && selectedMenuItem != 0))
								? 1
								: ((previousMenuItem == frameIndexes.length - 1 && selectedMenuItem != frameIndexes.length - 2) ? -1 : (previousMenuItem - selectedMenuItem));

			// The division applies to steps*(frame*128). With steps -1 at frame 1, the outgoing
			// item is at 64-32 = 32 and the incoming one at 32+128 = 160, one screen width further
			// on.
			xPosition = 64 + steps * (transitionFrame * 128) / transitionSteps;
			// 绘制移出的选项
			drawSprite(frameIndexes[previousMenuItem], xPosition, 125, Graphics.BOTTOM | Graphics.HCENTER, g);

			xPosition = 64 + steps * (transitionFrame * 128) / transitionSteps - steps
								* 128;

			// 绘制移入的选项
			drawSprite(frameIndexes[selectedMenuItem], xPosition, 125, Graphics.BOTTOM | Graphics.HCENTER, g);
			
			// Redraws two 14-pixel strips of the menu image at the left and right edges of the
			// lower half, so the sliding sprites are hidden there.
			g.setClip(0, 128/2, 14, 128/2);
			g.drawImage(menuImage, 0, 0, 0);
			g.setClip(128-14, 128/2, 14, 128/2);
			g.drawImage(menuImage, 0, 0, 0);
		
			transitionFrame++;

			if (transitionFrame == transitionSteps) {
				transitionFrame = 0;
			}
		} else {
			drawSprite(
								frameIndexes[selectedMenuItem],
								64,
								125,
								Graphics.BOTTOM | Graphics.HCENTER, g);	
		}
	}
	public static Vector				textLines = null;
	/**
	 * Computed once when the class is initialised, from an 81-pixel text area and
	 * firstSpriteHeight.
	 */
	public static int 					visibleRows = 81 / firstSpriteHeight;
	public static int					listScroll = 0;
	public static void paintText(Graphics g) {
		paintBackground(g);
		drawSoftLabels(-1, barFrames[1], g);
		
		int textC = 0;
		if(screenId == rulesText){
			textC = textFrames[screenState[rulesMenu]];
			drawHeader(headerFrames[screenState[rulesMenu]], g);
		}
		if(screenId == controlsText){
			textC = 65;
			drawHeader(64, g);
		}
		//绘制列表内容
		drawTextLines(textC,64,32,Graphics.TOP | Graphics.HCENTER,0,g,textLines,listScroll, visibleRows);
		// total is the line count minus visibleRows. drawScrollBar returns early when this is 0 or
		// less, so short text gets no scroll bar.
		drawScrollBar(64, 120, g, listScroll, textLines.size()-visibleRows);

	}

	public static void paintAbout(Graphics g) {
		paintBackground(g);
		// 绘制大标题
		drawHeader(frameIndexes[selectedMenuItem], g);
		// 绘制下方栏
		drawSoftLabels(-1, barFrames[0], g);

		// 垂直居中
		int y = (128 - SpriteSheet.getHeight(0) * menuFrames.length) / 2;

		for (int i = 0; i < menuFrames.length; i++) {
			drawSpriteSet(menuFrames[i], 64, i * SpriteSheet.getHeight(0) + y, Graphics.TOP | Graphics.HCENTER, 0, g);
		}
	}

	public static void paintSettings(Graphics g) {
		paintBackground(g);
		// 绘制大标题
		drawHeader(frameIndexes[selectedMenuItem], g);
		// 绘制下方栏
		drawSoftLabels(-1, barFrames[0], g);

		int y = 0;		
	
		// Settings rows start 18 pixels down and are 32 pixels apart. The translation is undone at
		// the end by subtracting the current offset.
		g.translate(0, 18);
		// 绘制每个项目的状态
		for (int i = 0; i < buttonFrames[0].length; i++) {
			drawSprite(buttonFrames[0][i], 64, y, Graphics.TOP | Graphics.HCENTER, g);
			clearScreen(g);
			// The selected row gets a box with a white border, other rows a grey one.
			if (i != subMenuIndex){
				drawBox(24, y + firstSpriteHeight + 2, 80, firstSpriteHeight + 2, 0x888888, 0x444444, g);
			} else{
				drawBox(24, y + firstSpriteHeight + 2, 80, firstSpriteHeight + 2, 0x444444, 0xffffff, g);
			}

			drawSprite(24, 16, y + firstSpriteHeight + 2, Graphics.TOP | Graphics.HCENTER, g);
			drawSprite(25, (128) - 16, y + firstSpriteHeight + 2, Graphics.TOP | Graphics.HCENTER, g);

			// Row 0 shows sound, row 1 shows vibration and row 2 shows difficulty.
			drawSprite(
								i == 0 ? buttonFrames[1][sound] : (i == 1 ? buttonFrames[1][vibration]
																																				: buttonFrames[2][difficulty]),
								64, y + firstSpriteHeight + 2,
								Graphics.TOP | Graphics.HCENTER, g);

			y += 32;
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	public static void paintBackground(Graphics g) {
		clearScreen(g);
		g.setColor(0);
		// Fills black below the background image, in case the image is shorter than the screen.
		g.fillRect(0, backgroundImage.getHeight(), 128, 128);
		
		g.drawImage(backgroundImage,0,0,0);
	}

	public static void drawHeader(int header, Graphics g) {
		// Right-aligned 4 pixels from the right edge of the 128-pixel screen.
		drawSprite(header, 128- 4, 1,
							Graphics.TOP	| Graphics.RIGHT, g);
	}
	
	public static void paintList(Graphics g) {
		paintBackground(g);
		// 绘制大标题
		drawHeader(currentTitle, g);
		// 绘制下方栏
		if (panelType == 0) {
			drawSoftLabels(barFrames[2],barFrames[1] , g);
		} else if (panelType == 1) {
			drawSoftLabels(barFrames[2], barFrames[1], g);
		} else if (panelType == 2) {
			drawSoftLabels(barFrames[2], barFrames[0], g); 
		} else if (panelType == 3) { 
			drawSoftLabels(barFrames[3], barFrames[0], g);
		}

		// 选中项所在行
		int y = 84 - firstSpriteHeight / 2 - 2;
		// 选中项之前显示的项目数
		int preCount = 3;
		
		clearScreen(g);
		
		drawBox(14,y-firstSpriteHeight-2,100,firstSpriteHeight+4,0x444444, 0xffffff, g);
		
		for (int i = 0; i < 7; i++) {
			// dy is the item index for row i. Rows before the first item or past the last one are
			// skipped.
			int dy = listIndex - preCount + i;

			// 如果溢出则不处理
			if (dy < 0 || dy >= currentItems.length) {
				continue;
			}

			clearScreen(g);

			int cy = y - (firstSpriteHeight + 4) * (preCount - i) - firstSpriteHeight / 2;

			drawSprite(currentItems[dy],
								64,
								cy,
								Graphics.VCENTER | Graphics.HCENTER, g);		
		}
	}
	
	public static boolean needsRedraw = true;

	public static void paintConfirm(Graphics g) {
		paintBackground(g);

		drawHeader(headerFrames[screenState[gameTypeMenu]], g);

		drawSoftLabels(52, 53, g);
		
		int y = 0;

		// Entries start at (10, 30) and each line is firstSpriteHeight+1 pixels tall. Player type
		// 1 shows a skill level, and any other type shows the entered name.
		g.translate(10, 30);

		// 画出第一个成员
		drawSprite(playerFrames[0], 2, y, 0, g);
		y += firstSpriteHeight+1;

		drawSprite(playerTypeFrames[screenState[playerOneType]], 12, y, 0, g);
		y += firstSpriteHeight+1;
		
		if(screenState[playerOneType] == 1) {
			drawSprite(skillFrames[screenState[playerOneSkill]], 12, y, 0, g);
		} else {
			drawPlayerName(playerNames[0], 15, y, Graphics.TOP | Graphics.LEFT, g, 0);
		}

		// 画出第二个成员
		y += firstSpriteHeight+1;
		
		drawSprite(playerFrames[1], 2, y, 0, g);

		y += firstSpriteHeight+1;

		drawSprite(playerTypeFrames[screenState[playerTwoType]], 12, y, 0, g);

		if(screenState[playerTwoType] == 1) {
			drawSprite(skillFrames[screenState[playerTwoSkill]], 12, y + firstSpriteHeight+1, 0, g);
		} else {
			drawPlayerName(playerNames[1], 15, y + firstSpriteHeight+1, Graphics.TOP | Graphics.LEFT, g, 1);
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}
	
	/**
	 * When randomInt(4) returns 0 the grid repaints even without input. Otherwise it returns early
	 * and the previous frame stays on screen.
	 */
	public static void paintNameGrid(Graphics g) {	
		
		//一个或者两个
		int id = screenState[playerMenu];
		
		//随机触发重绘
		if(randomInt(4)==0)needsRedraw = true;
		
		if(!needsRedraw) return;
		
		paintBackground(g);
		drawHeader(playerFrames[id], g);
		
		g.translate(0, 15);

		//画方框
		clearScreen(g);
		drawBox(20, 10, 88, 14,  0x444444, 0xffffff, g);
		
		//画已选列表
		drawPlayerName(playerNames[id], 30, 12, Graphics.TOP | Graphics.LEFT, g, 100);

		//画表格
		int dx, dy;
		// (sx, sy) is the centre of the top-left cell, and cells are 16 pixels apart across and 20
		// down. Cursor 23 is column 2, row 3, so x = 47 and y = 90 before the 15-pixel shift.
		int sx = 15, sy = 30, s = 16, ls = 20;
		int lx = gridCursor % 7;
		int ly = gridCursor / 7;

		g.setColor(0x000000);
		for (dy = 0; dy < 4; dy++) {
			for (dx = 0; dx < 7; dx++) {
				// 越界情况处理
				if ((dy * 7 + dx) >= 28) {
					break;
				}

				int x = sx + s * dx, y = sy + ls * dy;

				// 光标
				if (dx == lx && dy == ly) {
					clearScreen(g);
					drawBox(x - 6, y - 1, 12, 13, 0x444444, 0xffffff, g);
				}

				// Cell dx + dy*7 is drawn as the same glyph index that drawPlayerName uses for
				// stored cells, so what is picked matches what is shown.
				drawSpriteRegion(47, dx + dy * 7, 1, x, y, Graphics.TOP | Graphics.HCENTER,
									0, g);
			}
		}		
		
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		
		drawSoftLabels(barFrames[2], barFrames[0], g);
	}	
	
	/**
	 * Holds the names of players one and two as Vectors of Integer grid cells, at most 6 each.
	 */
	public static final Vector[]	playerNames = {new Vector(),new Vector()};
	
	public static void drawPlayerName(Vector list, int x, int y, int a, Graphics g, int id) {
		// An empty name draws the placeholder noNameFrames[id] only for id 0 or 1. paintNameGrid
		// passes 100, so an empty name shows nothing there.
		if(list.size() == 0 && id < 2) {
			drawSprite(noNameFrames[id], x, y, a, g); 
			return;
		}
		
		// Glyphs are 9 pixels wide. With HCENTER the start moves left by half the total width, for
		// example 27 pixels for 6 glyphs.
		if((a & Graphics.HCENTER)==Graphics.HCENTER) x -= 9*list.size()/2;
		
		for(int i = 0; i < list.size(); i++) {
			int wd = ((Integer)list.elementAt(i)).intValue();
			drawSpriteRegion(47, wd, 1, x + 9*i, y, a, 0, g); 
		}
	}
	
	public static void drawScrollBar(int x, int y, Graphics g, int state, int total) {
		if(total <= 0) return;

		int ls = 8;
		// The left triangle narrows going down and is coloured color2, so it is brightest when a
		// lot lies below. The right triangle widens going down and is coloured color1, brightest
		// when scrolled to the end. With total 10 and state 0, the left triangle is 255 and the
		// right one is 0.
		int color1 = (state*255)/total;
		int color2 = ((total-state)*255)/total;
		
		clearScreen(g);
		
		g.setColor(0xffffff);
		
		//画三角滚动条
		for(int i =0; i < ls/2; i++) {			
			g.setColor(color2,color2,color2);				
			g.drawLine(x-ls+i,y+i,x-ls+i-1+(ls-1)-(i<<1),y+i);
			
			g.setColor(color1,color1,color1);
			g.drawLine(x+2-i,y+i,x+2-i+(i<<1),y+i);
		}
	}

	/**
	 * 每个界面上次的光标位置
	 */
	public static final int[]		screenState = new int[20];

	public static int					panelType = 0;
	
	public static int					subMenuIndex = 0;

	public static int					sound = 1;
	public static int					vibration = 1;
	public static int					difficulty = 1;
	
	public static int					listIndex = 0;
	public static int					gridCursor = 0;
	
	/**
	 * Record layout: the value 234, 20 slots, 20 cursors, 6 name cells per player padded with -1,
	 * then DartGame fields, settings and loopMenu. loadGame must read them in exactly this order.
	 */
	public static void saveGame()
	{
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteOutputStream);
		
		try {
			// loadGame stops without changing anything unless the first int is 234.
			dos.writeInt(234);

			for (int i = 0; i < savedScreenSlots.length; i++)
				dos.writeInt(savedScreenSlots[i]);

			for (int i = 0; i < screenState.length; i++)
				dos.writeInt(screenState[i]);

			// Unused name cells are written as -1, so every record has the same size. loadGame
			// drops negative values.
			for (int i = 0; i < 6; i++)
				if (playerNames[0].size() <= i)
					dos.writeInt(-1); else dos.writeInt(((Integer)playerNames[0].elementAt(i)).intValue());
			for (int i = 0; i < 6; i++)
				if (playerNames[1].size() <= i)
					dos.writeInt(-1); else dos.writeInt(((Integer)playerNames[1].elementAt(i)).intValue());

			dos.writeInt(DartGame.state);
			dos.writeInt(DartGame.mode);
			dos.writeInt(DartGame.currentPlayer);
			dos.writeInt(DartGame.playerTypes[0]);
			dos.writeInt(DartGame.playerTypes[1]);
			
			for (int i = 0; i < DartGame.turnScores[0].length; i++)
				dos.writeInt(DartGame.turnScores[0][i]);
			for (int i = 0; i < DartGame.turnScores[1].length; i++)
				dos.writeInt(DartGame.turnScores[1][i]);

			dos.writeInt(DartGame.scores[0]);
			dos.writeInt(DartGame.scores[1]);

			dos.writeInt(DartGame.counts[0]);
			dos.writeInt(DartGame.counts[1]);
			
			dos.writeInt(DartGame.throwCount);
			dos.writeInt(DartGame.lastResult);

			dos.writeInt(sound);
			dos.writeInt(vibration);
			dos.writeInt(difficulty);

			dos.writeBoolean(loopMenu);
			System.out.println("G "+loopMenu);

			for (int i = 0; i < DartGame.positions.length; i++)
				for (int j = 0; j < DartGame.positions[i].length; j++)
					dos.writeInt(DartGame.positions[i][j]);

			for (int i = 0; i < DartGame.velocities.length; i++)
				for (int j = 0; j < DartGame.velocities[i].length; j++)
					dos.writeInt(DartGame.velocities[i][j]);

			for (int i = 0; i < DartGame.prevPositions.length; i++)
				dos.writeInt(DartGame.prevPositions[i]);

			for (int i = 0; i < DartGame.marks.length; i++)
				for (int j = 0; j < DartGame.marks[i].length; j++)
					dos.writeInt(DartGame.marks[i][j]);

			dos.writeInt(DartGame.tick);
			dos.writeInt(DartGame.drawX);
			dos.writeInt(DartGame.drawY);
			dos.writeInt(DartGame.startX);
			dos.writeInt(DartGame.startY);
			dos.writeInt(DartGame.targetX);
			dos.writeInt(DartGame.targetY);
			dos.writeInt(DartGame.pendingIndex);

			try
			{
				// Deleting first leaves only one record, which loadGame reads as record 1. A
				// failed delete, for example when no store exists yet, is printed and the save
				// goes on.
				RecordStore.deleteRecordStore("Darts");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			recordStore = RecordStore.openRecordStore("Darts", true);
			// In a newly created store the first record added gets ID 1, the ID that loadGame asks
			// for.
			recordStore.addRecord(byteOutputStream.toByteArray(), 0, byteOutputStream.size());

			recordStore.closeRecordStore();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Opens without creating the store, so if no save exists the open throws, the error is
		 * caught, and the defaults stay. Array lengths come from the current arrays, so they must
		 * match the lengths that were saved.
		 */
		public static void loadGame() {
			try {
				recordStore = RecordStore.openRecordStore("Darts", false);
				recordBuffer = recordStore.getRecord(1);
				recordStore.closeRecordStore();

				// 转换数据
				ByteArrayInputStream dtStream = new ByteArrayInputStream(recordBuffer);

				DataInputStream dis = new DataInputStream(dtStream);

				if(dis.readInt() != 234) return;

				for (int i = 0; i < savedScreenSlots.length; i++)
					savedScreenSlots[i] = dis.readInt();

				for (int i = 0; i < screenState.length; i++)
					screenState[i] = dis.readInt();

				// The lists are cleared before refilling, so a name is never added twice.
				playerNames[0].removeAllElements();
				playerNames[1].removeAllElements();
				for (int i = 0; i < 6; i++){
					int val = dis.readInt();
					// Skips the -1 padding written by saveGame.
					if(val >= 0)
					playerNames[0].addElement(new Integer(val));
				}

				for (int i = 0; i < 6; i++){
					int val = dis.readInt();
					if(val >= 0)
					playerNames[1].addElement(new Integer(val));
				}

				//游戏状态
				DartGame.state = dis.readInt();
				DartGame.mode = dis.readInt();
				DartGame.currentPlayer = dis.readInt();
				DartGame.playerTypes[0] = dis.readInt();
				DartGame.playerTypes[1] = dis.readInt();
				
				for (int i = 0; i < DartGame.turnScores[0].length; i++)
					DartGame.turnScores[0][i] = dis.readInt();
				for (int i = 0; i < DartGame.turnScores[1].length; i++)
					DartGame.turnScores[1][i] = dis.readInt();

				DartGame.scores[0] = dis.readInt();
				DartGame.scores[1] = dis.readInt();

				DartGame.counts[0] = dis.readInt();
				DartGame.counts[1] = dis.readInt();
				
				DartGame.throwCount = dis.readInt();
				DartGame.lastResult = dis.readInt();
				//游戏菜单
				sound = dis.readInt();
				vibration = dis.readInt();
				difficulty = dis.readInt();

				// Read as a boolean, the only non-int value in the record.
				loopMenu = dis.readBoolean();				
				System.out.println("G "+loopMenu);

				for (int i = 0; i < DartGame.positions.length; i++)
					for (int j = 0; j < DartGame.positions[i].length; j++)
						DartGame.positions[i][j] = dis.readInt();

				for (int i = 0; i < DartGame.velocities.length; i++)
					for (int j = 0; j < DartGame.velocities[i].length; j++)
						DartGame.velocities[i][j] = dis.readInt();

				for (int i = 0; i < DartGame.prevPositions.length; i++)
					DartGame.prevPositions[i] = dis.readInt();

				for (int i = 0; i < DartGame.marks.length; i++)
					for (int j = 0; j < DartGame.marks[i].length; j++)
						DartGame.marks[i][j] = dis.readInt();

				DartGame.tick = dis.readInt();
				DartGame.drawX = dis.readInt();
				DartGame.drawY = dis.readInt();
				DartGame.startX = dis.readInt();
				DartGame.startY = dis.readInt();
				DartGame.targetX = dis.readInt();
				DartGame.targetY = dis.readInt();
				DartGame.pendingIndex = dis.readInt();

				System.out.println("LoadGame "+recordBuffer.length);
				System.out.println("GamaType "+DartGame.mode);
				System.out.println("PlayerType "+DartGame.playerTypes[0]+" "+DartGame.playerTypes[1]);
				System.out.println("Score "+DartGame.scores[0]+" "+DartGame.scores[1]);
			}
			catch(Exception e) {
				e.printStackTrace();
			}		
	}

	/**
	 * Waits half a second, then saves and sets transitionState to 995. An interrupt is printed and
	 * the save still runs.
	 */
	public void run() {
		try {
			Thread.sleep(500);
		} catch (Exception ie) {
			ie.printStackTrace();
		}

		saveGame();
		transitionState = 995;
	}
}

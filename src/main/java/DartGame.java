import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DartGame extends GameScene
{
    
	// ---- состояния игры
	public static int state = 0;
	public static final int STATE_IN_GAME = 0;
	public static final int STATE_SHOT = 1;
	public static final int STATE_HIT = 2;
	public static final int STATE_PREVIEW = 3;
	public static final int STATE_END = 4;
	public static final int STATE_ROUND_OVER = 6;
	public static final int STATE_START_ROUND = 7;
	// ---- режимы игры
	private static final int GAME_MODE_501 = 0;
	private static final int GAME_MODE_CRICKET = 1;
	private static final int GAME_MODE_OPPOSITION = 2;
	public static final int GAME_MODE_TEST_501 = 100;
	// ---- номера текстовых спрайтов
	private static final int NUMBER_MISS = 55;
	private static final int NUMBER_WIN = 56;
	private static final int NUMBER_WINS = 57;
	private static final int NUMBER_ROUND = 59;
	private static final int NUMBER_START = 60;
	// ---- текущий режим
	public static int mode = GAME_MODE_501;
	// ---- 1 - игроком управляет компьютер
	public static int[] playerTypes = new int[2];
	// ---- буфер фона
	public static Image buffer = Image.createImage(128, 128);
	// ---- спрайты
	public static Image tileImage = DartsGame.backgroundImage;
	public static Image background;
	public static Image ballIcon;
	public static Image markerImage;
	public static Image ballSprite;
	public static Image bottomBar;
	public static Image panelImage;
	public static Image leftPanel;
	public static Image rightPanel;
	public static Image arrowImage;
	public static Image cursorImage;
	public static Graphics bufferGraphics;
	//
	// Координаты кадров в спрайтах.
	// Для понимания:
    // (x,y)-(x+width-1,y+height-1)
	public static final int[][] panelRects = 
	{
        //x, y, w, h
        {38,35,20,19}, // 0
        {13,43,25,7},  // 1
        {0,0,15,43},   // 2
        {15,0,43,35},  // 3
    };
	public static final int[][] boardRects = 
	{
        {0,0,98,98},   // 0
        {98,0,78,79},  // 1
        {98,79,64,65}, // 2
        {48,98,50,50}, // 3
    };
	public static final int[][] arrowRects = {{0,0,5,41},{5,8,41,33}};
	public static final int[][] ballRects  = {{10,0,5,5},{10,5,5,5},{15,0,7,7},{0,0,10,10}};
	public static final int[][] livesRect  = {{0,0,11,32}};
	public static final int[][] ballSpriteRects = {{0,0,17,20},{17,0,17,18},{34,0,16,16},{50,0,16,18}};
	public static final int[][] markerRects     = {{0,0,4, 1},{17,0, 6, 4},{34,0, 8,10},{50,0, 5,16}};
	public static final int[][] ballFrameRects  = {{0,0,17,17},{17,0,17,17}};
	// ---- центр игрового поля
	public static final int centerX = 13 + DartGame.boardRects[0][2] / 2;
	public static final int centerY = 8  + DartGame.boardRects[0][3] / 2;
	// ---- позиции курсоров [id][0] и направление/скорость движения [id][1]
	//      velocities хранит те же значения, умноженные на 10
	public static int[][] positions  = new int[4][2];
	public static int[][] velocities = new int[4][2];
	// ---- предыдущие позиции
	public static int []  prevPositions = new int[4];
	// ---- максимальные размеры курсора
	public static int []  sizes = new int[4];
	// ---- текущий и финальный момент анимации
	public static int tick = 0;
	/**
	 * 4 board frames * 3 = 12 ticks for both the preview and the flight.
	 */
	public static final int duration = DartGame.boardRects.length * 3;
	// ---- текущая позиция шарика
	public static int drawX = 0;
	public static int drawY = 0;
	// ---- начальная точка
	public static int startX = 0;
	public static int startY = 0;
	// ---- конечная точка
	public static int targetX = 0;
	public static int targetY = 0;
	// ---- флаг необходимости перерисовки экрана
	public static boolean dirty = true;
	// ---- очки секторов: [сектор по углу][четверть]
	public final static int[][] shotTable = 
	{
        {20, 3, 6, 11},
        {1, 17, 5, 19},
        {18, 2, 12, 7},
        {4, 15, 9, 16},
        {13, 10, 14, 8}
    };
	// ---- границы секторов: tangent = y/x*100
	public final static int[] distanceLimits = {620, 200, 100, 50, 17};
	// ---- радиусы колец доски
	public final static int[][] ringRadii = 
	{
        {0, 2},
        {2, 4},
        {23, 25},
        {35, 37},
        {37, 48},
        {48, 200},
    };
	// ---- позиция фишек на доске
	//      {x,y}
	public static int[][] marks = new int[3][2];
	// ---- текущий выбранный игрок и его результат для каждого хода
	public static int currentPlayer = 0;
	public static final int[][] turnScores = new int[2][3];
	// ---- общий результат каждого игрока
	public static final int[] scores = new int[2];
	// ---- номер текущего броска
	public static int throwCount = 0;
	// ---- общее количество бросков для каждого игрока
	public static int[] counts = new int[2];
	// ---- = -100 если нет удара, или количество очков за текущий удар
	public static int lastResult = -100;
	// ---- != -1 если нужно воспроизвести звук после анимации броска
	public static int pendingIndex = -1;
	// ---- true если использовать маленькое случайное смещение во время ИИ
	public static boolean useSmallSpread = false;
	// ---- скорость движения курсора
	public static final int[] speeds = {15,25,35};
	// ---- режим отображения
	public static int selection = 0;
	// ---- максимальное случайное смещение
	public static int spreadX = DartGame.sizes[0] * 3 / 4;
	public static int spreadY = DartGame.sizes[1] * 3 / 4;

    // ==== функции ===============================
    
	public static void loadImages()
	{
            // background is nulled by releaseImages, so a later entry loads everything again.
            if (background != null)
            {
                return;
            }

		background      = SpriteSheet.loadImage("/1.png");
		ballIcon        = SpriteSheet.loadImage("/d4.png");
		ballSprite      = SpriteSheet.loadImage("/d2.png");
		markerImage     = SpriteSheet.loadImage("/d3.png");
		cursorImage     = SpriteSheet.loadImage("/d1.png");
		bottomBar       = SpriteSheet.loadImage("/4.png");
		panelImage      = SpriteSheet.loadImage("/5.png");
		leftPanel       = SpriteSheet.loadImage("/6.png");
		rightPanel      = SpriteSheet.loadImage("/7.png");
		arrowImage      = SpriteSheet.loadImage("/9.png");
		bufferGraphics  = buffer.getGraphics();
		//
		sizes[0] = DartGame.leftPanel.getWidth()  - 5; // leftPanel размер минус размер шарика
		sizes[1] = DartGame.rightPanel.getHeight() - 5; // rightPanel размер минус размер шарика
		sizes[2] = DartGame.arrowRects[0][3]; // левая стрелка
		sizes[3] = DartGame.arrowRects[1][3]; // правая стрелка
	}

	// ---- 
	public static void releaseImages()
	{
		background = ballIcon = ballSprite = markerImage = cursorImage =
		bottomBar = panelImage = leftPanel = rightPanel = arrowImage = null;
	}
	
	// ---- вызывается при первоначальной загрузке и инициализирует все переменные
	public void onEnter()
	{
            // Read before loadImages fills sizes, so the cursors are centred only on the first
            // entry.
            boolean init = sizes[0] == 0;

            loadImages();
            dirty = true;
            // скорость движения курсоров
            for (int i = 0; i < DartGame.positions.length; i++)
            {
                DartGame.positions[i][1] = DartGame.speeds[DartsGame.difficulty];
                DartGame.velocities[i][1] = DartGame.speeds[DartsGame.difficulty];
            }

            if (init)
            {
                DartGame.positions[0][0] = DartGame.sizes[0] / 2;
                DartGame.positions[1][0] = 1 + DartGame.sizes[1] / 2;
                DartGame.velocities[0][0] = 10 * DartGame.sizes[0] / 2;
                DartGame.velocities[1][0] = 10 * DartGame.sizes[1] / 2 + 1;
            }
        }

	// ---- устанавливает начало новой игры в соответсвующем режиме
	public static void startLevel(int mode)
	{
            DartGame.mode = mode;
            // 
            // ---- это только обновление очков текущих игроков.
            scores[0] = 0;
            scores[1] = 0;
            // положение игрового курсора
            resetPositions();
            // ---- HACK
            positions[2][0] = 3;
            switch (mode)
            {
                case GAME_MODE_TEST_501:
                case GAME_MODE_501:
                    scores[0] = 501;
                    scores[1] = 501;
                    break;
            }
            // ---- сброс количества ходов
            counts[0] = 0;
            counts[1] = 0;
            playerTypes[0] = DartsGame.screenState[DartsGame.playerOneType];
            playerTypes[1] = DartsGame.screenState[DartsGame.playerTwoType];
// сброс легенды
if(mode == GAME_MODE_TEST_501)
{
    playerTypes[0] = 0;
    playerTypes[1] = 0;
}
            currentPlayer = 0;
            // стартовая точка
            throwCount = 0;
            state = STATE_START_ROUND;
// ---- пропускаем легенду
if(mode == GAME_MODE_TEST_501)
state = STATE_IN_GAME;
        }

	// ---- сбрасывает позицию курсора игрового поля
	public static void resetPositions()
	{
		for(int i = 0; i < DartGame.positions.length; i++)
		{
			// позиция отцентрована
			DartGame.positions[i][0] = DartGame.sizes[i] / 2;
			DartGame.positions[i][1] = DartGame.speeds[DartsGame.difficulty];
			// 10*sizes/2 is evaluated left to right. A size of 41 gives 205, or 20.5 px.
			DartGame.velocities[i][0] = 10 * DartGame.sizes[i] / 2;
			DartGame.velocities[i][1] = DartGame.speeds[DartsGame.difficulty];
		}
		//--
		tick = 0;
		// ---- сдвиг на 4 пикселя
		positions[1][0] += 4;
	}

	// ---- вызывается при нажатии клавиши
	public void onFire()
	{
		switch(state)
		{
			case STATE_PREVIEW:
			break;

			case STATE_START_ROUND:
			case STATE_ROUND_OVER:
				state = STATE_IN_GAME;
				tick = 0;
				dirty = true;
			break;

			case STATE_IN_GAME:
				// ---- обновим состояние первой точки
				if(DartGame.selection == 0)
				{
					// ---- продвинуть курсор до упора
					if(tick < (DartsGame.difficulty == 0 ? 1 : (DartsGame.difficulty == 1 ? 2 : 3)))
					{
						moveBall(-tick - 1);
						tick++;
					}
					else
					{
						state = STATE_PREVIEW;
						tick = 0;
						dirty = true;
						drawX = DartGame.centerX;
						drawY = DartGame.centerY;
					}
				}
			break;

			case STATE_SHOT:
				// ---- шарик долетел до цели
				if(tick > DartGame.duration && drawX == targetX && drawY == targetY)
				{
					state = STATE_HIT;
					dirty = true;
				}
			break;

			case STATE_HIT:
				// ---- после завершения текущего броска
				if(!isGameOver())
				{
					throwCount++;
					counts[currentPlayer]++;
					// ---- вернемся к начальному положению
					state = STATE_IN_GAME;
					tick = 0;
					dirty = true;
					// ---- проверим закончен ли текущий ход
					if(throwCount == 3 || (mode == GAME_MODE_OPPOSITION && counts[currentPlayer] == 100))
					{
						throwCount = 0;
						// GAME_MODE_TEST_501 keeps the same player and skips the round-over
						// screen.
						if(mode != GAME_MODE_TEST_501)
						{
							// ---- next player
							currentPlayer = currentPlayer == 0 ? 1 : 0;
							// ---- позиция курсора
							resetPositions();
						}
						state = STATE_ROUND_OVER;
if(mode == GAME_MODE_TEST_501)
state = STATE_IN_GAME;
					}
				}
			break;

			case STATE_END:
				DartsGame.loopMenu = true;
				DartsGame.selectedMenuItem = 1;
				// ---- очищаем спрайты
				releaseImages();
				// ---- меняем экран
				DartsGame.changeScreen(DartsGame.mainMenu);
				// ---- переход к следующей сцене
				changeScene(GameMidlet.menuScene);
			break;
		}
	}

	// ---- вызывается при нажатии правой комманды
	public void onSoftRight()
	{
		DartsGame.loopMenu = state == STATE_END;
		DartsGame.selectedMenuItem = DartsGame.loopMenu ? 1 : 0;
		DartsGame.changeScreen(DartsGame.mainMenu);
		// ---- очищаем спрайты
		releaseImages();
		// ---- переход к следующей сцене
		changeScene(GameMidlet.menuScene);
	}

	// ---- вызывается при нажатии левой комманды
	public void onSoftLeft()
	{
		if(state == STATE_IN_GAME)
		{
			selection = ( selection + 1 ) % 2;
			dirty = true;
		}
	}

	public void onPressed(int keyCode)
	{
	}

	// ---- функция рисования заднего фона (всегда в буфер)
	public static void paintBackground(Graphics g)
	{
		// рисуем фон игры тайлами
		clearScreen(bufferGraphics);
		// Tiles are spaced height-3 apart, so each one overlaps the one above by 3 px. 128/h + 2
		// tiles cover the buffer.
		for(int i = 0, dy = 128 / DartGame.tileImage.getHeight() + 1; i < dy + 1; i++)
			bufferGraphics.drawImage(DartGame.tileImage, 0, i * (DartGame.tileImage.getHeight() - 3), 0);
		// ---- рисуем нижнюю панель
		clearScreen(bufferGraphics);
		bufferGraphics.drawImage(DartGame.bottomBar, 0, 128, Graphics.BOTTOM | Graphics.LEFT);
		// ---- рисуем жизни
		paintLives(bufferGraphics);
	}

	public static void paintGame(Graphics g)
	{
		// обновляем буфер только при изменениях в бэкграунде.
		if(dirty)
		{
			// заднего фона
			DartGame.paintBackground(bufferGraphics);
			// ---- обновление доски дартс
			if(selection == 0)
				paintBoard(DartGame.boardRects.length - 1, bufferGraphics);
			else
			if(selection == 1)
				paintBoard(0, bufferGraphics);
			// ---- счет
			paintScores(bufferGraphics);
			// ---- курсоры
			if(selection == 0)
			{
				paintPanel(0, bufferGraphics);
				paintPanel(1, bufferGraphics);
				paintPanel(2, bufferGraphics);
				paintPanel(3, bufferGraphics);
				// ---- центральный курсор
				DartGame.clearScreen(DartGame.bufferGraphics);
				DartGame.paintCursor(64, 148, Graphics.BOTTOM | Graphics.HCENTER, 1, DartGame.bufferGraphics);
			}
			// ---- индикатор режима
			clearScreen(bufferGraphics);
			int x = 10, y = 120, i = 7;
			if(selection == 0)
			{
				bufferGraphics.setColor(0xFFFFFF);
				bufferGraphics.fillArc(x, y, i, i, 0, 360);
			}
			bufferGraphics.setColor(0xFF4444);
			bufferGraphics.fillArc(x + 1, y + 1, i - 2, i - 2, 0, 360);
		}
		// ---- рисуем главный буфер и панели точек
		clearScreen(g);
		g.drawImage(buffer, 0, 0, 0);
		if(selection == 0)
		{
			paintPanel(0, g);
			paintPanel(1, g);
			paintPanel(2, g);
			paintPanel(3, g);
		}
		// ---- рисуем игровой курсор
		clearScreen(g);
		g.setColor(0xFF6666);
		// Computer players get no aim overlay.
		if(playerTypes[currentPlayer] == 1) return;
		//--
		g.translate(0, 0);
		//
		if(selection == 0 && mode == GAME_MODE_TEST_501)
		{
			// ---- HACK
			if(DartsGame.difficulty < 1)
			{
				// ---- HACK
				positions[2][0] = 1;
				//
				g.setColor(0xFF6666);
				g.drawArc(drawX - DartGame.positions[2][0] / 2, drawY - DartGame.positions[2][0] / 2,
						DartGame.positions[2][0] + 1, DartGame.positions[2][0] + 1, 0, 360);
				g.setColor(0x000000);
				g.drawArc(drawX - DartGame.positions[2][0] / 2 - 1, drawY - DartGame.positions[2][0] / 2 - 1,
						DartGame.positions[2][0] + 1 + 2, DartGame.positions[2][0] + 1 + 2, 0, 360);
			}
			else
			{
				g.setColor(0xFF6666);
				g.drawArc(drawX - DartGame.positions[2][0] / 2, drawY - DartGame.positions[2][0] / 2,
						DartGame.positions[2][0] + 1, DartGame.positions[2][0] + 1, 0, 360);
				g.setColor(0x000000);
				g.drawArc(drawX - DartGame.positions[2][0] / 2 - 1, drawY - DartGame.positions[2][0] / 2 - 1,
						DartGame.positions[2][0] + 1 + 2, DartGame.positions[2][0] + 1 + 2, 0, 360);
			}
		}
		//--
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	// ========================================
	// ---- обновляет позицию курсора
 	public static void paintPanel(int panel, Graphics g)
	{
		switch(panel)
		{
			case 0:
				// ---- горизонтальная панель прицела
				g.translate(64 - DartGame.leftPanel.getWidth() / 2, 1);
				// Outside a full redraw, the clip limits repainting to the ball's previous spot on
				// the panel.
				if(dirty)
					clearScreen(g);
				else
					g.setClip(prevPositions[0], 1, DartGame.ballRects[0][2], DartGame.ballRects[0][3]);
				g.drawImage(DartGame.leftPanel, 0, 0, 0);
				if(!dirty)	
					drawImage(ballSprite, positions[0][0] - 2, 1, ballRects[0], g);
				//--
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			break;
			
			case 1:
				// ---- вертикальная панель прицела
				g.translate(127 - DartGame.rightPanel.getWidth(), 9);
				if(dirty)
					clearScreen(g);
				else
					g.setClip(0, prevPositions[1], DartGame.ballRects[1][2], DartGame.ballRects[1][3]);
				g.drawImage(DartGame.rightPanel, 0, 0, 0);
				if(!dirty)	
					drawImage(ballSprite, 0, positions[1][0], ballRects[1], g);
				//--
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			break;
			
			case 2:
				if(DartsGame.difficulty < 1)
					return;
				// ---- первая стрелка
				g.translate(1, 50);
				drawImage(panelImage, 0, 0, panelRects[2], g);
				//
				g.setClip(1, 2 + DartGame.arrowRects[0][3] - positions[2][0], 
						arrowRects[0][2], arrowRects[0][3]);
				g.drawImage(arrowImage, 1 - arrowRects[0][0], 1 - arrowRects[0][1], 0);
				//--
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			break;
			
			case 3:
				if(DartsGame.difficulty < 2)
					return;
				// ---- вторая стрелка
				g.translate(78, 75);
				drawImage(panelImage, 0, 0, panelRects[3], g);
				//
				g.setClip(2, 2 + DartGame.arrowRects[1][3] - positions[3][0],
						arrowRects[1][2], arrowRects[1][3]);
				g.drawImage(arrowImage, 1 - arrowRects[1][0], 1 - arrowRects[1][1], 0);
				//--
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			break;
		}
	}

	// ---- обновляет жизни
	public static void paintLives(Graphics g)
	{
		// These are the darts still to throw, not counting the one in hand: 2 icons at throwCount
		// 0 and none at 2.
		for(int i = 0; i < 3 - throwCount - 1; i++)
			drawImageAligned(ballIcon, 2 + i * (DartGame.livesRect[0][2] + 1), 128, livesRect[0], Graphics.BOTTOM | Graphics.LEFT, g);
	}

	// ---- рисует подготовку к броску
	public static void paintPreview(Graphics g)
	{
		if(dirty)
		{
			paintBackground(bufferGraphics);
			paintBoard(DartGame.boardRects.length - 1, g);
			paintPanel(0, bufferGraphics);
			paintPanel(1, bufferGraphics);
		}
		// ---- покачивание курсора
		clearScreen(g);
		g.drawImage(buffer, 0, 0, 0);
		paintBoard(DartGame.boardRects.length - 1, g);
		DartGame.clearScreen(g);
		// The cursor bobs with tick: y is 148 at tick 0, 156 at tick 8 and 152 at tick 12.
		DartGame.paintCursor(64, 
						148 - Math.abs(8 - tick) + 8,
						Graphics.BOTTOM | Graphics.HCENTER, 1, g);
	}

	// ---- рисует движение шарика
	public static void paintShot(Graphics g)
	{
		// ---- рисует задний фон
		if(dirty)
		{
			paintBackground(bufferGraphics);
			paintPanel(0, bufferGraphics);
			paintPanel(1, bufferGraphics);
		}
		paintPanel(0, bufferGraphics);
		paintPanel(1, bufferGraphics);
		// ---- движение шарика до доски
		clearScreen(g);
		g.drawImage(buffer, 0, 0, 0);
		// The board frame shrinks from 3 down as the dart flies. With duration 12, tick 0 gives
		// frame 3, tick 6 gives frame 1, and tick 12 gives -1, which paintBoard clamps to 0.
		paintBoard(DartGame.boardRects.length - tick * DartGame.boardRects.length / DartGame.duration - 1, g);
		if(tick < DartGame.duration)
		{
			// ---- шарик в полете
			paintBall(
					drawX,
					drawY - (tick < DartGame.duration/2 ? tick : DartGame.duration - tick) * 7,
					tick * DartGame.ballSpriteRects.length / DartGame.duration, g);
		}
		else
		{
			// ---- последний кадр
			paintBall(targetX, targetY, DartGame.ballSpriteRects.length - 1, g);
		}
	}

	// ---- рисует курсор
	public static void paintCursor(int x, int y, int align, int showPreview, Graphics g)
	{
		clearScreen(bufferGraphics);
		g.drawImage(cursorImage, x, y, align);
		if(showPreview == 1)
		{
			// ---- обновляем начальную точку и рисуем ее
			startX = x;
			startY = y - 35 - DartGame.ballSpriteRects[0][3];
			paintBall(startX, startY, 0, g);
		}
	}

	// ---- рисует шарик в позиции с кадром f
	public static void paintBall(int x, int y, int f, Graphics g)
	{
		g.translate(0, 0);
		// The frame is clamped to 0..3, the range shared by the marker and ball-sprite tables.
		if(f >= DartGame.markerRects.length)
			f = DartGame.markerRects.length - 1;
		else
		if(f < 0)
			f = 0;
		// ---- для каждого кадра имеется своё смещение
		drawImageAligned(
				markerImage, 
				x - DartGame.markerRects[f][2] + 2, 
				y - DartGame.markerRects[f][3], 
				DartGame.ballSpriteRects[f], 0, g);
		//--
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	// ---- рисует результаты бросков и общий счет текущего игрока
	public static void paintScores(Graphics g)
	{
		g.translate(0, 10);
		//--
		drawImage(panelImage, 1, 0, panelRects[0], g);
		//--
		for(int i = 0; i < DartGame.throwCount; i++)
			drawNumber(
					turnScores[currentPlayer][i],
					1 + DartGame.panelRects[0][2] / 2,
					i * (secondSpriteHeight - 1) + 1,
					Graphics.TOP | Graphics.HCENTER, 1, g);
		//--
		drawImage(panelImage, 95, 0, panelRects[1], g);
		//--
		drawNumber(
				scores[currentPlayer],
				95 + DartGame.panelRects[1][2] / 2,
				1,
				Graphics.TOP | Graphics.HCENTER, 1, g);
		//
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	// ********************************************************
	public static void paintBoard(int frame, Graphics g)
	{
		g.translate(0, 0);
		// ---- нарисуем доску в центре с заданным кадром
		if(frame >= DartGame.boardRects.length)
			frame = DartGame.boardRects.length - 1;
		else
		if(frame < 0)
			frame = 0;
		drawImageAligned(background, DartGame.centerX + 1, DartGame.centerY + 1, boardRects[frame], 
				Graphics.HCENTER | Graphics.VCENTER, g);
		if(frame == 0)
		{
			// Marks are shown only on the full-size frame 0, at most 3 of them.
			for(int i = 0, dy = throwCount >= 3 ? 3 : throwCount; i < dy; i++)
			{
				// ---- фишки
				drawImageAligned(ballSprite, DartGame.marks[i][0],
						DartGame.marks[i][1], DartGame.ballRects[2],
						Graphics.HCENTER | Graphics.VCENTER, g);
				clearScreen(g);
				g.setColor(0xFF4444);
				g.drawLine(DartGame.marks[i][0] - 2,
						DartGame.marks[i][1],
						DartGame.marks[i][0] + 2,
						DartGame.marks[i][1]);
				g.drawLine(DartGame.marks[i][0],
							DartGame.marks[i][1] - 2,
							DartGame.marks[i][0],
							DartGame.marks[i][1] + 2);
			}
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	//--------------------------------------------------
	public static void paintLastScore(Graphics g)
	{
		int w = 60, h = 20;
		clearScreen(g);
		// ---- рисуем бокс результата текущего броска
		drawBox(64 - w / 2, 64 - h / 2, w, h, 0x444444, 0xFFFFFF, g);
		// ---- результат последнего броска
		if(lastResult == -100)
			drawSprite(NUMBER_MISS, 64, 64, Graphics.HCENTER | Graphics.VCENTER, g);
		else
			drawNumber(lastResult, 64, 64, Graphics.HCENTER | Graphics.VCENTER, 0, g);
	}

	// ---- дарт попал в доску
	public static void paintHit(Graphics g)
	{
		if(dirty)
		{
			paintBackground(bufferGraphics);
			// ---- временно учитываем текущий бросок
			throwCount++;
			// ---- показать фишки на доске
			paintBoard(0, bufferGraphics);
			// ---- показать текущий результат
			paintScores(bufferGraphics);
			throwCount--;
			// ---- обновим рисунок курсоров
			paintPanel(0, bufferGraphics);
			paintPanel(1, bufferGraphics);
			// стрелками
			paintPanel(2, bufferGraphics);
			paintPanel(3, bufferGraphics);
			// шарик на позиции
			paintBall(drawX, drawY, DartGame.ballSpriteRects.length - 1, bufferGraphics);
		}
		clearScreen(g);
		g.drawImage(buffer, 0, 0, 0);
	}

	// ---- экран финала игры
	public static void paintEnd(Graphics g)
	{
		int w = 90, h = 30;
		// ---- рисуем внешний бокс для текущего результата
		drawBox(64 - w / 2, 64 - h / 2, w, h, 0x444444, 0xFFFFFF, g);
		//--
		if(mode == GAME_MODE_TEST_501)
		{
			drawSprite(NUMBER_WIN, 64, 64, Graphics.HCENTER | Graphics.VCENTER, g);
		}
		else
		{
			if(playerTypes[currentPlayer] == 1)
				drawSprite(playerTypeFrames[1], 64, 52, Graphics.HCENTER | Graphics.TOP, g);
			else
				DartsGame.drawPlayerName(DartsGame.playerNames[currentPlayer], 64, 52, Graphics.HCENTER | Graphics.TOP, g, currentPlayer);
			drawSprite(NUMBER_WINS, 64, 64, Graphics.HCENTER | Graphics.TOP, g);
		}
	}

	// ---- экран начала раунда
	public static void paintRoundOver(Graphics g)
	{
		int w = 95, h = 30;
		//--
		if(counts[currentPlayer] == 0 && currentPlayer == 0)
			w = 80;
		//--
		clearScreen(g);
		// ---- рисуем внешний бокс для текущего результата
		drawBox(64 - w / 2, 64 - h / 2, w - 1, h, 0x444444, 0xFFFFFF, g);
		if(counts[currentPlayer] == 0 && currentPlayer == 0)
		{
			// ---- надпись начала игры
			drawSprite(NUMBER_START, 64, 64 - DartGame.secondSpriteHeight / 2, Graphics.HCENTER | Graphics.VCENTER, g);
		}
		else
		{
			// ---- надпись раунда
			drawSprite(NUMBER_ROUND, 55, 64 - DartGame.secondSpriteHeight / 2, Graphics.HCENTER | Graphics.VCENTER, g);
			// ---- номер раунда
			drawNumber(
					(((counts[currentPlayer] + 2) / 3 + 1) % 1000),
					64 + w / 2 - 9, 64 - DartGame.secondSpriteHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER, 0, g);
		}
		// ---- ник игрока
		if(playerTypes[currentPlayer] == 0)
			DartsGame.drawPlayerName(DartsGame.playerNames[currentPlayer], 64, 64 + DartGame.secondSpriteHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER, g, currentPlayer);
		else
			drawSprite(playerTypeFrames[1], 64, 64 + DartGame.secondSpriteHeight / 2, Graphics.HCENTER | Graphics.VCENTER, g);
	}

	// ---- отрисовка текущего состояния
	public void render(Graphics g)
	{
		switch(state)
		{
			case STATE_IN_GAME:
				paintGame(g);
			break;
			//
			case STATE_SHOT:
				paintShot(g);
			break;
    
			case STATE_HIT:
				if(dirty)
					paintHit(g);
				paintLastScore(g);
			break;
			
			case STATE_PREVIEW:
				paintPreview(g);
			break;
			
			case STATE_END:
				if(dirty)
					paintHit(g);
				paintEnd(g);
			break;
	
			case STATE_ROUND_OVER:
				if(dirty)
					paintGame(g);
				paintRoundOver(g);
			break;
			
			case STATE_START_ROUND:
				if(dirty)
					paintGame(g);
				paintRoundOver(g);
			break;
			
		}
		//
		dirty = false;
		drawSoftLabels(-1, barFrames[0], g);
		// обновление кадра.
		updateState();
	}

	// ********************************************************
	// ---- двигает курсор id; отрицательный id - в обратную сторону
	public static void moveBall(int id)
	{
		int direction = 1;
		// A negative id means a backward step on cursor -id-1, so -1 is cursor 0 and -4 is cursor
		// 3.
		if(id < 0)
		{
			id = -id - 1;
			direction = -direction;
		}
		// ---- запоминаем предыдущую позицию
		prevPositions[id] = DartGame.positions[id][0];
		// velocities[id][0] is the position times 10, so fractional speeds add up. Speed 15 gives
		// 1.5 px per step, and positions[id][0] takes the integer part.
		DartGame.velocities[id][0] += direction * DartGame.velocities[id][1];
		if(DartGame.velocities[id][0] >= DartGame.sizes[id] * 10)
		{
			// ---- change direction on longest side
			DartGame.velocities[id][0] = DartGame.sizes[id] * 10;
			DartGame.positions[id][1] = -DartGame.positions[id][1];
			DartGame.velocities[id][1] = -DartGame.velocities[id][1];
		}
		// ---- у нулевого курсора минимальная позиция 3
		if(DartGame.velocities[id][0] <= 0 || 
			(id == 0 && DartGame.velocities[id][0] < 30))
		{
			// ---- change direction on shortest side
			DartGame.velocities[id][0] = 30;
			DartGame.positions[id][1] = -DartGame.positions[id][1];
			DartGame.velocities[id][1] =  -DartGame.velocities[id][1];
		}
		// ---- normalize velocity by 10 to calculate position
		DartGame.positions[id][0] = DartGame.velocities[id][0] / 10;
		updateTarget();
		drawX = targetX;
		drawY = targetY;
	}

	// ---- покадровое обновление состояния
	public static void updateState()
	{
		if(state == STATE_IN_GAME)
		{
			if(DartGame.playerTypes[currentPlayer] == 1)
				aimShot();
			else
			if(selection == 0)
				// ---- обновление и продвижение первой точки
				moveBall(tick);
		}
		else
		if(state == STATE_SHOT)
		{
			if(tick <= DartGame.duration)
			{
				// constant motion 
				drawX = startX + ((targetX - startX) * (tick + 1)) / DartGame.duration;
				drawY = startY + ((targetY - startY) * (tick + 1)) / DartGame.duration;
				tick++;
				// Scoring and the delayed sound run once, on the frame tick passes duration. Later
				// frames only snap the ball to the target and record its mark.
				if(tick > DartGame.duration)
				{
					// ---- подсчет очков
					recordResult(scoreShot(targetX - DartGame.centerX, -targetY + DartGame.centerY));
					// ---- разыграем звуки при необходимости 
					SoundManager.playSound(pendingIndex);
					pendingIndex = -1;
				}
			}
			else
			if(tick > DartGame.duration)
			{
				// ---- шарик в конечной точке
				drawX = targetX;
				drawY = targetY;
				// ---- запоминаем позицию фишки
				marks[throwCount][0] = drawX;
				marks[throwCount][1] = drawY;
				dirty = true;
			}
		}
		else
		if(state == STATE_PREVIEW)
		{
			// ---- покадровая анимация прицеливания
			tick++;
			if(tick >= DartGame.duration)
			{
				state = STATE_SHOT;
				// Only human throws get a new target here, with spread. A computer keeps the
				// target fixed in aimShot.
				if(DartGame.playerTypes[currentPlayer] == 0)
					// ---- обновить конечную точку
					updateTarget();
				// ---- начальная точка
				drawX = startX;
				drawY = startY;
				// ---- сброс кадра времени
				tick = 0;
				dirty = true;
			}
		}
	}

	// ---- возвращает {очки сектора, номер кольца} для точки (x,y) 
	public static int[] classifyShot(int x, int y)
	{
		int f = 0;
		if(x >= 0 && y >= 0)
			f = 0;
		else
		if(x >= 0 && y <= 0)
			f = 1;
		else
		if(x <= 0 && y >= 0)
			f = 2;
		// Not chained with `else`, so this test overrides the others. An axis point such as (0,0)
		// or (-5,0) ends up in quadrant 3, and a point with x<0 and y<0 gets here from f=0.
		if(x <= 0 && y <= 0)
			f = 3;
		// ---- определить сектор по углу
		int h = 0;
		// абсолютное значение
		int mx = Math.abs(x), my = Math.abs(y);
		// The test compares |y|/|x|*100 against each limit, and the first limit exceeded gives the
		// row. For (10,30): 3000 > 620*10 fails, 3000 > 200*10 passes, so h=1.
		for(int i = 0; i < DartGame.distanceLimits.length; i++)
			if(my * 100 > DartGame.distanceLimits[i] * mx)
			{ h = i; break; }
		// ---- получить количество очков
		int points = 0;
		// Row 0 covers two cases: steep points, where the first limit matches, and flat points,
		// where no limit matches. The switch below picks the column by whether |x| or |y|
		// dominates.
		if(h > 0)
		{
			points = shotTable[h][f];
		}
		else 
		{
			switch(f)
			{
				case 0:
					if(Math.abs(mx) > Math.abs(my))
						points = shotTable[h][2];
					else
						points = shotTable[h][0];
				break;
				case 1:
					if(Math.abs(mx) > Math.abs(my))
						points = shotTable[h][2];
					else
						points = shotTable[h][1];
				break;
				case 2:
					if(Math.abs(mx) > Math.abs(my))
						points = shotTable[h][3];
					else
						points = shotTable[h][0];
				break;
				case 3:
					if(Math.abs(mx) > Math.abs(my))
						points = shotTable[h][3];
					else
						points = shotTable[h][1];
				break;
			}
		}
		// ---- 6 - точка не попала ни в одно кольцо
		int s = 6;
		// ---- сравниваем квадрат расстояния с квадратами радиусов колец
		int distanceValue = mx * mx + my * my;
		for(int i = 0; i < DartGame.ringRadii.length; i++)
			if(distanceValue >= DartGame.ringRadii[i][0] * DartGame.ringRadii[i][0] && 
					distanceValue <= DartGame.ringRadii[i][1] * DartGame.ringRadii[i][1])
				{ s = i; break; }
		return new int[]{points, s};
	}

	// ---- количество очков за бросок и выбор звука
	public static int scoreShot(int x, int y)
	{
		// ---- рассчитать количество очков
		int[] result = classifyShot(x, y);
		int points = result[0];
		System.out.println("R " + result[0] + " " + result[1] + " " + mode);
		// Rings map as 0 to 50, 1 to 25, 2 to treble, 3 to double, 4 and 5 to a miss (-100), and 6
		// to the sector value.
		switch(result[1])
		{
			// ---- центр
			case 0:
				// The sound is played only after the flight finishes, in updateState.
				pendingIndex = 0;
				SoundManager.vibrate();
				//--
				points = 50;
			break;
			case 1:
				pendingIndex = 1;
				SoundManager.vibrate();
				//--
				points = 25;
			break;
			// ---- УТРОЕННОЕ ЗНАЧЕНИЕ
			case 2:
				pendingIndex = 1;
				SoundManager.vibrate();
				//--
				points *= 3;
			break;
			// ---- ДВОЙНОЕ ЗНАЧЕНИЕ
			case 3:
					pendingIndex = 1;
					SoundManager.vibrate();
					//--
					points *= 2;
			break;
			// ---- мимо доски
			case 4:
					pendingIndex = 1;
					points = -100;
			break;
			case 5:
					pendingIndex = 1;
					// no value (Miss)
					points = -100;
			break;
			// ---- ОДИНОЧНОЕ ЗНАЧЕНИЕ
			case 6:
					pendingIndex = 1;
			break;
			default:
			break;
		}
		return points;
	}
	
	//--------------------------------------------------
	public static void recordResult(int result)
	{
		// The slot is cleared first, so a miss or a zero-point throw shows 0 for that throw.
		turnScores[currentPlayer][throwCount] = 0;
		lastResult = result;
		// *********************
		if(result == -100)
			return;
		switch(mode)
		{
			case GAME_MODE_OPPOSITION:
				// ---- в режиме оппозиции счет может увеличиваться
				lastResult = result;
				if(result > 0)
				{
					turnScores[currentPlayer][throwCount] = result;
					scores[currentPlayer] += result;
				}
			break;
			//
			case GAME_MODE_TEST_501:
			case GAME_MODE_501:
				lastResult = result;
				// ---- запоминаем результат текущего броска
				turnScores[currentPlayer][throwCount] = result;
				// ---- вычитаем очки из общего счета
				if(scores[currentPlayer] <= result && result != 50)
					;
				else
					scores[currentPlayer] -= result;
				if(scores[currentPlayer] < 0)
					scores[currentPlayer] = 0;
			break;
			//
			case GAME_MODE_CRICKET:
				// In this mode only 50 and 25 count; every other throw is recorded as a miss.
				if(result == 50 || result == 25)
					;
				else
					result = -100;
				lastResult = result;
				System.out.println("Sum " + result);
				if(result > 0)
				{
					// ---- запоминаем результат текущего броска
					turnScores[currentPlayer][throwCount] = result;
					// ---- обновим общее количество очков
					scores[currentPlayer] += result;
				}
			break;
		}
	}

	// ---- проверяет, закончена ли игра
	public static boolean isGameOver()
	{
		switch(mode)
		{
			case GAME_MODE_TEST_501:
			case GAME_MODE_501:
				if(scores[currentPlayer] <= 0)
				{
					dirty = true;
					state = STATE_END;
					return true;
				}
			break;
			//
			case GAME_MODE_CRICKET:
				if(scores[currentPlayer] >= 500)
				{
					dirty = true;
					state = STATE_END;
					return true;
				}
			break;
			// 
			case GAME_MODE_OPPOSITION:
				// These counts do not yet include the throw that just landed, because onFire adds
				// it after this check. On a tie the higher-score test picks player 0.
				if(counts[currentPlayer] == 99 && counts[((currentPlayer + 1) % 2)] == 100)
				{
					// ---- победителем становится игрок с большим счетом
					currentPlayer = scores[0] >= scores[1] ? 0 : 1;
					dirty = true;
					state = STATE_END;
					return true;
				}
			break;
		}
		return false;
	}

	// ---- бросок компьютера: выбирает лучшую из случайных целей
	public static void aimShot()
	{
		// The small spread is used in cricket and in 501 below 50 points.
		useSmallSpread = (mode == GAME_MODE_CRICKET || (mode == GAME_MODE_501 && scores[currentPlayer] < 50));
		//
		int[] complexity = {10,   20,   30};
		// Each skill level gives 10, 20 or 30 candidate targets, doubled in cricket.
		int   spreadCount = complexity[DartsGame.screenState[currentPlayer == 0 ? DartsGame.playerOneSkill : DartsGame.playerTwoSkill]];
		//
		if(mode == GAME_MODE_CRICKET)
			spreadCount *= 2;
		// расчет для каждой позиции
		int[] score = new int[spreadCount];
		int[][] spreadValues = randomOffsets(spreadCount);
		// лучший индекс
		int i, maxScore = 0, maxIndex = -1;
		for(i = 0; i < score.length; i++)
		{
			// ---- позиция обновления
			positions[0][0] = spreadValues[i][0] + DartGame.centerX;
			positions[1][0] = -spreadValues[i][1] + DartGame.centerY;
			positions[2][0] = 0;
			positions[3][0] = 0;
			updateTarget();
			// ---- эвристическое значение для текущей цели
			score[i] = evaluateTarget(targetX - DartGame.centerX, -targetY + DartGame.centerY);
			// ---- form best
			if(score[i] > maxScore)
			{
				maxScore = score[i];
				maxIndex = i;
			}
		}
		if(maxIndex == -1)
			// ---- set random
			maxIndex = randomInt(spreadValues.length);
		System.out.println("ET" + maxIndex + " " + spreadValues[maxIndex][0] + " " +
				spreadValues[maxIndex][1] + "(" + score[maxIndex] + ")");
		// ---- позиция обновления
		positions[0][0] = spreadValues[maxIndex][0] + DartGame.centerX;
		positions[1][0] = -spreadValues[maxIndex][1] + DartGame.centerY;
		positions[2][0] = 0;
		positions[3][0] = 0;
		updateTarget();
		System.out.println("PP " + positions[0][0] + " " + positions[1][0]);
		state = STATE_PREVIEW;
		dirty = true;
		drawX = DartGame.centerX;
		drawY = DartGame.centerY;
		tick = 0;
	}

	// ---- эвристическая оценка цели для компьютера
	public static int evaluateTarget(int x, int y)
	{
		int[] result = classifyShot(x, y);
		int points = result[0];
		switch(result[1])
		{
			case 0:
				points = 50;
			break;
			case 1:
				points = 25;
			break;
			// ---- УТРОЕННОЕ ЗНАЧЕНИЕ
			case 2:
				points *= 3;
			break;
			// ---- ДВОЙНОЕ ЗНАЧЕНИЕ
			case 3:
				points *= 2;
			break;
			// ---- мимо доски
			case 4:
				points = -100;
			break;
			case 5:
				points = -100;
			break;
			default:
			break;
		}
		switch(mode)
		{
			case GAME_MODE_TEST_501:
			case GAME_MODE_501:
				// ---- при малом остатке целимся ближе к центру
				if(scores[currentPlayer] - 50 < 0)
					points = 10000 - (x*x + y*y);
			break;
			//
			case GAME_MODE_CRICKET:
				points = 10000 - (x*x + y*y);
			break;
		}
		//--
		return points;
	}
	
	//--
	public static int[][] randomOffsets(int n)
	{
		// This also overwrites the spreadX/spreadY fields: 5/7 of each panel's range, halved for
		// the small spread, with the offsets centred on zero.
		spreadX = DartGame.sizes[0] * 5 / 7;
		spreadY = DartGame.sizes[1] * 5 / 7;
		int[][] r = new int[n][2];
		if(!useSmallSpread)
			for(int i = 0; i < n; i++)
			{
				// ---- большое смещение в обоих координатах
				r[i][0] = randomInt(spreadX) - (spreadX / 2);
				r[i][1] = -randomInt(spreadY) + spreadY / 2;
			}
		else
		{
			spreadX /= 2;
			spreadY /= 2;
			for(int i = 0; i < n; i++)
			{
				// ---- маленькое смещение
				r[i][0] = randomInt(spreadX) - (spreadX / 2);
				r[i][1] = -randomInt(spreadY) + spreadY / 2;
			}
		}
		return r;
	}

	// ---- вычисляет точку попадания по позициям курсоров;
	//      вне прицеливания добавляет случайный разброс
	public static void updateTarget()
	{
		// ---- количество попыток разброса, берется наименьшее отклонение
		int ticks = positions[3][0] * 7 / DartGame.sizes[3] + 1;
		int[] s = new int[2];
		if(state == STATE_IN_GAME)
		{
			// ---- без разброса
			targetX = positions[0][0] + 64 - DartGame.leftPanel.getWidth() / 2;
			targetY = positions[1][0] + 8;
		}
		else
		{
			// ---- с разбросом
			s[0] = 220;
			s[1] = 220;
			for(int i = 0; i < ticks; i++)
			{
				// ---- в направлении x
				int d = randomInt(positions[2][0] + 1) - positions[2][0] / 2;
				if(Math.abs(s[0]) > Math.abs(d))
					s[0] = d;
				// ---- в направлении y
				d = randomInt(positions[2][0] + 1) - positions[2][0] / 2;
				if(Math.abs(s[1]) > Math.abs(d))
					s[1] = d;
			}
			targetX = positions[0][0] + 64 - DartGame.leftPanel.getWidth() / 2 + s[0];
			targetY = positions[1][0] + 8 + s[1];
		}
	}
}

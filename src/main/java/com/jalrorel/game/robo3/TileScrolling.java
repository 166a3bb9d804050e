package com.jalrorel.game.robo3;

public class TileScrolling {
	/** Количество плиток в буфере. */
	public static int tilesI = 0, tilesJ = 0;
	/** Мировые координаты угловой ячейки на экране. */
	public static int scrollI = 0, scrollJ = 0;
	/** Размеры экрана в пикселях. */
	private static int screenW = 0, screenH = 0;
	/** Размеры плитки. */
	private static int tileW = 0, tileH = 0;
	/** Размеры буфера. */
	private static int bufferW = 0, bufferH = 0;
	/** Текущее положение в пикселях. */
	private static int scrollX = 0, scrollY = 0;
	/** Смещение в экранных ячейках между мировыми ячейками 0,0 и супер-индексом 0,0. */
	private static int offsetI = 0, offsetJ = 0;
	/** Остаток смещения в пикселях. */
	private static int offsetX = 0, offsetY = 0;

	/** Полная перерисовка. */
	public static boolean redrawAll = false;
	/** Список перерисовываемых мировых ячеек. */
	private static int[] redrawI = null, redrawJ = null;
	/** Число задач перерисовки. */
	public static int redrawCount = 0;
	/** Скорость перерисовки. */
	public static int redrawSpeed = 0;

	/** Признаки устройств с особой отрисовкой. */
	private static boolean x820Device = false; 
	private static boolean d600Device = false; 

	public static String buildId = "";
	public static String uniqId = "";

	/**
	 * Генерация списка перерисовки.
	 */
	private static void initRedrawList() {
		// Room for two rows plus two columns of pending cells: tilesI 18 and tilesJ 13 give 62
		// entries.
		int len = tilesI + tilesJ;
		len = len << 1;
		redrawI = new int[len];
		redrawJ = new int[len];
		redrawCount = 0;
	}

	/**
	 * Добавить в список. При выходе за границу списка - ставится
	 * признак redrawAll.
	 */
	public static void redrawPush(int i, int j) {
		// Once a full redraw is pending, single cells are ignored; overflowing the list drops it
		// and switches to a full redraw.
		if (redrawAll) return;
		if (redrawCount >= redrawI.length) {
			redrawCount = 0;
			redrawAll = true;
		} else {
			redrawI[redrawCount] = i;
			redrawJ[redrawCount] = j;
			redrawCount++;
			redrawSpeed++;
		}
	}

	/**
	 * Получить мировую ячейку из списка.
	 */
	public static int redrawI() {
		// Entries are taken from the end; callers must check redrawCount > 0 first.
		return redrawI[redrawCount - 1];
	}

	public static int redrawJ() {
		return redrawJ[redrawCount - 1];
	}

	public static void redrawNext() {
		redrawCount--;
	}

	private static void calcRedrawSpeed() {
		// Rounds pending cells per tile width up: 20 pending with tileW 16 gives 2.
		redrawSpeed = (redrawCount + (tileW - 1)) / tileW;
	}

	/**
	 * Вычисление координат буфера.
	 * @param i - мировая координата.
	 * @return - индекс ячейки в буфере или -1, если в буфер не попадает.
	 */
	public static int bufferI(int i) {
		// Cells outside the window give -1; others wrap into the ring buffer, e.g. with tilesI 18
		// cell 20 maps to 2.
		if (i < scrollI || i >= scrollI + tilesI) return -1;
		if (i < 0) i += tilesI;
		return i % tilesI;
	}

	/**
	 * Вычисление координат буфера.
	 * @param j - мировая координата.
	 * @return - индекс ячейки в буфере или -1, если в буфер не попадает.
	 */
	public static int bufferJ(int j) {
		if (j < scrollJ || j >= scrollJ + tilesJ) return -1;
		if (j < 0) j += tilesJ;
		return j % tilesJ;
	}

	public static boolean inBuffer(int i, int j) {
		if (i < scrollI || i >= scrollI + tilesI) return false;
		if (j < scrollJ || j >= scrollJ + tilesJ) return false;
		return true;
	}

	/** Буфер плиток. */
	private static Image buffer = null;

	/**
	 * Создание буфера скроллинга. Требует большой объем памяти.
	 */
	public static void initBuffer() {
		final ImageManager im = new ImageManager("/level1");
		final int imgW = im.imageW(0);
		final int imgH = im.imageH(0);
		int W = Main.W;
		int H = Main.H;
		// Width and height are swapped when nNotRotate is 1 on a wide screen or 2 on a tall one.
		if (((Game.nNotRotate == 1) && (Main.W>Main.H)) || ((Game.nNotRotate == 2) && (Main.W<Main.H))) {
			W = Main.H;
			H = Main.W;
		}
		// These locals leave the static bufferW and bufferH alone. Screen tiles rounded up plus 3
		// spare: W 240 and imgW 16 give (15 + 3) * 16 = 288.
		int bufferW = imgW * (1 + ((W + imgW - 1) / imgW)+2);
		int bufferH = imgH * (1 + ((H + imgH - 1) / imgH)+2);
		buffer = Image.createImage(bufferW, bufferH);
		G = buffer.getGraphics();
		TileScrolling.x820Device = Main.getProperty("X820", 0)==1; 
		TileScrolling.d600Device = Main.getProperty("D600", 0)==1; 
	}

	public static void init(int screenWidth, int screenHeight, int tileWidth, int tileHeight) {
		scrollI = scrollJ = 0;
		scrollX = tileWidth;
		scrollY = tileHeight;
		offsetX = offsetY = 0;
		offsetI = offsetJ = 0;
		// A full redraw is forced and the redraw list is rebuilt for the new tile counts.
		redrawAll = true;
		redrawI = redrawJ = null;
		Utils.gc();
		screenW = screenWidth;
		screenH = screenHeight;
		tileW = tileWidth;
		tileH = tileHeight;
		// Вычисление ширины и высоты в плитках.
		tilesI = (screenW + tileW - 1) / tileW;
		tilesJ = (screenH + tileH - 1) / tileH;
		// Добавить лишние плитки для скроллинга
		tilesI += 3;
		tilesJ += 3;
		// Вычисление ширины и высоты буфера
		bufferW = tilesI * tileW;
		bufferH = tilesJ * tileH;

		initRedrawList();
	}

	/**
	 * Глобальная ссылка на графический контекст буфера.
	 */
	public static Graphics G = null;

	/**
	 * Сброс области отсечения на весь буфер.
	 */
	public static void resetClip() {
		G.setClip(0, 0, bufferW, bufferH);
	}

	/**
	 * Очистка всего буфера.
	 */
	public static void clear(int bg) {
		resetClip();
		G.setColor(bg);
		G.fillRect(0, 0, bufferW, bufferH);
	}

	private static int sign(int x) {
		if (x > 0) return +1;
		if (x < 0) return -1;
		return 0;
	}

	/**
	 * Прокрутить к координатам
	 */
	static void scrollTo(int destX, int destY) {
		// Выполнить сдвиг на изменение координат
		scroll(destX - scrollX, destY - scrollY);
	}

	static void scroll(int dx, int dy) {
		int dx_ = Math.abs(dx);
		int dy_ = Math.abs(dy);
		// Larger moves are split into one-pixel steps so no tile boundary is skipped; afterwards
		// redrawSpeed is set to 65536 unless a full redraw is pending.
		if (dx_ > 1 || dy_ > 1) {
			// Сдвиг более чем на один пиксель - выполнить по одному пикселю.
			while (dx_-- > 0)
				scroll(sign(dx), 0);
			while (dy_-- > 0)
				scroll(0, sign(dy));
			if (!redrawAll) redrawSpeed = 65536; 
			return;
		}
		// Сдвиг не более чем на один пиксель по каждой оси.
		if (dx != 0) {
			offsetX += dx;
			// Продвигаемся координаты схемы
			scrollX += dx;
			// Crossing to the right queues the column just past the window, brings offsetX back
			// into 0..tileW-1 and moves offsetI by one, modulo tilesI.
			if (offsetX >= tileW) {
				int i = scrollI + tilesI;
				for (int j = scrollJ; j < scrollJ + tilesJ; j++)
					redrawPush(i, j);
				calcRedrawSpeed();
				offsetX -= tileW;
				scrollI += dx;
				offsetI += dx;
				if (offsetI >= tilesI) offsetI -= tilesI;
			}
			// Crossing to the left queues the column just before the window.
			if (offsetX < 0) {
				int i = scrollI - 1;
				for (int j = scrollJ; j < scrollJ + tilesJ; j++)
					redrawPush(i, j);
				calcRedrawSpeed();
				offsetX += tileW;
				scrollI += dx;
				offsetI += dx;
				if (offsetI < 0) offsetI += tilesI;
			}
		}
		if (dy != 0) {
			offsetY += dy;
			// Продвигаемся координаты схемы
			scrollY += dy;
			if (offsetY >= tileH) {
				int j = scrollJ + tilesJ;
				for (int i = scrollI; i < scrollI + tilesI; i++)
					redrawPush(i, j);
				calcRedrawSpeed();
				offsetY -= tileH;
				scrollJ += dy;
				offsetJ += dy;
				if (offsetJ >= tilesJ) offsetJ -= tilesJ;
			}
			if (offsetY < 0) {
				int j = scrollJ - 1;
				for (int i = scrollI; i < scrollI + tilesI; i++)
					redrawPush(i, j);
				calcRedrawSpeed();
				offsetY += tileH;
				scrollJ += dy;
				offsetJ += dy;
				if (offsetJ < 0) offsetJ += tilesJ;
			}
		}
	}

	/**
	 * Вывод буфера с поправкой на смещение.
	 */
	public static void copyTo(Graphics destG, int destX, int destY) {
		// Смещение в буфере от начала (с запасом в одну плитку)
		int srcX = ((offsetI + 1) % tilesI) * tileW + offsetX;
		int srcY = ((offsetJ + 1) % tilesJ) * tileH + offsetY;
		// Размер фрагментов
		int w = bufferW - srcX, h = bufferH - srcY;
		if (w > screenW) w = screenW;
		if (h > screenH) h = screenH;
		
		// On X820 or D600 devices the target is filled first, and some pieces are skipped while
		// Game.state is 4 for the listed levels.
		if (d600Device || x820Device) {
			destG.setColor(0xABC2D8);
			destG.fillRect(0, 0, Main.W, Main.H);
		}

		if (!x820Device || Game.state != 4 || Game.level < 0 || Game.level > 9)
		if (!d600Device || Game.state != 4 || Game.level < 0 || Game.level > 9 || Game.level==1 || Game.level==3 || Game.level==5 || Game.level==7 || Game.level==9)
			// Левый верхний
			destG.drawRegion(buffer, srcX, srcY, w, h, 0, destX, destY, 0);
		// Правый верхний
		if (w < screenW)
		if (!d600Device || Game.state != 4 || Game.level != 5)
			destG.drawRegion(buffer, 0, srcY, screenW - w, h, 0, destX + w, destY, 0);
		// Левый нижний
		if (h < screenH)
		if (!x820Device || Game.state != 4 || Game.level < 0 || Game.level > 9)
		if (!d600Device || Game.state != 4 || Game.level < 0 || Game.level > 9 || Game.level==1 || Game.level==3 || Game.level==7 || Game.level==9)
			destG.drawRegion(buffer, srcX, 0, w, screenH - h, 0, destX, destY + h, 0);
		// Правый нижний
		if (w < screenW && h < screenH)
			destG.drawRegion(buffer, 0, 0, screenW - w, screenH - h, 0, destX + w, destY + h, 0);
	}

}

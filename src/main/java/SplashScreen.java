/*
 * Shows a logo until a soft key is pressed, using the key to switch sound on or off. It then shows
 * three 25-frame image screens, stepped by tick, before setting SuDoKu3D.screenState to 1. The
 * constructor creates the two shared fonts on BoardScene and pre-scales the full-screen images.
 * paint chooses what to draw from started and frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen  extends Canvas {
	/** logo shown until a key is pressed */
	private Image logo;
	private Image fortuneImage;
	private Image seasImage;
	private int width;			// screen width
	private int height;			// screen height
	private boolean finished = false;
	private boolean started = false;
	/**
	 * Counts ticks after a key starts the sequence. Values 0 to 25 show the engine image, 26 to 50
	 * Fortune, and 51 to 75 Seas.
	 */
	private short frame;
	private Image engineImage;

	public SplashScreen () {
		System.out.println("SplashScreen");
		setFullScreenMode(true);
		
		width = getWidth();
		height = getHeight();

		/** Initial font image */
		BoardScene.fontImage = new GlyphMetrics(width, "/7s_Font.png");
		/** Red font image */
		BoardScene.redFont = new GlyphMetrics(width, "/7s_red.png");
		started = false;
		frame = 0;
		BoardScene.redFont.initialize();
			
		try {
			logo = Image.createImage("/7s_Logo.png");
			fortuneImage = Image.createImage("/7s_Fortune.png");
			seasImage = Image.createImage("/7s_Seas.png");
			engineImage = Image.createImage("/7s_Engine.png");
		} catch (Exception e) {
			System.out.println("Error: " + e);
		}
		
		// engineImage is not scaled; paint places it at fixed offsets from the screen centre
		// instead.
		logo = scaleToScreen(logo);
		fortuneImage = scaleToScreen(fortuneImage);
		seasImage = scaleToScreen(seasImage);
	}

	public final void tick() {
		repaint();
		if (started) {
			frame++;
			// Reached only by counting up from 0 after started, so the hand-off flags and
			// background sound fire once per run.
			if (frame == 75) {
				finished = true;
				SuDoKu3D.screenState = 1;
				SuDoKu3D.screenChanged = true;
				SuDoKu3D.titlePending = false;
				if (SoundManager.soundEnabled)
						SuDoKu3D.soundManager.playBackground();
			}
		}
	}
	/**
	 * The first soft key pressed decides sound: -7 or -22 turns it on, -6 or -21 turns it off.
	 * Presses after starting only set started again. Other keys are ignored.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			case -22:
			case -7:
				if (!started)
					SoundManager.soundEnabled = true;
				started = true;
				break;
			
			case -21:
			case -6:
				if (!started)
					SoundManager.soundEnabled = false;
				started = true;
				break;
		}
	}
	/**
	 * Leaving the screen before the sequence ends flags SuDoKu3D that the title is still pending.
	 */
	public final void hideNotify() {
		if (!finished)
			SuDoKu3D.titlePending = true;
	}
	public final void showNotify() {
		SuDoKu3D.screenChanged = true;
	}
	public final void sizeChanged(int w, int h) {
		width = w;
		height = h;
	}

	
	/**
	 * Before a key press, draws the logo and three font strings along the bottom: string 0
	 * centred, string 1 right-aligned, string 2 at x = 3. Once frame passes 75, nothing is drawn.
	 */
	public final void paint(Graphics graphics) {
		if (!started) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, width, height);
			graphics.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
			BoardScene.fontImage.drawString(graphics, 0,
					(getWidth()>>1) - (GlyphMetrics.stringWidth(0)>>1),
					getHeight() - 16
			);
			BoardScene.fontImage.drawString(graphics, 1,
					(getWidth()) - (GlyphMetrics.stringWidth(1)),
					getHeight() - 16
			);
			BoardScene.fontImage.drawString(graphics, 2,
					3,
					getHeight() - 16
			);
		} else if (frame <= 25) { //engine
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, width, height);
			graphics.drawImage(engineImage, (width>>1) - 88, (height>>1) -28, Graphics.TOP | Graphics.LEFT);
		} else if (frame <= 50) { //Fortune
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, width, height);
			graphics.drawImage(fortuneImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else if (frame <= 75) { //Seas
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, width, height);
			graphics.drawImage(seasImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Nearest-neighbour resize to the screen size in two passes: first horizontal into a width by
	 * imH image, then vertical into width by height. Each pass copies one pixel column or row at a
	 * time through a 1-pixel clip.
	 */
	private Image scaleToScreen (Image image) {
		// horizontal fit
		int imW = image.getWidth();
		int imH = image.getHeight();
		Image scaled = Image.createImage(width, imH);
		Graphics graph = scaled.getGraphics();
		// The source-to-screen ratio in 16.16 fixed point. rError starts at half a step, so each
		// sample is taken from a pixel centre. For example, imW 240 and width 176 give 89367;
		// column 0 samples source 0 and column 1 samples source 2.
		int widthrat = (imW<<16) / width;
		int rError = widthrat /2;
		for (int i = 0; i < width; i++) {
			graph.setClip( i, 0, 1, imH );
			// Shifting the draw left by the source index puts that source column exactly under the
			// 1-pixel clip at column i.
			graph.drawImage(image, i -(rError>>16), 0, Graphics.TOP | Graphics.LEFT );
			rError += widthrat;
		}
		// vertical fit
		Image scaledb = Image.createImage(width, height);
		graph = scaledb.getGraphics();
		// Scales the horizontally resized image, not the original, so both axes are applied.
		int heightrat = (imH<<16) / height;
		rError = heightrat /2;
		for (int i = 0; i < height; i++) {
			graph.setClip( 0, i, width, 1 );
			graph.drawImage(scaled, 0, i -(rError>>16), Graphics.TOP | Graphics.LEFT );
			rError += heightrat;
		}
		return scaledb;
	}
}

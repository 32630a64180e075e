import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that drives every screen from one background thread. Other code asks for a screen switch
 * through the static flags screenChanged, titlePending and highScorePending, and the loop acts on
 * them at the top of each pass.
 */
public final class SuDoKu3D extends MIDlet implements CommandListener,
		Runnable
{
	public MenuCanvas menuCanvas;
	private GameCanvas gameCanvas;
	public SplashScreen splashScreen;
	public SudokuView3D puzzleScreen;
	public static SoundManager soundManager;
	private Thread mainThread; // Main game thread
	public Display display;
	public boolean appRunning;
	public boolean gameInProgress;
	public static HighScoreStore highScores;
	private TextField nameField;
	private String timeText;
	private String playerName;
	public BoardScene boardScene;
	public static SudokuPuzzle gameState;
	public static Random random;
	public static final int MAIN_MENU = 1;
	public static final int INTRO = 0;
	public static final int GAME_SCREEN = 2;
	public static final int GAME_BOARD = 3;
	public static int screenState;
	private TitleCanvas titleCanvas;
	private Displayable shownScreen;
	private boolean freshGame;
	public static boolean highScorePending = false;
	public static boolean titlePending = false;
	public static boolean screenChanged = true;
	static Hashtable configHashTable;
	public static Command okCommand;
	static MIDlet vservMidlet;
	static boolean isStartInstanceRunning = false;
	static boolean isEndInstanceRunning = false;

	/**
	 * Builds the shared objects. random is created before GameCanvas because its constructor
	 * copies SuDoKu3D.random. screenState starts at INTRO, so the first loop pass shows and ticks
	 * splashScreen.
	 */
	public void constructorMainApp() {
	        appRunning = false;
	        display = null;
	        menuCanvas = null;
	        splashScreen = null;
	        puzzleScreen = null;
	        gameCanvas = null;
	        freshGame = false;

	        display = Display.getDisplay(this);
	        random = new Random();

	        // Instantiate other objects
	        gameState = new SudokuPuzzle();
	        boardScene = new BoardScene();
	        soundManager = new SoundManager();
	        splashScreen = new SplashScreen();
                titleCanvas = new TitleCanvas();
	        gameCanvas = new GameCanvas();
	        screenState = INTRO;

	}
	
	/**
	 * The null check keeps a second startApp call from starting a second loop while a thread is
	 * recorded. showEndAd clears mainThread.
	 */
	public final void startMainApp() {
            // Start the thread that executes the application
            if (mainThread == null)
            {
            	mainThread = new Thread(this);
                appRunning = true;
	            show(splashScreen);
                mainThread.start();
            }
	}

	// Pause midlet
	public final void pauseApp() {
        // Until VservManager.startMainApp is set the game has not been started, so there is
        // nothing to pause.
        if(!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }
	public final void pauseMainApp() {

         
	}

	// Terminates MIDlet
	
	public final void destroyApp(boolean unconditional)
	{
		// Players are closed before the end ad takes over the display.
		SoundManager.closeAll();
        showEndAd();
    }

    /**
     * Setting appRunning to false ends the main loop on its next pass. The isEndInstanceRunning
     * guard makes the end ad run at most once, even if destroyApp is called again.
     */
    public final void showEndAd() {
    appRunning = false;
        mainThread = null;
        vservMidlet = this;
        if(!isEndInstanceRunning) {
            isEndInstanceRunning = true;
        } else {
            return;
        }

        configHashTable = new Hashtable ();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90|240x320");
        configHashTable.put("staticAdPosition","0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");
        new VservManager(vservMidlet, configHashTable).showAtEnd();
    }
    
    


	
	
	
	// Main game thread loop
	public final void run()
	{
		
	    // Create highscore object
        highScores = new HighScoreStore(this);
        // The store is open only while MenuCanvas is constructed.
        highScores.openStore();

		menuCanvas = new MenuCanvas(this);

        highScores.closeStore();

		// Main loop shuts down when MIDlet destroyed
		while (appRunning)
		{
			// If we have moved to a new screen, put it in front
			if (screenChanged)
			{				
				// Priority when several flags are set: title screen first, then the high score
				// form, then whatever screenState selects.
				if (titlePending)
				{
					show(titleCanvas);
					screenChanged = false;
				}
				else if (highScorePending)
				{
					// puzzleScreen must already exist whenever highScorePending is set.
					this.askHighScoreName(this.puzzleScreen.finishSeconds);
					screenChanged = false;
				}
				else
				{
					showCurrentScreen();
					screenChanged = false;					
				}
			}

			// Run the current UI screen
			switch (screenState)
			{
				case INTRO:
					splashScreen.tick();
					break;
				case MAIN_MENU:
					menuCanvas.tick();
					break;
				case GAME_SCREEN:
					gameCanvas.runIntro();
					break;
				case GAME_BOARD:
					puzzleScreen.loop();
					break;
			}

			// Short pause between frames
			try
			{
				Thread.sleep(2);
			}
			catch (InterruptedException ex)
			{
				System.out.println("exception" + ex);
			}
		}
	}
	// Sets next current unless it was the last screen set: the phone hides and shows a screen
	// again when it is set current twice, and every showNotify asks this loop for another
	// screen change.
	private void show(Displayable next)
	{
		if (next != shownScreen)
			display.setCurrent(next);
		shownScreen = next;
	}

	// Puts the correct UI screen in front
	private void showCurrentScreen()
	{
		switch (screenState)
		{
			case INTRO:
				show(splashScreen);
				break;
			case MAIN_MENU:
				// The splash is dropped once the main menu first shows, and the collector is
				// asked to reclaim it.
				splashScreen=null;
				System.gc();
				show(menuCanvas);
				break;
			case GAME_SCREEN:
				show(gameCanvas);
				break;
			case GAME_BOARD:
				show(puzzleScreen);
				break;
				
		}
	}
		
	/**
	 * Works in two phases. The first call shows the start ad, once, guarded by
	 * isStartInstanceRunning. Once VservManager.startMainApp is set, later calls start the game
	 * thread.
	 */
	protected void startApp() {

        if(VservManager.startMainApp) {
            startMainApp();
            return;
        }

        if(!isStartInstanceRunning) {
            isStartInstanceRunning = true;
        } else {
            return;
        }

        configHashTable = new Hashtable ();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition","0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90|240x320");

        configHashTable.put("showAds", "true");
        new VservManager(this, configHashTable).showAtStart();

    }

	// Start playing current game
	private void createPuzzleScreen()
	{
		// Keeps only one SudokuView3D alive: an existing one is released before a new one is
		// built. boardCreated is the inverse of freshGame, so a fresh puzzle starts with boardCreated
		// false and a resumed one with true.
		if (puzzleScreen == null)
		{
			// Init game variables
			puzzleScreen = new SudokuView3D(this);
			puzzleScreen.restored = true;
			if (freshGame)
			{
				puzzleScreen.boardCreated = false;
			}
			else
			{
				puzzleScreen.boardCreated = true;
			}
		}
		// Replace the existing game screen
		else
		{
			puzzleScreen.release();
			System.gc();
			puzzleScreen = null;
			puzzleScreen = new SudokuView3D(this);
			puzzleScreen.restored = true;
			if (freshGame)
			{
				puzzleScreen.boardCreated = false;
			}
			else
			{
				puzzleScreen.boardCreated = true;
			}
		}
	}

	// Starts a fresh puzzle
	public final void newGame()
	{
		freshGame = true;
		// A new puzzle discards any saved game, and hints follow the menu setting.
		if (highScores.savedGameCount > 0)
		{
                    HighScoreStore.deleteSavedGame();
		}
		gameState.generate();		  
		gameState.loadBoard((short)0,(short)9);
                this.boardScene.loadValueTextures(menuCanvas.hintsOn);
		if (SoundManager.soundEnabled)
		    SoundManager.closeBackground();
		createPuzzleScreen();
	}

	// Player has resumed playing a saved game
	public final void resumeGame()
	{
		freshGame = false;
		// Does nothing unless a saved game exists. savedGameCount is zeroed so a repeat call
		// cannot reload it. Nine cells are copied back before loadCurrentBoard. Music stops in
		// either case.
		if (highScores.savedGameCount > 0) {
			gameInProgress = true;
			boardScene.loadValueTextures(highScores.savedHints);
			highScores.savedGameCount = 0;
			System.arraycopy(HighScoreStore.savedCells, 0, SudokuPuzzle.grid, 0,
					9);
			SudokuPuzzle.loadCurrentBoard();
			createPuzzleScreen();
		}
		// Stop the background music
		if (SoundManager.soundEnabled)
		    SoundManager.closeBackground();
	}

	// Gets the high score name for a completed game
	private void askHighScoreName(int seconds)
	{		
		Form nameForm = new Form("HighScores");
		int tempSeconds = seconds;
		StringBuffer time = new StringBuffer();
		time.append("");
		// Formats as mm:ss, with minutes never capped. For example, 125 s gives "02:05" and 6000 s
		// gives "100:00".
		int minutes = seconds / 60;
		int secs = seconds % 60;
		if (minutes < 10)
			time.append("0").append(minutes).append(":");
		else
			time.append(minutes).append(":");
		if (secs > 59)
		{
			secs = secs % 60;
		}
		if (secs < 10)
			time.append("0").append(secs);
		else
			time.append(secs);
		
		timeText = time.toString();
		// Names are limited to 6 characters, the same width as the "------" used for an empty
		// name.
		nameField = new TextField("ENTER YOUR NAME", "", 6, TextField.ANY);
		okCommand = new Command("OK", Command.SCREEN, 1);
		// Add objects to form
		nameForm.append(nameField);
		nameForm.addCommand(okCommand);
		nameForm.setCommandListener(this);
		display.setCurrent(nameForm);
                HighScoreStore.deleteSavedGame();
		menuCanvas.showNewGame();
		titlePending = false;		
	}

    /**
     * Any command stops the congratulation sound, but only okCommand records a score. Clearing
     * highScorePending and setting screenChanged sends the loop back to the MAIN_MENU screen
     * instead of reopening this form.
     */
    public final void commandAction(Command c, Displayable s) {

		if(SoundManager.soundEnabled)
			SoundManager.closeCongrats();
		// The user has pressed the Save Name command
		if (c == okCommand) {
			// Record the name the user has entered
			playerName = nameField.getString();

			if (playerName.length() == 0)
				playerName = "------";
			// Add the new score to the high score table
			highScores.addScore(timeText, playerName);
                        highScores.savedGameCount = 0;
            		menuCanvas.showNewGame();
            		highScorePending = false;
            		screenChanged = true;
            		screenState = MAIN_MENU;
            		titlePending = false;
			// Start the background music played in the menu
			if(SoundManager.soundEnabled)
				soundManager.playBackground();
        }
	}

    }

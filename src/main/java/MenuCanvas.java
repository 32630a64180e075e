/*
 * Runs the animated main menu: an M3G scene with a camera and a cube mesh over a tiled background,
 * with menu icons, a cursor sprite and pop-up panels drawn over it in 2D. tick is the loop step:
 * it spins the cube while a panel is open, queues a repaint and, once paint has flagged a finished
 * selection through scrolling, runs applyPendingAction. keyPressed moves the cursor and starts a
 * selection while cubeIdle is true, and otherwise handles the keys of the open panel. During
 * paint, drawMenuItems slides the other items off, scrolls the chosen icon up and records the
 * chosen index. Resume and new game hand over to the game object and set SuDoKu3D's screen fields.
 * Items 2 to 6 open panels, and closing a panel returns to the list through resetMenu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.World;
import javax.microedition.media.MediaException;

public final class MenuCanvas extends Canvas {
    
    /**
     * Set by drawMenuItems when the selection animation is done; tick then calls
     * applyPendingAction, which clears it, so each choice runs once. Up and down keys are ignored
     * while it is set.
     */
    private boolean scrolling = false;
    /**
     * True while the item list takes input; false while a panel is open, which makes tick spin the
     * cube and routes keyPressed to the panel flags.
     */
    private boolean cubeIdle = true;
    /**
     * Panel flags: applyPendingAction sets one and that panel's close key clears it. keyPressed
     * checks them in the order options, help, stats, quit, about, which differs from the drawing
     * order in drawActivePanel.
     */
    private boolean optionsOpen = false;
    private boolean helpOpen = false;
    private boolean statsOpen = false;
    private boolean quitOpen = false;
    private boolean aboutOpen = false;
    
    /**
     * slidingRight moves evenItemX and slidingLeft moves oddItemX by 10 per paint; both start true
     * so the items slide in, and a selection sets them true again so the items slide out.
     */
    private boolean slidingRight = true;
    private boolean slidingLeft = true;
    /**
     * True from the selection key until resetMenu; it hides the cursor and makes drawMenuItems
     * draw the chosen icon at scrollY.
     */
    private boolean selecting = false;
    /**
     * Set when the highlighted item is the last one, index 6, so drawMenuItems stops drawing index
     * 6 in the list.
     */
    private boolean finished = false;
    /**
     * Cleared while a panel is open, because each panel draws its own footer strings.
     */
    private boolean footerVisible = true;
    /**
     * Checkbox states of the two exclusive option rows; when neither is set, drawActivePanel fills
     * the first box.
     */
    private boolean firstOptionSelected;
    private boolean secondOptionSelected;
    /**
     * Set by the selection key so that the rest limits in drawMenuItems no longer stop the items.
     * It is cleared once evenItemX passes menuWidth, which then lets the chosen icon scroll.
     */
    private boolean ending = false;
    
    /**
     * Set when sliderValue reaches 21 in help; cleared by the up key or by closing help.
     */
    private boolean sliderMaxed;
    /**
     * Cleared by the selection key, so up and down do nothing until a panel closes or showResume
     * or showNewGame runs.
     */
    private boolean inputEnabled = true;
    /**
     * Chooses the wrap rule keyPressed applies to pendingAction; showResume sets it and
     * showNewGame clears it.
     */
    private static boolean resumeMode = false;
    /**
     * Set by the resume and new game actions so the next hideNotify skips setting
     * SuDoKu3D.titlePending; hideNotify clears it again.
     */
    private boolean ignoreHide = false;
    
    /**
     * -1 means none. During a selection it holds selectedIndex so the list loop skips that item.
     */
    private byte highlightIndex = -1;
    /**
     * Index into menuIcons of the item under the cursor; it also picks the applyPendingAction
     * case.
     */
    private byte selectedIndex = 0;
    private byte menuMode = 1; // 0 for resume, 1 for startmenu.
    
    /**
     * Case number for applyPendingAction; -1, set by showResume and showNewGame, matches no case.
     * drawMenuItems overwrites it with selectedIndex when the selection animation ends, so that is
     * the value acted on.
     */
    private int pendingAction;
    
    /**
     * Highlighted options row, 0 to 2, wrapping at both ends.
     */
    public static int optionIndex = 0;
    
    /**
     * x of the items that slide in from the left edge; oddItemX holds the x of those that slide in
     * from the right. Both rest at menuWidth / 2 - 60.
     */
    private int evenItemX = 0;
    private int oddItemX;
    
    private int menuWidth;
    /**
     * y of the chosen icon during a selection; it starts at cursorY and drops 8 per paint.
     */
    private int scrollY = 0;
    /**
     * y of the cursor sprite; rows are (canvasHeight >> 3) - 3 pixels apart.
     */
    private int cursorY = 0;
    private int idleTicks = 0;
    /**
     * Counts paints; the cursor sprite advances one frame on every fifth paint.
     */
    private int frameCount = 0;
    
    // Game reference.
    private SuDoKu3D game = null;
    
    // Screen size.
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    
    // M3G classes.
    private Graphics3D renderer = null;
    /**
     * Holds the loaded file's world only until the constructor replaces it with a world built from
     * the camera and a copy of its cube.
     */
    private World scene = null;
    private Camera camera = null;
    
    /**
     * Font object shared from BoardScene; strings are picked by an int id.
     */
    private GlyphMetrics textRenderer;
    private Sprite cursorSprite;
    /**
     * One icon per menu item, indexed like selectedIndex and the applyPendingAction cases, from
     * resume at 0 to quit at 6.
     */
    private Image[] menuIcons = new Image[7];
    private Image menuBackground;
    
    /**
     * Full-screen translucent overlay copied behind the panels; it is static, so the first
     * instance builds it and later ones share it.
     */
    public static Image backgroundImage = null;
    
    private static Mesh cubeMesh;
    /**
     * Set by applyPendingAction before a game is resumed or started.
     */
    public boolean hintsOn;
    /**
     * True when option row 1 was picked, false when row 0 was picked.
     */
    public static boolean lettersChosen;
    
    /**
     * Scroll step passed to drawScrollingText; help changes it and the about panel reuses it.
     */
    public int sliderValue = 0;
    /**
     * Last result of drawScrollingText; while it is true the down key in help no longer advances
     * sliderValue.
     */
    private boolean hasSelection = false;
    
    /**
     * Builds the scene and the menu images, puts the cursor on the new game row and, when a saved
     * game exists, switches to the resume layout.
     */
    public MenuCanvas(SuDoKu3D sudoku) {
        super();
        
        System.out.println("menuscreen");
        
        setFullScreenMode(true);
        canvasWidth = getWidth();
        // Sizes are read once full screen: the emulator keeps the first size a canvas reports.
        oddItemX = canvasWidth - 121;
        menuWidth = canvasWidth;
        
        this.canvasHeight = getHeight();
        
        this.game = sudoku;
        this.textRenderer = BoardScene.fontImage;
        
        renderer = Graphics3D.getInstance();
        
        // If loading fails, the exception is swallowed and scene stays null, so the getChild call
        // below throws a NullPointerException.
        try {
            scene = (World) Loader.load("/7s_MenuCube.m3g")[0];
        } catch (Exception e) {
        }
        
        // A copy is taken because an M3G node can have only one parent: the mesh goes into a new
        // World below while the original stays in the loaded one.
        cubeMesh = (Mesh) ((Group) scene).getChild(0).duplicate();
        
        // The scale stays; the translation is replaced by the one set on the first down key press
        // in the list.
        cubeMesh.setScale(0.3f, 0.3f, 0.3f);
        cubeMesh.setTranslation(-10.9f, 10.0f, 10.5f);
        
        try {
            
            camera = new Camera();
            // The new World holds only this camera and the cube copy.
            scene = new World();
            
            // The aspect ratio comes from the canvas size, e.g. 240 by 320 gives 0.75.
            camera.setPerspective(60.0f, (float) getWidth()/getHeight(), 0.1f, 1000.0f);
            ((Group) scene).addChild(camera);
            ((Group) scene).addChild(cubeMesh);
            
            scene.setActiveCamera(camera);
            scene.setBackground(createBackground("/7s_Menubackg.png"));
            
            // Indexes 5 and 6 are loaded out of order, but each still matches its
            // applyPendingAction case: 5 opens about and 6 opens quit.
            menuIcons[0] = Image.createImage("/MenuImages/7s_resume.png");
            menuIcons[1] = Image.createImage("/MenuImages/7s_start.png");
            menuIcons[2] = Image.createImage("/MenuImages/7s_options.png");
            menuIcons[3] = Image.createImage("/MenuImages/7s_time.png");
            menuIcons[4] = Image.createImage("/MenuImages/7s_help.png");
            menuIcons[6] = Image.createImage("/MenuImages/7s_quit.png");
            menuIcons[5] = Image.createImage("/MenuImages/7s_about.png");
            menuBackground = Image.createImage("/7s_Menubackg2.png");
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("exception                       ").append(e).toString());
        }
        
        // An M3G camera looks along its local -z axis, so from z = 4 it faces the origin.
        camera.setTranslation(0.0f, 0.0f, 4.0f);
        createBackgroundImage();
        
        try {
            
            // Each frame is 26 by 28 pixels cut from the sheet; paint steps through the frames.
            cursorSprite = new Sprite(Image.createImage("/7s_Sprite.png"), 26, 28);
        } catch (Exception e) {
            
        }
        
        // menuMode is 1 here, so the cursor starts on new game at h/4 + h/8 - 11, which is 109 for
        // a 320 pixel height.
        selectedIndex = menuMode;
        cursorY = (canvasHeight >> 2) + (canvasHeight >> 3) - 11;
        
        cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
        
        // With a saved game, the first nine saved values and fixed flags are copied into the game
        // state, and the list gains the resume item at index 0.
        if (SuDoKu3D.highScores.savedGameCount > 0) {
            
            System.arraycopy(HighScoreStore.savedValues, 0, SuDoKu3D.gameState.predictedValues, 0, 9);
            System.arraycopy(HighScoreStore.savedFixed, 0, SuDoKu3D.gameState.givenNumbers, 0, 9);
            
            showResume();
        }
        
    }
    
    /**
     * 0 draws only a down arrow under the help text, 1 draws an up and a down arrow, 2 draws only
     * an up arrow.
     */
    private int arrowState = 0;
    
    /**
     * Loads a PNG as an RGB Image2D and tiles it in both directions. If the image fails to load,
     * it prints a message and returns a Background with no image, which renders only its clear
     * color.
     */
    public static Background createBackground(String filename) {
        Image2D image = null;
        int mode = Image2D.RGB;
        
        try {
            image = new Image2D(mode, Image.createImage(filename));
        } catch (Exception e) {
            System.out.println("GET IMAGE LOADING PROBS");
        }
        
        
        Background background = new Background();
        if (image != null) {
            background.setImage(image);
            background.setImageMode(Background.REPEAT, Background.REPEAT);
        }
        return background;
    }
    
    /**
     * Switches the list to include the resume item at index 0, puts the cursor on it at
     * canvasHeight / 4 - 11, and restarts the slide-in with input enabled.
     */
    public final void showResume() {
        pendingAction = -1;
        resumeMode = true;
        menuMode = 0;
        selectedIndex = menuMode;
        cursorY = (canvasHeight >> 2) - 11;
        resetMenu();
        this.cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
        this.ending = false;
        
        inputEnabled = true;
    }
    
    /**
     * Switches the list to start at new game, index 1, with the cursor at h/4 + h/8 - 11, and
     * restarts the slide-in with input enabled.
     */
    public final void showNewGame() {
        resumeMode = false;
        pendingAction = -1;
        menuMode = 1;
        resetMenu();
        ending = false;
        selectedIndex = menuMode;
        cursorY = (canvasHeight >> 2) + (canvasHeight >> 3) - 11;
        resetMenu();
        cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
        inputEnabled = true;
    }
    
    /**
     * Phase of the cube spin in tick; cubeFrame counts the ticks spent in that phase. Each phase
     * lasts 45 ticks of 2 degrees, which is a quarter turn.
     */
    private int cubeStep = 0;
    private int cubeFrame = 0;
    
    /**
     * One loop step, meant to be called repeatedly from outside. It sleeps about 10 ms, advances
     * the cube spin if a panel is open, queues a repaint, and runs the pending action if paint has
     * flagged one. repaint only queues a paint, so an action flagged during a paint runs on a
     * later tick.
     */
    public final void tick() {
        
        try {
            Thread.sleep(10);
            
        } catch (Exception e) {
        }
        
        // Phases 0 to 2 run once: a quarter turn about -y, then about x, then about -y. After
        // that, phases 3 and 4 alternate (x, then -y) for as long as cubeIdle stays false. The
        // phase is not reset when a panel closes.
        if (!cubeIdle)
            switch (cubeStep) {
                case 0:
                    cubeMesh.preRotate(2.0f, 0.0f, -1.0f, 0.0f);
                    this.cubeFrame++;
                    if (cubeFrame == 45) {
                        cubeStep = 1;
                        cubeFrame = 0;
                    }
                    
                    break;
                case 1:
                    
                    cubeMesh.preRotate(2.0f, 1.0f, 0.0f, 0.0f);
                    this.cubeFrame++;
                    if (cubeFrame == 45) {
                        cubeStep = 2;
                        cubeFrame = 0;
                    }
                    break;
                case 2:
                    cubeMesh.preRotate(2.0f, 0.0f, -1.0f, 0.0f);
                    this.cubeFrame++;
                    if (cubeFrame == 45) {
                        cubeStep = 3;
                        cubeFrame = 0;
                    }
                    break;
                case 3:
                    
                    cubeMesh.preRotate(2.0f, 1.0f, 0.0f, 0.0f);
                    this.cubeFrame++;
                    if (cubeFrame == 45) {
                        cubeStep = 4;
                        cubeFrame = 0;
                    }
                    break;
                // Goes back to phase 3, not to phase 0, so the opening turns are not repeated.
                case 4:
                    
                    cubeMesh.preRotate(2.0f, 0.0f, -1.0f, 0.0f);
                    this.cubeFrame++;
                    if (cubeFrame == 45) {
                        cubeStep = 3;
                        cubeFrame = 0;
                    }
                    break;
            }
        
        
        repaint();
        
        if (scrolling) {
            applyPendingAction();
        }
        
    }
    
    /**
     * Only canvasWidth and canvasHeight follow the new size. menuWidth picks it up at the next
     * resetMenu, while cursorY and the overlay image keep the values from the old size.
     */
    public final void sizeChanged(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        
    }
    
    /**
     * Sets SuDoKu3D.titlePending unless a resume or new game action came just before. In either
     * case it stops the background player if one exists. ignoreHide is reset, so it covers one
     * hide only.
     */
    public final void hideNotify() {
        System.out.println("hideNotify");
        if (!ignoreHide) {
            SuDoKu3D.titlePending = true;
            
        }
        ignoreHide = false;
        try {
            if (SoundManager.backgroundPlayer == null) return; else
                SoundManager.backgroundPlayer.stop();
        } catch (MediaException mex) {
            mex.printStackTrace();
        }
        
        
    }
    
    /**
     * Flags the screen change in SuDoKu3D.
     */
    public final void showNotify() {
        SuDoKu3D.screenChanged = true;
        
    }
    
    /**
     * Draws the 3D scene first, then the 2D layers over it: the header image, cursor, item list,
     * footer and any open panel. Each call also advances the slide and selection animation in
     * drawMenuItems, so animation speed follows the paint rate.
     */
    public final void paint(Graphics g) {
        // releaseTarget sits in finally so the Graphics is released even if render throws; a
        // target left bound would make the next bindTarget call throw.
        renderer.bindTarget(g);
        
        try {
            renderer.render(scene);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            renderer.releaseTarget();
        }
        
        // Resets the clip, which the help panel narrows at the end of a paint.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // The header image is drawn at x = width/2 - 71, e.g. 49 for a 240 pixel width; screens
        // wider than 200 also move it down by height/16.
        if (this.canvasWidth > 200)
            g.drawImage(menuBackground, (canvasWidth >> 1) - 71, (canvasHeight >> 4), 0);
        else
            g.drawImage(menuBackground, (canvasWidth >> 1) - 71, 0, 0);
        // The cursor is shown only once the left-side items have reached their rest x and no
        // selection is running.
        if (this.evenItemX >= (this.menuWidth >> 1) - 60) if (!selecting) cursorSprite.paint(g);
        drawMenuItems(g);
        
        frameCount++;
        if (frameCount % 5 == 0) {
            cursorSprite.nextFrame();
            frameCount = 0;
        }
        
        if (footerVisible) {
            g.setColor(0x0);
            // List footer string 3, placed against the right edge using its measured width.
            textRenderer.drawString(g, 3, ((canvasWidth - GlyphMetrics.stringWidth(3)) + 4), (canvasHeight - 16));
        }
        drawActivePanel(g);
        
    }
    
    /**
     * Puts the list back into its slide-in state: left items start at 0, right items at half the
     * width, with no highlight and no selection. cursorY is kept, so the cursor returns to the
     * last chosen row.
     */
    private void resetMenu() {
        evenItemX = 0;
        oddItemX = canvasWidth >> 1;
        menuWidth = canvasWidth;
        scrollY = 0;
        highlightIndex = -1;
        slidingRight = true;
        slidingLeft = true;
        selecting = false;
        finished = false;
        
    }
    
    /**
     * Draws items menuMode to 6 at y = h/4 + index * (h/8 - 3), alternating between the two
     * sliding x positions, then advances the slide and the selection scroll. With menuMode 1 and a
     * 320 pixel height, item 1 sits at y 117 and item 6 at y 302.
     */
    private void drawMenuItems(Graphics g) {
        
        for (int index = menuMode; index < 7; index++) {
            // The item being selected is skipped; it is drawn separately below.
            if (index == highlightIndex) {
                if (index < 6) {
                    index++;
                } else {
                    // When the highlighted item is the last one there is no next item to step to,
                    // so finished keeps index 6 from being drawn below.
                    finished = true;
                }
            }
            // The first listed item always uses evenItemX: with menuMode 1 the odd indexes use it,
            // with menuMode 0 the even ones. So the items come alternately from the left and from
            // the right.
            if (menuMode > 0) {
                if (index % 2 != 0) {
                    if (!finished) {
                        g.drawImage(menuIcons[index], evenItemX, (canvasHeight >> 2) + index * ((canvasHeight >> 3) - 3), 0);
                    } else if (index < 6)
                        g.drawImage(menuIcons[index], evenItemX, (canvasHeight >> 2) + index * ((canvasHeight >> 3) - 3), 0);
                } else {
                    if (!finished)
                        g.drawImage(menuIcons[index], oddItemX, (canvasHeight >> 2) + index * ((canvasHeight >> 3) - 3), 0);
                    else if (index < 6)
                        g.drawImage(menuIcons[index], oddItemX, (canvasHeight >> 2) + index * ((canvasHeight >> 3) - 3), 0);
                }
            } else {
                if (index % 2 == 0) {
                    
                    if (!finished || index < 6)
                        g.drawImage(menuIcons[index], evenItemX, (canvasHeight >> 2) + index * ((canvasHeight >> 3) - 3), 0);
                } else {
                    
                    if (!finished) {
                        
                        g.drawImage(menuIcons[index], oddItemX, (canvasHeight >> 2) + index * ((canvasHeight >> 3) - 3), 0);
                    } else {
                        
                        if (index < 6)
                            g.drawImage(menuIcons[index], oddItemX, (canvasHeight >> 2) + index * ((canvasHeight >> 3) - 3), 0);
                    }
                }
            }
        }
        
        if (this.slidingRight) {
            
            evenItemX += 10;
            // During a selection the items keep moving until evenItemX passes menuWidth; for a 240
            // pixel width, that takes 19 paints from the rest x of 60. Clearing ending then lets
            // the checks below stop both slides and lets the chosen icon start scrolling.
            if (evenItemX > menuWidth) {
                
                ending = false;
            }
            
        }
        if (this.slidingLeft) oddItemX -= 10;
        // Stops each slide at the rest x, menuWidth/2 - 60 (60 for a 240 pixel width), unless a
        // selection is pushing the items off screen.
        if (evenItemX >= (menuWidth >> 1) - 60) {
            
            if (!ending) {
                slidingRight = false;
                
            }
        }
        if (oddItemX <= (menuWidth >> 1) - 60) {
            
            if (!ending) {
                slidingLeft = false;
            }
            
        }
        
        // The two branches differ only in the scroll limit, which is 2 pixels lower on screens 200
        // pixels wide or less.
        if (!(this.canvasWidth > 200)) {
            
            if (selecting) {
                // Marks the chosen item so the list loop skips it while it is drawn here at
                // scrollY + 11.
                highlightIndex = selectedIndex;
                g.drawImage(menuIcons[selectedIndex], ((menuWidth >> 1) - 60), (scrollY + 11), 0);
                // Once the other items are off screen, the chosen icon moves up 8 pixels per paint
                // until scrollY reaches the limit. For a 320 pixel height the limit is 72, so from
                // cursorY 183 it takes 14 paints and stops at 71.
                if (scrollY > (canvasHeight >> 2) - (canvasHeight >> 5) + 2) {
                    
                    if (!ending) {
                        // New game, index 1, does not scroll; the check below starts its action as
                        // soon as ending clears.
                        if (selectedIndex != 1) scrollY -= 8;
                        
                    }
                    
                } else {
                    
                    // Hands the chosen index to tick, which runs applyPendingAction while
                    // scrolling is true.
                    pendingAction = selectedIndex;
                    scrolling = true;
                    g.drawImage(menuIcons[selectedIndex], ((menuWidth >> 1) - 60), (scrollY + 11), 0);
                    
                }
                
                if (!ending && selectedIndex == 1) {
                    pendingAction = selectedIndex;
                    scrolling = true;
                    
                }
            }
        } else {
            
            if (selecting) {
                highlightIndex = selectedIndex;
                g.drawImage(menuIcons[selectedIndex], ((menuWidth >> 1) - 60), (scrollY + 11), 0);
                // Same steps as above with a limit of h/4 - h/32, e.g. 70 for a 320 pixel height.
                if (scrollY > (canvasHeight >> 2) - (canvasHeight >> 5)) {
                    
                    if (!ending) {
                        if (selectedIndex != 1) scrollY -= 8;
                        
                    }
                    
                } else {
                    
                    pendingAction = selectedIndex;
                    scrolling = true;
                    g.drawImage(menuIcons[selectedIndex], ((menuWidth >> 1) - 60), (scrollY + 11), 0);
                    
                }
                
                if (!ending && selectedIndex == 1) {
                    pendingAction = selectedIndex;
                    scrolling = true;
                    
                }
            }
        }
    }
    
    /**
     * At most one panel is drawn. The if-else chain gives priority in this order: help, options,
     * stats, quit, about.
     */
    private void drawActivePanel(Graphics g) {
        
        // Holds a string id for the sound row, not a width.
        int width;
        
        if (helpOpen) {
            
            // Wider screens get a 120 pixel high help box at h/4 + h/16, narrower ones a 75 pixel
            // box at h/4 + 20. The top-left region of the overlay is copied in to tint the box.
            if (this.canvasWidth > 200) {
                g.drawRect(0, ((canvasHeight >> 2) + (canvasHeight >> 4)), (canvasWidth - 1), 120);
                g.drawRegion(backgroundImage, 0, 0, (canvasWidth - 1), 120, 0, 0, ((canvasHeight >> 2) + (canvasHeight >> 4)), 0);
                // Draws text 33 between the two y bounds, offset by sliderValue. The result goes
                // to hasSelection, which keyPressed checks before letting the down key advance.
                hasSelection = textRenderer.drawScrollingText(g, 33, 15, (canvasHeight >> 2) + (canvasHeight >> 4) + 10, (canvasHeight >> 2) + (canvasHeight >> 4) + 100, sliderValue, 20);
            } else {
                g.drawRect(0, ((canvasHeight >> 2) + 20), (canvasWidth - 1), 75);
                
                g.drawRegion(backgroundImage, 0, 0, (canvasWidth - 1), 75, 0, 0, ((canvasHeight >> 2) + 20), 0);
                
                hasSelection = textRenderer.drawScrollingText(g, 33, 15, (canvasHeight >> 2) + (canvasHeight >> 4) + 10, (canvasHeight >> 2) + (canvasHeight >> 4) + 80, sliderValue, 20);
            }
            
            g.setColor(0x0);
            
            // Arrows are centered at three quarters of the height. State 0 draws one down
            // triangle, state 1 an up triangle with a down one 12 pixels below it, and state 2 one
            // up triangle.
            switch (arrowState) {
                
                case 0:
                    g.fillTriangle((canvasWidth >> 1) - 5, (canvasHeight - (canvasHeight >> 2)), (canvasWidth >> 1) + 5, (canvasHeight - (canvasHeight >> 2)), (canvasWidth >> 1), (canvasHeight - (canvasHeight >> 2)) + 10);
                    break;
                case 1:
                    g.fillTriangle((canvasWidth >> 1) , (canvasHeight - (canvasHeight >> 2)), (canvasWidth >> 1) - 5, (canvasHeight - (canvasHeight >> 2)) + 10, (canvasWidth >> 1) + 5, (canvasHeight - (canvasHeight >> 2)) + 10);
                    g.fillTriangle((canvasWidth >> 1) - 5, (canvasHeight - (canvasHeight >> 2)) + 12, (canvasWidth >> 1) + 5, (canvasHeight - (canvasHeight >> 2)) + 12, (canvasWidth >> 1), (canvasHeight - (canvasHeight >> 2)) + 22);
                    
                    break;
                case 2:
                    g.fillTriangle((canvasWidth >> 1), (canvasHeight - (canvasHeight >> 2)), (canvasWidth >> 1) - 5, (canvasHeight - (canvasHeight >> 2)) + 10, (canvasWidth >> 1) + 5, (canvasHeight - (canvasHeight >> 2)) + 10);
                    break;
            }
            // Limits drawing to the bottom 50 pixels for the footer; paint resets the clip on its
            // next call.
            g.setClip(0, (canvasHeight - 50), canvasWidth, canvasHeight);
            
            
            textRenderer.drawString(g, 31, ((canvasWidth - GlyphMetrics.stringWidth(31))), (canvasHeight - 16));
            
            
        } else if (optionsOpen) {
            // The options box starts near the horizontal center: x = w/2 - 15 and 100 pixels high
            // on wider screens, x = w/2 - 5 and 55 pixels high otherwise.
            if (canvasWidth > 200) {
                g.drawRegion(backgroundImage, 0, 0, canvasWidth, 100, 0, ((canvasWidth >> 1) - 15), ((canvasHeight >> 2) + (canvasHeight >> 4)), 0);
                g.drawRect((getWidth() >> 1) - 15, ((canvasHeight >> 2) + (canvasHeight >> 4)), getWidth(), 100);
            } else {
                g.drawRegion(backgroundImage, 0, 0, canvasWidth, 55, 0, ((canvasWidth >> 1) - 5), ((canvasHeight >> 2) + (canvasHeight >> 3) - 5), 0);
                g.drawRect((getWidth() >> 1) - 5, ((canvasHeight >> 2) + (canvasHeight >> 3) - 5), getWidth(), 55);
                
            }
            g.setColor(0x0, 0x0, 0x0);
            // Two checkbox squares, h/32 on a side, near the right edge, beside rows 0 and 1.
            g.drawRect((canvasWidth - (canvasWidth >> 4) - (canvasWidth >> 5)), (canvasHeight >> 1) - (canvasHeight >> 3) + 5, (canvasHeight >> 5), (canvasHeight >> 5));
            g.drawRect((canvasWidth - (canvasWidth >> 4) - (canvasWidth >> 5)), (canvasHeight >> 1) - (canvasHeight >> 4) + 5, (canvasHeight >> 5), (canvasHeight >> 5));
            // The highlighted row is drawn with BoardScene.redFont and the others with
            // textRenderer; the rows sit at h/2 - h/8, h/2 - h/16 and h/2.
            if (optionIndex == 0) {
                
                BoardScene.redFont.drawString(g, 4, (canvasWidth >> 1), (canvasHeight >> 1) - (canvasHeight >> 3));
                textRenderer.drawString(g, 5, (canvasWidth >> 1), (canvasHeight >> 1) - (canvasHeight >> 4));
                textRenderer.drawString(g, 6, (canvasWidth >> 1), (canvasHeight >> 1));
                // The sound state shows string 1 when sound is on and string 2 when it is off,
                // right-aligned by the width of string 2; it turns red together with row 2.
                width = SoundManager.soundEnabled ? 1 : 2;
                textRenderer.drawString(g, width, (canvasWidth - GlyphMetrics.stringWidth(2)), (canvasHeight >> 1));
                
            } else if (optionIndex == 1) {
                textRenderer.drawString(g, 4, (canvasWidth >> 1), (canvasHeight >> 1) - (canvasHeight >> 3));

                BoardScene.redFont.drawString(g, 5, (canvasWidth >> 1), (canvasHeight >> 1) - (canvasHeight >> 4));
                textRenderer.drawString(g, 6, (canvasWidth >> 1), (canvasHeight >> 1));
                width = SoundManager.soundEnabled ? 1 : 2;
                textRenderer.drawString(g, width, (canvasWidth - GlyphMetrics.stringWidth(2)), (canvasHeight >> 1));
                
            } else if ((optionIndex == 2)) {
                textRenderer.drawString(g, 4, (canvasWidth >> 1), (canvasHeight >> 1) - (canvasHeight >> 3));

                textRenderer.drawString(g, 5, (canvasWidth >> 1), (canvasHeight >> 1) - (canvasHeight >> 4));
                BoardScene.redFont.drawString(g, 6, (canvasWidth >> 1), (canvasHeight >> 1));
                width = SoundManager.soundEnabled ? 1 : 2;
                BoardScene.redFont.drawString(g, width, (canvasWidth - GlyphMetrics.stringWidth(2)), (canvasHeight >> 1));
                
            }
            // Row 1's box is filled only when secondOptionSelected is true; otherwise row 0's box
            // is filled, so a fresh canvas shows row 0 as chosen.
            if (this.firstOptionSelected) {
                g.setColor(0xff4500);
                g.fillRect((canvasWidth - (canvasWidth >> 4) - (canvasWidth >> 5)), (canvasHeight >> 1) - (canvasHeight >> 3) + 5, (canvasHeight >> 5), (canvasHeight >> 5));
            }
            if (secondOptionSelected) {
                g.setColor(0xff4500);
                g.fillRect((canvasWidth - (canvasWidth >> 4) - (canvasWidth >> 5)), (canvasHeight >> 1) - (canvasHeight >> 4) + 5, (canvasHeight >> 5), (canvasHeight >> 5));
                
            } else {
                g.setColor(0xff4500);
                g.fillRect((canvasWidth - (canvasWidth >> 4) - (canvasWidth >> 5)), (canvasHeight >> 1) - (canvasHeight >> 3) + 5, (canvasHeight >> 5), (canvasHeight >> 5));
            }
            textRenderer.drawString(g, 31, ((canvasWidth - GlyphMetrics.stringWidth(31))), (canvasHeight - 16)); // footer
            textRenderer.drawString(g, 3, 5, (canvasHeight - 16)); // footer
        } else if (statsOpen) {
            // Three rows of names and times from HighScoreStore, 30 pixels apart; each time sits
            // 15 pixels below its name and 40 pixels to the right.
            g.drawRegion(backgroundImage, 0, 0, canvasWidth, 95, 0, ((canvasWidth >> 1) - 3), ((canvasHeight >> 2) + 23), 0);
            g.drawRect((canvasWidth >> 1) - 3, ((canvasHeight >> 2) + 23), getWidth(), 95);
            textRenderer.drawChars(g, HighScoreStore.names[0], (canvasWidth >> 1), ((canvasHeight >> 2) + 25), HighScoreStore.names[0].length);
            BoardScene.redFont.drawNumber(g, HighScoreStore.times[0], ((canvasWidth >> 1) + 40), ((canvasHeight >> 2) + 40));
            
            textRenderer.drawChars(g, HighScoreStore.names[1], (canvasWidth >> 1), ((canvasHeight >> 2) + 55), HighScoreStore.names[1].length);
            BoardScene.redFont.drawNumber(g, HighScoreStore.times[1], ((canvasWidth >> 1) + 40), ((canvasHeight >> 2) + 70));
            textRenderer.drawChars(g, HighScoreStore.names[2], (canvasWidth >> 1), ((canvasHeight >> 2) + 85), HighScoreStore.names[2].length);
            BoardScene.redFont.drawNumber(g, HighScoreStore.times[2], ((canvasWidth >> 1) + 40), ((canvasHeight >> 2) + 100));
            textRenderer.drawString(g, 31, ((canvasWidth - GlyphMetrics.stringWidth(31))), (canvasHeight - 16)); // footer
            
        } else if (quitOpen) {
            // A 60 pixel strip just above and below the middle of the screen, holding two lines of
            // text, with footer strings at the left and right.
            g.drawRect(0, ((canvasHeight >> 1) - 25), (canvasWidth - 1), 60);
            g.drawRegion(backgroundImage, 0, 0, (canvasWidth - 1), 60, 0, 0, (canvasHeight >> 1) - 25, 0);
            
            
            textRenderer.drawString(g, 7, (canvasWidth >> 1) - ((GlyphMetrics.stringWidth(7) >> 1) - (canvasWidth >> 4)), (canvasHeight >> 1) - 15);
            textRenderer.drawString(g, 8, (canvasWidth >> 1) - (GlyphMetrics.stringWidth(8) >> 1) + (canvasWidth >> 4) - 5, (canvasHeight >> 1) + 4);
            
            
            
            
            
            textRenderer.drawString(g, 9, 5, (canvasHeight - 16));
            textRenderer.drawString(g, 10, ((canvasWidth - GlyphMetrics.stringWidth(10))), (canvasHeight - 16));
            
        } else if (aboutOpen) {
            // About text 49 scrolls by the same sliderValue as help, but no key changes that value
            // while about is open; closing help resets it to 0.
            g.drawRect(0, ((canvasHeight >> 2) + (canvasHeight >> 4) + 5), (canvasWidth - 1), 120);
            g.drawRegion(backgroundImage, 0, 0, (canvasWidth - 1), 120, 0, 0, ((canvasHeight >> 2) + (canvasHeight >> 4) + 5), 0);
            hasSelection = textRenderer.drawScrollingText(g, 49, 5, (canvasHeight >> 2) + (canvasHeight >> 4) + 4, canvasHeight, sliderValue, 20);
            textRenderer.drawString(g, 31, ((canvasWidth - GlyphMetrics.stringWidth(31))), (canvasHeight - 16)); // footer
        }
    }
    
    /**
     * Builds the translucent overlay once: every pixel is 0x88007DFF and processAlpha is true, so
     * the top byte acts as alpha. It takes the canvas size at the moment it is first built.
     */
    private void createBackgroundImage() {
        
        if (backgroundImage == null) {
            
            // One int per pixel; a 240 by 320 canvas needs 76,800 ints.
            int[] pixelValues = new int[ getWidth() * getHeight()];
            
            for (int i = getWidth() * getHeight() - 1; i >= 0; i--) {
                
                pixelValues[i] = 0x88007DFF;
                
            }
            
            backgroundImage = Image.createRGBImage(pixelValues, getWidth(), getHeight(), true);
            
            
        }
    }
    
    /**
     * Runs the action chosen in the list, then clears scrolling. 0 resumes and 1 starts a game,
     * each switching SuDoKu3D's screen; 2 to 6 open a panel and set cubeIdle to false so tick
     * spins the cube. -1 or any other value does nothing.
     */
    private void applyPendingAction() {
        switch (pendingAction) {
            case 0:
                if (SuDoKu3D.highScores.savedGameCount > 0) {
                    hintsOn = SuDoKu3D.highScores.savedHints;
                }
                // hintsOn starts from the saved value when a save exists, and lettersChosen then
                // overrides it.
                if (lettersChosen && hintsOn) {
                    hintsOn = true;
                } else if (lettersChosen && !hintsOn) {
                    hintsOn = false;
                }
                // ignoreHide keeps the next hideNotify, such as one from leaving this canvas, from
                // setting titlePending.
                game.resumeGame();
                
                SuDoKu3D.screenState = 3;
                SuDoKu3D.screenChanged = true;
                ignoreHide = true;
                
                break;
                
            case 1:
                HighScoreStore.reset();
                // For a new game, hintsOn follows the lettersChosen flag set on the options panel.
                if (!lettersChosen) {
                    hintsOn = false;
                } else {
                    hintsOn = true;
                }
                game.newGame();
                // screenState 2 follows a new game, while a resume sets 3.
                SuDoKu3D.screenState = 2;
                SuDoKu3D.screenChanged = true;
                ignoreHide = true;
                
                break;
            case 2:
                
                // Cases 2 to 4 also make the cube visible, which keyPressed hides on list input;
                // cases 5 and 6 leave the cube's rendering flag unchanged.
                footerVisible = false;
                optionsOpen = true;
                cubeIdle = false;
                cubeMesh.setRenderingEnable(true);
                break;
            case 3:
                
                footerVisible = false;
                statsOpen = true;
                cubeIdle = false;
                cubeMesh.setRenderingEnable(true);
                
                break;
            case 4:
                
                footerVisible = false;
                helpOpen = true;
                cubeIdle = false;
                cubeMesh.setRenderingEnable(true);
                
                break;
            case 5:
                
                footerVisible = false;
                aboutOpen = true;
                cubeIdle = false;
                
                break;
            case 6:
                
                footerVisible = false;
                quitOpen = true;
                cubeIdle = false;
                
                break;
            default:
                break;
                
        }
        // Cleared for every value, including unknown ones, so tick calls this only once per
        // completed selection.
        scrolling = false;
    }
    
    /**
     * Routes a key press by state: to the list while cubeIdle is true, otherwise to the first open
     * panel in the order options, help, stats, quit, about. Only one branch runs per press.
     */
    public final void keyPressed(int keyCode) {
        int gameCode = getGameAction(keyCode);
        if (cubeIdle) {
            
            
            // Cursor limits: the top is the first item's row and the bottom is near item 5. A
            // press while cursorY is still below bottomItemY moves one more row, onto item 6. For
            // a 320 pixel height in mode 1, the cursor rows are 109, 146, ... 294 and bottomItemY
            // is 265.
            int bottomItemY = (canvasHeight >> 2) + 5 * ((canvasHeight >> 3) - 3);
            int topItemY = (canvasHeight >> 2) + (canvasHeight >> 3);
            // Any list key hides the cube.
            cubeMesh.setRenderingEnable(false);
            
            
            
            // With the resume item shown, the top limit moves up one row to h/4.
            if (menuMode == 0) {
                topItemY = (canvasHeight >> 2);
            }
            if (Canvas.UP == gameCode) {
                if (!scrolling) {
                    if (inputEnabled) {
                        // Moves the cursor one row of (h/8 - 3) pixels, e.g. 37 for a 320 pixel
                        // height, and keeps selectedIndex in step with it.
                        if (cursorY > topItemY) {
                            cursorY -= (canvasHeight >> 3) - 3;
                            cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
                            selectedIndex--;
                        }
                        // pendingAction wraps here, but drawMenuItems replaces it with
                        // selectedIndex before it is used.
                        if (resumeMode) {
                            pendingAction -= 1;
                            if (pendingAction < 0) {
                                pendingAction = 5;
                            }
                        } else {
                            pendingAction++;
                            if (pendingAction < 1) {
                                pendingAction = 5;
                            }
                        }
                    }
                }
            }
            
            if (Canvas.DOWN == gameCode) {
                if (!scrolling) {
                    
                    if (inputEnabled) {
                        if (cursorY < bottomItemY) {
                            cursorY += (canvasHeight >> 3) - 3;
                            cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
                            selectedIndex++;
                            
                        }
                        if (resumeMode) {
                            pendingAction++;
                            if (pendingAction > 5) {
                                pendingAction = 0;
                            }
                        } else {
                            pendingAction++;
                            if (pendingAction > 4) {
                                pendingAction = 1;
                            }
                        }
                        
                        // Moves the cube to a fixed spot, replacing the constructor's translation.
                        cubeMesh.setTranslation(-0.9f, 0f, 0.2f);
                    }
                }
            }
            // FIRE or key codes -7 or -22 start the slide-out: the items leave, the chosen icon
            // scrolls up from cursorY, and input stays locked until a panel closes.
            if (Canvas.FIRE == gameCode || keyCode == -7 || keyCode == -22) {
                // selecting guards against a restart while the animation runs.
                if (!selecting) {
                    
                    slidingRight = true;
                    slidingLeft = true;
                    ending = true;
                    selecting = true;
                    scrollY = cursorY;
                    inputEnabled = false;
                }
            }
        } else if (optionsOpen) {
            
            
            // Key codes -6 or -21 act like FIRE on the highlighted row.
            if (keyCode == -6 || keyCode == -21) {
                if (this.optionIndex == 0) {
                    firstOptionSelected = true;
                    secondOptionSelected = false;
                    // Row 0 and row 1 are exclusive choices. They set lettersChosen, which decides
                    // hintsOn, and the digit sprite frame offset: 0 for row 0 and 48 for row 1.
                    lettersChosen = false;
                    this.game.boardScene.texOffset = 0;
                    
                } else if (optionIndex == 1) {
                    secondOptionSelected = true;
                    firstOptionSelected = false;
                    lettersChosen = true;
                    this.game.boardScene.texOffset = 48;
                    
                }
                // Row 2 toggles sound: turning it off closes the background player, turning it on
                // starts background playback through SuDoKu3D.soundManager.
                if (optionIndex == 2 && SoundManager.soundEnabled) {
                    SoundManager.soundEnabled = false;
                    SoundManager.closeBackground();
                    
                } else if (optionIndex == 2 && !SoundManager.soundEnabled) {
                    SoundManager.soundEnabled = true;
                    SuDoKu3D.soundManager.playBackground();
                    
                }
                
            }
            // Up and down wrap over rows 0 to 2; for example, up from 0 goes to 2.
            switch (gameCode) {
                case Canvas.UP:
                    optionIndex -= 1;
                    if (optionIndex < 0) optionIndex = 2;
                    break;
                
                case Canvas.DOWN:
                    optionIndex += 1;
                    if (optionIndex > 2) optionIndex = 0;
                    break;
                case Canvas.FIRE:
                    
                    if (this.optionIndex == 0) {
                        firstOptionSelected = true;
                        secondOptionSelected = false;
                        lettersChosen = false;
                        this.game.boardScene.texOffset = 0;
                        
                    } else if (optionIndex == 1) {
                        secondOptionSelected = true;
                        firstOptionSelected = false;
                        lettersChosen = true;
                        this.game.boardScene.texOffset = 48;
                        
                    }
                    if (optionIndex == 2 && SoundManager.soundEnabled) {
                        SoundManager.soundEnabled = false;
                        SoundManager.closeBackground();
                        
                    } else if (optionIndex == 2 && !SoundManager.soundEnabled) {
                        SoundManager.soundEnabled = true;
                        SuDoKu3D.soundManager.playBackground();
                        
                    }
                    break;
            }
            
            // Key codes -7 or -22 close the panel, hide the cube again and restart the list
            // slide-in with the cursor on its last row.
            if (keyCode == -7 || keyCode == -22) {
                resetMenu();
                optionsOpen = false;
                cubeIdle = true;
                cubeMesh.setRenderingEnable(false);
                footerVisible = true;
                scrolling = false;
                cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
                ending = false;
                inputEnabled = true;
            }
        } else if (helpOpen) {
            // Closing help also resets the scroll, the arrows and sliderMaxed.
            if (keyCode == -7 || keyCode == -22) {
                resetMenu();
                helpOpen = false;
                sliderValue = 0;
                arrowState = 0;
                cubeMesh.setRenderingEnable(false);
                cubeIdle = true;
                footerVisible = true;
                scrolling = false;
                cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
                ending = false;
                inputEnabled = true;
                this.sliderMaxed = false;
            }
            if (gameCode == Canvas.DOWN) {
                // sliderValue grows only while hasSelection from the last paint is false, and the
                // arrows then show both directions.
                if (!hasSelection)
                    sliderValue++;
                
                if (!hasSelection) arrowState = 1;
                // Once sliderValue * 15 reaches 160 on wide screens or 255 on others, only the up
                // arrow shows: after 11 presses on wide screens and 17 on narrow ones.
                if (canvasWidth > 200) {
                    if (sliderValue * 15 >= 160) arrowState = 2;
                } else if (sliderValue * 15 >= 255) arrowState = 2;
                
                if (sliderValue == 21) {
                    this.sliderMaxed = true;
                }
                
            }
            
            // Up stops at 0, where only the down arrow shows again.
            if (gameCode == Canvas.UP) {
                sliderMaxed = false;
                if (sliderValue > 0)
                    sliderValue--;
                
                if (sliderValue == 0) arrowState = 0; else arrowState = 1;
            }
            
        } else if (statsOpen) {
            
            // Same close steps as for options, without the options state.
            if (keyCode == -7 || keyCode == -22) {
                resetMenu();
                cubeIdle = true;
                statsOpen = false;
                cubeMesh.setRenderingEnable(false);
                footerVisible = true;
                scrolling = false;
                cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
                ending = false;
                inputEnabled = true;
                
            }
        } else if (quitOpen) {
            // Key codes -6 or -21 call game.showEndAd; -7 or -22 go back to the list.
            if (keyCode == -6 || keyCode == -21) {
                game.showEndAd();
                
            }
            if (keyCode == -7 || keyCode == -22) {
                resetMenu();
                quitOpen = false;
                cubeIdle = true;
                footerVisible = true;
                scrolling = false;
                cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
                ending = false;
                inputEnabled = true;
            }
        } else if (aboutOpen) {
            // Same close steps as for quit.
            if (keyCode == -7 || keyCode == -22) {
                resetMenu();
                aboutOpen = false;
                cubeIdle = true;
                footerVisible = true;
                scrolling = false;
                cursorSprite.setPosition((menuWidth >> 2) - 45, cursorY);
                ending = false;
                inputEnabled = true;
            }
        }
    }
}

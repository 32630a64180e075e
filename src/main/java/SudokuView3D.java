/*
 * Runs a 3D Sudoku board on a full-screen MIDP canvas with M3G: the constructor builds a World
 * holding the cursor mesh, the board's rootGroup and a camera, and the byte state picks what each
 * call of loop() does. A new view goes through 8, 0 (intro), 9 (columns placed), 10 or 11 (camera
 * pan and zoom) and 1 (tiles revealed), then rests at 7, while keyPressed sets 2, 3, 4 or 5 to
 * clear, show the solution, enter a digit or open the menu. Many steps run a whole animation
 * inside loop() with Thread.sleep and repaint(), so loop() returns only when it ends. paint()
 * renders the world and then 2D overlays chosen by flags that keyPressed and loop() set. A digit
 * key stores the digit and the cell's candidates, and highlightNumber later flips the tile and
 * calls fillDigits to accept or reject it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.World;


/**
 * The fields below are read and written by loop(), paint() and keyPressed together; for example,
 * boardCreated set by key 35 makes a running animateBoard intro stop at its next frame.
 */
public final class SudokuView3D extends Canvas
{
    /**
     * Static, so one scene graph serves the class; release() detaches the board from it and sets
     * it to null.
     */
    private static World world = null;
    private static Graphics3D g3d = null;
    /**
     * Whole seconds of the finished game, copied from seconds by drawEnding and compared with
     * HighScoreStore.times.
     */
    public int finishSeconds;
    /**
     * Milliseconds of play: drawHud computes now minus startMillis plus timeBase plus timeOffset;
     * hideNotify and the menu keys copy it into pausedAt.
     */
    public long elapsedTime;
    /**
     * Set once the intro ends or key 35 skips it; animateBoard stops its frame loop when it turns
     * true, and state 0 then jumps to 9.
     */
    public boolean boardCreated;
    public boolean restored = false;
    /**
     * showPad makes paint() draw the candidate pad, inputEnabled false makes keyPressed ignore
     * every key but 35, fadingOut shows the progress bar, ending shows the ending screen, solved
     * lets keys -7/-22 leave it, and cellSelected picks the top hint glyph in drawHud.
     */
    private boolean solved, cellSelected, showPad = false, inputEnabled, fadingOut, ending;
    /**
     * Filled width in pixels of the progress bar; drawProgress adds one per paint, starting from
     * 20.
     */
    private int sWidth = 20;
    // 0=BuildBoard 1=Reveal 2=ClearAll 3=ShowSolution 4=EnterDigit 5=OpenMenu 7=Playing 8=Start 9=ResetGroups 10=PanCamera 11=ZoomCamera
    private byte state = 8, menuIndex = 0;
    /**
     * row and col address the cursor cell in tiles and the gameState arrays and are clamped to
     * 0..8 by keyPressed; row 0 has the lowest pY, so the down key decreases row.
     */
    private int seconds, animVal = 0, row = 4;
    public int col = 4;
    /**
     * Angle in degrees applied on the current highlightNumber step: 0, 90, 180, 270, and 360 ends
     * the flip.
     */
    private int rotation = 0;
    /**
     * Slot i holds i + 1 while that digit is still allowed in the cursor cell, else 0;
     * findCandidate rewrites all nine slots.
     */
    private int[] m_Candidates = {1,2,3,4,5,6,7,8,9};
    /**
     * introMode 0 drops the rootGroup children one by one and pans the camera; 1 plays the
     * nine-plane animateBoard intro and goes straight to the zoom.
     */
    private int width, height, introMode;
    /**
     * Timer parts: startMillis marks the last startTimer, timeBase carries time from before it,
     * timeOffset adds a stored offset, and pausedAt holds the elapsed time to resume from, 0
     * meaning none pending.
     */
    private long pausedAt, timeOffset, timeBase, startMillis = 0;
    /**
     * Running translation used by resetGroups; labelZ is also the z that animateBoard gives planes
     * 1 to 6.
     */
    private float labelX = -1.2f;
    public float labelY = 0.5f, labelZ  = -0.3f;
    /**
     * Cursor mesh position; the defaults 0.12 and 2.17 are what updateRowColumn gives for row 4
     * and column 4, the starting cell.
     */
    private float pX = 0.12f;
    public float pY = 2.17f, pZ = 1.8f;
    /**
     * Translation of the tile being flipped, read when a digit key is pressed; highlightNumber
     * uses its y as both x and y of the rotation axis.
     */
    private float selectPos[] = new float[3];
    /**
     * redraw turns the HUD on; selectable lets arrow and menu keys through and is false while a
     * tile flips; firstRun lets the ending start once per reveal; playing is false while the
     * solution is shown; firstInstance shows the timer and blank count; exit marks a deliberate
     * leave for hideNotify.
     */
    private boolean redraw = false, selectable = true, firstRun = true, menuOpen = false, exit = false, playing = true, firstInstance;
    /**
     * Glyph ids of the four menu entries; menuIndex 0 to 3 selects one.
     */
    private int[] menuIcons = {23, 24, 25, 26};
    private Camera camera = null;
    public static SuDoKu3D midlet = null;
    /**
     * Accumulates the spin for layoutBoard, which creates it fresh and shares it across its nine
     * spinOnGroup calls.
     */
    private Transform spinTransform;
    private int glyphOffset = 0;
    /**
     * Menu and ending bands slide in by growing rectWidth 20 px per step from 0 while rectX falls
     * from width to 0; a 240 px screen takes 12 growth steps.
     */
    private int rectWidth = 0;
    private int rectX;
    /**
     * Receives the translation read in createLeftVertical; getTranslation fills the first three
     * entries.
     */
    public float childPos[] = new float[4];
    /**
     * The y a dropping child must fall below before createLeftVertical moves on; it rises 0.3 per
     * child so the children stack.
     */
    public float distFromPos = 2.0f;
    /**
     * Index of the rootGroup child that createLeftVertical is moving.
     */
    public int childCount;
    /**
     * Frames left for the state 10 camera pan.
     */
    public int rotateCount = 30;
    /**
     * Digit 1 to 9 typed for the cursor cell, kept for fillDigits, which runs midway through the
     * flip.
     */
    private int digit;

    /**
     * Builds the scene: board groups first, then the world with background, cursor and rootGroup,
     * then the camera, which setupCamera adds to the already created world.
     */
    public SudokuView3D(SuDoKu3D md){
        midlet = md;
        setFullScreenMode(true);
        width  = getWidth();
        height = getHeight();
        rectX = width;
        // The groups must exist before rootGroup joins the world and before they are moved below.
        midlet.boardScene.buildGroups();
        firstInstance = true;

        world = new World();
        world.setBackground(MenuCanvas.createBackground("/7s_CanBgnd.png"));
        // Add the new Object3D to world object
        BoardScene.cursorMesh.setScale(0.011f,0.011f,0.011f);
        BoardScene.cursorMesh.translate(1.6f,5.0f,1.8f);
        world.addChild(BoardScene.cursorMesh);
        world.addChild(midlet.boardScene.rootGroup);
        setupCamera();

        g3d = Graphics3D.getInstance();
        SuDoKu3D.highScores.mode = 0;
        // All nine column groups start at y 9, above the board, so createLeftVertical can drop
        // them from there; resetGroups later sets their final places.
        midlet.boardScene.group0.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group1.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group2.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group3.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group4.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group5.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group6.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group7.setTranslation(-1f,9f,-1.f);
        midlet.boardScene.group8.setTranslation(-1f,9f,-1.f);
        // Digit glyphs start at 16 in the default display and at 32 with hintsOn.
        if(!midlet.menuCanvas.hintsOn)
        glyphOffset = 16;
        else
            glyphOffset = 32;
        try{
            Image.createImage("/7s_Menubackg2.png");
        }
        catch(Exception exx)
        {
            System.out.println("exception" + exx);
        }
    }

    //Start Timer
    private final void startTimer() {
        startMillis = System.currentTimeMillis();
    }

     //Create the Camera
    private final void setupCamera() {
        // 52 degree vertical field of view, aspect from the canvas size, near plane 1 and far
        // plane 100.
        camera = new Camera();
        camera.setPerspective(52f, (float)getWidth() / getHeight(), 1.0f, 100.0f);
        // Mode 0 starts turned 30 degrees about y at x 3.2, which the state 10 pan winds back over
        // 30 frames; mode 1 starts at x 0.1, where the zoom keeps it.
        introMode = SuDoKu3D.random.nextInt(2);
        if(introMode == 0){
            camera.preRotate(30f,  0f, 1.f, 0f);
            camera.setTranslation(3.2f, 2.3f, 4.8f);
        } else{
            camera.setTranslation(0.1f, 2.3f, 4.8f);
        }
        world.addChild(camera);
        world.setActiveCamera(camera);
        // A restored game skips the intro: the board counts as built, state 9 places the groups,
        // and mode 1 goes straight to the zoom.
        if (restored) {
        	boardCreated = true;
        	state = 9;
        	introMode = 1;
        }
    }

    /**
     * paint() lays out every overlay from these, so they follow the new canvas size.
     */
    public final void sizeChanged(int w, int h) { width = w; height = h; }

    //pause
    public final void hideNotify() {
      // Saving elapsedTime here makes the next drawHud restart the clock at this value; for
      // example 65000 ms with timeOffset 5000 gives timeBase 60000 and resumes at 65 s.
      pausedAt = elapsedTime;
      // Key handlers set exit before leaving on purpose, so only other hides raise titlePending;
      // exit is cleared for the next hide.
      if(!exit) SuDoKu3D.titlePending = true;
      exit = false;
    }

    //request a repaint
    public final void showNotify() { SuDoKu3D.screenChanged = true; }

     /**
    * Renders the 3D world and the overlays like the HUD, the menu and the ending screen
    * @param Graphics
    */
    public final void paint(Graphics g) {
    	// releaseTarget sits in finally so the Graphics3D is unbound even when render throws; a
    	// target left bound would make the next bindTarget fail.
    	try{
        g3d.bindTarget(g);
        g3d.render(world);
    	}catch(Exception exce) { exce.printStackTrace();}
       finally{ g3d.releaseTarget(); }
          g.setClip(0,0,width,height);
          // Until the board is built, glyph 15 is drawn near the middle, shifted 10 px right and 7
          // px up.
          if(!boardCreated) BoardScene.fontImage.drawString(g,15,( width >> 1 ) - ( GlyphMetrics.stringWidth( 15 ) >> 1 )+10, ( height >> 1 ) - 7 );
          // Candidates are drawn only for a cell that is not given; a given cell gets hint glyph
          // 18 at the top instead.
          if(showPad){
            if(!SuDoKu3D.gameState.givenNumbers[row][col])
            drawCandidates(g);
            else
           BoardScene.fontImage.drawString(g,18,( width>> 1 ) - (GlyphMetrics.stringWidth( 18 ) >> 1 ), 5 );
          }
          // While the menu slides in or stays open, three bands of the menu background are drawn:
          // top and bottom bands rectWidth wide from x 0 and a full-width middle band starting at
          // rectX, so they close in from opposite sides. Screens wider than 200 px use slightly
          // larger bands and offsets.
          if(state == 5 || menuOpen){
              if(width > 200){
              g.drawRegion(MenuCanvas.backgroundImage,0,0,rectWidth,(height>>2) + (height>>4),0,0,(height>>3)-13,0);
              g.drawRegion(MenuCanvas.backgroundImage,0,0,width,height>>2,0,rectX,(height>>1)-(height>>3) + 5,0);
              g.drawRegion(MenuCanvas.backgroundImage,0,0,rectWidth,(height>>2) + (height>>5),0,0,(height>>1)+(height>>3) + 5,0);
              }else{
                  g.drawRegion(MenuCanvas.backgroundImage,0,0,rectWidth,(height>>2) + (height>>5),0,0,(height>>3)-5,0);
                  g.drawRegion(MenuCanvas.backgroundImage,0,0,width,height>>2,0,rectX,(height>>1)-(height>>3),0);
                  g.drawRegion(MenuCanvas.backgroundImage,0,0,rectWidth,(height>>2) + (height>>5),0,0,(height>>1)+(height>>3),0);
              }
          }
          if(redraw)
          drawHud(g);
          if(menuOpen)
          drawMenu(g);
          else if(!playing && state == 7){
          // After the solution is shown and no menu is open, glyph 24 is centred at the top and
          // glyphs 16 and 32 go in the bottom corners.
          BoardScene.fontImage.drawString(g, 24, (width >> 1 ) - (GlyphMetrics.stringWidth( 24 )>> 1),5);
          BoardScene.fontImage.drawString(g, 16, width-GlyphMetrics.stringWidth( 16 ),height-16);
          BoardScene.fontImage.drawString(g, 32, 0,height-16);
          }
          // Clearing redraw keeps the HUD hidden while the progress bar runs; drawProgress
          // advances the bar once per paint.
          if(fadingOut) { redraw = false; drawProgress(g);}
          // The ending bands grow here, 20 px per paint, rather than in loop().
          if(ending){
              if(rectWidth < width){
                  rectX -= 20;
                  rectWidth += 20;
              } else{  rectWidth = width; rectX = 0; }
                  drawEnding(g);
          }
     }

     /**
      * The menu on clicking softkey is drawn here
      * @param g
      */
    private final void drawMenu(Graphics g){
         // Two rule lines in this colour frame the entries, 13 px above height/4 and below it by
         // the first icon's width plus 5.
         g.setColor(16729344);
         g.fillRect(0, (height >> 2) - 13, width, 3);
         g.fillRect(0, (height >> 2) + (GlyphMetrics.stringWidth(menuIcons[0])+5), width, 3);
         // After the solution is shown, selecting entries 1 and 3 does nothing in keyPressed, so
         // the select glyph 3 appears only for entries 0 and 2.
         if(playing || !playing && (menuIndex == 0 || menuIndex == 2))
         BoardScene.fontImage.drawString(g,3,width-GlyphMetrics.stringWidth( 3 ),height-16);
         BoardScene.fontImage.drawString(g, 32, 0,height-16);
         // Entries stack 25 px apart from height/4; the selected one sits in a black rounded box,
         // moved 14 px left for entry 2 and 7 px for the others, and is drawn in the red font.
         for(int i=0;i<4;i++){
             if(i == menuIndex){
                 g.setColor(0x000000);
                 if(i == 2)
                  g.fillRoundRect((width >> 1 ) - (GlyphMetrics.stringWidth( menuIcons[i] )>> 1)-14, (height >> 2 ) + 25*menuIndex, GlyphMetrics.stringWidth(menuIcons[i]), 18, 10, 10);
                 else
                 g.fillRoundRect((width >> 1 ) - (GlyphMetrics.stringWidth( menuIcons[i] )>> 1)-7, (height >> 2 ) + 25*menuIndex, GlyphMetrics.stringWidth(menuIcons[i]), 18, 10, 10);
                 BoardScene.redFont.drawString(g, menuIcons[i], (width >> 1 ) - (GlyphMetrics.stringWidth( menuIcons[i] )>> 1), (height >> 2 ) + 25*i);
             } else{
                 BoardScene.fontImage.drawString(g, menuIcons[i], (width >> 1 ) - (GlyphMetrics.stringWidth( menuIcons[i] )>> 1), (height >> 2 ) + 25*i);
             }
         }
     }

    /**
     * Besides drawing, this advances the clock: resuming after a pause and recomputing elapsedTime
     * happen here, so the timer moves only while paint draws the HUD.
     */
    private final void drawHud(Graphics g) {
    	g.setClip(0,0,width,height);
        if(!menuOpen)
        	BoardScene.fontImage.drawString(g,16,width-GlyphMetrics.stringWidth(16),height-16);
        BoardScene.fontImage.drawString(g, 32, 0,height-16);
        if( cellSelected ){
            if(MenuCanvas.optionIndex != 1)
                BoardScene.fontImage.drawString(g,17,( width >> 1 ) - ( GlyphMetrics.stringWidth( 17 ) >> 1 ), 5 );
            else
                BoardScene.fontImage.drawString(g,44,( width >> 1 ) - ( GlyphMetrics.stringWidth( 44 ) >> 1 ), 5 );
        }
        else if( !showPad && boardCreated )
        	BoardScene.fontImage.drawString(g,18,( width >> 1 ) - ( GlyphMetrics.stringWidth( 18 ) >> 1 ), 5 );
        // Restarting the clock with timeBase = pausedAt - timeOffset makes elapsedTime equal
        // pausedAt again once timeOffset is added back.
        if(pausedAt != 0){ startTimer(); timeBase = pausedAt - timeOffset; pausedAt = 0;}
        // gameInProgress loads the stored timer offset once and is then cleared.
        if(midlet.gameInProgress)
          {timeOffset = SuDoKu3D.highScores.timerOffset; midlet.gameInProgress = false;}
        // Outside this case the last elapsedTime and seconds stay on screen unchanged.
        if(!menuOpen && playing){
            elapsedTime = System.currentTimeMillis() - startMillis + timeBase;
            elapsedTime += timeOffset;
            // The cast applies to elapsedTime before the division; 65432 ms gives 65.
            seconds = (int)elapsedTime / 1000;
        }
        // The timer goes width/4 right of glyph 32's width, then an image anchored bottom-left at
        // width/2 + width/8, with the blank count just right of it.
        if(firstInstance && !menuOpen && playing){
            BoardScene.fontImage.drawTime(g,seconds, GlyphMetrics.stringWidth(32) + (width >> 2), height-16);
            g.drawImage(midlet.boardScene.appPinkGreenImage,(width >> 1) + (width >>3),height,Graphics.BOTTOM|Graphics.LEFT);
            BoardScene.fontImage.drawNumber(g, SuDoKu3D.gameState.blanksLeft, (width >> 1) + (width>>3) + midlet.boardScene.appPinkGreenImage.getWidth()+(width>>5)+2, height-16);
        }
    }


    /**
     * Calls the function for state
     */
     public final void loop(){
        // One step per call; states 0, 5 and 10 advance a frame at a time, and the others run
        // their whole animation inside this call.
        switch (state) {
            case 0:
                // createLeftVertical needs many calls, while createLastVertical blocks about 9 s
                // (nine 20-frame plays at 50 ms) unless key 35 cuts it short.
                if (!boardCreated)
                    if (introMode == 0) {
                        createLeftVertical();
                    } else {
                        createLastVertical();
                    }
                else {
                    state = 9;
                }
                break;
            case 1:
                revealBoard();
                // Setting firstRun re-arms the ending check below, so a board solved after a
                // reveal plays the ending once.
                firstRun = true;
                break;
            case 2:
                clearAll();
                break;
            case 3:
                layoutBoard();
                break;
            case 4:
                highlightNumber();
                break;
            case 5: 
                // Input is off while the bands grow; at full width the menu opens and state
                // returns to 7.
                if(rectWidth < width){
                  rectX -= 20;
                  rectWidth += 20;
                  inputEnabled = false;
                } else{  rectWidth = width; rectX = 0; menuOpen= true; inputEnabled = true; state = 7;}
                break;
            case 6:
                     state = 7;
                break;
            case 8:
                // Start state: plays the cube-fall sound, then the intro runs from state 0.
                if (SoundManager.soundEnabled) {
                    SuDoKu3D.soundManager.playCubefall();
                }
                state = 0;
                break;
            case 9:
                // Places every column group at its final spot, overwriting wherever the intro left
                // it, then picks the pan for mode 0 or the zoom for mode 1.
                if (boardCreated || restored) {
                    resetGroups();
                }
                if (introMode == 0) {
                    state = 10;
                } else {
                    state = 11;
                }
                SoundManager.closeCubefall();
                break;
            case 10:
                // Runs while rotateCount goes from 30 down to 1, i.e. 30 frames. In total this
                // moves x by 30 x -0.105 = -3.15 and turns back the 30 degrees of setupCamera.
                if (rotateCount > 0) {
                    camera.translate(-0.105f, 0f, 0f);
                    camera.preRotate(-1f, 0f, 1f, 0f);
                    rotateCount--;
                } else {
                    state = 11;
                }
                break;
            case 11: // Zoom Camera
                // The zoom blocks about 0.4 s; then the cursor is placed if input is on, and state
                // 1 reveals the tiles.
                zoomCamera();
                if(inputEnabled)
                BoardScene.cursorMesh.setTranslation(pX,pY,pZ);
                state = 1;
                break;
            default:
            break;
        }
        /**
         * Puzzle completed: play the ending animation
         */
        if(SuDoKu3D.gameState.blanksLeft == 0 && firstRun){
            menuOpen = false;
            redraw = false;
            inputEnabled = false;
            midlet.boardScene.loadGameOverTextures();
            startFlyAnim();
            try{
            Thread.sleep(500); }
            catch (Exception ee){ }
            doShakeCells();
            inputEnabled = true;
            firstRun = false;
        }
        repaint();
    }


    /**
     * One step per loop() call: the tile turns 0, 90, 180 and 270 degrees on four calls, 540 in
     * all, about the axis (y, y, 0) from selectPos; fillDigits runs on the second call, and the
     * fifth resets the orientation and returns to state 7.
     */
    private final void highlightNumber() {
      if (rotation < 360) {
        BoardScene.tiles[row][col].preRotate(rotation, selectPos[1], selectPos[1], 0);
        rotation += 90;
        if(rotation == 180) {
        fillDigits(digit);
        return;
        }
      } else{
        // Angle 0 clears the accumulated turn, and selectable true lets the arrow keys work again.
        BoardScene.tiles[row][col].setOrientation( 0,  selectPos[1], selectPos[1], 0);
        state = 7; rotation = 0;
        selectable = true; cellSelected = true;
        if(SoundManager.soundEnabled) SoundManager.closeRotate();
      }

     }

    /**
     * Called once per loop(): moves child childCount down 0.3 while its y is at or above
     * distFromPos, then raises distFromPos by 0.3 and takes the next child. A child starting at y
     * 9 stops near 1.8 after 24 moves, and the next near 2.1 after 23. After the last child it
     * goes to state 9.
     */
    private final void createLeftVertical() {
        midlet.boardScene.rootGroup.getChild(childCount).getTranslation(childPos);
            if(childPos[1] >= distFromPos)
                midlet.boardScene.rootGroup.getChild(childCount).translate(0,-0.3f,0);
            else if(childCount < midlet.boardScene.rootGroup.getChildCount()-1 && childPos[1] <= distFromPos){
                distFromPos += 0.3f;
                childCount++;
            } else {
                state = 9;
                boardCreated = true;
                if(SoundManager.soundEnabled) SoundManager.closeCubefall();
            }
    }
    /**
     * Nine blocking animateBoard plays run one after another, about 1 s each; key 35 setting
     * boardCreated makes the remaining ones end at once.
     */
    private final void createLastVertical() {
        animateBoard(midlet.boardScene.group6,5.27f,(byte)1);
        animateBoard(midlet.boardScene.group7,4.97F,(byte)2);
        animateBoard(midlet.boardScene.group8,4.67F,(byte)3);
        animateBoard(midlet.boardScene.group2,1.5F,(byte)4);
        animateBoard(midlet.boardScene.group1,1.8F,(byte)5);
        animateBoard(midlet.boardScene.group0,2.1F,(byte)6);
        animateBoard(midlet.boardScene.group3,3.38F,(byte)7);
        animateBoard(midlet.boardScene.group4,3.15F,(byte)8);
        animateBoard(midlet.boardScene.group5,2.92f,(byte)9);
        boardCreated = true;
        state = 9;
        if(SoundManager.soundEnabled){
            SoundManager.closeCubefall();
        }
    }

    /**
     * Each column plays 20 frames of 50 ms, about 1 s. Planes 1..3 fall and planes 4..6 rise by 20
     * x 0.13 = 2.6, e.g. group6 goes from 5.27 to 2.67. Their scale grows from 0.1 to 1.1, the
     * size resetGroups uses. Planes 7..9 keep scale 0.85 and slide in x by 20 x 0.1 = 2.0 from
     * either side, all ending at -0.55.
     */
    private final void animateBoard( Group group, float y, byte plane ) {
       // applyZ is passed as x: planes 7 and 9 start at -2.55 and plane 8 at 1.45, while planes 1
       // to 6 start at 0.25 and drift to -0.75 over 20 frames.
       float applyZ = 0.25f, applyA = 0.1f, applyY = y;
       Transformable obj = group;
       if ( plane == 7 || plane == 9 ) applyZ = -2.55f;
       if ( plane == 8 ) applyZ = 1.45f;
       for ( int j = 0; j < 20; j++) {
          if ( boardCreated ) break;
          if ( plane == 1 || plane == 2 || plane == 3) {
                applyZ -= 0.05f;
                applyY -= 0.13f;
                applyA += 0.05f;
          } else if( plane == 4 || plane == 5 || plane == 6 ) {
            applyZ -= 0.05f;
            applyY += 0.13f;
            applyA += 0.05f;
          }
          obj.setTranslation( applyZ, applyY, labelZ );
          obj.setScale( applyA, applyA, applyA );
          // Planes 7 to 9 overwrite the first placement in the same frame, with a fixed scale of
          // 0.85 and 0.85 also as z.
          if(plane == 7 || plane == 8 || plane == 9) {
            if(plane == 7 || plane == 9)
              applyZ += 0.1f;
            else if ( plane == 8 )
              applyZ -= 0.1f;
            applyA = 0.85f;
            obj.setScale( applyA, applyA, applyA );
            obj.setTranslation( applyZ, applyY, applyA );
          }
          // The 50 ms sleep blocks loop(), so the whole play takes 20 frames, about 1 s.
          try { Thread.sleep( 50 ); }
          catch ( Exception ex) { }
          repaint();
       }
    }

    /**
     * Places every column at its final position. labelY starts at 1.5, and iterate adds 0.36 per
     * column, or 0.45 before columns 3 and 6 to leave a gap between boxes. This puts group0 at
     * 1.86, group3 at 3.03 and group8 at 4.92.
     */
    private final void resetGroups() {
        // The other columns land at 2.22, 2.58, 3.39, 3.75, 4.20 and 4.56; x is -0.9 and z -0.3
        // for all, and scale 1.1 matches the end of the rising intro.
        labelY = 1.5f;
        labelZ = -0.3f;
        labelX = -0.9f;
        iterate((byte)0);
        midlet.boardScene.group0.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group0.setScale( 1.1f, 1.1f, 1.1f );
        iterate((byte)1);
        midlet.boardScene.group1.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group1.setScale( 1.1f, 1.1f, 1.1f );
        iterate((byte)2);
        midlet.boardScene.group2.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group2.setScale( 1.1f, 1.1f, 1.1f );
        iterate((byte)3);
        midlet.boardScene.group3.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group3.setScale( 1.1f, 1.1f, 1.1f );
        iterate((byte)4);
        midlet.boardScene.group4.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group4.setScale( 1.1f, 1.1f, 1.1f );
        iterate((byte)5);
        midlet.boardScene.group5.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group5.setScale( 1.1f, 1.1f, 1.1f );
        iterate((byte)6);
        midlet.boardScene.group6.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group6.setScale( 1.1f, 1.1f, 1.1f );
        iterate((byte)7);
        midlet.boardScene.group7.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group7.setScale( 1.1f, 1.1f, 1.1f );
         iterate((byte)8);
        midlet.boardScene.group8.setTranslation( labelX, labelY, labelZ );
        midlet.boardScene.group8.setScale( 1.1f, 1.1f, 1.1f );
   }

    /**
     * The parameter col hides the field col; it only picks the larger 0.45 step before columns 3
     * and 6.
     */
    private final void iterate(byte col) {
          if( col == 3 || col == 6 ) labelY += 0.45f;
          else labelY += 0.36f;
    }

    // Moves the camera in and back out again
    private final void zoomCamera() {
        // x is 0.0 after the mode 0 pan and 0.1 for mode 1. Over forty 10 ms frames z drops 0.2 a
        // frame from 4.1 to 0.1 and climbs back to 4.1, 0.7 nearer than the 4.8 of setupCamera.
        float x = introMode == 0 ? 0.0f : 0.1f;
        float z = 4.1f;
        for (int i = 0; i < 40; i++) {
            if (i < 20) z -= 0.2f;
            else z += 0.2f;
            camera.setTranslation(x, 2.3f, z);
            try { Thread.sleep(10); }
            catch (Exception ex) { System.out.println("Zoom camera" + ex); }
            repaint();
        }
    }

    /**
     * Detaches the board, cursor and camera and drops the static world and g3d; the constructor
     * builds them again for a new instance.
     */
    public final void release(){
        removeGroups();
        world.removeChild(BoardScene.cursorMesh);
        world.removeChild(camera);
        camera = null;
        world = null;
        g3d = null;
    }
    /**
     * Detaches each cell from its group, the groups from rootGroup, and rootGroup from world,
     * then drops the references. The group named groupN holds the cells tiles[N][0..8].
     */
    private static void removeGroups () {
        for(int i=0; i< 9; i++) {
            midlet.boardScene.group0.removeChild(BoardScene.tiles[0][i]);
            midlet.boardScene.group1.removeChild(BoardScene.tiles[1][i]);
            midlet.boardScene.group2.removeChild(BoardScene.tiles[2][i]);
            midlet.boardScene.group3.removeChild(BoardScene.tiles[3][i]);
            midlet.boardScene.group4.removeChild(BoardScene.tiles[4][i]);
            midlet.boardScene.group5.removeChild(BoardScene.tiles[5][i]);
            midlet.boardScene.group6.removeChild(BoardScene.tiles[6][i]);
            midlet.boardScene.group7.removeChild(BoardScene.tiles[7][i]);
            midlet.boardScene.group8.removeChild(BoardScene.tiles[8][i]);
        }
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group0);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group1);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group2);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group3);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group4);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group5);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group6);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group7);
        midlet.boardScene.rootGroup.removeChild(midlet.boardScene.group8);
        // With the groups nulled in boardScene, the constructor's buildGroups call recreates them
        // before it moves them again.
        world.removeChild(midlet.boardScene.rootGroup);
        midlet.boardScene.group0 = null;
        midlet.boardScene.group1 = null;
        midlet.boardScene.group2 = null;
        midlet.boardScene.group3 = null;
        midlet.boardScene.group4 = null;
        midlet.boardScene.group5 = null;
        midlet.boardScene.group6 = null;
        midlet.boardScene.group7 = null;
        midlet.boardScene.group8 = null;
        midlet.boardScene.rootGroup = null;
    }

     /**
      * One frame per paint: a 10 ms wait and one more pixel of red over a white bar width/2 wide
      * at width/4. At 40 px the high-score timer stops; once past width/2 px, e.g. 121 on a 240 px
      * screen after 101 paints from 20, paint calls showEndAd.
      */
     private final void drawProgress(Graphics g) {
        g.setClip(0,0,width,height);
        try{Thread.sleep(10); }
        catch (Exception ex){}
        sWidth++;
        if(sWidth == 40) SuDoKu3D.highScores.stopTimer();
        if(sWidth > width>>1) {
            midlet.showEndAd();
        }
        g.setColor(0xffffff);
        g.fillRoundRect((width >> 2),height>>1,width>>1,15,10,10);
        g.setColor(0xff0000);
        g.fillRoundRect((width >> 2),height>>1,sWidth,15,10,10);
        g.setColor(0xffffff);
        BoardScene.fontImage.drawString(g,20,(width >> 1) - 40,(height >> 1) -2);
    }

        /**
         * Bands 20 px tall at height/4 and 3*height/4 slide in with rectWidth and rectX; glyph 43
         * is centred on the upper band, and glyph 21 and the time sit on the lower.
         */
        private void drawEnding(Graphics g) {
            g.drawRegion(MenuCanvas.backgroundImage,0,0,rectWidth,20,0,0,height>>2,0);
            g.drawRegion(MenuCanvas.backgroundImage,0,0,width,20,0,rectX,3*(height/4),0);
            BoardScene.fontImage.drawString(g,43,(width >> 1) -(GlyphMetrics.stringWidth( 43 ) >> 1),height>>2);
            BoardScene.fontImage.drawString(g,21,width>>4,3*(height/4));
            BoardScene.fontImage.drawTime(g,seconds,(width >> 1)+(width >>2)+20,3*(height/4));
            // animVal counts paints, so the score check runs on the 60th paint of the ending and
            // not after.
            animVal++;
            if(animVal == 60){
                finishSeconds = seconds;
                // A time below any of the three stored scores raises highScorePending. Otherwise solved
                // is set, which shows glyph 22 and lets the -7/-22 keys leave the ending.
                if(finishSeconds >= HighScoreStore.times[0] &&
                    finishSeconds >= HighScoreStore.times[1] &&
                    finishSeconds >= HighScoreStore.times[2]){
                    solved = true;
                }else{
                    solved = false;
                    SuDoKu3D.highScorePending = true;
                    SuDoKu3D.screenChanged = true;
                }
            }
            if(solved)
             BoardScene.fontImage.drawString(g,22,width-(GlyphMetrics.stringWidth( 22 )-5),height-16);

}

    /**
     * Hides the cursor and pairs children 0..3 of rootGroup with children 8..5. Each pair moves
     * toward child 4's y and is then hidden, leaving child 4 enlarged. This runs inside loop() and
     * blocks until done.
     */
    private void startFlyAnim() {
        // The right, wrong and rotate sounds are stopped before the congratulations sound plays.
        if(SoundManager.soundEnabled){
            SoundManager.closeRight();
            SoundManager.closeWrong();
            SoundManager.closeRotate();
            SuDoKu3D.soundManager.playCongrats();
        }
        world.setBackground(MenuCanvas.createBackground("/7s_Menubackg.png"));
        BoardScene.cursorMesh.setRenderingEnable(false);
        // Children 0 to 3 pair with 8 down to 5; each pair meets at child 4's y, using the first
        // child's x.
        byte second = 8;
        float posB[] = new float[3];
        float posA[] = new float[3];
        float posC[] = new float[3];
        float posD[] = new float[3];
        midlet.boardScene.rootGroup.getChild(4).getTranslation(posB);
        for(byte i = 0; i<4;i++){
            midlet.boardScene.rootGroup.getChild(i).getScale(posD);
            midlet.boardScene.rootGroup.getChild(i).getTranslation(posA);
            midlet.boardScene.rootGroup.getChild(second).getTranslation(posC);
            moveTiles(i,second,posC[1],posA[1],posB[1],posA[0]);
            second--;
        }
        // Child 4 goes back to its saved place with a deeper z scale of 1.4, then
        // setTileAppearance runs for indices 0 to 8.
        midlet.boardScene.rootGroup.getChild(4).setTranslation(posB[0],posB[1],posB[2]);
        midlet.boardScene.rootGroup.getChild(4).setScale(1.1f, 1.1f, 1.4f);
        for(int i=0;i<9;i++)
        midlet.boardScene.setTileAppearance(i,i);
        repaint();
        // From here on paint() draws the ending screen.
        ending = true;
    }
    private void moveTiles(byte firstl, byte secondl, float toZ, float fromZ, float toTZ, float fromX) {
        // The first child rises and the second falls 0.1 per 100 ms frame until the first reaches
        // toTZ; from y 1.9 to 3.4 that is 15 frames, about 1.5 s. If fromZ already is at or above
        // toTZ no frame runs. Both are hidden afterwards.
        while(fromZ < toTZ){
                midlet.boardScene.rootGroup.getChild(firstl).setTranslation(fromX ,fromZ,0.2f);
                midlet.boardScene.rootGroup.getChild(secondl).setTranslation(fromX ,toZ,0.2f);
                repaint();
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {

                }
            fromZ += 0.1f;
            toZ -= 0.1f;
        }
        midlet.boardScene.rootGroup.getChild(firstl).setRenderingEnable(false);
        midlet.boardScene.rootGroup.getChild(secondl).setRenderingEnable(false);
    }

    /**
     * Function introduce little jerk and staggered arrangement in cell images
     */
    private void doShakeCells() {
        // Thirty 100 ms rounds over group4's nine children: a child moves 0.2 left per round until
        // its x is at or below -0.55, after which twice keeps it moving 0.2 right and 0.2 down.
        // Each round turns child i a further 10(i+1) degrees about (1,1,1). Orientations are reset
        // at the end; translations stay where the shake left them.
        float colPos[] = new float[3], z = 0, x = 0;
        boolean twice[] = new boolean[9];
        int count = 0;
        for(int w=0; w<30; w++) {
            int angle = 10;
            for (int i=0;i<9;i++) {
                midlet.boardScene.group4.getChild(i).getTranslation( colPos);
                float scanPos[] = new float[4];
                if( colPos[0] <= -0.55 )
                twice[i] = true;
                if( !twice[i] ) { x = -0.2f; z = 0.0f; }
                else { x = 0.2f; z = -0.2f; }
                midlet.boardScene.group4.getChild(i).translate(x,z,0 );
               midlet.boardScene.group4.getChild(i).preRotate(angle,1.f,1,1 );
                midlet.boardScene.group4.getChild(i).getOrientation(scanPos);
                angle +=10;
                repaint();
           }
           try { Thread.sleep(100);}
           catch(Exception ex) { }
        }
        for(int i=0;i<9;i++){
         midlet.boardScene.group4.getChild(i).setOrientation( 0, 0, 0, 1);
        }
        try { Thread.sleep(100);}
           catch(Exception ex) { }
    }
    /**
     * Animates the board tilting set true for tilting board and false for resetting it
     * @param g
     */
    private void animateBoard(boolean g) {
        // Row by row at 100 ms per row, about 0.9 s: true tilts each tile 45 degrees about x
        // before its current rotation, false applies 45 degrees about -x after it, which cancels
        // the tilt when the tile had no other rotation.
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (g)
                    BoardScene.tiles[i][j].preRotate(45f, 1f, 0f, 0f);
                else
                    BoardScene.tiles[i][j].postRotate(45f, -1f, 0f, 0f);
                repaint();
            }
            try{Thread.sleep(100);}
            catch (Exception ec){ }
        }
        state = 7;
    }

    /**
     * This method animates the cells when it is flipped and spun in a row
     * @param group
     * @param pos
     */
    private void spinOnGroup(int group, float pos) {
        // Eight 100 ms steps of 10, 20 up to 80 degrees add up to 360, so the shared spinTransform
        // is back at a full turn after each row and the next row starts from there. The axis is y
        // scaled by pos, and setTransform sets the child's generic matrix, leaving its translation
        // and scale untouched.
        int curDegree = 10;
        for (int i = 0; i < 8; i++) {
            spinTransform.postRotate(curDegree, 0.0f, pos, 0);
            midlet.boardScene.rootGroup.getChild(group).setTransform(spinTransform);
            try {
                Thread.sleep(100);
            } catch (Exception ex) {

            }
            curDegree += 10;
            repaint();
        }
    }
   /*
    * This method updates the position of the pointer according to the selected row and column
    */
      private void updateRowColumn() {
        // Rows step 0.17 to 0.18 in y inside a box and 0.21 to 0.22 across a box edge, e.g. row 2
        // at 1.78 to row 3 at 2.0; columns step 0.18 to 0.2 in x. A value outside 0..8 leaves pX
        // or pY unchanged.
        switch ( row ) {
            case 0:
                pY = 1.42f;
                break;
            case 1:
                pY = 1.6f;
                break;
            case 2:
                pY = 1.78f;
                break;
            case 3:
                pY = 2.0f;
                break;
            case 4:
                pY = 2.17f;
                break;
            case 5:
                pY = 2.35f;
                break;
            case 6:
                pY = 2.56f;
                break;
            case 7:
                pY = 2.74f;
                break;
            case 8:
                pY = 2.92f;
                break;
        }
         switch ( col ) {
            case 0:
                pX = -0.63f;
                break;
            case 1:
                pX = -0.44f;
                break;
            case 2:
                pX = -0.26f;
                break;
            case 3:
                pX = -0.06f;
                break;
            case 4:
                pX = 0.12f;
                break;
            case 5:
                pX = 0.31f;
                break;
            case 6:
                pX = 0.5f;
                break;
            case 7:
                pX = 0.68f;
                break;
            case 8:
                pX = 0.86f;
                break;
        }
    }


    /**
     * 0.28 is the resting tile scale; it undoes the 0.32, 0.32, 0.55 highlight that keyPressed and
     * revealBoard give the cursor cell.
     */
    private static void resetCellScale(int row, int col) {
        int value = 0, offset = 0;
        BoardScene.tiles[row][col].setScale(0.28f, 0.28f, 0.28f);
    }

     public final void keyPressed(int keyCode) {
        // With input off only key 35 gets through, so the intro can still be skipped. Key codes
        // 35, 42 and 48 to 57 are the MIDP codes for #, * and 0 to 9.
        if(!inputEnabled && keyCode != 35) return;
        cellSelected = false;
        int gameAction = this.getGameAction(keyCode);
        // The current cell is shrunk back first; a move below highlights the new cell if it is not
        // given, and cellSelected records that.
        resetCellScale(row,col);
        if( selectable ) {
            showPad = false;
            switch(gameAction) {
                case Canvas.RIGHT:
                    if(!menuOpen && playing){
                    col++;
                    if( col >= 8) col = 8;
                    updateRowColumn();
                    BoardScene.cursorMesh.setTranslation(pX,pY, pZ);
                    if(!SuDoKu3D.gameState.givenNumbers[row][col]){
                    BoardScene.tiles[row][col].setScale(0.32f, 0.32f, 0.55f);
                    cellSelected = true; }
                  }
                break;
                // Down lowers row because row 0 is drawn lowest; with the menu open or after the
                // solution is shown, it moves menuIndex down the list instead, wrapping 3 to 0.
                case Canvas.DOWN:
                	if(!menuOpen && playing){
                    row--;
                    if(row <= 0) row = 0;
                    updateRowColumn();
                    BoardScene.cursorMesh.setTranslation(pX,pY, pZ);
                    if(!SuDoKu3D.gameState.givenNumbers[row][col]){
                    BoardScene.tiles[row][col].setScale(0.32f, 0.32f, 0.55f);
                    cellSelected = true;
                    } } else{
                     menuIndex++;
                    if( menuIndex >= 4) menuIndex = 0;
                }
                break;
                case Canvas.LEFT:
                    if(!menuOpen && playing){
                    col--;
                    if( col <= 0) col = 0;
                    updateRowColumn();
                    BoardScene.cursorMesh.setTranslation(pX, pY, pZ);
                    if(!SuDoKu3D.gameState.givenNumbers[row][col]){
                    BoardScene.tiles[row][col].setScale(0.32f, 0.32f, 0.55f);
                    cellSelected = true; }
                    }
                break;
                // Up mirrors down: row rises, or menuIndex goes back with 0 wrapping to 3.
                case Canvas.UP:
                    if(!menuOpen && playing){
                    row++;
                    if(row >= 8) row = 8;
                    updateRowColumn();
                    BoardScene.cursorMesh.setTranslation(pX,pY, pZ);
                    if(!SuDoKu3D.gameState.givenNumbers[row][col]){
                    BoardScene.tiles[row][col].setScale(0.32f, 0.32f, 0.55f);
                    cellSelected = true; }
                    } else{
                     menuIndex--;
                    if( menuIndex < 0) menuIndex = 3;
                }
                break;
                default: break;
            }
             // Skipping the intro: state 9 places the groups at once, and a running animateBoard
             // stops at its next frame.
             if(keyCode == 35 && !boardCreated){
                boardCreated = true;
                state = 9;
             }
             if(keyCode == 42 && !menuOpen && playing){
                 clearCell();
             }
             // Key 0 shows this cell's candidates; any other key clears showPad above, so the pad
             // stays only until the next key.
             if(keyCode == 48 && !menuOpen && playing){
                 showCandidatePad(row, col);
                 showPad = true;
             }
             // Leaving for screenState 1 saves scores, stops cell sounds and stores pausedAt so
             // the clock resumes where it stopped.
             if(!menuOpen && (keyCode == -6 || keyCode == -21) && !ending){
                pausedAt = elapsedTime;
                SuDoKu3D.highScores.save();
                SuDoKu3D.screenState = 1;
                SuDoKu3D.screenChanged = true;
                SoundManager.closeRight();
                SoundManager.closeWrong();
                SoundManager.closeRotate();
                if (SoundManager.soundEnabled) {
                    SuDoKu3D.soundManager.playBackground();
                }
                // exit makes the next hideNotify skip setting titlePending, since leaving here is not
                // a pause.
                exit = true;
             } else if(!menuOpen && !ending && (keyCode == -7 ||keyCode == -22)){
               // Keys -7/-22 outside the menu start the state 5 slide and hide the HUD; inside the
               // menu the same keys select menuIndex further down.
               state = 5;
               redraw = false; firstInstance = false;
            } else if(keyCode != -7 && keyCode != -22){
                if(menuOpen && (keyCode == -6 || keyCode == -21) && !playing){
                    menuOpen = false;
                    redraw = false;
                    firstInstance = false;
                    inputEnabled = true;
                } else if(menuOpen && (keyCode == -6 || keyCode == -21)){
                    pausedAt = elapsedTime;
                    SuDoKu3D.screenState = 3;
                    SuDoKu3D.screenChanged = true;
                    menuOpen = false;
                    inputEnabled = true;
                    rectWidth = 0;
                    rectX = width;
                    menuIndex = 0;
                    redraw = true;
                    firstInstance = true;
                }
            } else if(menuOpen){
                // Entry 0, new puzzle: generate a grid, clear the timer parts and go to state 1,
                // whose revealBoard redraws the tiles and restarts the clock.
                if(menuIndex == 0){
                    playing = true;
	                SuDoKu3D.gameState.generate();
                    state = 1;
                    HighScoreStore.reset();
                    redraw = false;
                    firstInstance = false;
                    menuOpen = false;
                    rectWidth = 0;
                    SuDoKu3D.highScores.timerOffset = 0;
                    timeBase = 0;
                    seconds = 0;
                    timeOffset = 0;
                    pX = 0.12f; pY = 2.17f; pZ = 1.8f;
                    BoardScene.cursorMesh.setTranslation(pX,pY,pZ);
                    // The tile at the old cursor is shrunk before row and col return to 4, since
                    // resetCellScale only handles the current cell.
                    BoardScene.tiles[row][col].setScale(0.28F, 0.28F, 0.28F);
                    row = 4; col = 4;
                    rectX = width;
                } else  if(menuIndex == 1 && playing){
                    playing = false;
                    state = 3;
                    firstInstance = false;
                    menuOpen = false;
                    rectWidth = 0;
                    menuIndex = 0;
                    pX = 0.12f; pY = 2.17f; pZ = 1.8f;
                   BoardScene.cursorMesh.setTranslation(pX,pY,pZ);
                    row = 4; col = 4;
                    rectX = width;
                    inputEnabled = false;
                } else if (menuIndex == 2){
                seconds = 0;
                timeOffset = 0;
                timeBase = 0;
                startTimer();
                 state = 2;
                menuOpen = false;
                 rectWidth = 0;
                 firstInstance = true;
                 pX = 0.12f; pY = 2.17f; pZ = 1.8f;
                 BoardScene.cursorMesh.setTranslation(pX,pY,pZ);
                 row = 4; col = 4;
                 menuIndex = 0;
                 rectX = width;
                playing = true;
                } else if(menuIndex == 3 && playing){
                    inputEnabled = false;
                    rectX = width;
                    menuOpen = false;
                    rectWidth = 0;
                    fadingOut = true;
                    redraw = false;
                    firstInstance = false;
                }
            }
             if(fadingOut){
                 if(keyCode == -6 || keyCode == -21){
                    SuDoKu3D.highScores.stopTimer();
                    midlet.showEndAd();
                 }
            }
             // Once drawEnding found no new high score (solved), keys -7/-22 reload the scores,
             // switch to the background sound and return to screenState 1.
             if(ending){
                 if((keyCode == -7 ||keyCode == -22) && solved){
             	    HighScoreStore.reset();
                    SuDoKu3D.highScores.mode=0;
                    SuDoKu3D.highScores.load();
                    if(SoundManager.soundEnabled) SoundManager.closeCongrats();
                    if(SoundManager.soundEnabled) SuDoKu3D.soundManager.playBackground();
                    SuDoKu3D.screenState = 1;
                    SuDoKu3D.screenChanged = true;
                    exit = true;
                }
            }
        }
        // Digits 1 to 9 on a non-given cell: state 4 starts the flip, and selectable false blocks
        // arrows and menu keys until highlightNumber ends it. Candidates are computed now, from
        // the board before this digit, and fillDigits checks against them; key code 53 gives digit
        // 5.
        if(keyCode > 48 && keyCode < 58  && !SuDoKu3D.gameState.givenNumbers[row][col] ){
            if(!menuOpen && playing) {
                if(SuDoKu3D.gameState.givenNumbers[row][col]) {
                    cellSelected = false;
                    state = 7;
                } else {
                    if(SoundManager.soundEnabled){
                    SoundManager.closeRight();
                    SoundManager.closeWrong();
                    SuDoKu3D.soundManager.playRotate(); }
                    state = 4;
                    selectable = false;
                }
                BoardScene.tiles[row][col].getTranslation(selectPos);
            }
            computeCandidateDigits(row, col);
            digit = keyCode - 48;
        }
        repaint();
     }


    /**
     * Enters the digit in the selected cell and checks it against the candidates
     */
    private void fillDigits(int number) {
        // findCandidate also sees the cell's own value, so retyping that value is not a candidate;
        // the check below accepts it separately.
        boolean found = false;
        for(int x=0;x<9;x++){
            if(m_Candidates[x] == number){ found = true;break; }
        }
         // A number is accepted when it is still a candidate or equals the value already in the
         // cell. On rejection the cell goes back to blank, and blanksLeft rises by one if the cell
         // was counted as filled. setCellAppearance is called with 1 for rejected digits and 2 for accepted
         // ones.
         if(found == false && SuDoKu3D.gameState.predictedValues[row][col] != number) {
            if(SoundManager.soundEnabled) SuDoKu3D.soundManager.playWrong();
            SuDoKu3D.gameState.predictedValues[row][col] = 0;
            if(!SuDoKu3D.gameState.givenNumbers[row][col]){
            SuDoKu3D.gameState.predictedValues[row][col] = 0;
            midlet.boardScene.resetCell(row,col);
            if( !SuDoKu3D.gameState.blanksTable[row][col] ) {
            SuDoKu3D.gameState.blanksLeft++;
            SuDoKu3D.gameState.blanksTable[row][col] = true;
            }
        }
            midlet.boardScene.setCellAppearance(1,row,col,number);
        }else {
           if(SoundManager.soundEnabled) SuDoKu3D.soundManager.playRight();
           SuDoKu3D.gameState.predictedValues[row][col] = number;
           // blanksLeft works as the count of blank cells. It falls only when a blank cell becomes
           // filled, and loop() starts the ending once it is 0.
           if( SuDoKu3D.gameState.blanksTable[row][col] ) {
                SuDoKu3D.gameState.blanksLeft--;
                SuDoKu3D.gameState.blanksTable[row][col] = false;
            }
           midlet.boardScene.setCellAppearance(2,row,col,number);
        }
        // The nine slots hold 0 to 9, so the sum is 0 only when no digit is left for this cell.
        int sum = 0;
        int y = 9;
        while(--y >= 0) {
            sum += m_Candidates[y];
        }
        if(sum == 0 && SuDoKu3D.gameState.predictedValues[row][col] != number) {
            if(SoundManager.soundEnabled) SuDoKu3D.soundManager.playWrong();
            midlet.boardScene.setCellAppearance(1,row,col,number);
            SuDoKu3D.gameState.predictedValues[row][col] = 0;
        }  cellSelected = false;
    }

 /*
  * For finding out valid candidate options for a particular cell, first the box in which the particular
  * cell is located first identified and checked for any possible values, then the whole row and column are checked 
  */
    private void computeCandidateDigits(int boxIndex, int columnIndex) {
        // boxIndex receives the row, and the pair picks the 3x3 box bounds; row 4 with column 7
        // gives rows 3..5 and columns 6..8. The guard reads the fields row and col, and a given
        // cell leaves m_Candidates as it was.
        if(!SuDoKu3D.gameState.givenNumbers[row][col])
            if(boxIndex < 3 && columnIndex < 3)
                findCandidate((byte)0,(byte)3,(byte)0,(byte) 3);
            else if (boxIndex < 3 && (columnIndex >= 3 && columnIndex < 6))
                findCandidate((byte)0,(byte)3,(byte)3,(byte) 6);
            else if (boxIndex < 3 && (columnIndex >= 6 && columnIndex < 9))
                findCandidate((byte)0,(byte)3,(byte)6,(byte)9);
            else if ((boxIndex >= 3 && boxIndex < 6) && columnIndex < 3)
                findCandidate((byte)3,(byte)6,(byte)0,(byte)3);
            else if ((boxIndex >= 3 && boxIndex < 6) && columnIndex < 6)
                findCandidate((byte)3,(byte)6,(byte)3,(byte)6);
            else if ((boxIndex >= 3 && boxIndex < 6) && (columnIndex >= 6 && columnIndex < 9))
                findCandidate((byte)3,(byte)6,(byte)6,(byte)9);
            else if (boxIndex >= 6 && columnIndex >= 0 && columnIndex < 3)
                findCandidate((byte)6,(byte)9,(byte)0,(byte)3);
            else if (boxIndex >= 6 && (columnIndex >= 3 && columnIndex < 6))
                findCandidate((byte)6,(byte)9,(byte)3,(byte)6);
            else if (boxIndex >= 6 && (columnIndex >= 6 && columnIndex < 9))
                findCandidate((byte)6,(byte)9,(byte)6,(byte)9);
    }
    private void findCandidate(byte m, byte n , byte a, byte b){
        // possible[k] starts as k + 1 and is zeroed when that digit appears in box rows m..n-1 and
        // columns a..b-1, then in the cursor row and column. For example, 5 in the box and 3 and 7
        // in the row leave 1, 2, 0, 4, 0, 6, 0, 8, 9.
        byte[] possible = {1,2,3,4,5,6,7,8,9};
        byte[] countRow = new byte[9], countCol = new byte[9];
            for (byte i = m; i < n; i++) {
                for (byte j = a; j < b; j++) {
                    for (byte k = 0; k < 9; k++) {
                        if (SuDoKu3D.gameState.predictedValues[i][j] == possible[k]) {
                            possible[k] = 0;
                        }
                    }
                }
            }
            // The row and column come from the fields row and col, not from the box bounds.
            for (byte i = 0; i < 9; i++) {
                countRow[i] = (byte) SuDoKu3D.gameState.predictedValues[row][i];
                countCol[i] = (byte) SuDoKu3D.gameState.predictedValues[i][col];
            }
            for (byte i = 0; i < 9; i++) {
                for (byte j = 0; j < 9; j++) {
                    if (countRow[j] == possible[i]) { possible[i] = 0; }
                    if (countCol[j] == possible[i]) { possible[i] = 0; }
                }
            }
            for (int i = 0; i < 9; i++) {
                if (possible[i] != 0) {
                    m_Candidates[i] = possible[i];
                } else {
                    m_Candidates[i] = 0;
                }
            }
    }

    private final void showCandidatePad(int boxIndex, int columnIndex) {
        computeCandidateDigits(boxIndex, columnIndex);
        showPad = true;
    }

    //Show all possible values for a cell by reading all row,column and grid values
    private final void drawCandidates(Graphics g) { 
        // m counts allowed digits; with at least one, a bar at height/32 gets nested outlines
        // width/9*(i+1) wide and each allowed digit at 11 + width/9*i, e.g. digit 5 in slot 4 on a
        // 240 px screen at x 115 using glyph 21 with the default offset.
        int m = 0;
        for(int i = 0; i < 9; i++)if( m_Candidates[i] != 0 )m++;
        if(m > 0){
        g.setColor(0x589665);
        if(width > 200)    g.fillRect(2,height >> 5,width-5,height>> 4);
        else g.fillRect(2,height >> 5,width-3,height>> 4);
        for(int i = 0; i < 9; i++) {
            g.setColor(0xff33ff);
            g.drawRect(2,height >> 5,((width/9)*(i+1)),height>> 4);
            if( m_Candidates [i] != 0 )
            if(width > 200)
            BoardScene.fontImage.drawDigit(g,m_Candidates[i]+glyphOffset, 11+(width/9)*i, (height >> 5)+1);
            else
             BoardScene.fontImage.drawDigit(g,m_Candidates[i]+glyphOffset, 9+(width/9)*i, (height >> 5)-3);
        }
        return;
        }
            // With no candidates, the first cell found, rows from 0 and columns from 8 down, whose
            // entered value differs from SudokuPuzzle.grid is reported: glyph 27, the row as digit
            // 9 - k since row 0 is lowest, glyph 12, and the column as j + 1. Nothing is drawn if
            // there is no such cell.
            for(int k = 0; k < 9; k++)
                for(int j = 8; j >= 0; j--)
                    if(SudokuPuzzle.grid[k][j] != SuDoKu3D.gameState.predictedValues[k][j] && SuDoKu3D.gameState.predictedValues[k][j] != 0){
                    BoardScene.fontImage.drawString(g,27, ( width >> 1 ) - ( GlyphMetrics.stringWidth( 27 )>>1)-10,5);
                    BoardScene.fontImage.drawDigit(g,9-k+16, ( width>> 1 ) + (GlyphMetrics.stringWidth( 27 ) >> 1 )-(width>>3)+10, 5 );
                    BoardScene.fontImage.drawDigit(g,12, ( width>> 1  ) + (GlyphMetrics.stringWidth( 27 ) >> 1 )-(width>>4)+5, 5 );
                    BoardScene.fontImage.drawDigit(g,j+1+16, ( width >> 1 ) + (GlyphMetrics.stringWidth( 27 ) >> 1 )-5, 5);
                    return;
                }
            }



   private final void clearCell(){
        // Given cells stay as they are; a filled cell is counted back into blanksLeft, and an
        // already blank one is not counted twice.
        if(!SuDoKu3D.gameState.givenNumbers[row][col]){
            SuDoKu3D.gameState.predictedValues[row][col] = 0;
            midlet.boardScene.resetCell(row,col);
            if( !SuDoKu3D.gameState.blanksTable[row][col] ) {
                SuDoKu3D.gameState.blanksLeft++;
                SuDoKu3D.gameState.blanksTable[row][col] = true;
            }
        }
    }
    /* Resets the board */
    private final void clearAll(){
        // Local row and col hide the fields, so the cursor does not move.
        int row = 0, col = 0, count = 0;
        redraw = true;
        for(row=0;row<9;row++){
            for(col =0;col<9;col++){
                if(!SuDoKu3D.gameState.givenNumbers[row][col]) {
                    count++;
                    SuDoKu3D.gameState.predictedValues[row][col] = 0;
                    SuDoKu3D.gameState.blanksTable[row][col] = true;
                    midlet.boardScene.resetCell(row,col);
                }
            }
            // The board turns 40 degrees about y after each row, 360 over nine rows, so it ends
            // facing as before.
            midlet.boardScene.rootGroup.preRotate(40f,0f,1,0);
            repaint();
        }
        // Every non-given cell is now blank, so the number of them becomes the new blanksLeft.
        SuDoKu3D.gameState.blanksLeft = (byte)count;
        state =7;
    }

    // Tilts the board, fills in the cells and starts the timer
    private final void revealBoard() {
        // Input is off and the cursor hidden while the board tilts, the tiles are redrawn and the
        // board tilts back.
        inputEnabled = false;
        BoardScene.cursorMesh.setRenderingEnable(false);
        animateBoard(true);
        for (int i = 8; i >= 0; i--) {
            for (int j = 8; j >= 0; j--) {
                // Empty cells are reset, given digits get appearance 0 and entered ones 2, the
                // same types that layoutBoard and fillDigits use.
                if (SuDoKu3D.gameState.predictedValues[i][j] == 0) {
                    midlet.boardScene.resetCell(i, j);
                } else if (SuDoKu3D.gameState.predictedValues[i][j] != 0) {
                    if (SuDoKu3D.gameState.givenNumbers[i][j]) {
                        int number = SuDoKu3D.gameState.predictedValues[i][j];
                        midlet.boardScene.setCellAppearance(0, i, j, number);
                        repaint();
                    } else {
                        int number = SuDoKu3D.gameState.predictedValues[i][j];
                        midlet.boardScene.setCellAppearance(2, i, j, number);
                        repaint();
                    }
                }
            }
        }
        animateBoard(false);
        // The clock starts after both tilts, so their roughly 1.8 s is not timed, and it counts on
        // from timeBase.
        startTimer();
        redraw = true;
        firstInstance = true;
        state = 7;
        BoardScene.cursorMesh.setRenderingEnable(true);
        BoardScene.cursorMesh.setTranslation(pX, pY, pZ);
        // The cursor cell gets the highlight scale again unless it is given.
        if (!SuDoKu3D.gameState.givenNumbers[row][col]) {
            BoardScene.tiles[row][col].setScale(0.32f, 0.32f, 0.55f);
        }
        inputEnabled = true;
    }

    // Spins each row and shows the solved grid
    private final void layoutBoard() {
        // Writes SudokuPuzzle.grid into every cell as type 0, spinning row i before its cells
        // change. The y of child 4 in group4 scales the spin axis.
        spinTransform = new Transform();
        // The y of group4's child 4 is read once and used for all nine spins; nine rows of eight
        // 100 ms steps block for about 7.2 s.
        float pos[] = new float[3];
        midlet.boardScene.group4.getChild(4).getTranslation(pos);
        int i = 0;
        for (i = 8; i >= 0; i--) {
            spinOnGroup(i, pos[1]);
                for (int j = 8; j >= 0; j--) {
                    byte number = SudokuPuzzle.grid[i][j];
                    midlet.boardScene.setCellAppearance(0, i, j, number);
                }
            }
       // Input comes back here; keyPressed turned it off when entry 1 was chosen.
       state = 7;
       inputEnabled = true;
    }

}// End of SudokuView3D class

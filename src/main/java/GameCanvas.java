/*
 * Draws a screen in two phases: first an intro of randomly coloured 3x3 cells with a cycling
 * label, then a text page with a scrolling box, arrow markers and a bottom-right label. runIntro
 * is driven by SuDoKu3D's main loop while screenState is GAME_SCREEN. It repaints ten intro frames
 * 200 ms apart, clears showingIntro, and then repaints until keyPressed sets quitRequested. paint
 * picks the phase from showingIntro, and during the intro it resets level and selection so the
 * text page opens at its top. keyPressed ignores keys during the intro; afterwards it changes
 * level, which paint passes to the scrolling text, and selection, which picks the arrows.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {

    private int width, height;
    /**
     * Cycled by drawAnimatedLabel through 12, 13 and 11, because it is incremented before it is
     * drawn.
     */
    private int animIndex = 11;
    /**
     * Set true only when runIntro hands over to GAME_BOARD, so the hideNotify that follows does
     * not raise titlePending; showNotify clears it again.
     */
    private boolean hidden = false;
    /**
     * Written by keyPressed on the event thread and read by the loop in runIntro on the main game
     * thread, so volatile makes the write visible to that loop.
     */
    private volatile boolean quitRequested;
    private boolean showingIntro;
    /**
     * Scroll position of the text page; scrolling up never takes it below zero, and paint resets
     * it to zero during the intro.
     */
    private int level = 0;
    /**
     * 0 draws only the down arrow, 1 draws both arrows, and 2 draws only the up arrow.
     */
    private int selection = 0;
    private int cellSize;
    private int gridOffset;
    private byte animFrame;
    /**
     * Result of the last drawScrollingText call; while it is true, the down key no longer advances
     * level.
     */
    private boolean textEnded = false;

    // Holds random number generator
    private Random random;

    public GameCanvas() {
        this.setFullScreenMode(true);
        width = this.getWidth();
        height = this.getHeight();
        // A quarter-width offset plus three sixth-width cells centres the grid: at width 240, the
        // offset is 60 and the cell is 40, so the cells span x 60 to 180 and start at y 60.
        gridOffset = width >> 2;
        cellSize = width / 6;

        // The generator is shared with the MIDlet, so SuDoKu3D.random must exist before this
        // constructor runs.
        this.random = SuDoKu3D.random;
        // Trigger the intro display
        showingIntro = true;
    }

    // Called when display dimensions changed
    public final void sizeChanged(int w, int h) {
        width = w;
        height = h;
        // Recomputed on resize so that the grid stays centred for the new width.
        gridOffset = width >> 2;
        cellSize = width / 6;
    }

    // Called when suspending the MIDlet
    public final void hideNotify() {
        // Going hidden while not handing over to the game board raises titlePending, so the main
        // loop shows the title screen next.
        if (!hidden) {
            SuDoKu3D.titlePending = true;
        }
    }

    // Called when restoring the MIDlet
    public final void showNotify() {
        hidden = false;
        // screenChanged makes the main loop bring its current screen to the front again, or the
        // title screen if titlePending is set.
        SuDoKu3D.screenChanged = true;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        // Resetting level and selection on every intro frame means the text page always opens at
        // the top, with only the down arrow shown.
        if (showingIntro) {
            level = 0;
            selection = 0;
            g.setColor(0x646464);
            drawGrid(g);
            drawAnimatedLabel(g);
        } else {
            drawGameScreen(g);
        }
    }

    // Runs through the intro effects
    public final void runIntro() {
        int introFrames = 0;
        do {
            // Always refresh the screen
            this.repaint();
            // Have we reached the end of the intro?
            if (++introFrames == 10) {
                showingIntro = false;
            }
            // Pause so the player can see what's going on
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
            // Advance the animation frame
            animFrame++;
            // Keeps animFrame cycling through 0, 1 and 2.
            if (animFrame > 2) {
                animFrame = 0;
            }


        } while (introFrames < 10);

        // Keep redrawing until the right soft key is pressed
        do {
            // introFrames is always 10 here, so only quitRequested ends this loop, which repaints
            // without pausing.
            this.repaint();
        } while (introFrames == 10 && !quitRequested);


        // If titlePending was raised meanwhile, nothing changes and the state stays GAME_SCREEN,
        // so the main loop calls runIntro again on its next pass.
        if (!SuDoKu3D.titlePending) {
            SuDoKu3D.screenState = SuDoKu3D.GAME_BOARD;
            SuDoKu3D.screenChanged = true;
            // hidden stops the coming hideNotify from raising titlePending; showingIntro and
            // quitRequested are reset so that a later visit replays the intro.
            hidden = true;
            showingIntro = true;
            this.quitRequested = false;
        }
    }

    /**
     * Rows step by i and columns by j; each fill is inset by one pixel and drawn one pixel short,
     * leaving white one-pixel lines of the cleared background between cells.
     */
    private void drawGrid(Graphics g) {
        g.setClip(0, 0, width, height);
        int[] colors = {0xFFFF00, 0x0000FF, 0x33CCFF, 0xFF0000,
            0xFF00CC, 0xF27900, 0xCC00, 0x5E00, 0x4F0090
        };
        // Draw a 3x3 grid of randomly coloured cells
        for (int i = 0; i < 3; i++) {
            for (byte j = 0; j < 3; j++) {
                // One random index picks both the fill colour and the label: digit index+1 (1 to
                // 9), or text index+34 when lettersChosen is set.
                int color = random.nextInt(colors.length);
                if (!MenuCanvas.lettersChosen) {
                    g.setColor(colors[color]);
                    g.fillRect(gridOffset + 1 + (cellSize * j), gridOffset + 1 + (i * cellSize), cellSize - 1, cellSize - 1);
                    g.setColor(0xDDDDDD);
                    BoardScene.fontImage.drawNumber(g, (color + 1), gridOffset
                            + (cellSize >> 1) + (cellSize * j) + 6,
                            gridOffset + (cellSize >> 2) + i * cellSize);
                } else {
                    g.setColor(colors[color]);
                    g.fillRect(gridOffset + 1 + (cellSize * j), gridOffset + 1 + (i * cellSize), cellSize - 1, cellSize - 1);
                    g.setColor(0xDDDDDD);
                    BoardScene.fontImage.drawString(g, (color + 34), gridOffset
                            + (cellSize >> 1) + (cellSize * j) - 6,
                            gridOffset + (cellSize >> 2) + i * cellSize);
                }
            }
        }
    }

    private void drawAnimatedLabel(Graphics g) {
        // Starting from 11, successive calls draw 12, 13, then wrap 14 back to 11.
        animIndex++;
        if (animIndex == 14) {
            animIndex = 11;
        }
        g.setClip(0, 0, width, height);
        // String 14 is centred at 30 pixels above the bottom edge, and the cycling string starts
        // at its right edge.
        BoardScene.fontImage.drawString(g, 14,
                (width >> 1) - (GlyphMetrics.stringWidth(14) >> 1), 
                height - 30);
        BoardScene.fontImage.drawString(g, animIndex,
                (width >> 1) + (GlyphMetrics.stringWidth(14) >> 1), 
                height - 30);
    }

    /**
     * The two triangles split the screen along its main diagonal, yellow below and green above,
     * and together cover the black fill.
     */
    private void drawGameScreen(Graphics g) {
        //Draw LevelSelection screen
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        
        g.setColor(0xFFFF00);
        g.fillTriangle(0, 0, 0, height, width, height);

        g.setColor(0x33FF33);
        g.fillTriangle(0, 0, width, height, width, 0);

        g.setColor(0xFF4500);
        // The orange frame takes the width of string 45 and sits at a quarter of the height;
        // backgroundImage is copied inside it before the string is drawn on top.
        g.drawRect((width >> 1) - (GlyphMetrics.stringWidth(45) >> 1) + 2,
                (height >> 2) - 3, 
                GlyphMetrics.stringWidth(45), 18);
         
        g.drawRegion(MenuCanvas.backgroundImage, 0, 0,
                GlyphMetrics.stringWidth(45) - 1, 17, 0,
                (width >> 1) - (GlyphMetrics.stringWidth(45) >> 1) + 3,
                (height >> 2) - 2, 0);
        BoardScene.fontImage.drawString(g, 45,
                (width >> 1) - (GlyphMetrics.stringWidth(45) >> 1) + 8,
                (height >> 2) - 4);

        // Screens wider than 200 px get a 120 px text box and the rest a 76 px box.
        // drawScrollingText's result becomes textEnded, which stops further scrolling down.
        if (width > 200) {
            g.drawRect(0, (height >> 2) + (height >> 4) - 1, width - 1, 121);

            g.drawRegion(MenuCanvas.backgroundImage, 0, 0,
                    width - 2, 120, 0,
                    1, (height >> 2) + (height >> 4), 0);
            this.textEnded = BoardScene.fontImage.drawScrollingText(g, 33, 15,
                    (height >> 2) + (height >> 4) + 10,
                    (height >> 2) + (height >> 4) + 100, level, 20);
        }
        else
        {
            g.drawRect(0, (height >> 2) + 20 - 1, width - 1, 76);

            g.drawRegion(MenuCanvas.backgroundImage, 0, 0,
                    width - 2, 75, 0,
                    1, (height >> 2) + 20, 0);
            this.textEnded = BoardScene.fontImage.drawScrollingText(g, 33, 15,
                    (height >> 2) + (height >> 4) + 10,
                    (height >> 2) + (height >> 4) + 80, level, 20);
        }

        //Draw screen buttons
        g.setColor(0x0);
        // Arrows sit a quarter of the height above the bottom; when selection is 1, the down arrow
        // is drawn 12 pixels below the up arrow.
        switch (selection) {

            case 0:
                //Next
                g.fillTriangle((width >> 1) - 5, height - (height >> 2), (width >> 1) + 5,
                        height - (height >> 2), (width >> 1), height - (height >> 2) + 10);

                break;
            case 1:
                //Previous
                g.fillTriangle((width >> 1), height - (height >> 2), (width >> 1) - 5,
                        height - (height >> 2) + 10, (width >> 1) + 5, height - (height >> 2) + 10);
                //Next
                g.fillTriangle((width >> 1) - 5, height - (height >> 2) + 12, (width >> 1) + 5,
                        height - (height >> 2) + 12, (width >> 1), height - (height >> 2) + 22);

                break;
            case 2:
                //Previous
                g.fillTriangle((width >> 1), height - (height >> 2), (width >> 1) - 5,
                        height - (height >> 2) + 10, (width >> 1) + 5, height - (height >> 2) + 10);

                break;
        }
        // String 46 is right-aligned near the bottom edge.
        BoardScene.fontImage.drawString(g, 46, width - GlyphMetrics.stringWidth(46) + 5,
                height - 16);
    }

    public final void keyPressed(int keyCode) {

        // Keys are ignored until runIntro has cleared showingIntro.
        if (showingIntro) {
            return;
        }

        switch (keyCode) {
            // Right soft key leaves this screen
            case -7:
                quitRequested = true;
                return;
            // Scroll down
            case -2:
                // level and selection change only while the text has not reached its end.
                if (!textEnded) {
                    level++;
                }
                if (!textEnded) {
                    selection = 1;
                }
               // Past the limit, selection becomes 2 and the down arrow disappears: at 14 per
               // step, the wide limit of 150 is reached at level 11 (154) and the narrow limit of
               // 230 at level 17 (238).
               if (width > 200) {
                    if ((level * 14) >= 150) {
                        selection = 2;
                        return;
               }
               }else {
                    if ((level * 14) >= 230) {
                        selection = 2;
               }
               }
                       
                break;
            // Scroll up
             case -1:
                // level stops at zero, and reaching zero brings back the selection that shows only
                // the down arrow.
                if (level > 0) {
                    level--;
                }
                //Show previous button if only level > 0
                if (level == 0) {
                    selection = 0;

                } else {
                    selection = 1;
                }
                break;
        }
    }
}

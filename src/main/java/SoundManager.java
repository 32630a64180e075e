/*
 * Manages six MIDI players held in static fields, so every SoundManager instance and classes such
 * as TitleCanvas share them. Each play method first calls its loader, which builds the player from
 * a bundled resource only when the field is null, and then starts it. Each close method closes the
 * player and nulls the field, so the next play loads it afresh. Load and start failures are
 * printed and swallowed, leaving the game running without that sound. soundEnabled is only stored
 * here; callers in SuDoKu3D check it before playing or closing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {

    //Midi init files
    public static Player backgroundPlayer = null;
    public static Player rotatePlayer = null;
    public static Player rightPlayer = null;
    public static Player congratsPlayer = null;
    public static Player cubefallPlayer= null;
    public static Player wrongPlayer= null;
    public static boolean soundEnabled;
   

    /**
     * Loads background music.
     */
    private void loadBackground() {
    	try {
    		InputStream playerStream = null;
    		// An existing player is reused, so repeated play calls do not reopen the resource.
    		if (backgroundPlayer!= null) {
    			return;
    		}
    		else {
    			playerStream =
    				getClass().getResourceAsStream("/7s_Bgd.mid");
    		}
    		// A missing resource gives a null stream, which makes createPlayer throw; the catch
    		// prints it and the field stays null.
    		backgroundPlayer =
    			Manager.createPlayer(playerStream, "audio/midi");
    		// realize and prefetch acquire resources up front so that start begins sooner; if
    		// either throws, the field already holds the player and later calls skip loading.
    		backgroundPlayer.realize();
    		backgroundPlayer.prefetch();
                // -1 makes the music repeat until it is stopped or closed; it is set while the
                // player has not yet started.
                backgroundPlayer.setLoopCount(-1);
    	}catch (Exception e) {
    		System.out.println("Back ground Not loaded");
    	}
    }

   /**
    * Same lazy loading as loadBackground, but without looping, so each start plays the clip once.
    */
   private void loadRight() {
    	try {
    		InputStream playerStream = null;
    		if (rightPlayer!= null) {
    			return;
    		}
    		else {
    			playerStream =
    				getClass().getResourceAsStream("/7s_Right.mid");
    		}
    		rightPlayer =
    			Manager.createPlayer(playerStream, "audio/midi");
    		rightPlayer.realize();
    		rightPlayer.prefetch();
    	}catch (Exception e) {
    		System.out.println("THE right");
    	}
    }
   
   private void loadWrong() {
    	try {
    		InputStream playerStream = null;
    		if (wrongPlayer!= null) {
    			return;
    		}
    		else {
    			playerStream =
    				getClass().getResourceAsStream("/7s_Wrong.mid");
    		}
    		wrongPlayer =
    			Manager.createPlayer(playerStream, "audio/midi");
    		wrongPlayer.realize();
    		wrongPlayer.prefetch();   		
    	}catch (Exception e) {
    		System.out.println("THE wrong");
    	}
    }
   
   private void loadCubefall() {
    	try {
    		InputStream playerStream = null;
    		if (cubefallPlayer!= null) {
    			return;
    		}
    		else {
    			playerStream =
    				getClass().getResourceAsStream("/7s_Cubefall.mid");
    		}
    		cubefallPlayer =
    			Manager.createPlayer(playerStream, "audio/midi");
    		cubefallPlayer.realize();
    		cubefallPlayer.prefetch();
    		
    	}catch (Exception e) {
    		System.out.println("cubefall");
    	}
    }
   
   /**
    * If loading failed, congratsPlayer is null and start throws, which this catch prints.
    */
   public final void playCongrats() {
        loadCongrats();
        try {
           congratsPlayer.start(); 
        }catch(Exception e) {
            System.out.println("game over" + e);
        }
    }
    
   /**
    * The field is nulled even when there was nothing to close, so the next playCongrats reloads
    * from the resource.
    */
   public static void closeCongrats() {
       try {
           if (congratsPlayer != null) {
               congratsPlayer.close();
           }
           congratsPlayer = null;
       } catch (Exception e) {
            System.out.println("congrats close" + e);
       }
    }
   
   private void loadCongrats() {
    	try {
    		InputStream playerStream = null;
    		if (congratsPlayer != null) {
    			return;
    		}
    		else {
    			playerStream =
    				getClass().getResourceAsStream("/7s_Congrats.mid");
    		}
    		congratsPlayer =
    			Manager.createPlayer(playerStream, "audio/midi");
    		congratsPlayer.realize();
    		congratsPlayer.prefetch();
    	}catch (Exception e) {
    		System.out.println("congrats sound" + e);
    	}
    }
    
    private void loadRotate() {
    	try {
    		InputStream playerStream = null;
    		if (rotatePlayer != null) {
    			return;
    		}
    		else {
    			playerStream =
    				getClass().getResourceAsStream("/7s_Rotate.mid");
    		}
    		rotatePlayer =
    			Manager.createPlayer(playerStream, "audio/midi");
    		rotatePlayer.realize();
    		rotatePlayer.prefetch();
    	}catch (Exception e) {
    		System.out.println("Rotation sound"  +" Init " +e);
    	}
    }
    
    /**
     * A start on a player that is already loaded restarts the shared instance instead of creating
     * a new one.
     */
    public final void playRotate() {
    	loadRotate();
    	try {
    		rotatePlayer.start();
    	}catch(Exception e) {
    		System.out.println("rotation start" + e);
    	}
    }
    
    /**
     * Returns early when nothing is loaded; the field is nulled only after close succeeds.
     */
    public static void closeRotate() {
    	try {
                if (rotatePlayer == null) {
    			return;
    		}
    		rotatePlayer.close();
    		rotatePlayer = null;
    	} catch (Exception e) {
    		System.out.println("rotation close" + e);
    	}
    }
    
    /**
     * Called from SuDoKu3D after a score is saved; newGame and resumeGame close it again when
     * sound is enabled.
     */
    public final void playBackground() {
    	loadBackground();
    	try {
    		backgroundPlayer.start();    		
    	 }catch(Exception e) {
             System.out.println("background start" + e);
         }
    }

    public final void playCubefall() {
    	loadCubefall();
    	try {
    		cubefallPlayer.start();
    	 }catch(Exception e) {
             System.out.println("cubefall start" + e);
         }
    }
    
    public static void closeCubefall() {
    	try {
    		if (cubefallPlayer != null) {
    			cubefallPlayer.close();
    		}
    		cubefallPlayer = null;
    	} catch (Exception e) {
    		System.out.println("cubefall close" + e);
    	}
    }
 
    public final void playRight() {
    	loadRight();
    	try {
    		rightPlayer.start();
    	}catch (Exception e) {
    		System.out.println("right start" + e);
    	}
    }
    
    public static void closeRight() {
    	try {
    		if (rightPlayer != null) {
    			rightPlayer.close();
    		}
    		rightPlayer = null;
    	} catch (Exception e) {
    		System.err.println("right close" + e);
    	}
    }
    
    public final void playWrong() {
    	loadWrong();
    	try {
    		wrongPlayer.start();
    	}catch (Exception e) {
    		System.out.println("wrong start" + e);
    	}
    }
    
    public static void closeWrong() {
    	try {
    		if (wrongPlayer != null) {
    			wrongPlayer.close();
    		}
    		wrongPlayer= null;
    	} catch (Exception e) {
    		System.err.println("wrong close" + e);
    	}
    }
    
    public static void closeBackground() {
        try {
           if (backgroundPlayer != null)
               backgroundPlayer.close();
            backgroundPlayer = null;
        } catch (Exception Ex) {
        System.err.println("Backgrs Close");
        }
         
    }

    /**
     * Closes and clears every player. Exceptions from closing the background, rotate, right and
     * congrats players are not caught here and reach the caller.
     */
    public static void closeAll() {

        // An exception from one of these first four closes leaves the players after it open;
        // cubefall and wrong go through their own close methods, which catch their exceptions.
        if (backgroundPlayer != null) {
           backgroundPlayer.close();
           backgroundPlayer = null;
        }
        if (rotatePlayer != null) {
           rotatePlayer.close();
           rotatePlayer = null;
        }
        if (rightPlayer != null) {
            rightPlayer.close();
            rightPlayer = null;
        }
        if (congratsPlayer != null) {
            congratsPlayer.close();
            congratsPlayer = null;
        }
        closeCubefall();
        closeWrong();
    }
}
